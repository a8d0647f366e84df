/*
 * Stores a chosen and an unchosen channel list through ChannelManager before each test, then
 * writes a newchannel preference. It opens the channel activity by class name and reads the
 * adapters of the two grids. After each test the stored channels are cleared. The static instance
 * fields of ChannelManager, DbManager and NewsChannelDao are then nulled by reflection, so the
 * next test builds fresh singletons against its own application.
 */
package com.elveza.android.fund.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.elveza.android.fund.news.R;
import com.elveza.android.fund.news.bean.ChannelManager;
import com.elveza.android.fund.util.DbManager;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.sqlite.ChannelItem;
import com.elveza.android.fund.util.sqlite.NewsChannelDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The fund news channels' manager (its opener, the fund news tab, is out of the build, so it
 * opens by intent): the chosen channels fill the upper grid and the others the lower one, as the
 * news tab stored them; the channels the stored "newchannel" list names (comma-separated) are
 * flagged new, and the list is used once.
 */
@RunWith(RobolectricTestRunner.class)
public class FundNewsChannelActivityTest {

    private Application app;

    @Before
    public void storeChannels() {
        app = RuntimeEnvironment.getApplication();
        List<ChannelItem> chosen = new ArrayList<ChannelItem>();
        // List order is grid order: the chosen grid is expected to read these two names in this
        // order.
        chosen.add(new ChannelItem("1", "推荐", 1, "0"));
        chosen.add(new ChannelItem("2", "要闻", 0, "1"));
        List<ChannelItem> others = new ArrayList<ChannelItem>();
        // The lower grid is expected to keep this order too, so index 1 is 黄金 and index 2 is 债券 in
        // the flag checks.
        others.add(new ChannelItem("3", "理财", 0, "1"));
        others.add(new ChannelItem("4", "黄金", 0, "1"));
        others.add(new ChannelItem("5", "债券", 0, "3"));
        ChannelManager.getInstance(DbManager.getInstance(app).getSqliteHelper()).saveChannels(chosen, others);
    }

    @After
    public void restore() throws Exception {
        // Clears the store while the singleton still points at this test's database helper, before
        // the reset below drops it.
        ChannelManager.getInstance(DbManager.getInstance(app).getSqliteHelper()).clearChannels();
        for (Class<?> c : new Class<?>[] {ChannelManager.class, DbManager.class, NewsChannelDao.class}) {
            // Each class must keep its singleton in a static field named instance. After a rename,
            // getDeclaredField throws NoSuchFieldException and the teardown fails.
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    private static List<String> names(Adapter adapter) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Names are collected in adapter order, so toString gives the bracketed,
            // comma-separated form the asserts compare.
            names.add(((ChannelItem) adapter.getItem(i)).getName());
        }
        return names;
    }

    @Test
    public void theStoredChannelsFillTheGridsAndTheNamedOnesAreNew() {
        // apply updates the in-memory preferences at once, so the page sees the value when it
        // reads it during setup.
        SharedPrefsHelper.getPreferences(app).edit().putString("newchannel", "黄金,债券").apply();
        Intent intent = new Intent().setClassName(app, FundNewsChannelActivity.class.getName());
        FundNewsChannelActivity page = Robolectric.buildActivity(FundNewsChannelActivity.class, intent).setup().get();

        Adapter chosen = ((AdapterView<?>) page.findViewById(R.id.userGridView)).getAdapter();
        Adapter others = ((AdapterView<?>) page.findViewById(R.id.otherGridView)).getAdapter();
        assertEquals("[推荐, 要闻]", names(chosen).toString());
        assertEquals("[理财, 黄金, 债券]", names(others).toString());
        // For "黄金,债券", the first other channel keeps a null flag and the two named channels get
        // "1". The preference is then emptied to "", so the flags appear only on this first
        // opening.
        assertNull(((ChannelItem) others.getItem(0)).getNew());
        assertEquals("1", ((ChannelItem) others.getItem(1)).getNew());
        assertEquals("1", ((ChannelItem) others.getItem(2)).getNew());
        assertEquals("", SharedPrefsHelper.getPreferences(app).getString("newchannel", null));
    }

    @Test
    public void aSingleNameWithoutACommaFlagsNothing() {
        SharedPrefsHelper.getPreferences(app).edit().putString("newchannel", "黄金").apply();
        Intent intent = new Intent().setClassName(app, FundNewsChannelActivity.class.getName());
        FundNewsChannelActivity page = Robolectric.buildActivity(FundNewsChannelActivity.class, intent).setup().get();

        Adapter others = ((AdapterView<?>) page.findViewById(R.id.otherGridView)).getAdapter();
        // For "黄金" with no comma, the same channel's flag stays null.
        assertNull(((ChannelItem) others.getItem(1)).getNew());
        // The preference is emptied even when nothing was flagged.
        assertEquals("", SharedPrefsHelper.getPreferences(app).getString("newchannel", null));
    }
}
