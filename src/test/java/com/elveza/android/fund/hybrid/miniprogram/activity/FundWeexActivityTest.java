package com.elveza.android.fund.hybrid.miniprogram.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.elveza.android.fund.hybrid.R;
import com.elveza.android.fund.hybrid.miniprogram.WeexCallbackHandler;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.WeexUrlHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * The mini-program page, as a home link opens it (LinkRouter hands a "fund://mp.app.example/"
 * link to WeexUrlHelper.openMiniProgram): signed out, the link opens the login page with the page
 * as its target and the page's path in the bundle; the page then opens with that bundle, and its
 * bridge hands callbacks to the page's weex instance.
 */
@RunWith(RobolectricTestRunner.class)
public class FundWeexActivityTest {

    @Test
    public void aMiniProgramLinkOpensThePageWithItsBridge() {
        Application app = RuntimeEnvironment.getApplication();
        WeexUrlHelper.openMiniProgram(app, "fund://mp.app.example/demo/index", true);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity", started.getComponent().getClassName());
        assertEquals(FundWeexActivity.class.getName(), started.getStringExtra(NavigationHelper.targetKey));
        assertTrue(String.valueOf(started.getExtras()), String.valueOf(started.getExtras()).contains("demo/index"));

        Intent target = new Intent(app, FundWeexActivity.class).putExtras(started);
        ActivityController<FundWeexActivity> controller = Robolectric.buildActivity(FundWeexActivity.class, target);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundWeexActivity page = controller.setup().get();
        WeexCallbackHandler bridge = page.getBridge();
        assertNotNull(bridge);
        assertEquals(page, bridge.getHostActivity());
        assertEquals(View.GONE, page.findViewById(R.id.refresh_view).getVisibility());
        controller.pause().stop().destroy();
    }
}
