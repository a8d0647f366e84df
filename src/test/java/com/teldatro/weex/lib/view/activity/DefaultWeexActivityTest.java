/*
 * Robolectric tests for DefaultWeexActivity's layout, its refresh button and its cleanup on
 * destroy, plus a check that MiniProgramOpener starts this activity with the mini-program's id and
 * zip URL. launch builds the activity from the same extras a caller sets, with the show_refresh
 * flag controlling the refresh button, and runs it through setup. The tests then read views by id,
 * compare weex instance ids before and after a refresh, and step the controller's lifecycle to
 * destroy.
 */
package com.teldatro.weex.lib.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.teldatro.weex.lib.R;
import com.teldatro.weex.lib.util.AppContext;
import com.teldatro.weex.lib.view.widget.FundToastDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DefaultWeexActivityTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    /**
     * show_refresh decides whether the refresh button is visible; load_wx_params is the page
     * address.
     */
    private ActivityController<DefaultWeexActivity> launch(boolean showRefresh) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DefaultWeexActivity.class);
        intent.putExtra("load_wx_params", "https://m.example.com/pages/index.js");
        intent.putExtra("show_refresh", showRefresh);
        ActivityController<DefaultWeexActivity> controller = Robolectric.buildActivity(DefaultWeexActivity.class, intent);
        // The theme has to be set on the created but not yet set up activity, because setup() runs
        // onCreate, which inflates the layout with it.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        // setup() runs create, start, post-create, resume and visible, so views and the weex
        // instance exist on return.
        return controller.setup();
    }

    @Test
    public void pageOpensWithItsTitleBarAndAnEmptyContainerWithoutEngine() {
        DefaultWeexActivity activity = launch(true).get();
        assertFalse(activity.isFinishing());
        assertNotNull(activity.findViewById(R.id.title_bar_container));
        // With show_refresh true the refresh view is VISIBLE.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.refresh_view).getVisibility());
        // the page's weex instance belongs to this activity; the stand-in engine draws nothing
        assertSame(activity, activity.getWXSDKInstance().getContext());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.container)).getChildCount());
        // The container has already been laid out to a positive width when setup returns.
        assertTrue(activity.getContainerWidth() > 0);
    }

    @Test
    public void refreshMakesANewInstanceAndClosingThePageDismissesItsToast() {
        ActivityController<DefaultWeexActivity> controller = launch(true);
        DefaultWeexActivity activity = controller.get();
        // A click on the refresh view replaces the weex instance, so its id differs afterwards.
        String first = activity.getWXSDKInstance().getInstanceId();
        activity.findViewById(R.id.refresh_view).performClick();
        assertNotEquals(first, activity.getWXSDKInstance().getInstanceId());

        // A duration of 0 keeps the toast up until something dismisses it.
        FundToastDialog toast = new FundToastDialog.Builder(activity).setTitle("wait").setDuration(0).build();
        toast.show();
        assertTrue(toast.isShowing());
        // Taking the activity through pause, stop and destroy dismisses the toast shown on it.
        controller.pause().stop().destroy();
        assertFalse(toast.isShowing());
    }

    @Test
    public void openingAMiniProgramStartsItsPageOnlyWithIdAndEnvironment() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // With appId, envVersion, md5 and url all present, one DefaultWeexActivity starts carrying
        // appId and zip_url extras.
        com.teldatro.weex.lib.module.handlers.MiniProgramOpener.openMiniProgram(app,
                "{\"appId\":\"app1\",\"envVersion\":\"release\",\"md5\":\"m\",\"url\":\"https://m.example.com/app1.zip\"}");
        // getNextStartedActivity removes the intent it returns, so the later check only sees a new
        // start.
        Intent started = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(DefaultWeexActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("app1", started.getStringExtra("appId"));
        assertEquals("https://m.example.com/app1.zip", started.getStringExtra("zip_url"));

        // With only appId given, nothing is started.
        com.teldatro.weex.lib.module.handlers.MiniProgramOpener.openMiniProgram(app, "{\"appId\":\"app1\"}");
        assertEquals(null, org.robolectric.Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void refreshButtonIsHiddenUnlessAsked() {
        DefaultWeexActivity activity = launch(false).get();
        // With show_refresh false the refresh view is GONE and takes no space.
        assertEquals(View.GONE, activity.findViewById(R.id.refresh_view).getVisibility());
    }
}
