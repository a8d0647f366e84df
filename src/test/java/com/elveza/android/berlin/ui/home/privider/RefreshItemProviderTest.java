/*
 * Checks two home-list row providers under Robolectric: a refresh row whose click posts one
 * HomeEvent on the default EventBus, and an empty placeholder row that ignores clicks. The test
 * instance subscribes to the bus itself, so every HomeEvent posted during a test lands in the
 * events list that the assertions read.
 */
package com.elveza.android.berlin.ui.home.privider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.elveza.android.berlin.ui.home.HomeEvent;
import com.elveza.android.berlin.ui.home.bean.HomeRefreshItem;
import com.elveza.android.util.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class RefreshItemProviderTest {
    /**
     * Filled only by onEvent; JUnit builds a new instance for each test, so the list starts empty
     * every time.
     */
    private final List<HomeEvent> events = new ArrayList<>();

    /**
     * The greenrobot EventBus finds this method by its name onEvent and its parameter type when
     * setUp registers the instance, so it has to stay public with this signature.
     */
    public void onEvent(HomeEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default bus is a process-wide singleton, so without unregistering, instances from
        // earlier tests would keep collecting events posted by later ones.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void tappingTheRefreshRowAsksTheHomeToRefresh() {
        RefreshItemProvider provider = new RefreshItemProvider();
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        CommonViewHolder holder = provider.onCreateViewHolder(
                LayoutInflater.from(parent.getContext()), parent);
        provider.onBindViewHolder(holder, new HomeRefreshItem());

        holder.itemView.performClick();

        assertEquals(1, events.size());
        assertEquals(754, events.get(0).type);
        assertNull(events.get(0).payload);
    }

    @Test
    public void placeholderRowsShowNoDataAndTakeNoClicks() {
        EmptyItemProvider provider = new EmptyItemProvider();
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        CommonViewHolder holder = provider.onCreateViewHolder(
                LayoutInflater.from(parent.getContext()), parent);
        provider.onBindViewHolder(holder, new com.elveza.android.berlin.ui.home.bean.HomeEmptyItem());

        // View.performClick returns false when no click listener is set, so false here shows that
        // binding the placeholder row attached none.
        assertEquals(false, holder.itemView.performClick());
        assertEquals(0, events.size());
    }
}
