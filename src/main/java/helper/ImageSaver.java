/*
 * Captures an activity's content view into an ARGB bitmap, writes it as a PNG to the public
 * Pictures folder and broadcasts the file to the media scanner. It gives back the path, or "" at
 * the first step that fails.
 */
package helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves what an activity shows to the album as a PNG.
 */
public class ImageSaver {

    /**
     * Draws the activity's content into a bitmap, writes it to the public Pictures folder and
     * asks the media scanner to add it to the album.
     *
     * @return the saved file's path, or "" when nothing could be saved
     */
    public static String saveToAlbum(Activity activity) {
        View view = activity.findViewById(android.R.id.content);
        // A view not yet laid out has zero size, and createBitmap would throw on it.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return "";
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The millisecond timestamp gives saves made in different milliseconds different names.
        File file = new File(dir, "qr_" + System.currentTimeMillis() + ".png");
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return "";
            }
        } catch (IOException e) {
            return "";
        }
        // Every failure path returns before this broadcast, so the scanner only hears of a file
        // whose compress call succeeded.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return file.getAbsolutePath();
    }
}
