package com.elveza.android.stocktable.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elveza.android.common.ActivityClassNames;
import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.stock.R;
import com.elveza.android.ui.tableview.Row;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TableViewAdapter;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.AppContext;
import com.elveza.config.SmartChosenConfig;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The smart-choice list screen, opened as the smart-choice menu (ChooseStocksActivity) opens it:
 * by its class name with the list's "type". 今日主力净流入 (type 2) pages the quote stand-in's
 * Shanghai-Shenzhen A ranking (5068) by main net inflow, most first; 东方金股 (type 0) pages the
 * day's picked stocks (5044) by change rate, each with the date it was picked; the other lists
 * first fetch their stocks from the stock-picking server's stand-in, drop repeated codes, and
 * show those stocks' quotes (5028) with each one's date, or with its count for 一致预期.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseStockListActivityTest {
    private String savedUrl;

    @Before
    public void standIn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        QuoteStandIn.pointServerListAtIt();
        savedUrl = SmartChosenConfig.baseUrl.get();
        SmartChosenConfig.baseUrl.updateCurrentConfig(StubServer.shared().baseUrl() + "/choosestock", false);
    }

    @After
    public void restore() {
        SmartChosenConfig.baseUrl.updateCurrentConfig(savedUrl, false);
    }

    @Test
    public void mainNetInflowListsTheAStocksByInflow() throws Exception {
        ChooseStockListActivity page = open(2);
        assertEquals("今日主力净流入", String.valueOf(((EMTitleBar) page.findViewById(R.id.title_bar)).getTitleCtv().getText()));
        TableViewAdapter table = awaitRows(page, 4);
        assertEquals("10.23 1.25% 3560万", texts(table, 0));
        assertEquals("5.68 0.00% 2210万", texts(table, 1));
        assertEquals("16.32 3.12% -980万", texts(table, 2));
        // beyond 10000万 the inflow is shown in 亿
        assertEquals("11.50 -0.87% -1.284亿", texts(table, 3));
    }

    @Test
    public void goldStocksShowTheDayTheyWerePicked() throws Exception {
        TableViewAdapter table = awaitRows(open(0), 3);
        assertEquals("1688.00 2.15% 26-12-14", texts(table, 0));
        assertEquals("47.88 0.56% 26-12-16", texts(table, 1));
        assertEquals("145.20 -1.32% 26-12-15", texts(table, 2));
    }

    @Test
    public void aPickedListShowsItsStocksOnceWithTheirDates() throws Exception {
        ChooseStockListActivity page = open(3);
        assertEquals("高管增持", String.valueOf(((EMTitleBar) page.findViewById(R.id.title_bar)).getTitleCtv().getText()));
        TableViewAdapter table = awaitRows(page, 3);
        assertEquals("10.23 1.25% 16-12-11", texts(table, 0));
        assertEquals("11.50 -0.87% 16-12-15", texts(table, 1));
        assertEquals("5.68 0.00% 16-12-14", texts(table, 2));
    }

    @Test
    public void theConsensusListShowsHowOftenAStockWasNamed() throws Exception {
        TableViewAdapter table = awaitRows(open(6), 2);
        assertEquals("10.23 1.25% 5次", texts(table, 0));
        assertEquals("5.68 0.00% 12次", texts(table, 1));
    }

    private static ChooseStockListActivity open(int type) {
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), ActivityClassNames.CHOOSE_STOCK_LIST_ACTIVITY);
        intent.putExtra("type", type);
        return Robolectric.buildActivity(ChooseStockListActivity.class, intent).setup().get();
    }

    private static TableViewAdapter awaitRows(ChooseStockListActivity page, int rows) throws Exception {
        TableView view = (TableView) page.findViewById(R.id.table_view);
        long end = System.currentTimeMillis() + 45000;
        while (System.currentTimeMillis() < end && view.getRowCount() != rows) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(rows, view.getRowCount());
        Field field = ChooseStockListActivity.class.getDeclaredField("tableAdapter");
        field.setAccessible(true);
        return (TableViewAdapter) field.get(page);
    }

    /** The price, change and last column of a row, as the table draws them. */
    private static String texts(TableViewAdapter table, int row) {
        Row r = table.getRow(row, null);
        StringBuilder s = new StringBuilder();
        for (int i = 1; i < r.getCells().size(); i++) {
            s.append(i > 1 ? " " : "").append(((TextCell) r.getCells().get(i)).getText());
        }
        return s.toString();
    }
}
