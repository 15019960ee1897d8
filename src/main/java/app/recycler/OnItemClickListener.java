/*
 * Callback for clicks on an item's root view, header-adjusted.
 */
package app.recycler;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(ListAdapter adapter, CommonViewHolder holder, View childView, int position);
}
