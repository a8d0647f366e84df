/*
 * Opens the index-fund redeem confirmation page from intent extras and checks what it shows. A
 * confirm tap without a password brings up a dialog and leaves the button enabled. The second test
 * puts the page in its waiting state by disabling the button and calling the private showDialog
 * through reflection. It then calls exception() and checks that the wait dialog closes and the
 * button is enabled again. texts flattens a dialog's view tree so its prompt can be searched.
 */
package com.elveza.android.fund.activity.indexpalm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.indexpalm.beans.FundIndexPalmFundBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The index-fund redeem confirmation page, opened by the redeem page with the holding, the share
 * asked and where the money goes: it shows them, and a commit without the trade password only asks for it.
 */
@RunWith(RobolectricTestRunner.class)
public class FundIndexRedeemPreviewActivityTest {

    /**
     * Reads the current text of the TextView with the given id.
     */
    private static String text(FundIndexRedeemPreviewActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheRedeemIntoTheCashBagAndAsksForThePassword() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // This holding carries no volumes, only the fund and the bank card that the
        // sale-destination line uses.
        FundIndexPalmFundBean holding = new FundIndexPalmFundBean(new JSONObject().put("FundCode", "000300")
                .put("FundName", "示例沪深300指数").put("BankName", "工商银行").put("BankCardNo", "6222****1234").put("BankCode", "002"));
        // redempShare "100" is shown as "100.00份", two decimals plus the unit, while upperShare is
        // shown exactly as passed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundIndexRedeemPreviewActivity.class)
                .putExtra("assetsData", holding).putExtra("chargeType", "前端收费").putExtra("bankName", "工商银行")
                .putExtra("redempShare", "100").putExtra("upperShare", "壹佰份").putExtra("method", "1")
                .putExtra("paytype", "cash").putExtra("RechargeCashBagFund", "000009");
        ActivityController<FundIndexRedeemPreviewActivity> controller = Robolectric.buildActivity(FundIndexRedeemPreviewActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundIndexRedeemPreviewActivity page = controller.setup().get();

        assertEquals("示例沪深300指数", text(page, R.id.txt_fund_name));
        assertEquals("前端收费", text(page, R.id.txt_charge_type));
        assertEquals("100.00份", text(page, R.id.txt_redemp_share));
        assertEquals("壹佰份", text(page, R.id.txt_upper_money));
        // method "1" is shown as the text asserted here.
        assertEquals("连续赎回", text(page, R.id.txt_method));
        // paytype "cash" shows the cash-bag destination together with the bank name and masked
        // card number.
        assertEquals("活期宝(关联账户:工商银行|6222****1234)", text(page, R.id.txt_sale_go));

        // Confirm is tapped with no trade password entered.
        page.findViewById(R.id.btn_confirm).performClick();
        // Lets the dialog that the tap posts actually show before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(ask);
        // The prompt is searched for in the whole decor view, because the dialog's layout ids are
        // not known here.
        assertTrue(texts(ask.getWindow().getDecorView()).contains("请输入交易密码"));
        // The request path disables this button, so a still-enabled button means the tap stopped
        // at the password prompt.
        assertTrue("nothing is sent yet", page.findViewById(R.id.btn_confirm).isEnabled());
    }

    @Test
    public void aFailureWithoutAMessageClosesTheWaitAndFreesTheConfirmButton() throws Exception {
        FundIndexPalmFundBean holding = new FundIndexPalmFundBean(new JSONObject().put("FundCode", "000300")
                .put("FundName", "示例沪深300指数").put("BankName", "工商银行").put("BankCardNo", "6222****1234"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundIndexRedeemPreviewActivity.class)
                .putExtra("assetsData", holding).putExtra("redempShare", "100").putExtra("paytype", "cash");
        ActivityController<FundIndexRedeemPreviewActivity> controller = Robolectric.buildActivity(FundIndexRedeemPreviewActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundIndexRedeemPreviewActivity page = controller.setup().get();
        // what the confirm tap leaves while its request is out: the button off and the wait shown
        page.findViewById(R.id.btn_confirm).setEnabled(false);
        // getDeclaredMethod finds only methods declared on this class itself, so showDialog must
        // be defined there and not inherited. setAccessible allows calling it although it is
        // private.
        java.lang.reflect.Method showWait = FundIndexRedeemPreviewActivity.class.getDeclaredMethod("showDialog");
        showWait.setAccessible(true);
        showWait.invoke(page);
        // Takes hold of the wait dialog just shown, so its state can be checked after the failure.
        Dialog wait = ShadowDialog.getLatestDialog();

        // A failure with no message and a null second argument takes the path where no error text
        // can be shown.
        page.exception(new Exception(), null);
        // Runs any UI work the failure handler posted before the state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the wait is closed", !wait.isShowing());
        assertTrue(page.findViewById(R.id.btn_confirm).isEnabled());
    }

    /**
     * Depth-first, each TextView adds its text and a newline before its children are visited, so
     * the result contains every text in the tree.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(texts(group.getChildAt(i)));
            }
        }
        return out.toString();
    }
}
