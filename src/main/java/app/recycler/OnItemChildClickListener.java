/*
 * Callback for clicks on bound child views; positions exclude headers.
 */
package app.recycler;

import android.view.View;

public interface OnItemChildClickListener {
    void onItemChildClick(ListAdapter adapter, CommonViewHolder holder, View childView, int position);
}
