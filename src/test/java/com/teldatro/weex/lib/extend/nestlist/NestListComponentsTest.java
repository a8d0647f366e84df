/*
 * Builds the nested-list components on one WXSDKInstance and checks how they assemble. FPWXCoor's
 * host holds an FPWidgetCoordinatorLayout, found by R.id.fp_cor, with an app bar and a view pager.
 * Adding children shows that a header and a tab segment go into the app bar, while each intercept
 * child becomes one pager page. Other tests cover FPWXTabLayout's property parsing, FPTabFrame
 * click positions and turning the pager with setCurIndex.
 */
package com.teldatro.weex.lib.extend.nestlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.ColorStateList;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.teldatro.weex.lib.R;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The nested-list elements of a weex page put together as the page's tags nest them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NestListComponentsTest {

    /**
     * Instance shared by every component in a test, rebuilt before each test.
     */
    private WXSDKInstance instance;

    /**
     * Component data with no style map, so tests differ only in ref and tag.
     */
    private static BasicComponentData data(String ref, String tag) {
        return new BasicComponentData(ref, tag, null);
    }

    @Before
    public void setUp() {
        // The engine is never initialised here, so the application is set on WXEnvironment
        // directly.
        WXEnvironment.sApplication = RuntimeEnvironment.getApplication();
        // The activity is built without setup so the AppCompat theme is applied before any view is
        // inflated; the design-library widgets used here, such as TabLayout and AppBarLayout,
        // require an AppCompat theme.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).get();
        activity.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        instance = new WXSDKInstance(activity);
    }

    @Test
    public void headerAndTabsGoToTheAppBarAndOtherChildrenBecomePagesWithTheTabTitles() {
        FPWXCoor coor = new FPWXCoor(instance, null, data("1", "coordinator-scroll"));
        coor.createView();
        FPWidgetCoordinatorLayout layout = coor.getHostView().findViewById(R.id.fp_cor);
        AppBarLayout appBar = layout.getAppbarLayout();
        ViewPager pager = layout.getViewPager();

        // Four children are added: a header, a tab segment and two intercepts.
        coor.addChild(new FPWXHeader(instance, coor, data("2", "collapse-toolbar")));
        coor.addChild(new FPTabLayoutContainer(instance, coor, data("3", "tab-segment")));
        coor.addChild(new FPWXIntercept(instance, coor, data("4", "intercept")));
        coor.addChild(new FPWXIntercept(instance, coor, data("5", "intercept")));

        // The header and the tab segment produce two app-bar children, in the order they were
        // added.
        assertEquals(2, appBar.getChildCount());
        assertTrue(appBar.getChildAt(0) instanceof FPHeaderContainer);
        // With scroll plus exit-until-collapsed, the header scrolls away until it reaches its
        // minimum height.
        assertEquals(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED,
                ((AppBarLayout.LayoutParams) appBar.getChildAt(0).getLayoutParams()).getScrollFlags());
        assertTrue(appBar.getChildAt(1) instanceof FPTabFrame);
        // Two pages, one for each intercept child.
        assertEquals(2, pager.getAdapter().getCount());

        // The tabs component gets coor as parent, and its "titles" become the pager's page titles
        // in list order.
        FPWXTabLayout tabs = new FPWXTabLayout(instance, coor, data("6", "tabs"));
        tabs.createView();
        Map<String, Object> props = new HashMap<>();
        props.put("titles", Arrays.asList("Holdings", "News"));
        tabs.updateProperties(props);
        assertEquals("Holdings", pager.getAdapter().getPageTitle(0));
        assertEquals("News", pager.getAdapter().getPageTitle(1));
    }

    @Test
    public void tabColoursTakeOnlyColoursAndModesOnlyKnownValues() {
        FPWXTabLayout tabs = new FPWXTabLayout(instance, null, data("1", "tabs"));
        tabs.createView();
        TabLayout host = tabs.getHostView();

        // Hex and rgb() strings are both accepted, giving the opaque ARGB values 0xff00ff00 and
        // 0xff0000ff.
        assertTrue(tabs.setProperty("tabTextColor", "#00ff00"));
        assertTrue(tabs.setProperty("selectedTextColor", "rgb(0,0,255)"));
        // The colour list keeps the tabTextColor as its default and selectedTextColor for the
        // selected state.
        ColorStateList colors = host.getTabTextColors();
        assertEquals(0xff00ff00, colors.getDefaultColor());
        assertEquals(0xff0000ff, colors.getColorForState(new int[]{android.R.attr.state_selected}, 0));

        // A value that is not a colour leaves the earlier green in place.
        tabs.setProperty("tabTextColor", "no colour");
        assertEquals(0xff00ff00, host.getTabTextColors().getDefaultColor());

        tabs.setProperty("tabMode", String.valueOf(TabLayout.MODE_SCROLLABLE));
        assertEquals(TabLayout.MODE_SCROLLABLE, host.getTabMode());
        // "7" is not a known mode, so the mode stays scrollable.
        tabs.setProperty("tabMode", "7");
        assertEquals(TabLayout.MODE_SCROLLABLE, host.getTabMode());
        // gravityMode sets the tab gravity, given as the TabLayout constant in string form.
        tabs.setProperty("gravityMode", String.valueOf(TabLayout.GRAVITY_CENTER));
        assertEquals(TabLayout.GRAVITY_CENTER, host.getTabGravity());
        assertNull(tabs.getParent());
    }

    @Test
    public void aTabInsertedBeforeOthersMovesTheirPositionsAlong() {
        // Tests the tab frame alone, with no component around it.
        FPTabFrame frame = new FPTabFrame(RuntimeEnvironment.getApplication());
        final List<Integer> clicked = new ArrayList<>();
        frame.setOnItemClickListener(new FPTabFrame.OnTabItemClickListener() {
            @Override
            public void onTabItemClicked(int position) {
                clicked.add(position);
            }
        });
        View funds = new View(RuntimeEnvironment.getApplication());
        View news = new View(RuntimeEnvironment.getApplication());
        View first = new View(RuntimeEnvironment.getApplication());
        View last = new View(RuntimeEnvironment.getApplication());
        // Index -1 appends. Trace: funds goes to 0 and news to 1. Inserting first at 0 shifts them
        // to 1 and 2, and appending last puts it at 3.
        frame.addView(funds, -1);
        frame.addView(news, -1);
        frame.addView(first, 0);
        frame.addView(last, -1);

        // Clicking in the order first, funds, news, last must report 0, 1, 2, 3. This shows
        // positions follow the tabs' current order, not the order in which they were added.
        first.performClick();
        funds.performClick();
        news.performClick();
        last.performClick();
        assertEquals(Arrays.asList(0, 1, 2, 3), clicked);
    }

    @Test
    public void currentSetAfterThePagesArriveTurnsThePager() {
        FPWXCoor coor = new FPWXCoor(instance, null, data("1", "coordinator-scroll"));
        coor.createView();
        ViewPager pager = ((FPWidgetCoordinatorLayout) coor.getHostView().findViewById(R.id.fp_cor)).getViewPager();
        coor.addChild(new FPWXIntercept(instance, coor, data("2", "intercept")));
        coor.addChild(new FPWXIntercept(instance, coor, data("3", "intercept")));

        // The index is set after the two pages exist, so the pager has a page 1 to turn to.
        coor.setCurIndex(1);
        assertEquals(1, pager.getCurrentItem());
    }
}
