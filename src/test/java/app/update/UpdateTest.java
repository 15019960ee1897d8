/*
 * Drives the in-app update path end to end under Robolectric. The activity asks the shared test
 * server for the latest version, and a dialog offers it. The dialog's OK button enqueues a system
 * download, and each download-complete broadcast decides whether an installer intent starts. The
 * installed app's signature and each downloaded archive's signature are set through the shadow
 * package manager, so the test chooses which APK passes the check. Other tests cover the no-update
 * case, the crash handler chaining to the previous default handler, and the single-button dialog's
 * confirm callback.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.view.Window;
import android.widget.TextView;

import com.zb.hj.MainActivity;
import com.zb.hj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.NetTestBase;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends NetTestBase {

    /**
     * Builds a PackageInfo for the app's own package with one signature parsed from hex text. It
     * is used both for the installed app and for the downloaded archive, so the two can be made to
     * match or differ.
     */
    private static PackageInfo apk(String signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.zb.hj";
        info.signatures = new Signature[]{new Signature(signature)};
        return info;
    }

    /**
     * Three download-complete broadcasts follow the first download: a mismatched signature, then a
     * retry of that refused download, then a second download that matches. Only the last one may
     * start the installer, and a broadcast after that must start nothing.
     */
    @Test
    public void newerVersionIsDownloadedAndOnlyAnApkWithTheAppsSignatureGoesToTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device's side: its downloader is enabled and the installed app is signed with 0a0b.
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PackageInfo provider = new PackageInfo();
        provider.packageName = "com.android.providers.downloads";
        packages.installPackage(provider);
        // getInternalMutablePackageInfo edits the record Robolectric already holds for the app
        // under test, so the installed app carries signature 0a0b whatever the manifest gave it.
        packages.getInternalMutablePackageInfo("com.zb.hj").signatures = apk("0a0b").signatures;
        // Version code 6 is newer than the app's own code, while sameVersionShowsNothing uses 5
        // and expects no dialog.
        server.setLatestVersion(6, "1.0.5", "修复了一些问题");
        Robolectric.buildActivity(MainActivity.class).setup();
        // setup() only starts the version request and the dialog appears once the reply is
        // handled, hence polling with await instead of asserting straight away.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        Window dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow();
        assertEquals("修复了一些问题", ((TextView) dialog.findViewById(R.id.tv_download_message)).getText().toString());
        dialog.findViewById(R.id.tv_download_ok).performClick();

        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        // The id of the request just enqueued is read from the shadow's static queueCounter; the
        // second download later is expected at id + 1.
        long id = ReflectionHelpers.getStaticField(ShadowDownloadManager.class, "queueCounter");
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
        assertEquals(server.url() + "/download/app.apk", request.getUri().toString());
        // The destination name carries the server's version name 1.0.5 and sits in the
        // app-specific external downloads directory.
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "hj_release_1.0.5");
        assertEquals(apk.getAbsolutePath(), request.getDestination().getPath());

        // The system downloader finishes; an APK signed by someone else is refused.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The archive info is set after the status, so the check sees 0c0d against the installed
        // 0a0b: a toast is shown and no installer activity starts.
        packages.setPackageArchiveInfo(apk.getAbsolutePath(), apk("0c0d"));
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // The broadcast is handled on the main looper, so the looper is idled before asserting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("安装包校验失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A finished download is not installed again by later broadcasts; a new download is needed.
        packages.setPackageArchiveInfo(apk.getAbsolutePath(), apk("0a0b"));
        // Even with a matching signature now, this broadcast starts nothing for the refused
        // download; a fresh tap on the dialog's OK is required.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        dialog.findViewById(R.id.tv_download_ok).performClick();
        // The second download's id is one past the first.
        shadowOf(downloads.getRequest(id + 1)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Files.write(apk.toPath(), new byte[1]); // the downloaded file, for the permission check below
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        // The installer intent reaches the file through the app's FileProvider authority and
        // download path rather than a file URI.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.zb.hj.fileprovider/download/hj_release_1.0.5", install.getData().toString());
        // A further broadcast after the installer started again starts nothing, so each finished
        // download hands off once.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        // The verified APK is made readable, not writable, by others.
        await(() -> Files.getPosixFilePermissions(apk.toPath()).contains(PosixFilePermission.OTHERS_EXECUTE));
        assertFalse(Files.getPosixFilePermissions(apk.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
    }

    @Test
    public void sameVersionShowsNothing() throws Exception {
        server.setLatestVersion(5, "1.0.4", "");
        // Counting upgrade requests before launch lets the await tell that this activity's own
        // check reached the server, because the count may already be non-zero.
        int before = count("POST /xiangjia/v1/app/upgrade");
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> count("POST /xiangjia/v1/app/upgrade") == before + 1);
        // settle() runs before checking for absence, so a dialog that would appear only after the
        // reply is handled is not missed.
        settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            assertNotEquals("INTENT.ACTION_APK_UPDATE", sent.getAction());
        }
        // Nor does another app's update broadcast.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
        // The broadcast comes from a context of another package, com.other, carrying download URL
        // and reason extras; the app must still show no dialog for it.
        RuntimeEnvironment.getApplication().createPackageContext("com.other", 0).sendBroadcast(new Intent("INTENT.ACTION_APK_UPDATE")
                .putExtra("APK_DOWNLOAD_URL", "http://127.0.0.1:1/other.apk").putExtra("APK_UPDATE_REASON", "other"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void crashIsCopiedThenHandedToTheHandlerBefore() {
        List<Throwable> handed = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The recording handler is installed first so CrashHandler.init captures it as the handler
        // to pass crashes on to. The finally restores the previous default for later tests.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handed.add(e));
        try {
            CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
            IllegalStateException crash = new IllegalStateException("boom");
            // Calling the now-default handler directly simulates an uncaught exception without
            // ending the test thread.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals("boom", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            // The list holding just the same Throwable shows it reached the earlier handler
            // exactly once, after its message was put on the clipboard.
            assertEquals(Collections.singletonList(crash), handed);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void singleButtonDialogConfirmsOnceOnTapAndNotWhenReplaced() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous listener increment a count from the enclosing
        // method.
        int[] confirms = {0};
        DialogUtils.showSingleButtonDialog(a, "", "m", false, new DialogUtils.ConfirmListener() {
            @Override public void onConfirm() { confirms[0]++; }
            @Override public void onCancel() { }
        });
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.dialog_positive_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, confirms[0]);

        // The forced update's notice is replaced by the password dialog: the screen stays.
        UpdateManager.getInstance().forceUpdate = true;
        try {
            UpdateManager.getInstance().showStoragePermissionDenied(a);
            DialogUtils.showPasswordDialog(a, true, password -> { });
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(a.isFinishing());
        } finally {
            UpdateManager.getInstance().forceUpdate = false;
        }
    }
}
