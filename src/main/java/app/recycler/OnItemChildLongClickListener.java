/*
 * Callback for long clicks on bound children; returning true consumes them.
 */
package app.recycler;

import android.view.View;

public interface OnItemChildLongClickListener {
    boolean onItemChildLongClick(ListAdapter adapter, CommonViewHolder holder, View childView, int position);
}
