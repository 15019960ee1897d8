/*
 * Draws list dividers as a RecyclerView item decoration for vertical or horizontal linear layouts.
 * getItemOffsets reserves dividerSize pixels after every item, and onDraw paints into that gap.
 * The divider is the theme's listDivider drawable, a drawable resource, or a solid-colour
 * rectangle painted with a Paint. The left and right offsets only inset dividers of vertical
 * lists.
 */
package app.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * A single theme attribute, so the resolved drawable is read at index 0.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    private int orientation;
    private Drawable divider;
    private Paint dividerPaint;
    /**
     * Thickness in pixels. It stays 2 unless the drawable or size constructor replaces it.
     */
    private int dividerSize = 2;

    /**
     * Insets applied only by drawHorizontal, so they do nothing for horizontal lists.
     */
    private int leftOffset;
    private int rightOffset;

    /**
     * Only LinearLayoutManager.VERTICAL or HORIZONTAL is accepted; any other value throws. The
     * theme divider is always loaded here, and the other constructors start from this one.
     */
    public DividerItemDecoration(Context context, int orientation) {
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
    }

    public DividerItemDecoration(Context context, int orientation, int drawableId) {
        this(context, orientation);
        divider = ContextCompat.getDrawable(context, drawableId);
        // Thickness comes from the drawable's intrinsic height. Android reports -1 when the
        // drawable has none (e.g. a color), and then the default thickness stays.
        if (divider.getIntrinsicHeight() >= 0)
            dividerSize = divider.getIntrinsicHeight();
    }

    /**
     * The theme drawable from the base constructor is kept, so when the theme supplies one, both
     * it and the coloured rectangle are drawn in the same bounds, the rectangle on top.
     */
    public DividerItemDecoration(Context context, int orientation, int size, int color) {
        this(context, orientation);
        dividerSize = size;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(color);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    public void setLeftOffset(int left) {
        this.leftOffset = left;
    }

    public void setRightOffset(int right) {
        this.rightOffset = right;
    }

    /**
     * Sets the same inset on both sides of vertical-list dividers.
     */
    public void setOffsets(int offsets) {
        this.leftOffset = offsets;
        this.rightOffset = offsets;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Reserves dividerSize pixels below every item of a vertical list, or to the right of
        // every item of a horizontal one, and nothing on the other sides.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }

    /**
     * A vertical list gets horizontal lines between rows, and a horizontal list gets vertical
     * lines between columns.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }

    }

    /**
     * Stops at childCount - 1, so the last visible child gets no line even though space was
     * reserved below it. With 5 visible children, 4 lines are drawn. Each line spans the padded
     * width minus the two offsets.
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft() + leftOffset;
        int right = parent.getMeasuredWidth() - parent.getPaddingRight() - rightOffset;
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts just below the child's bottom margin, inside the gap that getItemOffsets
            // reserved.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;

            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    /**
     * Unlike drawHorizontal, this loops over every child, including the last, and ignores the
     * offsets. Each line fills the padded height at the child's right edge plus its right margin.
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;

            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }
}
