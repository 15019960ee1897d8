/*
 * Serves as a RecyclerView holder that caches child view lookups and routes clicks back to
 * listener fields on its ListAdapter. The constructor can attach this holder as the root's click
 * and long-click listener, and the bindChild methods attach it to children. onClick and
 * onLongClick pick the item or child callback by comparing the view with itemView. Every callback
 * gets a position with the adapter's header count subtracted, from getRealPosition. Setters return
 * the holder so calls can be chained.
 */
package app.recycler;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Root clicks and child clicks share one listener. They are told apart by view reference, so a
 * child without an id is still a child.
 */
public class CommonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Holds the listeners and the header count that every click callback reads.
     */
    private ListAdapter adapter;
    /**
     * Created on the first findView call and filled per id. Only views that were found get stored.
     */
    private SparseArray<View> views = null;

    public CommonViewHolder(ListAdapter adapter, View itemView, boolean bindListener) {
        super(itemView);
        this.adapter = adapter;
        if (bindListener) {
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }
    }

    /**
     * Converts the RecyclerView position into a data index by removing headers: adapter position 3
     * with 1 header gives 2. getAdapterPosition returns NO_POSITION (-1) while the holder is
     * unbound, so the result can be negative.
     */
    public int getRealPosition() {
        return getAdapterPosition() - adapter.getHeaderViewCount();
    }

    /**
     * Checks the cache first, then searches itemView and caches the hit. A missing id is not
     * cached, so it is searched again on every call. The cast is unchecked; a wrong T fails at the
     * caller's assignment.
     */
    @Nullable
    public <T extends View> T findView(@IdRes int id) {
        if (views == null) {
            views = new SparseArray<View>();
        }
        View childView = views.get(id);
        if (childView != null) {
            return (T) childView;
        } else {
            childView = itemView.findViewById(id);
            if (childView == null) {
                return null;
            } else {
                views.put(id, childView);
                return (T) childView;
            }
        }
    }

    @Nullable
    public <T> T findViewAs(@IdRes int id, Class<T> classType) {
        View view = findView(id);
        if (view == null) {
            return null;
        } else {
            return (T) (view);
        }
    }

    /**
     * An id that findView cannot resolve yields null, which the view overload ignores by returning
     * this.
     */
    public CommonViewHolder bindChildClick(@IdRes int id) {
        return bindChildClick(findView(id));
    }

    public CommonViewHolder bindChildClick(@NonNull View view) {
        if (view == null) {
            return this;
        }
        // Root clicks are routed to the item listener by reference, so the root is refused here to
        // keep the item and child paths apart.
        if (view == itemView) {
            throw new IllegalArgumentException("bindChildClick 不能传递item根布局!");
        }
        view.setOnClickListener(this);
        return this;
    }

    public CommonViewHolder bindChildLongClick(@IdRes int id) {
        return bindChildLongClick(findView(id));
    }

    public CommonViewHolder bindChildLongClick(@NonNull View view) {
        if (view == null) {
            return this;
        }
        if (view == itemView) {
            throw new IllegalArgumentException("bindChildLongClick 不能传递item根布局");
        }
        view.setOnLongClickListener(this);
        return this;
    }

    /**
     * Silently does nothing when the id is missing or the view is not a TextView.
     */
    public CommonViewHolder setText(@IdRes int id, CharSequence value) {
        View view = findView(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(value);
        }
        return this;
    }


    /**
     * Returns false when no matching listener is set, so the long click is not consumed and can
     * fall through to the normal click.
     */
    @Override
    public boolean onLongClick(View v) {
        if (adapter.itemLongClickListener != null && v == itemView) {
            return adapter.itemLongClickListener.onItemLongClick(adapter, this, v, getRealPosition());
        } else if (adapter.itemChildLongClickListener != null && v != itemView) {
            return adapter.itemChildLongClickListener.onItemChildLongClick(adapter, this, v, getRealPosition());
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (adapter.itemClickListener != null && v == itemView) {
            adapter.itemClickListener.onItemClick(adapter, this, v, getRealPosition());
        } else if (adapter.itemChildClickListener != null && v != itemView) {
            adapter.itemChildClickListener.onItemChildClick(adapter, this, v, getRealPosition());
        }
    }
}
