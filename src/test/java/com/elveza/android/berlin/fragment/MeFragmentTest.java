package com.elveza.android.berlin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elveza.android.berlin.MeUserTitle;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.activity.AboutMeActivity;
import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.berlin.activity.MeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The "me" tab of the home: a logged-out user sees the login prompt; the rows open their pages.
 */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    @Test
    public void theMeTabShowsTheLoginPromptAndOpensAbout() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        home.selectTab(home.findViewById(R.id.home_tab_bar) == null ? 0 : ((android.view.ViewGroup) home.findViewById(R.id.home_tab_bar)).getChildCount() - 1);
        ShadowLooper.idleMainLooper();
        Fragment page = home.getSupportFragmentManager().findFragmentByTag(MeFragment.class.getName());
        assertNotNull("the last tab is the me page", page);

        MeUserTitle title = (MeUserTitle) page.getView().findViewById(R.id.me_user_title);
        assertEquals("未登录", title.loginText.getText().toString());
        assertEquals(View.GONE, title.userInfoLayout.getVisibility());

        page.getView().findViewById(R.id.me_item_about).performClick();
        Intent about = shadowOf(home).getNextStartedActivity();
        assertNotNull(about);
        assertEquals(AboutMeActivity.class.getName(), about.getComponent().getClassName());
    }

    @Test
    public void theMePageOfItsOwnHostsTheSamePage() {
        MeActivity activity = Robolectric.buildActivity(MeActivity.class).setup().get();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.me_container);
        assertNotNull(page);
        assertEquals(MeFragment.class, page.getClass());
        MeUserTitle title = (MeUserTitle) page.getView().findViewById(R.id.me_user_title);
        assertEquals("未登录", title.loginText.getText().toString());
    }
}
