/*
 * Drives MultiTypeAdapter directly, without a RecyclerView: it checks view types per position,
 * then creates and binds one holder. It also checks that the holder's view lookup and its params
 * come from the adapter, and that binding a position with no item leaves the row as it was.
 */
package com.elveza.android.display.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.data.DataKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Each row is made by the binder of its view type and bound with its own item; the holder finds
 * the row's views and hands binders the adapter's shared values; a position without an item has
 * no type.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiTypeAdapterTest {

    static final DataKey<String> PREFIX = DataKey.of("prefix");

    /**
     * Fills text1 of the platform's simple list row with the PREFIX value from the holder's
     * params, the item, "#" and the position.
     */
    static class TextBinder extends ItemViewBinder<String> {
        @Override
        protected int onGetLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void bindData(ItemViewHolder holder, String item, int position) {
            ((TextView) holder.getView(android.R.id.text1)).setText(holder.getParams().get(PREFIX) + item + "#" + position);
        }
    }

    /**
     * Items starting with "ad:" get type 2 and all others type 1; both types get a TextBinder, so
     * they differ only in type.
     */
    static class Adapter extends MultiTypeAdapter<String> {
        @Override
        public ItemViewBinder<String> onCreateItemViewAdapter(int viewType) {
            return new TextBinder();
        }

        @Override
        public int getViewType(String item, int position) {
            return item.startsWith("ad:") ? 2 : 1;
        }
    }

    @Test
    public void rowsAreMadeAndBoundByTheirType() {
        Adapter adapter = new Adapter();
        adapter.setData(Arrays.asList("600000", "ad:banner"));
        // Values in the context map reach the binders through holder.getParams().
        adapter.getContextMap().put(PREFIX, "> ");
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(2, adapter.getItemViewType(1));
        // There are only 2 items, so position 2 has none.
        assertEquals(MultiTypeAdapter.NO_TYPE, adapter.getItemViewType(2));

        ItemViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder(holder, 1);
        TextView text = (TextView) holder.getView(android.R.id.text1);
        // "> " + "ad:banner" + "#" + 1.
        assertEquals("> ad:banner#1", text.getText().toString());
        // A repeated lookup returns the same view instance.
        assertSame(text, holder.getView(android.R.id.text1));
        assertSame(adapter, holder.getAdapter());

        // Position 5 has no item, so nothing is bound and the text keeps its earlier value.
        adapter.onBindViewHolder(holder, 5);
        assertEquals("> ad:banner#1", text.getText().toString());
    }
}
