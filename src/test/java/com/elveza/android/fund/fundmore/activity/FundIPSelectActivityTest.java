/*
 * Drives the debug tools menu page and checks where two taps lead. The first dialog item behind
 * the crash-test view opens the change-IP screen and records the menu as the back target; a tap on
 * the title opens the candle chart screen. These flows can change static state, so keep()
 * snapshots every static non-final field of FundApiUrls and ServerAddressManager, plus a copy of
 * the back stack, before each test. restore() writes them all back afterwards, so server addresses
 * and back records do not leak from one test into the next.
 */
package com.elveza.android.fund.fundmore.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import com.elveza.android.activity.FundChangeIpActivity;
import com.elveza.android.fund.fundmore.R;
import com.elveza.android.fund.ui.candle.FundCandalTestActivity;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/** The debug tools menu, opened by class name as the about and search pages do. */
@RunWith(RobolectricTestRunner.class)
public class FundIPSelectActivityTest {

    /**
     * Maps each static non-final field to its value from before the test; restore() sets every one
     * back by reflection.
     */
    private final Map<Field, Object> statics = new HashMap<Field, Object>();
    /**
     * The stack instance as it was before the test, possibly null; restore() puts this same
     * instance back into ActivityBackStack.stack.
     */
    private Stack<Bundle> stackBefore;
    /**
     * Snapshot of the stack's records, taken only when a stack existed; otherwise it stays null
     * and is never read.
     */
    private Stack<Bundle> stackCopy;

    @Before
    public void keep() throws Exception {
        // Only these two classes are snapshotted; static state held elsewhere is not restored by
        // this test.
        for (Class<?> c : new Class<?>[] {FundApiUrls.class, ServerAddressManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Final fields are skipped, since reflection cannot set a static final field back;
                // instance fields have no value without an object, so they are skipped too.
                if (Modifier.isStatic(m) && !Modifier.isFinal(m)) {
                    f.setAccessible(true);
                    statics.put(f, f.get(null));
                }
            }
        }
        // The stack may be null before any page has pushed a record; then nothing is copied, and
        // restore() writes null back.
        stackBefore = ActivityBackStack.stack;
        if (stackBefore != null) {
            stackCopy = new Stack<Bundle>();
            stackCopy.addAll(stackBefore);
        }
    }

    @After
    public void restore() throws Exception {
        for (Map.Entry<Field, Object> e : statics.entrySet()) {
            e.getKey().set(null, e.getValue());
        }
        // Refills the original instance in place, so code still holding a reference to it sees the
        // pre-test records again.
        if (stackBefore != null) {
            stackBefore.clear();
            stackBefore.addAll(stackCopy);
        }
        // Also undoes any replacement of the field itself during the test, for example a newly
        // created stack.
        ActivityBackStack.stack = stackBefore;
    }

    @Test
    public void ipReplaceItemOpensTheChangeIpScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // An installed app always carries its signing certificate; the page shows its md5.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).signatures = new Signature[] {new Signature("0a0b")};
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(),
                "com.elveza.android.fund.fundmore.activity.FundIPSelectActivity");
        // Loads the activity class from the name carried by the intent, so the test fails if that
        // string no longer resolves to a class.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(screen, intent).setup().get();

        // The crash-test view opens a list dialog; item 0 is the IP replace entry that should lead
        // to the change-IP screen.
        page.findViewById(R.id.tv_testcrash).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(0);
        // Runs anything the item click posted to the main looper before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(FundChangeIpActivity.class.getName(), next.getComponent().getClassName());
        // The menu's own class name must be stored under "back2" in the top back record, so the
        // change-IP screen can return to it.
        assertEquals(FundIPSelectActivity.class.getName(), ActivityBackStack.peekRecord().getString("back2"));
    }

    @Test
    public void tappingTheTitleOpensTheCandleChartScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // Same signing certificate as in the first test; Robolectric gives each test a fresh
        // application, so it has to be set again.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).signatures = new Signature[] {new Signature("0a0b")};
        // Built without an intent, unlike the first test; the title tap does not depend on how the
        // page was opened.
        Activity page = Robolectric.buildActivity(FundIPSelectActivity.class).setup().get();

        ((com.elveza.android.fund.ui.titlebar.GTitleBar) page.findViewById(R.id.TitleBar)).getTitleNameView().performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(FundCandalTestActivity.class.getName(), next.getComponent().getClassName());

        // The chart screen is built from the very intent the menu started, so it receives the
        // extras the menu passed.
        FundCandalTestActivity chart = Robolectric.buildActivity(FundCandalTestActivity.class, next).setup().get();
        // A finishing page here would mean the chart closed itself during setup.
        assertEquals(false, chart.isFinishing());
        android.view.ViewGroup content = (android.view.ViewGroup) chart.findViewById(android.R.id.content);
        // The first child of the content frame is the root of the chart's layout; its exact class
        // is compared, so even a subclass of LinearLayout would fail.
        assertEquals(android.widget.LinearLayout.class, content.getChildAt(0).getClass());
    }
}
