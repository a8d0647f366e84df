/*
 * Builds FundPMTransferActivity from the kind of intent a push notification carries: a class name
 * plus an optional "bean" message extra. It checks which activity gets started and that the page
 * finishes. A message with a web link should hand the address on to FundAdActivity. A message of a
 * known category with no link should open nothing. An intent with no message should open nothing.
 * In all three cases the page is expected to finish.
 */
package com.elveza.android.pm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.elveza.android.fund.bean.pushmessage.FundPMBeanV2;
import com.elveza.android.fund.bean.pushmessage.FundPMCategoryBean;
import com.elveza.android.fund.bean.pushmessage.FundPMLinkBean;
import com.elveza.android.fund.bean.pushmessage.PushCategoryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The page a push notification opens (the intent CommonUtils.showPushNotification puts in the
 * notification): it hands the message's link on and closes; without a message it only closes.
 */
@RunWith(RobolectricTestRunner.class)
public class FundPMTransferActivityTest {

    /**
     * Names the target by class name, and leaves the extra out when bean is null so the no-message
     * case has no "bean" key at all.
     */
    private static Intent notificationIntent(FundPMBeanV2 bean) {
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), "com.elveza.android.pm.activity.FundPMTransferActivity");
        if (bean != null) {
            intent.putExtra("bean", bean);
        }
        return intent;
    }

    @Test
    public void aWebLinkOpensThePageOfItsAddressAndTheTransferCloses() {
        FundPMLinkBean link = new FundPMLinkBean();
        // The test expects link type 2 to open FundAdActivity with the address as its "commonurl"
        // extra. The category X99 is not in the category list.
        link.setLinkType(2);
        link.setLinkTo("http://127.0.0.1/notice/1.html");
        FundPMBeanV2 bean = new FundPMBeanV2();
        bean.setMessageId(5L);
        bean.setCategoryCode("X99");
        bean.setLink(link);

        Activity page = Robolectric.buildActivity(FundPMTransferActivity.class, notificationIntent(bean)).setup().get();

        Intent next = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals("com.elveza.android.fund.fundmore.activity.FundAdActivity", next.getComponent().getClassName());
        assertEquals("http://127.0.0.1/notice/1.html", next.getStringExtra("commonurl"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aMessageOfAKnownCategoryWithoutALinkOnlyCloses() {
        FundPMCategoryBean category = new FundPMCategoryBean();
        category.setCategoryCode("C01");
        // Records the position the added category takes, so finally removes exactly that entry
        // even when an assertion fails.
        int at = PushCategoryManager.getInstance().getCategories().size();
        PushCategoryManager.getInstance().getCategories().add(category);
        FundPMBeanV2 bean = new FundPMBeanV2();
        bean.setMessageId(6L);
        bean.setCategoryCode("C01");
        try {
            Activity page = Robolectric.buildActivity(FundPMTransferActivity.class, notificationIntent(bean)).setup().get();

            // A null result means no activity was started.
            assertNull(Shadows.shadowOf(page).getNextStartedActivity());
            assertTrue(page.isFinishing());
        } finally {
            PushCategoryManager.getInstance().getCategories().remove(at);
        }
    }

    @Test
    public void withoutAMessageNothingOpens() {
        Activity page = Robolectric.buildActivity(FundPMTransferActivity.class, notificationIntent(null)).setup().get();

        assertNull(Shadows.shadowOf(page).getNextStartedActivity());
        assertTrue(page.isFinishing());
    }
}
