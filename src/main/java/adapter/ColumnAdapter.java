/*
 * Binds each BannerItem to an item_column cell: the title goes into the title text view and the
 * image URL is loaded into the icon view.
 */
package adapter;

import com.network.imageload.ImageLoader;
import com.zb.hj.R;

import app.model.home.BannerItem;
import app.recycler.CommonViewHolder;
import app.recycler.ListAdapter;

/**
 * Grid of columns (icon and title) of the Square and Mine tabs.
 */
public class ColumnAdapter extends ListAdapter<BannerItem> {

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_column;
    }

    @Override
    public void convert(CommonViewHolder holder, BannerItem item, int position) {
        holder.setText(R.id.tv_column_title, item.title);
        // The same banner_default mipmap fills both fallback arguments of ImageLoader.load.
        ImageLoader.load(holder.itemView.getContext(), item.image, R.mipmap.banner_default, R.mipmap.banner_default, holder.findView(R.id.iv_column_icon));
    }
}
