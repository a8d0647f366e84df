/*
 * Fills the RecentRecords singleton with searches and runs RecentSearchSaver once on the calling
 * thread. It then parses the file the saver wrote with StockListParserHandler and compares the
 * stocks read back. The singleton outlives each test, so its records are copied aside and cleared
 * before a test and put back after it. Other tests therefore see the state they had.
 */
package com.elveza.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elveza.android.lifecycle.RecentRecords;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockCodeUtil;
import com.elveza.stock.util.xml.StockListParserHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

/**
 * Recent searches are written to recent_search.xml newest first, at most 20, a stock searched
 * again moving to the front; the search page's reader gets the same stocks back.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentSearchSaverTest {

    /**
     * Records the singleton held before the test, put back by restoreRecords.
     */
    private final List<String[]> saved = new ArrayList<String[]>();

    @Before
    public void keepRecords() {
        saved.addAll(RecentRecords.getInstance().getRecords());
        RecentRecords.getInstance().clearRecords();
    }

    @After
    public void restoreRecords() {
        // Clears and refills the vector that getRecords returns instead of re-adding through
        // addRecord. addRecord moves each record it adds to the front, which would disturb the
        // earlier order.
        Vector<String[]> records = RecentRecords.getInstance().getRecords();
        records.clear();
        records.addAll(saved);
    }

    private static List<Stock> readBack(Application app) throws Exception {
        // Reads the file from the application's private files. The finally block closes the stream
        // even when parsing throws.
        InputStream in = app.openFileInput("recent_search.xml");
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // the handler matches elements by their local name
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            StockListParserHandler handler = new StockListParserHandler();
            reader.setContentHandler(handler);
            reader.parse(new InputSource(in));
            return handler.getStocks();
        } finally {
            in.close();
        }
    }

    @Test
    public void savesTheLatestTwentySearchesNewestFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Adds 21 distinct stocks, SZ000001 to SZ000021, named 股票0 to 股票20. That is one more than
        // the 20 the saver keeps.
        for (int i = 0; i < 21; i++) {
            RecentRecords.getInstance().addRecord(String.format("SZ%06d", i + 1), "股票" + i, 1, 0);
        }
        // searched again: moves to the front
        RecentRecords.getInstance().addRecord("SZ000005", "股票4", 1, 0);

        new RecentSearchSaver(app).run();

        // After the re-add, the order newest first is SZ000005, SZ000021, SZ000020 and so on.
        // Keeping 20 of the 21 drops SZ000001, the earliest. Codes are compared through
        // normalizeCode because the stocks read back carry the normalized form.
        List<Stock> stocks = readBack(app);
        assertEquals(20, stocks.size());
        assertEquals(StockCodeUtil.normalizeCode("SZ000005"), stocks.get(0).getStockNum());
        assertEquals("股票4", stocks.get(0).getStockName());
        assertEquals(StockCodeUtil.normalizeCode("SZ000021"), stocks.get(1).getStockNum());
        assertEquals(1, stocks.get(1).getType());
        // the oldest search fell out
        for (Stock s : stocks) {
            assertTrue(!StockCodeUtil.normalizeCode("SZ000001").equals(s.getStockNum()));
        }
    }

    @Test
    public void aNameWithAnAmpersandIsReadBackWhole() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The only record has a name with an '&', which XML must escape when written.
        RecentRecords.getInstance().addRecord("NYSE|T", "AT&T", 1, 0);

        new RecentSearchSaver(app).run();

        // the file holds AT&amp;T, which the parser hands on in more than one piece
        assertEquals("AT&T", readBack(app).get(0).getStockName());
    }
}
