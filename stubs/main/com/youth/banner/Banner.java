// Stand-in for the banner library's Banner view (obfuscated names as called): a ViewPager over the
// given images, each drawn by the given image loader; a tap on a page reports its position to the
// click listener, and with autoplay on it turns to the next page after each delay. It draws no
// indicator, so b(int) (the indicator's gravity) changes nothing.
package com.youth.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import listener.OnBannerClickListener;
import loader.BannerImageLoaderBase;

public class Banner extends FrameLayout {
    private final ViewPager pager;
    private BannerImageLoaderBase imageLoader;
    private OnBannerClickListener clickListener;
    private List<?> images = new ArrayList<>();
    private boolean autoPlay;
    private int delay = 2000;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (images.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % images.size());
            }
            postDelayed(this, delay);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void a(BannerImageLoaderBase loader) {
        imageLoader = loader;
    }

    public void a(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            pager.setPageTransformer(true, transformer.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void a(boolean isAutoPlay) {
        autoPlay = isAutoPlay;
    }

    public void a(int delayTime) {
        delay = delayTime;
    }

    public void b(int indicatorGravity) {
    }

    public void a(OnBannerClickListener listener) {
        clickListener = listener;
    }

    public void b(List<?> imageUrls) {
        images = imageUrls == null ? new ArrayList<>() : imageUrls;
    }

    /** Shows the images from the first page and starts the autoplay. */
    public void a() {
        pager.setAdapter(new ImageAdapter());
        removeCallbacks(turnPage);
        if (autoPlay) {
            postDelayed(turnPage, delay);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }

    private class ImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (imageLoader != null) {
                imageLoader.displayImage(container.getContext(), images.get(position), image);
            }
            image.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.OnBannerClick(position);
                }
            });
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
