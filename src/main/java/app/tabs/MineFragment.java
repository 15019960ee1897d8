/*
 * Builds the profile tab. onCreateView inflates the layout, and initView binds the views, fills a
 * four-column grid of shortcut items from CategoryRepository and wires the click handlers. When
 * the fragment resumes, or is shown as the visible page, it asks UserSession to fetch user info.
 * The callback then repaints the name, points, balance, avatar and level icons through
 * refreshUserInfo. Clicks open native screens, web pages built by ApiUrls.buildUrl, or the QR
 * scanner. The scanner is reached only after the camera permission and then the storage permission
 * are granted, with each result looped back through onRequestPermissionsResult.
 */
package app.tabs;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.utils.StringUtils;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;
import com.network.imageload.ImageLoader;
import com.zb.hj.R;
import com.zb.hj.base.web.WebViewActivity;
import com.zb.hj.home.util.CategoryRepository;
import com.zb.hj.login.LoginActivity;
import com.zb.hj.mine.capture.MineQRActivity;
import com.zb.hj.mine.certification.CertificationActivity;
import com.zb.hj.mine.certification.CertificationSuccessActivity;
import com.zb.hj.mine.invite.InviteActivity;
import com.zb.hj.mine.setting.SettingActivity;
import com.zb.hj.widget.CircleImageView;

