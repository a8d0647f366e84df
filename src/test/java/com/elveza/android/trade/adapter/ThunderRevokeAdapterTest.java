/*
 * Robolectric tests that build ThunderRevokeAdapter over two DailyEntrustC rows and read each row
 * back through the SimpleTabLayout inside its view. setUp initialises AppContext and the white
 * skin before any adapter exists, because the expected colours are looked up in SkinManager's
 * resources. row() inflates a position with no recycled view and passes that view out through a
 * one-slot array, so a test can also reach the revoke button. The entrust list is a field filled
 * in setUp, and the listener stores the clicked entrust in the revoked field.
 */
package com.elveza.android.trade.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.android.util.AppContext;
import com.elveza.service.trade.bean.DailyEntrustC;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/** The revocable-entrust rows of the quick-trade revoke panel. */
@RunWith(RobolectricTestRunner.class)
public class ThunderRevokeAdapterTest {

    private Application app;
    private final List<DailyEntrustC> entrusts = new ArrayList<>();
    /**
     * Set only by the listener in the revoke test. assertSame then checks that the adapter passed
     * that exact list element.
     */
    private DailyEntrustC revoked;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // The skin is set up here so that the colour lookups in the tests resolve against the
        // white theme.
        SkinManager.init(app, SkinTheme.WHITE.ordinal());
        // The first row has a credit type and a partly dealt amount. The second has "-" as its
        // credit type and nothing dealt, which exercises the fallback case.
        entrusts.add(entrust("600000", "浦发银行", "B", "买入", "融资买入", "10.5", "1000", "200"));
        entrusts.add(entrust("000001", "平安银行", "S", "卖出", "-", "12.345", "500", "0"));
    }

    /**
     * Builds a bean by writing its fields directly. The arguments follow the order of the writes
     * below, and price, amount and dealt amount stay strings.
     */
    private static DailyEntrustC entrust(String code, String name, String mmlb, String mmsm,
                                         String xyjylx, String price, String amount, String dealt) {
        DailyEntrustC e = new DailyEntrustC();
        e.mZqdm = code;
        e.mZqmc = name;
        e.mMmlb = mmlb;
        e.mMmsm = mmsm;
        e.mXyjylx = xyjylx;
        e.mWtjg = price;
        e.mWtsl = amount;
        e.mCjsl = dealt;
        return e;
    }

    /**
     * Passing null as convertView forces a fresh inflate on each call. out[0] exposes the inflated
     * row so that callers can find its other children.
     */
    private List<SimpleTabLayout.TabItem> row(ThunderRevokeAdapter adapter, int position, View[] out) {
        View view = adapter.getView(position, null, new FrameLayout(app));
        out[0] = view;
        SimpleTabLayout tabs = (SimpleTabLayout) view.findViewById(R.id.simple_tab_layout);
        return tabs.getTabList();
    }

    @Test
    public void rowShowsCreditTypeWhenGivenElseTheBuySellText() {
        ThunderRevokeAdapter adapter = new ThunderRevokeAdapter(app, entrusts);
        View[] view = new View[1];

        // As the asserts read them, tab 0 holds the name over the code, tab 1 the trade type, and
        // tab 2 the ordered amount over the dealt amount.
        List<SimpleTabLayout.TabItem> first = row(adapter, 0, view);
        assertEquals("浦发银行", first.get(0).title);
        assertEquals("600000", first.get(0).content);
        assertEquals("融资买入", first.get(1).title);
        assertEquals("1000", first.get(2).title);
        assertEquals("200", first.get(2).content);
        // Row 0 (mmlb "B") expects em_skin_color_20 on its type tab, and row 1 (mmlb "S") expects
        // em_skin_color_19_1.
        int buyColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_20);
        assertEquals(buyColor, first.get(1).titleColor);

        // "-" is no credit type: the row falls back to the buy/sell description.
        List<SimpleTabLayout.TabItem> second = row(adapter, 1, view);
        assertEquals("卖出", second.get(1).title);
        int sellColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_19_1);
        assertEquals(sellColor, second.get(1).titleColor);
    }

    @Test
    public void revokeButtonHandsItsRowsEntrustToTheListener() {
        ThunderRevokeAdapter adapter = new ThunderRevokeAdapter(app, entrusts);
        adapter.setListener(new ThunderRevokeAdapter.ThunderRevokeListener() {
            @Override
            public void onRevoke(DailyEntrustC entrust) {
                revoked = entrust;
            }
        });
        View[] view = new View[1];
        // Inflating row 1 binds its button to the second entrust, and clicking that button must
        // deliver that same object.
        row(adapter, 1, view);
        view[0].findViewById(R.id.btn_revoke).performClick();
        assertSame(entrusts.get(1), revoked);
    }
}
