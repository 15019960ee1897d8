/*
 * Callback for long clicks on item roots; true consumes the event.
 */
package app.recycler;

import android.view.View;

public interface OnItemLongClickListener {
    boolean onItemLongClick(ListAdapter adapter, CommonViewHolder holder, View childView, int position);
}