import adapter.ColumnAdapter;
import base.ApiUrls;
import base.BaseFragment;
import app.device.ToastUtils;
import app.model.home.BannerItem;
import app.session.UserSession;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Root of the inflated layout. Every findViewById in initView searches it, so initView must
     * run only after onCreateView assigns it.
     */
    private View                mRoot;
    private TextView            tv_mine_name;
    private TextView            tv_mine_star_level;
    private TextView            tv_mine_point;
    private TextView            tv_mine_contribute;
    private TextView            mMineDouAccount;
    private CircleImageView     mine_user_avatar;
    private ImageView           img_mine_star_level;
    private ImageView           img_mine_level;
    private ImageView           img_mine_invite;
    private ImageView           iv_mine_settings;
    private ImageView           iv_mine_sign;
    private ImageView           iv_mine_notice;
    private RelativeLayout      rl_mine_hd;
    private RelativeLayout      rl_mine_info;
    private LinearLayout        my_certification;
    private LinearLayout        my_safe_setting;
    private LinearLayout        my_wechat_bind;
    private LinearLayout        ll_mine_point;
    private LinearLayout        my_qr_mine;
    private LinearLayout        my_qr_scanner;
    private RecyclerView        rcv_cum;
    /**
     * Backs the grid. It is created once in initView and refilled by refreshColumns after the
     * repository finishes loading.
     */
    private ColumnAdapter       mColumnAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRoot = inflater.inflate(R.layout.fragment_mine_tab, container, false);
        initView();
        return mRoot;
    }

    public void initView() {
        mine_user_avatar = mRoot.findViewById(R.id.mine_user_avatar);
		img_mine_level = mRoot.findViewById(R.id.img_mine_level);
        img_mine_star_level = mRoot.findViewById(R.id.img_mine_star_level);
        tv_mine_name = mRoot.findViewById(R.id.tv_mine_name);
        tv_mine_star_level = mRoot.findViewById(R.id.tv_mine_star_level);
        mMineDouAccount = mRoot.findViewById(R.id.mine_dou_account);
        tv_mine_point = mRoot.findViewById(R.id.tv_mine_point);
        tv_mine_contribute = mRoot.findViewById(R.id.tv_mine_contribute);
        img_mine_invite = mRoot.findViewById(R.id.img_mine_invite);
        my_certification = mRoot.findViewById(R.id.my_certification);
        my_safe_setting = mRoot.findViewById(R.id.my_safe_setting);
        my_wechat_bind = mRoot.findViewById(R.id.my_wechat_bind);
        my_qr_scanner = mRoot.findViewById(R.id.my_qr_scanner);
        my_qr_mine = mRoot.findViewById(R.id.my_qr_mine);
        iv_mine_settings = mRoot.findViewById(R.id.iv_mine_settings);
        iv_mine_sign = mRoot.findViewById(R.id.iv_mine_sign);
        iv_mine_notice = mRoot.findViewById(R.id.iv_mine_notice);
        rl_mine_hd = mRoot.findViewById(R.id.rl_mine_hd);
        rl_mine_info= mRoot.findViewById(R.id.rl_mine_info);
        ll_mine_point = mRoot.findViewById(R.id.ll_mine_point);

        rcv_cum = mRoot.findViewById(R.id.rcv_cum);
        // Four columns per row, so ten items, for example, lay out as rows of 4, 4 and 2.
        rcv_cum.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mColumnAdapter = new ColumnAdapter();
        rcv_cum.setAdapter(mColumnAdapter);
        // Items are BannerItem objects. Only redirectType 2 with the customer-service link opens
        // the chat screen. Every other item, including a type 2 item with a different link, is
        // opened as a web page.
        mColumnAdapter.setOnItemClickListener((adapter, holder, view, position) -> {
            BannerItem banner = (BannerItem) adapter.getItem(position);
            if(banner != null) {
                if (banner.redirectType == 2 && TextUtils.equals(banner.redirectLink, "huanxin_online_service")) {
                    // Without an earlier chat login the tap is ignored and no chat screen opens.
                    if (!ChatClient.getInstance().isLoggedInBefore()) {
                        return;
                    }
                    Intent intent = new IntentBuilder(getActivity())
                        .setServiceIMNumber("YOUR_SERVICE_IM_NUMBER")
                        .build();
                    startActivity(intent);
                } else {
                    // Items with an empty link are ignored.
                    if (StringUtils.isEmpty(banner.redirectLink)) {
                        return;
                    }
                    // WebViewActivity receives the target under the keys link and title.
                    Bundle bundle = new Bundle();
                    bundle.putString("link", banner.redirectLink);
                    bundle.putString("title", banner.title);
                    openActivityWithExtras(WebViewActivity.class, bundle);
                }
            }
        });

        // Shows whatever the repository already holds, so the grid is filled before loadData
        // completes. The callback below then replaces it.
        mColumnAdapter.setData(true, CategoryRepository.getInstance().getUserInfoList());

        // Tapping the avatar leads to login only when the stored token is not valid. A tap while
        // the token is valid does nothing.
        mine_user_avatar.setOnClickListener(view -> {
            if(!UserSession.getInstance().isTokenValid()) {
                openActivity(LoginActivity.class);
            }
        });

        // All remaining clickable views share onClick, which dispatches on the view id.
        img_mine_invite.setOnClickListener(this);
        my_certification.setOnClickListener(this);
        iv_mine_settings.setOnClickListener(this);
        iv_mine_notice.setOnClickListener(this);
        iv_mine_sign.setOnClickListener(this);
        rl_mine_hd.setOnClickListener(this);
        rl_mine_info.setOnClickListener(this);
        my_safe_setting.setOnClickListener(this);
        my_wechat_bind.setOnClickListener(this);
        ll_mine_point.setOnClickListener(this);
        my_qr_scanner.setOnClickListener(this);
        my_qr_mine.setOnClickListener(this);

        // Registered after the adapter exists, because the callback writes into it through
        // refreshColumns.
        CategoryRepository.getInstance().loadData(1, () -> {
            refreshColumns();
        });
    }

    private void refreshColumns() {
        mColumnAdapter.setData(true, CategoryRepository.getInstance().getUserInfoList());
    }

    /**
     * Reads every value from UserSession at call time, so it shows whatever the latest fetch
     * stored.
     */
    public void refreshUserInfo() {
        // Skips the update while the fragment is not attached to an activity, where getActivity()
        // would return null and the image loads would have no context.
        if (isAdded()) {
            tv_mine_name.setText(StringUtils.mask(UserSession.getInstance().getMobile(), 3, 8) + "    Uid:" + UserSession.getInstance().getUserInfo().uid);
            tv_mine_point.setText(UserSession.getInstance().getUserInfo().score);
            tv_mine_contribute.setText(UserSession.getInstance().getUserInfo().contribute);
            mMineDouAccount.setText(UserSession.getInstance().getHBalance());
            ImageLoader.load(getActivity(), UserSession.getInstance().getHeadPic(), R.mipmap.default_avatar, R.mipmap.default_avatar, mine_user_avatar);
            ImageLoader.load(getActivity(), UserSession.getInstance().getUserData().levelIcon, R.mipmap.icon_mine_level, R.mipmap.icon_mine_level, img_mine_level);
            tv_mine_star_level.setText(getStarLevelTitle());
            // A star level of 0 or less clears the star image through resource id 0 instead of
            // loading an icon.
            if (UserSession.getInstance().getUserInfo().starLevel > 0) {
                ImageLoader.load(getActivity(), UserSession.getInstance().getUserData().starIcon, R.mipmap.icon_star_level, R.mipmap.icon_star_level, img_mine_star_level);
            } else {
                img_mine_star_level.setImageResource(0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_mine_invite:
                openActivity(InviteActivity.class);
                break;
            case R.id.my_certification:
                // The real-name flag picks the screen: unverified users get the certification
                // form, verified ones the success page.
                if (!UserSession.getInstance().isRealAuth()) {
                    openActivity(CertificationActivity.class);
                } else {
                    openActivity(CertificationSuccessActivity.class);
                }
                break;
            case R.id.iv_mine_settings:
            // The settings icon and the security row both lead to SettingActivity.
            case R.id.my_safe_setting:
                openActivity(SettingActivity.class);
                break;
            case R.id.iv_mine_sign:
                // Web destinations are hash routes passed through ApiUrls.buildUrl.
                openWebPage( "", ApiUrls.buildUrl("/#/signin"));
                break;
            case R.id.iv_mine_notice:
                openWebPage( "", ApiUrls.buildUrl("/#/notice"));
                break;
            case R.id.rl_mine_hd:
                openWebPage("", ApiUrls.buildUrl("/#/htcoins"));
                break;
            case R.id.rl_mine_info:
                openWebPage("", ApiUrls.buildUrl("/#/user"));
                break;
            case R.id.my_wechat_bind:
                showToast(  "");
                break;
            case R.id.ll_mine_point:
                openWebPage( "", ApiUrls.buildUrl("/#/points"));
                break;
            case R.id.my_qr_mine:
                openActivity(MineQRActivity.class);
                break;
            case R.id.my_qr_scanner:
                // Goes through the permission chain first rather than opening the scanner
                // directly.
                openScanner();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetched on every resume. onUserInfoUpdated ignores state and info and repaints
        // whatever the outcome.
        UserSession.getInstance().fetchUserInfo((state, info) -> onUserInfoUpdated(state, info));
    }

    private void onUserInfoUpdated(int state, String info) {
        refreshUserInfo();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            UserSession.getInstance().fetchUserInfo((state, info) -> onUserStateChanged(state, info));
        }
    }

    private void onUserStateChanged(int state, String info) {
        refreshUserInfo();
    }

    /**
     * Maps the current starLevel to a title for tv_mine_star_level. Levels outside 1 to 5 fall to
     * the default branch.
     */
    public String getStarLevelTitle() {
        switch (UserSession.getInstance().getUserInfo().starLevel) {
            case 1:
                return "";
            case 2:
                return "";
            case 3:
                return "";
            case 4:
                return "";
            case 5:
                return "";
            default:
                return "";

        }
    }

    // Asks for the camera first, then storage; each grant runs this check again
    private void openScanner() {
        int cameraPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            // Request codes 1000 and 1001 must match the cases in onRequestPermissionsResult,
            // which routes each grant back here.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1000);
        } else {
            int storagePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
            if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1001);
            } else {
                gotoScanner();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1000:
                // An empty grantResults array means the request was interrupted, and it is handled
                // like a denial. For example, a camera grant re-enters openScanner, which then
                // checks storage; gotoScanner runs only once both are held.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openScanner();
                } else {
                    // A denial only shows a long toast. Nothing retries until the user taps the
                    // scanner again.
                    ToastUtils.show(getActivity(), "请至权限中心打开本应用的相机权限", Toast.LENGTH_LONG);
                }
                break;
            case 1001:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openScanner();
                } else {
                    // The storage request is handled the same way as the camera request.
                    ToastUtils.show(getActivity(), "请至权限中心打开本应用的文件读写权限", Toast.LENGTH_LONG);
                }
                break;
            default:
                break;
        }
    }
}
