/*
 * A Robolectric test opens BankCardValidateActivity with a BankInfo extra under
 * BankInfo.CLASSNAME. The card line must start with the bank name and a bar. Submitting with no
 * province must keep the button enabled and show a dialog holding the province hint. Tapping the
 * province row must open an alert list whose first item is 北京市. Permissions are granted in
 * @Before, so every test in the class starts with them.
 */
package com.elveza.android.fund.activity.fundtrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elveza.android.fund.R;
import com.elveza.android.fund.bean.fundtrade.BankInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The old cash home's branch form, opened as the cash home opens it (the card's BankInfo, no branch
 * yet): it names the card, refuses to submit before a province is chosen, and the province row opens
 * the province list.
 */
@RunWith(RobolectricTestRunner.class)
public class BankCardValidateActivityTest {

    @Before
    public void permissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
    }

    /**
     * This searches the view tree depth first for a TextView whose text equals the given string
     * exactly. It stops at the first match and returns false when nothing matches.
     */
    private static boolean shows(android.view.View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void namesTheCardAndAsksForTheProvince() {
        // Of the four BankInfo arguments, only the third one's text is checked, as the start of
        // the card line.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BankCardValidateActivity.class)
                .putExtra(BankInfo.CLASSNAME, new BankInfo("A001", "002", "工商银行", "6222020000001234"));
        ActivityController<BankCardValidateActivity> controller = Robolectric.buildActivity(BankCardValidateActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        BankCardValidateActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(((TextView) page.findViewById(R.id.textview_cardname)).getText().toString().startsWith("银行卡:工商银行|"));

        page.findViewById(R.id.button_bankvalidate_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The button staying enabled shows the refused submit does not lock the form.
        assertTrue(page.findViewById(R.id.button_bankvalidate_submit).isEnabled());
        // The hint is matched by its text anywhere in the dialog's view tree.
        android.app.Dialog hint = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        assertTrue(shows(hint.getWindow().getDecorView(), "请选择省份"));

        page.findViewById(R.id.tv_chooseprovince).performClick();
        // The province list is an AlertDialog, so its items are read through its ListView's
        // adapter.
        AlertDialog provinces = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(provinces.isShowing());
        assertEquals("北京市", provinces.getListView().getAdapter().getItem(0).toString());
    }
}
