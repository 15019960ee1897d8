/*
 * Binds each GoodsItem to an item_goods cell: it sets the title and price text and loads the img
 * URL into the picture view.
 */
package adapter;

import com.network.imageload.ImageLoader;
import com.zb.hj.R;

import app.model.home.GoodsItem;
import app.recycler.CommonViewHolder;
import app.recycler.ListAdapter;

/**
 * Grid of goods (picture, title, price) of the Business tab.
 */
public class GoodsAdapter extends ListAdapter<GoodsItem> {

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_goods;
    }

    @Override
    public void convert(CommonViewHolder holder, GoodsItem item, int position) {
        holder.setText(R.id.tv_goods_title, item.title);
        // The price goes to setText unchanged; this adapter does no formatting.
        holder.setText(R.id.tv_goods_price, item.price);
        ImageLoader.load(holder.itemView.getContext(), item.img, R.mipmap.banner_default, R.mipmap.banner_default, holder.findView(R.id.iv_goods_img));
    }
}
