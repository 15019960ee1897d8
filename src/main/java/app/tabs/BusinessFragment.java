/*
 * Builds the business tab: two header buttons open the points web page, a two-column grid shows
 * sixteen generated goods, and a banner is configured and then filled once the category repository
 * finishes loading. Tapping a goods cell opens the in-app web view with a fixed link, while
 * tapping a banner opens the web view for the header item at the same position. The banner URLs
 * and the click lookup both come from the repository's school-header list, so their positions stay
 * aligned.
 */
package app.tabs;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.network.imageload.ImageLoader;
import com.youth.banner.Banner;
import com.zb.hj.R;
import com.zb.hj.base.web.WebViewActivity;
import com.zb.hj.home.util.CategoryRepository;

import java.util.ArrayList;
import java.util.List;

import adapter.GoodsAdapter;
import app.model.home.BannerItem;
import app.model.home.GoodsItem;
import app.recycler.CommonViewHolder;
import app.recycler.ListAdapter;
import base.ApiUrls;
import base.BaseFragment;
import listener.OnBannerClickListener;
import loader.BannerImageLoaderBase;

/**
 * @Description:     商家
 */
public class BusinessFragment extends BaseFragment  {

    /**
     * Inflated layout root; initViews and initBanner look up every child view from it, so it must
     * be set before either runs.
     */
    private View rootView;
    private RecyclerView goodsList;
    private LinearLayout historyButton, pointButton;
    private Banner banner;

    private GoodsAdapter goodsAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated first because initViews reads all its views from rootView.
        rootView = inflater.inflate(R.layout.fragment_business_tab, container, false);
        initViews();
        return rootView;
    }

    public void initViews() {
        historyButton = rootView.findViewById(R.id.ll_business_history);
        pointButton = rootView.findViewById(R.id.ll_business_point);
        historyButton.setOnClickListener(view -> {
            onHistoryClick(view);
        });
        pointButton.setOnClickListener(view -> {
            onPointClick(view);
        });

        goodsList = rootView.findViewById(R.id.rcv_business_goods);
        goodsList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        goodsAdapter = new GoodsAdapter();
        goodsList.setAdapter(goodsAdapter);
        goodsAdapter.setOnItemClickListener((adapter, holder, view, position) -> {
            onGoodsClick(adapter, holder, view, position);
        });

        // Sample data: item i gets the shared title with i appended and the price "26" followed by
        // i, so i = 0 gives "260" and i = 15 gives "2615".
        List<GoodsItem> itemList = new ArrayList<>();
        for(int i=0;i<16;i++){
            GoodsItem item = new GoodsItem();
            item.title = "Dior/迪奥 花漾小姐淡香 花漾小姐淡香说话说话说话说话时"+i;
            item.price = "26"+i;
            itemList.add(item);
        }
        goodsAdapter.setData(true, itemList);

        // The banner must be found and configured here, before the load callback, because success
        // calls showBanners, which uses the banner field.
        initBanner();
        CategoryRepository.getInstance().loadData(2,new CategoryRepository.LoadCallback() {
            @Override
            public void success() {
                // The header list is read at callback time, the same list onBannerClick later
                // indexes by position.
                showBanners(extractImageUrls(CategoryRepository.getInstance().getSchoolHeader()));
            }
        });
    }


    /**
     * Both header buttons open the same points page.
     */
    private void onHistoryClick(View v) {
        openWebPage("", ApiUrls.buildUrl("/#/points"));
    }

    private void onPointClick(View v) {
        openWebPage("", ApiUrls.buildUrl("/#/points"));
    }

    private void onGoodsClick(ListAdapter adapter, CommonViewHolder holder, View view, int position) {
        // The adapter may return no item for the position; a null result ends the click.
        GoodsItem item = (GoodsItem)adapter.getItem(position);
        if( item == null )
            return;

        Bundle args = new Bundle();
        // The link and title sent to the web view do not depend on the tapped item.
        args.putString("link", "http://www.baidu.com");
        args.putString("title", "");
        openActivityWithExtras(WebViewActivity.class, args);
    }

    /**
     * Keeps input order, so banner image i corresponds to header item i; an empty list gives an
     * empty list.
     */
    public List<String> extractImageUrls(List<BannerItem> banners) {
        List<String> imageUrls = new ArrayList<>();
        for (BannerItem banner : banners) {
            imageUrls.add(banner.image);
        }
        return imageUrls;
    }

    public void initBanner(){
        banner = rootView.findViewById(R.id.business_banner);
        //设置图片加载器
        banner.a(new BannerImageLoader());
        banner.a(com.youth.banner.d_2.g);
        banner.a(true);
        banner.a(5000);
        banner.b(6);
        //设置图片点击事件
        banner.a(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                onBannerClick(position);
            }
        });
    }

    private void onBannerClick(int position) {
        // The position is checked against the current header list so a tap cannot index past its
        // end.
        if(position < CategoryRepository.getInstance().getSchoolHeader().size()){
            BannerItem item = CategoryRepository.getInstance().getSchoolHeader().get(position);
            Bundle args = new Bundle();
            args.putString("link", item.redirectLink);
            args.putString("title", item.title);
            openActivityWithExtras(WebViewActivity.class, args);
        }
    }

    public void showBanners(List<String> urls) {
        banner.setVisibility(View.VISIBLE);
        banner.b(urls);
        banner.a();
    }

    /**
     * 用户自定义图片加载器
     */

    class BannerImageLoader extends BannerImageLoaderBase {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Paths are the String URLs produced by extractImageUrls; the same default image
            // serves as placeholder and as failure image.
            String url = (String)path;
            ImageLoader.loadImageWithPlaceholder(context, url, R.mipmap.banner_default, R.mipmap.banner_default, imageView);
        }

    }
}
