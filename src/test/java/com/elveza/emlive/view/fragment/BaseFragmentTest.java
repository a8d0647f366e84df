package com.elveza.emlive.view.fragment;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The stay that a live page records for the statistics: from when it shows to when it is hidden
 * or paused.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    public static class Page extends BaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(getActivity());
        }
    }

    @Test
    public void aPageHiddenBeforeTheAppIsLeftKeepsTheStayItShowed() throws InterruptedException {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        Page page = new Page();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        Thread.sleep(1100);
        // a tab switch hides the page after a second
        controller.get().getSupportFragmentManager().beginTransaction().hide(page).commitNow();
        String shown = page.sessionData.getSessionStayTime();

        // two seconds later the user leaves the app
        Thread.sleep(2000);
        controller.pause();
        assertEquals("the hidden time is no stay", shown, page.sessionData.getSessionStayTime());
    }
}
