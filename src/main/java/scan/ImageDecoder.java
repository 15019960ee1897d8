/*
 * Decodes a content uri twice. A bounds-only pass reads the picture's size, then the full pass
 * decodes it subsampled by the largest power of two that keeps both sides at or above the
 * requested size.
 */
package scan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads a picture chosen by the user, scaled down by powers of two to about the requested size.
 */
public class ImageDecoder {

    /**
     * @return the picture, or null when the uri is null or cannot be read as an image
     */
    public static Bitmap decodeUri(Context context, Uri uri, int reqWidth, int reqHeight) {
        if (uri == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(context, uri, options);
        int sampleSize = 1;
        // Example: a 4000x3000 picture with 1000x1000 requested. Halving once gives 2000x1500, but
        // halving again would leave a height of 750, so sampleSize stays 2.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return decode(context, uri, options);
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
