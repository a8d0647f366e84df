/*
 * Tests of the identity-confirmation step. openIdentityStep stores a session cookie, routes a
 * plain link to start KaihuFrameActivity, switches to ModifyIdInfoFragment, and polls until the
 * name field has been filled from the server. It keeps the activity and fragment in fields for
 * field() and the assertions. For the first uid the card data, the dictionary names of the stored
 * codes and a separate postal address are shown, and next moves on to SetPwdFragment. For the
 * second uid default choices are offered, and next shows an age tip while the flow stays on this
 * step.
 */
package com.elveza.android.kaihu.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.activity.KaihuFrameActivity;
import com.elveza.android.kaihu.ui.ListItemView;
import com.elveza.android.lib.modules.Modules;
import com.elveza.server.kaihu.util.TradeTipStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ModifyIdInfoFragmentTest {

    /**
     * Set by openIdentityStep, which each test calls first; JUnit makes a new instance per test,
     * so these never carry over between tests.
     */
    private KaihuFrameActivity frame;
    private ModifyIdInfoFragment page;

    @After
    public void signOut() {
        // Clears the statically stored cookie after each test so that later tests start signed
        // out.
        TradeTipStore.setCachedValue(null);
    }

    private static void idle(int times) throws InterruptedException {
        // Each round sleeps 50 ms of real time, then runs the main looper, so that work finished
        // off the main thread can post its result.
        for (int i = 0; i < times; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The opening screen as the kaihu module's route starts it, moved on to the identity step, filled from the server. */
    private ListItemView openIdentityStep(String cookie) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        TradeTipStore.setCachedValue(cookie);
        Bundle plain = new Bundle();
        plain.putString("uri", "dfcft://kaihu?spreadType=ad7");
        assertTrue(Modules.route(app, ModuleNames.kaihuModule, plain));
        Intent started = null;
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && KaihuFrameActivity.class.getName().equals(next.getComponent().getClassName())) {
                started = next;
            }
        }
        assertNotNull(started);
        frame = Robolectric.buildActivity(KaihuFrameActivity.class, started).setup().get();
        frame.showFragment(ModifyIdInfoFragment.class);
        shadowOf(Looper.getMainLooper()).idle();
        page = (ModifyIdInfoFragment) frame.getSupportFragmentManager().findFragmentByTag("ModifyIdInfoFragment");
        ListItemView name = (ListItemView) page.getView().findViewById(R.id.view_info_name);
        // Waits up to 200 rounds, about 10 s, and returns the name view even if it is still empty,
        // so the caller's assertEquals reports the failure.
        for (int i = 0; i < 200 && name.getMiddleText().isEmpty(); i++) {
            idle(1);
        }
        return name;
    }

    private String field(int id) {
        // Needs page to be set already; a view id that is not a ListItemView throws
        // ClassCastException.
        return ((ListItemView) page.getView().findViewById(id)).getMiddleText();
    }

    @Test
    public void theCardReadIsShownWithItsChoicesAndConfirmingItMovesOnToThePasswords() throws Exception {
        assertEquals("周明", openIdentityStep("uid=KH20001; hash=5f1c9a0e").getMiddleText());
        assertEquals("310115199003120017", field(R.id.view_info_id_num));
        assertEquals("上海市公安局浦东分局", field(R.id.view_info_department));
        // These four values come from the card data that the server stores for this uid.
        assertEquals("2035.03.12", field(R.id.view_info_end_date));
        // the stored codes shown by the server's dictionaries
        assertEquals("专业技术人员", field(R.id.view_info_profession));
        assertEquals("硕士", field(R.id.view_info_education));
        // a postal address other than the card's
        assertEquals("其他地址", field(R.id.view_info_postal_address));
        // When the postal choice is "其他地址", the free-entry field becomes visible and holds the
        // address itself.
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.view_info_postal_address_enter).getVisibility());
        assertEquals("上海市徐汇区漕溪北路88号", field(R.id.view_info_postal_address_enter));

        View next = page.getView().findViewById(R.id.kaihu_next_button);
        // Next must already be enabled with every field filled from the server.
        assertTrue(next.isEnabled());
        next.performClick();
        // Polls until the next step appears under its tag, for up to about 10 s.
        for (int i = 0; i < 200 && frame.getSupportFragmentManager().findFragmentByTag("SetPwdFragment") == null; i++) {
            idle(1);
        }
        assertNotNull(frame.getSupportFragmentManager().findFragmentByTag("SetPwdFragment"));
    }

    @Test
    public void anApplicantUnder18IsStoppedBeforeSubmitting() throws Exception {
        assertEquals("林雪", openIdentityStep("uid=KH20002; hash=a73d02b4").getMiddleText());
        // no stored choices: the usual ones are offered
        assertEquals("行政企事业单位工人", field(R.id.view_info_profession));
        assertEquals("本科", field(R.id.view_info_education));
        // Next is clicked without polling; idle(2) gives about 100 ms for the age tip dialog to
        // appear.
        page.getView().findViewById(R.id.kaihu_next_button).performClick();
        idle(2);
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("根据相关规定，开户需年满18周岁！", shadowOf(tip).getMessage().toString());
        // The missing SetPwdFragment shows that the tip kept the flow on the identity step.
        assertTrue(frame.getSupportFragmentManager().findFragmentByTag("SetPwdFragment") == null);
    }
}
