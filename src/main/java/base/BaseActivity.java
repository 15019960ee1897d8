/*
 * Template for the app's screens: subclasses override only the hooks they need, because all but
 * initLayout and onClickEvent are empty by default. setContentLayout wires the shared title bar
 * into the title text and back handling. Helper methods build intents for other screens, web pages
 * and results.
 */
package base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.zb.hj.R;
import com.zb.hj.base.web.WebViewActivity;

import app.device.ToastUtils;

/**
 * Base of the app's screens. onCreate runs the hooks in order: initLayout, initTitle, initExtras,
 * initParams, prepare, initViews, initData, initView, initListener, initListeners, loadData,
 * refreshData. The activity is the click listener of its views: the title bar's back arrow goes
 * back, every other click reaches onClickEvent.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Stays null until setContentLayout runs, and stays null if the layout has no tv_title;
     * setTitleText then does nothing.
     */
    private TextView titleText;

    /**
     * Runs first, so views set up here are available to every later hook.
     */
    public abstract void initLayout();

    public abstract void onClickEvent(View v);

    public void initTitle() {
    }

    public void initExtras() {
    }

    public void initParams() {
    }

    public void prepare() {
    }

    public void initViews() {
    }

    public void initData() {
    }

    public void initView() {
    }

    public void initListener() {
    }

    public void initListeners() {
    }

    public void loadData() {
    }

    public void refreshData() {
    }

    /**
     * Called from onStop after the framework's own onStop work.
     */
    public void onPageStop() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: a hook that looks up views must run after initLayout has set the content.
        initLayout();
        initTitle();
        initExtras();
        initParams();
        prepare();
        initViews();
        initData();
        initView();
        initListener();
        initListeners();
        loadData();
        refreshData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        onPageStop();
    }

    /**
     * Sets the layout and hooks up its title bar, when it has one.
     */
    public void setContentLayout(int layoutId) {
        setContentView(layoutId);
        // findViewById returns null when the layout has no such view, which the null checks below
        // and in setTitleText allow for.
        titleText = findViewById(R.id.tv_title);
        View back = findViewById(R.id.titleBack);
        if (back != null) {
            // Only the back arrow is wired here; other views must call setOnClickListener(this)
            // themselves to reach onClickEvent.
            back.setOnClickListener(this);
        }
    }

    public void setTitleText(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // String.valueOf turns a null title into the text "null".
        setTitleText(String.valueOf(title));
    }

    @Override
    public void onClick(View v) {
        // The back arrow is handled here, so onClickEvent never receives it.
        if (v.getId() == R.id.titleBack) {
            onBackPressed();
        } else {
            onClickEvent(v);
        }
    }

    public void showToast(String text) {
        ToastUtils.show(this, text);
    }

    public void openActivity(Class<?> target) {
        openActivity(target, null);
    }

    public void openActivity(Class<?> target, Bundle extras) {
        Intent intent = new Intent(this, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    /**
     * An overload taking a target class; the framework's own startActivityForResult(Intent, int)
     * stays available.
     */
    public void startActivityForResult(Class<?> target, Bundle extras, int requestCode) {
        Intent intent = new Intent(this, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivityForResult(intent, requestCode);
    }

    public void openWebPage(String title, String url) {
        Bundle extras = new Bundle();
        // Same "title" and "link" keys as BaseFragment.openWebPage and the debug navigator's
        // bundle.
        extras.putString("title", title);
        extras.putString("link", url);
        openActivity(WebViewActivity.class, extras);
    }
}
