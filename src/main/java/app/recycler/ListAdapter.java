/*
 * Generic RecyclerView adapter that owns a single item list. setData fills the list and rebinds
 * every row. onCreateViewHolder inflates the layout that getLayoutId picks for the view type, and
 * onBindViewHolder passes each item to convert.
 */
package app.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items, one layout per view type; subclasses fill a row in
 * convert. Row clicks reach the item listeners through CommonViewHolder.
 */
public abstract class ListAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {

    /**
     * Package-private so CommonViewHolder, in the same package, can read the listeners; only the
     * item click listener has a setter here.
     */
    OnItemClickListener itemClickListener;
    OnItemLongClickListener itemLongClickListener;
    OnItemChildClickListener itemChildClickListener;
    OnItemChildLongClickListener itemChildLongClickListener;
    /**
     * Final and never replaced, so getItem, getItemCount and bind positions always index this same
     * list.
     */
    private final List<T> data = new ArrayList<>();

    public abstract int getLayoutId(int viewType);

    public abstract void convert(CommonViewHolder holder, T item, int position);

    /**
     * Replaces the items when refresh is set, else appends them.
     */
    public void setData(boolean refresh, List<T> list) {
        if (refresh) {
            // setData(true, null) therefore leaves the adapter empty.
            data.clear();
        }
        if (list != null) {
            data.addAll(list);
        }
        // Rebinds every row even when items were only appended.
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getItemCount() - 1.
        return data.get(position);
    }

    public int getHeaderViewCount() {
        // Always 0 here, which is why adapter positions are used directly as list indexes.
        return 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        return new CommonViewHolder(this, view, true);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        convert(holder, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
