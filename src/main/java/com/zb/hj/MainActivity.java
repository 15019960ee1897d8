/*
 * Hosts the app's four main pages in a pager with a bottom bar of four tabs. Tab clicks, new
 * intents and a home-tab broadcast all move the pager, and each resulting page selection reaches
 * updateTabs through the page-change listener, which recolours the bar. The adapter, onClickEvent
 * and updateTabs share one index order: 0 home, 1 square, 2 mine, 3 business. A receiver
 * registered in prepare and released in onDestroy also shows an update download dialog, while
 * initData fetches a popup notice and starts the update manager.
 */
package com.zb.hj;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.home.PopUpResponse;
import app.request.HttpClient;
import app.session.UserSession;
import app.tabs.BusinessFragment;
import app.tabs.HomeFragment;
import app.tabs.MineFragment;
import app.tabs.SquareFragment;
import app.update.DialogUtils;
import app.update.UpdateManager;

import com.common.utils.StatusBarUtils;
import com.zb.hj.widget.NoScrollViewPager;

import callback.HttpCallback;

import base.ApiUrls;
import base.BaseActivity;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity {


    /**
     * The four page fragments are created once in initView and handed out by
     * MainPagerAdapter.getItem, so each pager position maps to one fixed instance.
     */
    private HomeFragment homeFragment;
    private SquareFragment squareFragment;
    private BusinessFragment businessFragment;
    private MineFragment mineFragment;
    /**
     * Kept so onDestroy can unregister the same instance that prepare registered; it is nulled
     * afterwards so a second destroy pass does not unregister twice.
     */
    private MainReceiver receiver;

    /**
     * Pager with positions 0 to 3. Its selection drives the tab highlight through
     * PageChangeListener rather than through the click handler.
     */
    private NoScrollViewPager pager;
    private LinearLayout homeTab;
    private LinearLayout squareTab;
    private LinearLayout businessTab;
    private LinearLayout mineTab;
    private TextView homeTabText;
    private TextView businessTabText;
    private TextView mineTabText;
    private TextView squareTabText;
    private ImageView businessTabIcon;
    private ImageView mineTabIcon;
    private ImageView homeTabIcon;
    private ImageView squareTabIcon;

    @Override
    public void initLayout() {
        setContentLayout(R.layout.activity_main);
        StatusBarUtils.setStatusBar(this, true, true);
    }

    @Override
    public void initView() {


        pager=findViewById(R.id.main_pager);
        homeFragment=new HomeFragment();
        mineFragment=new MineFragment();
        squareFragment=new SquareFragment();
        businessFragment=new BusinessFragment();
        // A limit of 3 with four pages keeps every page other than the visible one alive, so
        // switching tabs does not rebuild fragment views.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        // Registered before any tab is clicked so every later page change, including swipes and
        // programmatic moves, updates the tab bar.
        pager.addOnPageChangeListener(new PageChangeListener());
        homeTab=findViewById(R.id.tab_main_home);
        squareTab=findViewById(R.id.tab_main_square);
        businessTab=findViewById(R.id.tab_main_business);
        mineTab=findViewById(R.id.tab_main_mine);
        homeTabText=findViewById(R.id.main_tab_home_tv);
        businessTabText=findViewById(R.id.main_tab_business_tv);
        mineTabText=findViewById(R.id.main_tab_mine_tv);
        squareTabText=findViewById(R.id.main_tab_square_tv);
        businessTabIcon=findViewById(R.id.main_tab_business_iv);
        mineTabIcon=findViewById(R.id.main_tab_mine_iv);
        homeTabIcon=findViewById(R.id.main_tab_home_iv);
        squareTabIcon=findViewById(R.id.main_tab_square_iv);

        // The activity is the click listener; clicks come back through onClickEvent, which maps
        // each tab id to its pager index.
        homeTab.setOnClickListener(this);
        squareTab.setOnClickListener(this);
        businessTab.setOnClickListener(this);
        mineTab.setOnClickListener(this);

    }

    @Override
    public void initListeners() {

    }



    @Override
    public void prepare() {
        receiver = new MainReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("INTENT.ACTION_HOME_TAB");
        filter.addAction("INTENT.ACTION_APK_UPDATE");
        // Passing a permission string means only senders holding that permission can deliver these
        // two actions to this receiver.
        registerReceiver(receiver, filter, "com.zb.hj.permission.APP_BROADCAST", null);
    }


    @Override
    public void initData() {
        loadPopup();
        // The popup request is started first. Its result arrives later through the callback, so it
        // does not hold up update-manager setup.
        UpdateManager.getInstance().init(this);
    }

    @Override
    public void onClickEvent(View view) {
        // Indices must match MainPagerAdapter.getItem: mine is 2 and business is 3, even though
        // business is listed first here.
        switch (view.getId()){
            case R.id.tab_main_business:
                pager.setCurrentItem(3);
                break;
            case R.id.tab_main_home:
                pager.setCurrentItem(0);
                break;
            case R.id.tab_main_mine:
                pager.setCurrentItem(2);
                break;
            case R.id.tab_main_square:
                pager.setCurrentItem(1);
                break;
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents that carry extras change the page. A missing "page" extra falls back to 0,
        // the home page.
        if (intent.getExtras() != null) {
            selectPage(intent.getIntExtra("page", 0));
        }
    }

    /**
     * 切换至指定页面
     *
     * @param index 指定页面索引
     */
    public void selectPage(int index) {
        if (pager != null) {
            // Any index above 3 becomes 0, so a request for page 7 opens home. The jump is made
            // without animation.
            if (index > 3) {
                index = 0;
            }
            pager.setCurrentItem(index, false);
        }
    }



    /**
     * 更新导航Tab
     *
     * @param index 页面索引
     */
    public void updateTabs(int index) {
        // Sets one tab to the selected icon and colour and the other three to the unselected ones.
        // Example: index 3 highlights business and greys home, square and mine. An index outside 0
        // to 3 matches no case and leaves the bar unchanged.
        switch (index) {
            case 0:
                homeTabIcon.setImageResource(R.mipmap.icon_home_select);
                squareTabIcon.setImageResource(R.mipmap.icon_square_unselect);
                businessTabIcon.setImageResource(R.mipmap.icon_business_unselect);
                mineTabIcon.setImageResource(R.mipmap.icon_mine_unselect);

                homeTabText.setTextColor(getResources().getColor(R.color.main_select_color));
                squareTabText.setTextColor(getResources().getColor(R.color.text_color_666));
                businessTabText.setTextColor(getResources().getColor(R.color.text_color_666));
                mineTabText.setTextColor(getResources().getColor(R.color.text_color_666));
                break;
            case 1:
                homeTabIcon.setImageResource(R.mipmap.icon_home_unselect);
                squareTabIcon.setImageResource(R.mipmap.icon_square_select);
                businessTabIcon.setImageResource(R.mipmap.icon_business_unselect);
                mineTabIcon.setImageResource(R.mipmap.icon_mine_unselect);

                homeTabText.setTextColor(getResources().getColor(R.color.text_color_666));
                squareTabText.setTextColor(getResources().getColor(R.color.main_select_color));
                businessTabText.setTextColor(getResources().getColor(R.color.text_color_666));
                mineTabText.setTextColor(getResources().getColor(R.color.text_color_666));
                break;
            case 2:
                homeTabIcon.setImageResource(R.mipmap.icon_home_unselect);
                squareTabIcon.setImageResource(R.mipmap.icon_square_unselect);
                businessTabIcon.setImageResource(R.mipmap.icon_business_unselect);
                mineTabIcon.setImageResource(R.mipmap.icon_mine_select);

                homeTabText.setTextColor(getResources().getColor(R.color.text_color_666));
                squareTabText.setTextColor(getResources().getColor(R.color.text_color_666));
                businessTabText.setTextColor(getResources().getColor(R.color.text_color_666));
                mineTabText.setTextColor(getResources().getColor(R.color.main_select_color));
                break;
            case 3:
                homeTabIcon.setImageResource(R.mipmap.icon_home_unselect);
                squareTabIcon.setImageResource(R.mipmap.icon_square_unselect);
                businessTabIcon.setImageResource(R.mipmap.icon_business_select);
                mineTabIcon.setImageResource(R.mipmap.icon_mine_unselect);

                homeTabText.setTextColor(getResources().getColor(R.color.text_color_666));
                squareTabText.setTextColor(getResources().getColor(R.color.text_color_666));
                businessTabText.setTextColor(getResources().getColor(R.color.main_select_color));
                mineTabText.setTextColor(getResources().getColor(R.color.text_color_666));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly. It always goes through the confirmation dialog, and only its
        // confirm action finishes the activity.
        confirmExit();
    }

    public void confirmExit() {
        DialogUtils.showConfirmDialog(this, "", "确认要退出么?", "",
                "", false, new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Confirm closes this activity. Cancel does nothing, so the user stays on
                        // the current page.
                        finish();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every return to the foreground, so a session that expired while the app was
        // in the background closes this screen.
        if (!UserSession.getInstance().isTokenValid()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering an instance that was never registered would throw, hence the null check
        // paired with the registration in prepare.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Single path by which the tab bar follows the pager, whatever moved it.
            updateTabs(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter( FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 and any unexpected value fall to the default and return the home
            // fragment.
            switch (position){
                case 1:
                    return squareFragment;
                case 2:
                    return mineFragment;
                case 3:
                    return businessFragment;
                default:
                    return homeFragment;

            }
        }

        @Override
        public int getCount() {
            // Fixed at four to match the four tabs and the index range that selectPage clamps to.
            return 4;
        }
    }

    private class MainReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Returns to the home page with the pager's default animated scroll, unlike
            // selectPage, which jumps without animation.
            if (TextUtils.equals(action, "INTENT.ACTION_HOME_TAB")) {
                pager.setCurrentItem(0);
            } else if (TextUtils.equals(action, "INTENT.ACTION_APK_UPDATE")) {
                String url = intent.getStringExtra("APK_DOWNLOAD_URL");
                String reason = intent.getStringExtra("APK_UPDATE_REASON");
                String apkName = intent.getStringExtra("APK_NAME");
                String apkVersion = intent.getStringExtra("UPDATE_VERSION_CODE");
                // The four extras are read as strings and passed straight through; any missing
                // extra arrives as null. The dialog's completion callback is a no-op.
                UpdateManager.getInstance().showDownloadDialog(MainActivity.this, apkVersion, reason, true, url, apkName, () -> doNothing());
            }
        }

        private void doNothing() {
        }
    }

    public void loadPopup() {
        HttpClient.builder()
                .url(ApiUrls.getPopUpUrl(""))
                .build()
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // The response is cast to PopUpResponse, so the callback expects the
                        // client to deliver that type.
                        showPopup((PopUpResponse) data);
                    }

                    public void showPopup(PopUpResponse response) {
                        // No notice is shown when the response or its popUps field is null; only
                        // the content of popUps is displayed.
                        if (response == null || response.popUps == null) {
                            return;
                        }
                        DialogUtils.showNotice(MainActivity.this,response.popUps.content);
                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });
    }

}
