/*
 * Downloads files from the stub server through HttpClient and checks the callback order, the
 * written bytes and the progress reports. The first test runs on the real schedulers and polls for
 * the end. The second swaps in schedulers that run inline, so each download finishes, pauses or
 * cancels before downloadTask returns.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.NetTestBase;
import app.request.HttpClient;
import okio.Okio;
import rx.Scheduler;
import rx.android.plugins.RxAndroidPlugins;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.android.schedulers.AndroidSchedulers;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest extends NetTestBase {

    /** Records the callbacks, and the progress as bytes read. */
    static class Recorder extends DownloadCallback<DownloadInfo> {
        /**
         * Callback names in the order they arrived.
         */
        final List<String> events = new ArrayList<>();
        final List<Long> progress = new ArrayList<>();
        /**
         * The total from the latest progress report.
         */
        long total;

        @Override public void onStart() { events.add("start"); }
        @Override public void onSuccess(DownloadInfo result) { events.add("success"); }
        @Override public void onError(Throwable e) { events.add("error " + e); }
        @Override public void onComplete() { events.add("complete"); }
        @Override public void onCancel() { events.add("cancel"); }
        @Override public void onPause() { events.add("pause"); }

        @Override
        public void onProgress(float rate, long total, boolean isLoading) {
            progress.add((long) rate);
            this.total = total;
        }
    }

    /**
     * Reads the same URL through plain URL streams, outside HttpClient, to get the expected bytes.
     */
    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return Okio.buffer(Okio.source(in)).readByteArray();
        }
    }

    /**
     * Paths under the app's cache dir, in one downloads folder shared by both tests.
     */
    private static File file(String name) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), "downloads/" + name);
    }

    @Test
    public void downloadWritesTheFileAndReportsProgress() throws Exception {
        String url = server.url() + "/media/whole.bin";
        Recorder callback = new Recorder();
        HttpClient.download(url, file("whole.bin").getPath(), callback);
        await(() -> callback.events.contains("complete"));
        byte[] expected = fetch(url);
        assertEquals("[start, success, complete]", callback.events.toString());
        assertArrayEquals(expected, Files.readAllBytes(file("whole.bin").toPath()));
        assertEquals(expected.length, callback.total);
        // The last report equals the full length, so progress ends at the total.
        assertEquals(expected.length, (long) callback.progress.get(callback.progress.size() - 1));
        // More than two reports shows that progress came in steps, not only at the start and end.
        assertTrue(callback.progress.size() > 2);

        // A body of unknown length is written whole; a file that can't be written is an error.
        Recorder chunked = new Recorder();
        HttpClient.download(server.url() + "/media/whole.chunked", file("whole.chunked").getPath(), chunked);
        Recorder unwritable = new Recorder();
        // whole.bin is the file written above, so a path under it has no directory to go into, and
        // opening it fails.
        HttpClient.download(server.url() + "/media/sub.bin", file("whole.bin/sub.bin").getPath(), unwritable);
        // More than one event means the start and one ending have both arrived.
        await(() -> chunked.events.size() > 1 && unwritable.events.size() > 1);
        assertEquals("[start, success, complete]", chunked.events.toString());
        assertArrayEquals(fetch(server.url() + "/media/whole.chunked"), Files.readAllBytes(file("whole.chunked").toPath()));
        // The second event is the error, carrying the exception's text.
        assertTrue(unwritable.events.toString(), unwritable.events.get(1).contains("FileNotFoundException"));
    }

    @Test
    public void pauseKeepsTheBytesReachedResumeGoesOnFromThemAndCancelStops() throws Exception {
        // Run downloads on this thread, so that a pause or cancel lands in the middle of the body.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        RxAndroidPlugins.getInstance().registerSchedulersHook(new RxAndroidSchedulersHook() {
            @Override
            public Scheduler getMainThreadScheduler() {
                // Main-thread work runs inline, so the callbacks arrive on the test thread while
                // downloadTask runs.
                return Schedulers.from(Runnable::run);
            }
        });
        // Resetting makes AndroidSchedulers read the hook just registered.
        AndroidSchedulers.reset();
        try {
            DownloadTaskManager manager = HttpClient.getDownloadManager();
            String url = server.url() + "/media/paused.bin";
            byte[] expected = fetch(url);
            DownloadInfo paused = new DownloadInfo(url, file("paused.bin").getPath());
            Recorder callback = new Recorder() {
                @Override
                public void onProgress(float rate, long total, boolean isLoading) {
                    super.onProgress(rate, total, isLoading);
                    // The third progress report pauses the download while it is in the middle of
                    // the body.
                    if (progress.size() == 3) manager.pause(paused);
                }
            };
            paused.setCallback(callback);
            // With inline schedulers this returns only once the download has paused.
            HttpClient.downloadTask(paused);
            long reached = paused.getReadLength();
            assertEquals(DownloadInfo.STATE_PAUSED, paused.getState());
            assertEquals("[start, pause]", callback.events.toString());
            // Strictly between zero and the full length, so some bytes were written but not all.
            assertTrue(reached > 0 && reached < expected.length);

            // The same DownloadInfo is started again, with its read length kept.
            HttpClient.downloadTask(paused);
            assertEquals(DownloadInfo.STATE_COMPLETED, paused.getState());
            assertEquals("[start, pause, start, success, complete]", callback.events.toString());
            // Index 3 is the first report after resuming. A value above reached shows the count
            // went on from the kept bytes rather than from zero.
            assertTrue(callback.progress.get(3) > reached);
            // The file equals the whole body, so the bytes from before and after the pause join
            // with no gap or overlap.
            assertArrayEquals(expected, Files.readAllBytes(file("paused.bin").toPath()));

            DownloadInfo cancelled = new DownloadInfo(server.url() + "/media/cancelled.bin", file("cancelled.bin").getPath());
            Recorder cancelling = new Recorder() {
                @Override
                public void onProgress(float rate, long total, boolean isLoading) {
                    super.onProgress(rate, total, isLoading);
                    if (progress.size() == 3) manager.cancel(cancelled);
                }
            };
            cancelled.setCallback(cancelling);
            HttpClient.downloadTask(cancelled);
            assertEquals(DownloadInfo.STATE_CANCELLED, cancelled.getState());
            // Neither success nor complete follows a cancel.
            assertEquals("[start, cancel]", cancelling.events.toString());
            // No progress is reported after the cancel at the third report.
            assertEquals(3, cancelling.progress.size());
        } finally {
            // These resets run in finally, so the default schedulers come back even when an
            // assertion fails.
            RxJavaHooks.reset();
            RxAndroidPlugins.getInstance().reset();
            AndroidSchedulers.reset();
        }
    }
}
