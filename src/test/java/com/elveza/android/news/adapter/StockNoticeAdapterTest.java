/*
 * Puts a mixed list into StockNoticeAdapter: a String header, StockItemListItem notices and
 * StockItemAskDMResp counts. The adapter picks a view type from each element's class. The binders
 * fetch the read checker from the adapter's context map under
 * StockItemBaseFragment.KEY_READ_CHECKER, and that checker decides the grey colour and receives
 * the taps. The bind helper creates a holder of the position's type and binds it.
 */
package com.elveza.android.news.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.support.v4.content.ContextCompat;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.display.item.ItemViewHolder;
import com.elveza.android.news.R;
import com.elveza.android.news.helper.ReadRecordChecker;
import com.elveza.service.news.bean.StockItemAskDMResp;
import com.elveza.service.news.bean.StockItemListItem;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A stock's notice list: each kind of row gets its binder, a notice row is greyed once the
 * fragment's read checker has it, a tap goes back to the checker, and the board-secretary row
 * words its count.
 */
@RunWith(RobolectricTestRunner.class)
public class StockNoticeAdapterTest {

    /**
     * Holds the clicked item in slot 0 and its index in slot 1, as written by the checker's
     * onItemClick.
     */
    private final Object[] clicked = new Object[2];

    private final ReadRecordChecker checker = new ReadRecordChecker() {
        @Override
        public boolean isRead(String id) {
            // Only this one info code counts as read, so exactly one of the two notices is greyed.
            return "AN202612010001".equals(id);
        }

        @Override
        public void onItemClick(ItemViewHolder holder, Object item, int index) {
            clicked[0] = item;
            clicked[1] = index;
        }
    };

    private ItemViewHolder bind(StockNoticeAdapter adapter, int position) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // The view type comes from getItemViewType, so the binder for that row kind inflates its
        // own layout.
        ItemViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void rowsAreBoundByTypeAndReadNoticesAreGreyed() {
        Gson gson = new Gson();
        StockItemListItem read = gson.fromJson("{\"infoCode\":\"AN202612010001\",\"title\":\"年度报告\","
                + "\"updateTime\":\"2026-12-01 18:30:00\"}", StockItemListItem.class);
        StockItemListItem unread = gson.fromJson("{\"infoCode\":\"AN202612020002\",\"title\":\"董事会决议公告\","
                + "\"updateTime\":\"2026-12-02 08:00:00\"}", StockItemListItem.class);
        StockItemAskDMResp none = gson.fromJson("{\"data\":-1}", StockItemAskDMResp.class);
        StockItemAskDMResp some = gson.fromJson("{\"data\":12}", StockItemAskDMResp.class);
        List<Object> rows = new ArrayList<Object>();
        rows.add("公告");
        rows.add(read);
        rows.add(unread);
        rows.add(none);
        rows.add(some);
        StockNoticeAdapter adapter = new StockNoticeAdapter();
        adapter.setData(rows);
        // The checker goes into the context map before any row is bound, because the binders look
        // it up while binding.
        adapter.getContextMap().put(StockItemBaseFragment.KEY_READ_CHECKER, checker);

        // A String header is type 0 and a notice is type 2.
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(2, adapter.getItemViewType(1));
        // An ask-count response is type 3.
        assertEquals(3, adapter.getItemViewType(3));

        ItemViewHolder readRow = bind(adapter, 1);
        TextView content = (TextView) readRow.getView(R.id.tv_content);
        assertEquals("年度报告", content.getText().toString());
        // Only the date part of updateTime is shown.
        assertEquals("2026-12-01", ((TextView) readRow.getView(R.id.tv_date)).getText().toString());
        // ContextCompat.getColor resolves the colour resource to the packed int that
        // getCurrentTextColor returns, so the two can be compared.
        int grey = ContextCompat.getColor(RuntimeEnvironment.getApplication(), R.color.color_aaaaaa);
        assertEquals(grey, content.getCurrentTextColor());
        ItemViewHolder unreadRow = bind(adapter, 2);
        assertEquals(false, grey == ((TextView) unreadRow.getView(R.id.tv_content)).getCurrentTextColor());

        // The tap is made on item_layout, the view the binder listens on.
        unreadRow.getView(R.id.item_layout).performClick();
        assertSame(unread, clicked[0]);
        // The index passed on is the adapter position, 2.
        assertEquals(2, clicked[1]);

        // A count of -1 shows the empty-state prompt.
        assertEquals("暂无提问，赶紧去问一个", ((TextView) bind(adapter, 3).getView(R.id.tv_content)).getText().toString());
        // A count of 12 is placed into the count wording.
        assertEquals("新增12条问董秘互动", ((TextView) bind(adapter, 4).getView(R.id.tv_content)).getText().toString());
    }
}
