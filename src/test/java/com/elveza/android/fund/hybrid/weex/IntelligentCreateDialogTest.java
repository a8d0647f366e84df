package com.elveza.android.fund.hybrid.weex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.elveza.android.fund.hybrid.R;
import com.elveza.android.fund.ui.FundNumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The plan-setup dialog that a weex page opens (NativeActionHandler shows it with the page's cycle,
 * day and callback; that handler is not in the build, so the dialog is opened here): it shows
 * its cycle and day pickers, and cancel or back closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class IntelligentCreateDialogTest {

    private static IntelligentCreateDialog show(int cycle, int day) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        AppCompatActivity activity = controller.setup().get();
        IntelligentCreateDialog dialog = new IntelligentCreateDialog(activity, R.style.dialog_theme);
        dialog.setSelection(cycle, day, "onPlanSet");
        dialog.show();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return dialog;
    }

    @Test
    public void itShowsBothPickersAndBackCloses() {
        IntelligentCreateDialog dialog = show(1, 15);
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.picker_cycle) instanceof FundNumberPicker);
        assertTrue(dialog.findViewById(R.id.picker_date) instanceof FundNumberPicker);

        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelCloses() {
        IntelligentCreateDialog dialog = show(3, 2);
        dialog.findViewById(R.id.textview_cancel).performClick();
        assertFalse(dialog.isShowing());
    }
}
