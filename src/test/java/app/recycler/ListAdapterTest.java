package app.recycler;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListAdapterTest {

    static class TextAdapter extends ListAdapter<String> {
        @Override
        public int getLayoutId(int viewType) {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void convert(CommonViewHolder holder, String item, int position) {
            holder.setText2(android.R.id.text1, item);
        }
    }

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
        adapter.setData(true, Arrays.asList("a", "b"));
        adapter.setData(false, Arrays.asList("c"));
        assertEquals("abc", shown(list));

        final int[] clicked = {-1};
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ListAdapter a, CommonViewHolder holder, View childView, int position) {
                clicked[0] = position;
            }
        });
        list.getChildAt(2).performClick();
        assertEquals(2, clicked[0]);

        adapter.setData(true, Arrays.asList("d"));
        assertEquals("d", shown(list));
    }
}
