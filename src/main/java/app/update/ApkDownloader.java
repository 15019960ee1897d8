/*
 * Downloads an APK through the system DownloadManager into the app's external Downloads directory,
 * then installs it when the download finishes. The constructor enqueues the request and registers
 * a completion receiver. Each completion broadcast makes the class look up the stored download id.
 * A terminal status unregisters the receiver. On success the archive's package name and signing
 * certificates must match the running app's before the file is made executable and handed to the
 * package installer.
 */
package app.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.common.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

import app.device.ToastUtils;

public class ApkDownloader {

    /**
     * Read only by the pre-N branch of installApk to rebuild the destination path; assigned after
     * enqueueDownload returns but before any completion broadcast can arrive.
     */
    private String fileName;
    /**
     * Absolute destination path, set in enqueueDownload and read by the signature check, chmod and
     * the N+ install branch.
     */
    private String apkPath;
    private Context context;

    /**
     * Id returned by enqueue and used as the query filter; stays 0 when no DownloadManager was
     * obtained.
     */
    private long downloadId;
    private DownloadManager downloadManager;
    // 下载完成广播接收器
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            queryDownloadStatus();
        }
    };

    /**
     * Creating the object starts the download, so callers only construct it and keep no reference.
     */
    public ApkDownloader(Context context, String downloadUrl, String fileName) {
        this.context = context;
        enqueueDownload(downloadUrl, fileName);
        this.fileName = fileName;
    }

    /**
     * 下载任务入队
     *
     * @param downloadUrl APK来源于网络U地址
     * @param fileName    下载完放到应用目录下的文件名
     */
    private void enqueueDownload(String downloadUrl, String fileName) {
        // An empty URL shows a toast and returns before anything is enqueued or registered.
        if (StringUtils.isEmpty(downloadUrl)) {
            ToastUtils.showCustom("数据错误不能进行下载");
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        request.setAllowedOverRoaming(false);
        // 设置下载时的通知模式
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // 设置标题
        request.setTitle(fileName);
        // 下载说明
        request.setDescription("云帆版本更新");
        request.setVisibleInDownloadsUi(true);
        // Same directory and file name that installApk's pre-N branch rebuilds, so both branches
        // point at one file.
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
        request.setDestinationUri(Uri.fromFile(file));

        apkPath = file.getAbsolutePath();
        // When the service lookup yields null, nothing is enqueued, but the receiver below is
        // still registered.
        if (downloadManager == null) {
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        if(downloadManager!=null){
            downloadId = downloadManager.enqueue(request);
        }
        // The receiver stays registered until queryDownloadStatus sees a successful or failed
        // status.
        context.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * 查询下载状态
     */
    private void queryDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        // An empty cursor, when the id is unknown, does nothing and leaves the receiver
        // registered.
        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                // Non-terminal statuses are ignored and the receiver waits for the next broadcast.
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT).show();
                    installApk();
                    // Unregistered after the installer is launched, so later broadcasts reach no
                    // stale instance.
                    context.unregisterReceiver(downloadReceiver);
                    break;
                case DownloadManager.STATUS_FAILED:
                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                    context.unregisterReceiver(downloadReceiver);
                    break;
            }
        }
        cursor.close();
    }

    /**
     * 安装APK文件
     */
    private void installApk() {
        // On mismatch only a toast is shown; the downloaded file is left in place.
        if (!matchesInstalledSignature(apkPath)) {
            Toast.makeText(context, "安装包校验失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // 给安装包文件赋予可执行权限
        grantExecutePermission(apkPath);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File apkFile = new File(apkPath);
            Uri contentUri = FileProvider.getUriForFile(context, "com.zb.hj.fileprovider", apkFile);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.setDataAndType(contentUri, "application/vnd.android.package-archive");
        }else {
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
            i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(i);
    }

    /**
     * 校验安装包的包名与签名是否与当前应用一致
     */
    private boolean matchesInstalledSignature(String filePath) {
        try {
            PackageManager pm = context.getPackageManager();
            // Parses the downloaded file itself; returns null when the file cannot be read as a
            // package.
            PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
            // A package name differing from the running app's is rejected, as is an archive with
            // no signatures.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            // Sets ignore order and duplicates: archive {A,B} against installed {B,A} gives true,
            // while {A} against {A,B} gives false because every certificate must match.
            return new HashSet<>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 给文件授予可执行权限
     */
    private void grantExecutePermission(String filePath) {
        // The exec call starts a shell process and does not wait for its exit status; only a
        // failure to start the process lands in the catch.
        String cmd = "chmod 755 " + filePath;
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(cmd);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
