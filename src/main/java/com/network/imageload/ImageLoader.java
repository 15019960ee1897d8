/*
 * Static wrappers over Glide. Each call starts a request bound to the given context's lifecycle
 * and puts the result into the view. Overloads differ by source (URL string, URL with session
 * headers, resource id) and by whether placeholder and error images are set.
 */
package com.network.imageload;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads images into views with Glide: urls, urls that need the session headers, and resources.
 */
public class ImageLoader {

    public static void load(Context context, String url, int placeholder, int error, ImageView view) {
        Glide.with(context).load(url).apply(new RequestOptions().placeholder(placeholder).error(error)).into(view);
    }

    /**
     * For server images that answer only to the session: token and deviceId go as headers.
     */
    public static void load(Context context, String url, String token, String deviceId, ImageView view) {
        // The headers are attached to this request only; the URL string alone carries no session.
        LazyHeaders headers = new LazyHeaders.Builder().addHeader("token", token).addHeader("deviceId", deviceId).build();
        Glide.with(context).load(new GlideUrl(url, headers)).into(view);
    }

    public static void load(Context context, int resId, ImageView view) {
        // The int parameter selects Glide's resource-id loading, not URL loading.
        Glide.with(context).load(resId).into(view);
    }

    public static void loadDrawable(Context context, int resId, ImageView view) {
        // Alias of load(context, resId, view), with the same behaviour.
        load(context, resId, view);
    }

    public static void loadImage(Context context, String url, ImageView view) {
        // No placeholder or error image, so the view keeps whatever it showed until loading
        // finishes.
        Glide.with(context).load(url).into(view);
    }

    public static void loadImageWithPlaceholder(Context context, String url, int placeholder, int error, ImageView view) {
        // Alias of the placeholder overload of load.
        load(context, url, placeholder, error, view);
    }
}
