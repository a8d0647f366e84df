package com.elveza.android.fund.fundtrade.activity.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.fundtrade.AssetsData;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.bean.fundtrade.FundWithdrawalsData;
import com.elveza.android.fund.util.fundmanager.FundRedemptionHelper;

import com.elveza.android.fund.fundtrade.activity.dividend.FundDividendCashSwitchPwdActivity;
import com.elveza.android.fund.fundtrade.activity.transfer.FundTransferPwdActivity;
import com.elveza.android.fund.fundtrade.bean.FundTransferable;
import com.elveza.android.fund.fundtrade.util.FundTransferDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The password pages of the trades, as their confirm pages open them: each names what is traded
 * from its extras and keeps its confirm button off until a password is typed (the password check
 * itself stays with the server).
 */
@RunWith(RobolectricTestRunner.class)
public class FundTradePasswordPagesTest {

    private static <T extends Activity> T open(Class<T> page, Intent intent) {
        intent.setClassName(RuntimeEnvironment.getApplication(), page.getName());
        ActivityController<T> controller = Robolectric.buildActivity(page, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** As FundRedemptionHelper.startPassword opens it: the asset and the share to sell. */
    @Test
    public void redemptionNamesTheFundAndTheSharesToSell() {
        AssetsData asset = new AssetsData();
        asset.setFundCode("110011");
        asset.setFundName("示例成长混合");
        Intent intent = new Intent();
        intent.putExtra(FundRedemptionHelper.EXTRA_ASSET, asset);
        intent.putExtra(FundRedemptionHelper.EXTRA_SHARE, "100.00");
        FundRedemptionPwdActivity page = open(FundRedemptionPwdActivity.class, intent);

        assertEquals("示例成长混合", text(page, R.id.name));
        assertEquals("100.00", text(page, R.id.sum));
        assertEquals("份", text(page, R.id.unit).trim());
        View confirm = page.findViewById(R.id.btn_comfirm);
        assertFalse(confirm.isEnabled());
        ((EditText) page.findViewById(R.id.et_pwd)).setText("123456");
        assertTrue(confirm.isEnabled());
    }

    /** As the share-merge page opens it: the fund and the trade. */
    @Test
    public void shareMergeNamesTheFund() {
        Intent intent = new Intent();
        intent.putExtra("fundcode", "110011");
        intent.putExtra("fundname", "示例成长混合");
        intent.putExtra("amountvalue", 200.0);
        FundMergerSharePwdActivity page = open(FundMergerSharePwdActivity.class, intent);

        assertEquals("示例成长混合", text(page, R.id.name));
        assertEquals("份额合并", text(page, R.id.sum));
    }

    /** As the change purchase opens it: the fund bought and the amount, with thousands grouped. */
    @Test
    public void changePurchaseNamesTheFundAndTheAmount() {
        Intent intent = new Intent();
        intent.putExtra("CODE", "000001");
        intent.putExtra("NAME", "示例债券A");
        intent.putExtra("AMOUNT", 1234.5);
        intent.putExtra("appsheetserialno", "R20261216001");
        FundChangePurchasePwdActivity page = open(FundChangePurchasePwdActivity.class, intent);

        assertEquals("换购 示例债券A", text(page, R.id.name));
        assertEquals("1,234.50", text(page, R.id.sum));
    }

    /** The cancel page of an order: its cancel button only closes the page. */
    @Test
    public void withdrawalCancelClosesThePage() {
        FundWithdrawalsData order = new FundWithdrawalsData();
        order.setAppSheetSerialNo("W20261216001");
        order.setFundName("示例成长混合");
        Intent intent = new Intent();
        intent.putExtra("data", order);
        FundWithdrawalsPwdActivity page = open(FundWithdrawalsPwdActivity.class, intent);

        page.findViewById(R.id.btn_cancel).performClick();
        assertTrue(page.isFinishing());
    }

    /** As FundTransferDelegate.goToTransferPwd opens it: the fund sold and the share. */
    @Test
    public void transferNamesTheFundSoldAndTheShare() {
        FundTransferable from = new FundTransferable();
        from.setFundCode("110011");
        from.setFundName("示例成长混合");
        Intent intent = new Intent();
        intent.putExtra(FundTransferDelegate.EXTRA_FROM, from);
        intent.putExtra(FundTransferDelegate.EXTRA_SHARE, "2500.00");
        FundTransferPwdActivity page = open(FundTransferPwdActivity.class, intent);

        assertEquals("转出 示例成长混合", text(page, R.id.name));
        assertEquals("2,500.00", text(page, R.id.sum));
        assertEquals("份", text(page, R.id.unit).trim());
    }

    /** The dividend page's cash-bag password: cancel answers its caller with result 2 and leaves. */
    @Test
    public void dividendCashSwitchCancelAnswersTwo() {
        FundDividendCashSwitchPwdActivity page = open(FundDividendCashSwitchPwdActivity.class, new Intent());
        page.findViewById(R.id.btn_cancel).performClick();
        assertEquals(2, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }

    /** As FundPurchaseActivity opens it for a card payment with a coupon: what is left to pay. */
    @Test
    public void purchaseShowsTheAmountLessTheCoupon() {
        BankInfo card = new BankInfo();
        card.setBankName("招商银行");
        card.setTradeFlow("normal");
        Intent intent = new Intent();
        intent.putExtra("CODE", "110011");
        intent.putExtra("AMOUNT", 1000.0);
        intent.putExtra("PAYMENT", "bankcard");
        intent.putExtra("bankInfo", card);
        intent.putExtra("fundcouponvalue", 10.0);
        FundPurchasePwdActivity page = open(FundPurchasePwdActivity.class, intent);

        assertEquals("待支付", text(page, R.id.name));
        assertEquals("990.00", text(page, R.id.sum));
        assertEquals("元", text(page, R.id.unit).trim());
    }

    /** A card that names no trade flow opens the page as a plain card payment. */
    @Test
    public void purchaseWithACardOfNoTradeFlowShowsTheAmount() {
        BankInfo card = new BankInfo();
        card.setBankName("招商银行");
        Intent intent = new Intent();
        intent.putExtra("CODE", "110011");
        intent.putExtra("AMOUNT", 1000.0);
        intent.putExtra("PAYMENT", "bankcard");
        intent.putExtra("bankInfo", card);
        FundPurchasePwdActivity page = open(FundPurchasePwdActivity.class, intent);

        assertEquals("1,000.00", text(page, R.id.sum));
    }
}
