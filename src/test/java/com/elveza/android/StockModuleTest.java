/*
 * Routes into the stock module's decision menu through Modules, builds each activity from the
 * intent Robolectric recorded as started, and clicks rows to follow the navigation into the
 * smart-choice lists and the DDE menu. Before each test the shared commonConfig is replaced with
 * DECISION_MENU and restored afterwards, so the menu always has the same three rows. startedOf
 * drains a context's recorded start queue until the wanted class turns up, discarding intents it
 * skips.
 */
package com.elveza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.common.ActivityClassNames;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.stocktable.activity.ChooseStocksActivity;
import com.elveza.android.stocktable.activity.DecisionMakingActivity;
import com.elveza.android.stocktable.activity.MoneyFlowMenu;
import com.elveza.config.AllAppConfig;
import com.elveza.stock.service.StockService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StockModuleTest {

    /** The decision menu as the config server's common config lists it (quoteconfig.xuangu). */
    public static final String DECISION_MENU = "{\"quoteconfig\":{\"xuangu\":[{\"title\":\"资金流向\",\"id\":1},"
            + "{\"title\":\"智能选股\",\"id\":2},{\"title\":\"DDE决策\",\"id\":3}]}}";

    /**
     * Holds the config found before the test so restoreConfig can put it back for later tests.
     */
    private String config;

    @Before
    public void setDecisionMenu() {
        config = AllAppConfig.commonConfig.get();
        AllAppConfig.commonConfig.update(DECISION_MENU);
    }

    @After
    public void restoreConfig() {
        AllAppConfig.commonConfig.update(config);
    }

    /**
     * Each getNextStartedActivity call removes one intent from the queue; returns null once the
     * queue is empty without a match.
     */
    public static Intent startedOf(android.content.ContextWrapper from, String className) {
        for (Intent started; (started = shadowOf(from).getNextStartedActivity()) != null; ) {
            // Intents without a component are skipped, as are those for other classes.
            if (started.getComponent() != null && className.equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    /** The decision menu, opened by the stock module's navigator, as the program routes "decisionMaking". */
    public static DecisionMakingActivity openDecisionMenu() {
        Application app = RuntimeEnvironment.getApplication();
        // The route must report true, and its start is then looked up on the application, the
        // context that was passed to route.
        assertTrue(Modules.route(app, ModuleNames.stockModule, "decisionMaking", new Bundle()));
        Intent started = startedOf(app, DecisionMakingActivity.class.getName());
        assertNotNull(started);
        // setup runs create, start and resume; the idle then runs queued main-thread work before
        // the menu is read.
        DecisionMakingActivity activity = Robolectric.buildActivity(DecisionMakingActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void theStockModuleLoadsAtStartAndItsDecisionMenuOpensTheSmartChoiceLists() {
        assertNotNull(Modules.getService(StockService.class));

        DecisionMakingActivity activity = openDecisionMenu();
        ListView menu = (ListView) activity.findViewById(com.elveza.android.stock.R.id.listview);
        // Three rows, one per DECISION_MENU entry; row 1 shows the second entry's title.
        assertEquals(3, menu.getAdapter().getCount());
        assertEquals("智能选股", ((TextView) menu.getAdapter().getView(1, null, menu)
                .findViewById(com.elveza.android.stock.R.id.text)).getText().toString());

        // the second row opens the smart-choice lists
        menu.performItemClick(null, 1, 1);
        Intent choose = startedOf(activity, ChooseStocksActivity.class.getName());
        assertNotNull(choose);
        ChooseStocksActivity lists = Robolectric.buildActivity(ChooseStocksActivity.class, choose).setup().get();
        ListView listView = (ListView) lists.findViewById(com.elveza.android.stock.R.id.listview);
        // Ten lists are offered; the adapter's items are the title strings themselves.
        assertEquals(10, listView.getAdapter().getCount());
        assertEquals("上升趋势个股", listView.getAdapter().getItem(1));
        // Here the started list's "type" extra matches the clicked position, 2.
        listView.performItemClick(null, 2, 2);
        // The list activity is matched by a class-name constant instead of a class reference.
        Intent list = startedOf(lists, ActivityClassNames.CHOOSE_STOCK_LIST_ACTIVITY);
        assertNotNull(list);
        assertEquals(2, list.getIntExtra("type", -1));

        // the third row opens the DDE menu of the nine DDE lists
        menu.performItemClick(null, 2, 2);
        Intent dde = startedOf(activity, MoneyFlowMenu.class.getName());
        assertNotNull(dde);
        assertEquals(1, dde.getIntExtra("menuChoice", -1));
        assertEquals("DDE决策", dde.getStringExtra("titleName"));
        MoneyFlowMenu ddeMenu = Robolectric.buildActivity(MoneyFlowMenu.class, dde).setup().get();
        ListView ddeList = (ListView) ddeMenu.findViewById(com.elveza.android.stock.R.id.listview);
        assertEquals(9, ddeList.getAdapter().getCount());
    }
}
