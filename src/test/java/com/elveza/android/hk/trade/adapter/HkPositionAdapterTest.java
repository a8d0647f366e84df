/*
 * Fetches real position lists for two fund accounts through HkTradeServiceImpl.queryPosition and
 * collects the reply from the default EventBus. It then builds HkPositionAdapter rows from those
 * lists. Each row is read back through the view holder stored as its tag, to check currency
 * titles, the list head, the profit column's colour and the option row that taps open and close.
 * The listener is registered before each test and unregistered after it, and all HK logins are
 * cleared so accounts added by positionsOf do not carry over.
 */
package com.elveza.android.hk.trade.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.elveza.android.trade.R;
import com.elveza.home.config.HkTradeConfigManager;
import com.elveza.service.hk.trade.api2.HkTradeServiceImpl;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.bean.Position;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.message.HkTradeMessage;
import com.elveza.service.hk.trade.request.HkTradeHistoryRequest;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The holdings rows of an account's positions (as the HK trade host sends them): a currency
 * title opens each currency group when the list holds renminbi or US dollar positions, a losing
 * position's profit column takes the sell colour, a tap on a row of the holdings page opens its
 * buy/sell/quote row (a second tap closes it), and on the buy page the tap reports a buy of that
 * stock.
 */
@RunWith(RobolectricTestRunner.class)
public class HkPositionAdapterTest {

    /**
     * Receives events through its public onEvent method. The AtomicReference holds the last
     * matching message, so the polling loop in positionsOf can see a value set on whichever thread
     * the bus delivers on.
     */
    public static class Listener {
        final AtomicReference<HkTradeMessage> message = new AtomicReference<>();

        public void onEvent(HkTradeMessage m) {
            // Replies to requests of tests run before this one come on the same bus: positions only.
            if (m.data instanceof List && (((List<?>) m.data).isEmpty() || ((List<?>) m.data).get(0) instanceof Position)) {
                message.set(m);
            }
        }
    }

    private final Listener listener = new Listener();
    private final Context context = RuntimeEnvironment.getApplication();
    private FrameLayout parent;

    @Before
    public void setUp() {
        EventBus.getDefault().register(listener);
        parent = new FrameLayout(context);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(listener);
        HkTradeAccountManager.getInstance().loginOutAllFunc();
    }

    @SuppressWarnings("unchecked")
    private List<Position> positionsOf(String fundId) throws InterruptedException {
        HkUser user = new HkUser();
        user.setUserId(fundId);
        user.setmToken("hk-session-" + fundId);
        HkTradeAccountManager.getInstance().addUser(user);
        HkTradeAccountManager.getInstance().setCurrentFundId(fundId);
        HkTradeHistoryRequest request = new HkTradeHistoryRequest();
        request.setZjzh(fundId);
        request.setQqhs1("2000");
        request.setDwc1("1");
        HkTradeServiceImpl.getInstance().queryPosition(HkTradeConfigManager.getInstance().getTradeConfigUrl(), request);
        long end = System.currentTimeMillis() + 20000;
        while (listener.message.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no positions came back", listener.message.get());
        return new ArrayList<>((List<Position>) listener.message.get().data);
    }

    /**
     * A null convertView makes the adapter build a fresh row on each call, so every read reflects
     * the state the adapter holds rather than a recycled view.
     */
    private HkPositionAdapter.PositionViewHolder row(HkPositionAdapter adapter, int position) {
        return (HkPositionAdapter.PositionViewHolder) adapter.getView(position, null, parent).getTag();
    }

    @Test
    public void currencyGroupsAndProfitColours() throws Exception {
        List<Position> positions = positionsOf("88001234");
        // Going by the asserts, account 88001234 yields three rows. The first opens the HK-dollar
        // group, the second sits in the same group without a title, and the third opens the
        // renminbi group.
        assertEquals(3, positions.size());
        HkPositionAdapter adapter = new HkPositionAdapter(context, positions);

        HkPositionAdapter.PositionViewHolder first = row(adapter, 0);
        assertEquals(View.VISIBLE, first.titleText.getVisibility());
        assertEquals(context.getString(R.string.hk_trade_position_title_hk), first.titleText.getText().toString());
        // Tab 3 is the profit column. The first position takes the buy colour and the second the
        // sell colour.
        assertEquals(context.getResources().getColor(R.color.hk_direction_buy), first.tabLayout.getTabList().get(3).titleColor);

        HkPositionAdapter.PositionViewHolder second = row(adapter, 1);
        assertEquals(View.GONE, second.titleText.getVisibility());
        assertEquals(context.getResources().getColor(R.color.hk_direction_sell), second.tabLayout.getTabList().get(3).titleColor);

        HkPositionAdapter.PositionViewHolder third = row(adapter, 2);
        assertEquals(View.VISIBLE, third.titleText.getVisibility());
        assertEquals(context.getString(R.string.hk_trade_position_title_rmb), third.titleText.getText().toString());
    }

    @Test
    public void onlyHongKongDollarsShowNoCurrencyTitle() throws Exception {
        // Account 88005678 holds a single HK-dollar position, so no currency title appears while
        // the list head still shows.
        HkPositionAdapter adapter = new HkPositionAdapter(context, positionsOf("88005678"));
        assertEquals(1, adapter.getCount());
        HkPositionAdapter.PositionViewHolder first = row(adapter, 0);
        assertEquals(View.GONE, first.titleText.getVisibility());
        assertEquals(View.VISIBLE, first.listHead.getVisibility());
    }

    @Test
    public void aHiddenListHeadStaysHidden() throws Exception {
        HkPositionAdapter adapter = new HkPositionAdapter(context, positionsOf("88005678"));
        // Set before getView, so even the first row is built with its head hidden.
        adapter.setShowListHead(false);
        assertEquals(View.GONE, row(adapter, 0).listHead.getVisibility());
    }

    @Test
    public void aTapOpensTheRowsActionsOrReportsABuy() throws Exception {
        List<Position> positions = positionsOf("88001234");
        HkPositionAdapter adapter = new HkPositionAdapter(context, positions);
        HkPositionAdapter.PositionViewHolder first = row(adapter, 0);
        assertEquals(View.GONE, first.optionLayout.getVisibility());
        // After each click a fresh row is fetched, so the open or closed state must be held by the
        // adapter, not only by the clicked view.
        first.tabLayout.performClick();
        assertEquals(View.VISIBLE, row(adapter, 0).optionLayout.getVisibility());
        row(adapter, 0).tabLayout.performClick();
        assertEquals(View.GONE, row(adapter, 0).optionLayout.getVisibility());

        final List<String> bought = new ArrayList<>();
        // With the buy-fragment source, a tap reports onBuyClick with the row's code and name. The
        // second position must give "00005" followed by its name.
        adapter.setSourceType(HkPositionAdapter.SourceType.buyFragment);
        adapter.setActionListener(new HkPositionAdapter.OnPositionActionListener() {
            @Override
            public void onQuoteClick(String code, String name) {
            }

            @Override
            public void onSellClick(String code, String name) {
            }

            @Override
            public void onBuyClick(String code, String name) {
                bought.add(code + " " + name);
            }
        });
        row(adapter, 1).tabLayout.performClick();
        assertEquals(1, bought.size());
        assertEquals("00005 汇丰控股", bought.get(0));
    }
}
