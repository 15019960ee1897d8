/*
 * Tab fragments open screens through intents built from their host activity. gotoScanner starts
 * MyCaptureActivity with request code 1002. onActivityResult catches that result and passes its
 * SCAN_RESULT extra to MineTransferActivity as "scanResult".
 */
package base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zb.hj.base.web.WebViewActivity;
import com.zb.hj.mine.capture.MineTransferActivity;
import com.zb.hj.mine.capture.MyCaptureActivity;

import app.device.ToastUtils;

/**
 * Base of the main screen's tabs: opening screens and web pages, toasts, and the scanner whose
 * result opens a transfer.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1002 is handled; a cancelled scan or any other
        // request code is ignored.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // If the key is missing this is null, and the transfer screen still opens with a
                // null scanResult.
                String scanResult = bundle.getString("SCAN_RESULT");
                // A fresh bundle, so only scanResult reaches the transfer screen and none of the
                // scanner's other extras do.
                bundle = new Bundle();
                bundle.putString("scanResult", scanResult);
                openActivityWithExtras(MineTransferActivity.class, bundle);
            }
        }
    }

    protected void gotoScanner() {
        // Fragment's own startActivityForResult is used so the result comes back to this
        // fragment's onActivityResult.
        startActivityForResult(new Intent(getActivity(), MyCaptureActivity.class), 1002);
    }
}
