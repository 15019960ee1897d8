package base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zb.hj.base.web.WebViewActivity;

import app.device.ToastUtils;

/**
 * Base of the main screen's tabs: opening screens and web pages, and toasts.
 */
public class BaseFragment extends Fragment {

    public void openActivity(Class<?> target) {
        openActivityWithExtras(target, null);
    }

    public void openActivityWithExtras(Class<?> target, Bundle extras) {
        Intent intent = new Intent(getActivity(), target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    public void openWebPage(String title, String url) {
        Bundle extras = new Bundle();
        extras.putString("title", title);
        extras.putString("link", url);
        openActivityWithExtras(WebViewActivity.class, extras);
    }

    public void showToast(String text) {
        ToastUtils.show(getActivity(), text);
    }
}
