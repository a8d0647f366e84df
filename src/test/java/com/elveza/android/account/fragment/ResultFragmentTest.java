/*
 * Hosts the result step in a bare activity. Its next button must post exactly one type-0
 * ApiResponse, and its back button must finish the host. Unlike the reset steps, its title bar
 * shows the review-status title.
 */
package com.elveza.android.account.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.elveza.android.berlin.LauncherApplication;
import com.elveza.android.kaihu.R;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class ResultFragmentTest {

    @Test
    public void nextStepAsksForTheNextPageAndBackLeaves() {
        KaihuPageHost host = new KaihuPageHost(new ResultFragment());
        EventBus.getDefault().register(host);
        // Events are collected only while registered, and unregistering in finally keeps the host
        // off the shared bus for later tests.
        try {
            host.activity.findViewById(R.id.next_step).performClick();
        } finally {
            EventBus.getDefault().unregister(host);
        }
        assertEquals(1, host.posted.size());
        assertEquals(0, host.posted.get(0).type);
        assertEquals("资料审核状态", ((TextView) host.activity.findViewById(R.id.kaihu_title_text)).getText().toString());

        host.activity.findViewById(R.id.kaihu_title_back).performClick();
        assertTrue(host.activity.isFinishing());
    }
}
