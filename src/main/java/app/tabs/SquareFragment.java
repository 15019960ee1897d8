/*
 * Builds the square tab: a four-column grid of shortcut items and an image banner, both read from
 * CategoryRepository. initView fills the grid with cached data and configures the banner. It then
 * asks the repository to load with argument 0 and redraws the grid and banner in the callback. The
 * same reload runs each time the fragment becomes the visible page. Grid items either trigger an
 * in-app action or open a link in WebViewActivity, and banner taps open the link of the matching
 * header item.
 */
package app.tabs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.utils.StringUtils;
import com.network.imageload.ImageLoader;
import com.youth.banner.Banner;
import com.zb.hj.R;
import com.zb.hj.base.web.WebViewActivity;
import com.zb.hj.home.util.CategoryRepository;

import java.util.ArrayList;
import java.util.List;

import adapter.ColumnAdapter;
import base.ApiUrls;
import base.BaseFragment;
import loader.BannerImageLoaderBase;
import app.model.home.BannerItem;

public class SquareFragment extends BaseFragment {
    private View            mRoot;
    private Banner mBanner;
    private RecyclerView        rcv_square_column;
    private ColumnAdapter mColumnAdapter;
    private LinearLayout   ll_square_message;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_square_tab, container, false);
        initView();
        return mRoot;
    }

    public void initView() {
        ll_square_message = mRoot.findViewById(R.id.ll_square_message);

        rcv_square_column = mRoot.findViewById(R.id.rcv_square_column);
        rcv_square_column.setLayoutManager(new GridLayoutManager(getActivity(), 4));

        mColumnAdapter = new ColumnAdapter();
        rcv_square_column.setAdapter(mColumnAdapter);

        // Type 2 items are in-app actions matched by link text, and a type 2 item with any other
        // link does nothing. Items of other types open their link as a web page.
        mColumnAdapter.setOnItemClickListener((adapter, holder, view, position) -> {
            BannerItem banner = (BannerItem) adapter.getItem(position);
            if(banner != null) {
                if (banner.redirectType == 2) {
                    if(TextUtils.equals("watch_videos", banner.redirectLink)) {
                        // Broadcast with only an action string, so any receiver registered for
                        // that action handles it. This fragment does not switch tabs itself.
                        Intent intent = new Intent("INTENT.ACTION_HOME_TAB");
                        getActivity().sendBroadcast(intent);
                    } else if(TextUtils.equals("qr_scanner", banner.redirectLink)) {
                        gotoScanner();
                    }
                } else {
                    if (StringUtils.isEmpty(banner.redirectLink)) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("link", banner.redirectLink);
                    bundle.putString("title", banner.title);
                    openActivityWithExtras(WebViewActivity.class, bundle);
                }
            }
        });

        ll_square_message.setOnClickListener(view -> openWebPage( "",ApiUrls.buildUrl("/#//notice")));

        // Cached list first, so the grid is not blank while loadData runs.
        mColumnAdapter.setData(true, CategoryRepository.getInstance().getSquareList());

        // The banner must be set up before loadData, because the callback calls showBanner on
        // mBanner.
        initBanner();

        CategoryRepository.getInstance().loadData(0, () -> {
            refreshColumnsAndBanner();
        });
    }

    private void refreshColumnsAndBanner() {
        mColumnAdapter.setData(true, CategoryRepository.getInstance().getSquareList());
        showBanner(extractImages(CategoryRepository.getInstance().getSquareHeader()));
    }

    public List<String> extractImages(List<BannerItem> banners) {
        // One URL per banner in the same order, so a banner position also indexes
        // getSquareHeader(). An empty list yields an empty list.
        List<String> images = new ArrayList<>();
        for(BannerItem banner : banners) {
            images.add(banner.image);
        }
        return images;
    }

    public void initBanner() {
        mBanner = mRoot.findViewById(R.id.square_banner);
        mBanner.a(new BannerImageLoader());
        mBanner.a(com.youth.banner.d_2.g);
        mBanner.a(true);
        mBanner.a(5000);
        mBanner.b(6);
        // The click lambda forwards the tapped position to onBannerClick.
        mBanner.a(position -> {
            onBannerClick(position);
        });
    }

    private void onBannerClick(int position) {
        // Rereads the header list and ignores positions at or past its size. With 3 headers, for
        // example, position 3 opens nothing.
        if (position < CategoryRepository.getInstance().getSquareHeader().size()) {
            BannerItem banner = CategoryRepository.getInstance().getSquareHeader().get(position);
            Bundle bundle = new Bundle();
            bundle.putString("link", banner.redirectLink);
            bundle.putString("title", banner.title);
            openActivityWithExtras(WebViewActivity.class, bundle);
        }
    }

    public void showBanner(List<String> urls) {
        mBanner.setVisibility(View.VISIBLE);
        mBanner.b(urls);
        mBanner.a();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            // Reloads on each true visible hint. refreshColumns redraws both the grid and the
            // banner, the same work as refreshColumnsAndBanner.
            CategoryRepository.getInstance().loadData(0, () -> {
                refreshColumns();
            });
        }
    }

    private void refreshColumns() {
        mColumnAdapter.setData(true, CategoryRepository.getInstance().getSquareList());
        showBanner(extractImages(CategoryRepository.getInstance().getSquareHeader()));
    }

    class BannerImageLoader extends BannerImageLoaderBase {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // path is cast to String, so each banner entry must be a String URL, such as those
            // produced by extractImages. banner_default is passed for both drawable arguments.
            ImageLoader.load(context,  (String)path, R.mipmap.banner_default, R.mipmap.banner_default,imageView);
        }
    }
}
