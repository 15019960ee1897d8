/*
 * Drives ListAdapter and DividerItemDecoration through a RecyclerView that is never attached to a
 * window, so the shown helper forces a fixed 480x800 measure and layout and then reads the texts
 * of the laid-out rows. A minimal String adapter puts each item into the platform's one-line text
 * row. The first test checks that setData replaces or appends and which position an item click
 * reports. The second paints the list into a bitmap to find where a color divider is drawn in each
 * orientation.
 */
package app.recycler;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.zb.hj.R;

@RunWith(RobolectricTestRunner.class)
public class ListAdapterTest {

    /**
     * Uses one layout for every view type and writes the item string into that layout's text view.
     */
    static class TextAdapter extends ListAdapter<String> {
        @Override
        public int getLayoutId(int viewType) {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void convert(CommonViewHolder holder, String item, int position) {
            holder.setText(android.R.id.text1, item);
        }
    }

    /**
     * Without a window nothing lays the list out, so EXACTLY specs force a pass that creates the
     * children; a few short rows all fit in 800 px, so every item becomes a child in adapter
     * order.
     */
    private static String shown(RecyclerView list) {
        int exactly = View.MeasureSpec.EXACTLY;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, exactly), View.MeasureSpec.makeMeasureSpec(800, exactly));
        list.layout(0, 0, 480, 800);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.append(((TextView) list.getChildAt(i)).getText());
        }
        return rows.toString();
    }

    @Test
    public void setDataReplacesOrAppendsAndAnItemClickReportsItsPosition() {
        TextAdapter adapter = new TextAdapter();
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(adapter);
        // The true call replaces the data and the false call appends, so [a, b] followed by [c]
        // shows abc.
        adapter.setData(true, Arrays.asList("a", "b"));
        adapter.setData(false, Arrays.asList("c"));
        assertEquals("abc", shown(list));

        // A one-element array lets the anonymous listener hand the position back to the test.
        final int[] clicked = {-1};
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ListAdapter a, CommonViewHolder holder, View childView, int position) {
                clicked[0] = position;
            }
        });
        // The third child is position 2, and the listener receives that position.
        list.getChildAt(2).performClick();
        assertEquals(2, clicked[0]);

        // Replacing again drops a, b and c entirely.
        adapter.setData(true, Arrays.asList("d"));
        assertEquals("d", shown(list));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aColorDividerFillsTheGapBelowEachRowOrRightOfEachColumn() {
        int color = RuntimeEnvironment.getApplication().getResources().getColor(R.color.main_select_color);
        for (int orientation : new int[]{LinearLayoutManager.VERTICAL, LinearLayoutManager.HORIZONTAL}) {
            TextAdapter adapter = new TextAdapter();
            RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
            list.setLayoutManager(new LinearLayoutManager(list.getContext(), orientation, false));
            // The divider is given a color resource instead of a drawable, so its size falls back
            // to the default 2 px gap.
            list.addItemDecoration(new DividerItemDecoration(list.getContext(), orientation, R.color.main_select_color));
            list.setAdapter(adapter);
            adapter.setData(true, Arrays.asList("a", "b"));
            shown(list);
            Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            list.draw(new Canvas(screen));
            View first = list.getChildAt(0);
            if (orientation == LinearLayoutManager.VERTICAL) {
                // A color has no height of its own, so the default 2 px gap is kept below each row.
                assertEquals(first.getBottom() + 2, list.getChildAt(1).getTop());
                // The pixel one below the first row's bottom lies inside the 2 px gap, so it must
                // carry the divider color.
                assertEquals(color, screen.getPixel(10, first.getBottom() + 1));
            } else {
                // The row is match_parent, but the 2 px inset to its right leaves it 478 px wide,
                // so the divider covers x 478 to 479 and pixel 479 is checked.
                assertEquals(478, first.getRight());
                assertEquals(color, screen.getPixel(479, 10));
            }
        }
    }
}
