/*
 * Marks the session as logged in, then opens the card's branch page with a BankInfo and a
 * BankBranchInfo extra. Once setup and pending main-looper work have run, it reads four text
 * views. @After turns the login back off and restores the static flag to the value captured when
 * the test instance was created.
 */
package com.elveza.android.fund.funduser.activity.usermanager.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elveza.android.fund.bean.BankBranchInfo;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.util.usermanager.AccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The branch page of a bank card, opened by intent with the card and the branch already known:
 * it shows the card's bank and last four digits and the branch's province, city and name.
 */
@RunWith(RobolectricTestRunner.class)
public class FundBankCardValidateActivityTest {

    private final boolean loggedInBefore = AccountManager.hasLoggedIn;

    @After
    public void logOut() {
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), false);
        // Restores the saved value directly, since setHasLogined(false) alone would leave the flag
        // false.
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    @Test
    public void theCardAndItsBranchAreShown() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // Logs in before the page is built, so its creation runs as for a logged-in user.
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), true);
        BankInfo card = new BankInfo();
        card.setBankCode("007");
        card.setBankName("招商银行");
        card.setBankCardNo("6225880012345678");
        BankBranchInfo branch = new BankBranchInfo();
        branch.setProvince("广东");
        branch.setCity("深圳");
        branch.setBranchName("深圳分行营业部");
        // The card goes under BankInfo.CLASSNAME and the branch under the literal key
        // "BankBranchInfo".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundBankCardValidateActivity.class)
                .putExtra(BankInfo.CLASSNAME, card).putExtra("BankBranchInfo", branch);
        ActivityController<FundBankCardValidateActivity> controller = Robolectric.buildActivity(FundBankCardValidateActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundBankCardValidateActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The label is built as "银行卡:" plus the bank name, a "|" separator and the last four
        // digits of "6225880012345678", which are "5678".
        assertEquals("银行卡:招商银行|5678", ((TextView) page.findViewById(R.id.textview_cardname)).getText().toString());
        assertEquals("广东", ((TextView) page.findViewById(R.id.tv_chooseprovince)).getText().toString());
        assertEquals("深圳", ((TextView) page.findViewById(R.id.tv_choosecity)).getText().toString());
        assertEquals("深圳分行营业部", ((TextView) page.findViewById(R.id.tv_choosebranchbank)).getText().toString());
    }
}
