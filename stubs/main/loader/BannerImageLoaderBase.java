// Stand-in for the banner library's image loader: the Banner stand-in asks it to draw each page's
// image into that page's ImageView.
package loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class BannerImageLoaderBase {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
