/*
 * Seeds the OpenAccountBankManager singleton with one bank that is down and one that is open, then
 * opens the bank list with the user's extras. The test calls the item click handler directly for
 * each position and reads which activity, if any, was started. @After empties the shared bank list
 * and resets the back stack, so neither carries into other tests.
 */
package com.elveza.android.fund.funduser.activity.usermanager.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.elveza.android.fund.bean.OpenAccountBankInfo;
import com.elveza.android.fund.funduser.util.OpenAccountBankManager;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The bank choice of account opening, over the bank list the manager already holds: a bank that is
 * down is not taken, an open bank goes on to the card binding with the user's extras.
 */
@RunWith(RobolectricTestRunner.class)
public class FundOpenAccountBankCardListActivityTest {

    @After
    public void restore() {
        // The list belongs to a singleton, so banks added here would otherwise remain for later
        // tests.
        OpenAccountBankManager.getInstance().getBankList().clear();
        ActivityBackStack.resetStack();
    }

    /**
     * org.json accepts this lenient syntax with single quotes and unquoted keys. The only value
     * that varies between banks besides the name is IsAvailable, which is passed as a string.
     */
    private static OpenAccountBankInfo bank(String name, String available) throws Exception {
        return new OpenAccountBankInfo(new JSONObject("{BankName:'" + name + "',BankCode:'003',PayChannels:['8'],Description:'',"
                + "IsAvailable:'" + available + "',DownMessage:'维护中',PayChannelInfos:["
                + "{PayChannel:'8',PayChannelName:'银联快捷',IsAvailable:'true',Platform:'1111'}]}"));
    }

    @Test
    public void anOpenBankGoesOnToTheCardBinding() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // Insertion order fixes the positions: the down bank sits at 0 and the open bank at 1.
        OpenAccountBankManager.getInstance().getBankList().add(bank("工商银行", "false"));
        OpenAccountBankManager.getInstance().getBankList().add(bank("建设银行", "true"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundOpenAccountBankCardListActivity.class);
        intent.putExtra("CTOKEN", "ct01").putExtra("contextID", "c01").putExtra("real_name", "张三").putExtra("phone_number", "13812345678");
        ActivityController<FundOpenAccountBankCardListActivity> controller =
                Robolectric.buildActivity(FundOpenAccountBankCardListActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundOpenAccountBankCardListActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Passes a null parent and view, so this call depends on the handler using only the
        // position. The ids simply repeat the positions.
        page.onItemClick(null, null, 0, 0);
        // Null means nothing was started, so tapping the down bank leads nowhere.
        assertNull(shadowOf(page).getNextStartedActivity());
        page.onItemClick(null, null, 1, 1);
        // Reads the intent started by the tap on position 1.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(FundOpenAccountRelevanceBankCardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("建设银行", ((OpenAccountBankInfo) next.getSerializableExtra("OpenAccountBankInfo")).getBankName());
        // The name given at the start is forwarded unchanged alongside the chosen bank.
        assertEquals("张三", next.getStringExtra("real_name"));
    }
}
