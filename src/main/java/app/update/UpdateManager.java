/*
 * Asks a server endpoint for the latest version and, when its version code exceeds the installed
 * one, sends a broadcast carrying the download URL, update text, file name and version code.
 * showDownloadDialog stores the URL and file name in the singleton and shows a dialog whose button
 * calls startDownload. startDownload hands these fields to ApkDownloader, or opens the URL with a
 * VIEW intent when the system downloads provider is disabled. forceUpdate decides whether that
 * dialog closes on click and how a denied storage permission is reported.
 */
package app.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.common.utils.StringUtils;
import com.zb.hj.R;

import base.ApiUrls;

import app.device.DeviceUtils;
import com.common.utils.NetworkUtils;
import app.device.ToastUtils;

import app.model.home.UpdateResponse;

import app.request.HttpClient;

import callback.HttpCallback;

public class UpdateManager {

    /**
     * Lazily created without synchronization, so it is meant to be reached from one thread; init
     * stores the context used for the broadcast.
     */
    private static UpdateManager instance;
    /**
     * Public flag set by callers; read by onDownloadClick and showStoragePermissionDenied.
     */
    public boolean forceUpdate;
    private String title = "";
    private String fileName = "";
    private Context context;
    private String downloadUrl = "";
    private AlertDialog dialog;

    public static UpdateManager getInstance() {
        if (instance == null)
            instance = new UpdateManager();
        return instance;
    }

    /**
     * 初始化加载数据
     */
    public void init(Context context) {
        this.context = context;
        // Without a network connection no request is made and no broadcast is sent.
        if (NetworkUtils.isNetworkAvailable(this.context))
            checkUpdate();
    }

    public void checkUpdate() {
        HttpClient.builder().url(ApiUrls.getUrl("/xiangjia/v1/app/upgrade"))
                .addParam("platform", "Android")
                .build()
                .execute(new HttpCallback<UpdateResponse>() {
                    @Override
                    public void onSuccess(UpdateResponse updateResponse) {
                        handleUpdate(updateResponse);
                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }

                    public void handleUpdate(UpdateResponse response){
                        // Installed code 12 and server versionCode "13" give 12 < 13, so the
                        // broadcast is sent; "12" sends nothing.
                        if (response != null && response.data != null && DeviceUtils.getAppVersionCode() < StringUtils.parseInt(response.data.versionCode)) {
                            Intent intent = new Intent();
                            intent.setAction("INTENT.ACTION_APK_UPDATE");
                            intent.putExtra("APK_DOWNLOAD_URL", response.data.downloadUrl);
                            intent.putExtra("APK_UPDATE_REASON", response.data.content);
                            // versionName "2.1.0" gives "hj_release_2.1.0"; no extension is
                            // appended.
                            intent.putExtra("APK_NAME","hj_release_"+response.data.versionName);
                            intent.putExtra("UPDATE_VERSION_CODE", response.data.versionCode);
                            // An implicit broadcast with a custom action; from API 26 only
                            // receivers registered at runtime get it.
                            UpdateManager.this.context.sendBroadcast(intent);
                        }
                    }
                });
    }

    public void showDownloadDialog(final Activity context,
                                   String title,
                                   String message,
                                   boolean touchOutside,
                                   String downloadUrl,
                                   String fileName,
                                   final DownloadCancelListener downloadCancelListener) {
        // Only one download dialog is kept; a new call closes the old one first.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        // These fields are what startDownload reads later, so they must be set before the button
        // is clicked.
        this.downloadUrl = downloadUrl;
        this.fileName = fileName;
        dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(touchOutside);
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setContentView(R.layout.dialog_download_app);
        TextView txtDownload = window.findViewById(R.id.tv_download_ok);
        TextView txtDownloadMessage = window.findViewById(R.id.tv_download_message);
        txtDownloadMessage.setText(message);
        txtDownload.setOnClickListener(view -> onDownloadClick(context, view));
    }

    private void onDownloadClick(Activity context, View v) {
        // 非强制更新时关闭弹窗
        if (!forceUpdate) {
            dialog.dismiss();
        }
        startDownload(context);
    }

    /**
     * 开始下载  apk下载
     */
    public void startDownload(Activity context) {
        ToastUtils.showCustom("即将开始下载");
        // The fallback VIEW intent lets another app, such as a browser, fetch the URL.
        if (isDownloadManagerEnabled(context)) {
            new ApkDownloader(context, downloadUrl, fileName);
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(downloadUrl));
            context.startActivity(intent);
        }
    }

    public void showStoragePermissionDenied(final Activity activity) {
        // Forced: a non-cancelable single-button dialog whose confirm finishes the activity.
        // Otherwise only a toast is shown.
        if (forceUpdate) {
            DialogUtils.showSingleButtonDialog(activity, "",
                    "获取不到储存权限，APP无法完成版本升级，将不可被使用。\n请退出APP后重新进入并同意储存权限的申请，或各大应用市场完成版本升级。",
                    false, new DialogUtils.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            activity.finish();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        } else {
            ToastUtils.showCustom("无法获取所需权限，请在设置中开启存储权限");
        }
    }

    /**
     * 取消下载监听
     */
    public interface DownloadCancelListener {
        void downloadCancel();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * True only when the downloads provider's enabled setting is none of the three disabled
     * states, so a default or enabled setting gives true. Below GINGERBREAD the result is false.
     * Any exception, such as IllegalArgumentException when the package is absent, also gives
     * false.
     */
    public boolean isDownloadManagerEnabled(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                int state = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
                if (state == context.getPackageManager().COMPONENT_ENABLED_STATE_DISABLED_USER
                        || context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads") == context.getPackageManager().COMPONENT_ENABLED_STATE_DISABLED
                        || context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads") == context.getPackageManager().COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                    return false;
                } else {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
