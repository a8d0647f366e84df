/*
 * Builds an OpenAccountBankInfo from a JSON reply whose only pay channel is flagged as needing the
 * mobile phone. It opens the card-linking page with that bank and a spaced card number. After
 * setup and the pending main-looper work, it checks how the card item, the number field and the
 * phone field reflect those extras.
 */
package com.elveza.android.fund.funduser.activity.usermanager.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.bean.OpenAccountBankInfo;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.ui.BankCardListItemViewV2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Linking a new card, opened as the card-number page hands on the chosen bank and the typed number:
 * the card item shows the bank's name and its limits in place of the number, the typed number
 * stands in its field, and a channel that needs the phone shows the phone field.
 */
@RunWith(RobolectricTestRunner.class)
public class FundAddCardRelevanceBankCardActivityTest {

    @Test
    public void showsTheBankItsLimitsAndTheTypedNumber() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // The single channel "1" appears both in PayChannels and in PayChannelInfos with
        // NeedMobilePhone set to the string "true", while NeedBranch is a JSON boolean.
        // Description is the limits text that the card item is expected to show.
        OpenAccountBankInfo bank = new OpenAccountBankInfo(new JSONObject("{\"BankName\":\"示例银行\",\"BankCode\":\"007\","
                + "\"NeedBranch\":false,\"PayChannels\":[\"1\"],\"PayChannelInfos\":[{\"PayChannel\":\"1\",\"IsAvailable\":\"true\","
                + "\"Platform\":\"1111\",\"NeedMobilePhone\":\"true\"}],\"Description\":\"单笔限额5万，单日限额10万\","
                + "\"IsAvailable\":\"true\",\"DownMessage\":\"\"}"));
        // The card number keeps its spaces, and the bank_edit assertion expects it back unchanged.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundAddCardRelevanceBankCardActivity.class)
                .putExtra("OpenAccountBankInfo", bank).putExtra("BankCard", "6222 0202 0011 2233 445");
        ActivityController<FundAddCardRelevanceBankCardActivity> controller = Robolectric.buildActivity(FundAddCardRelevanceBankCardActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundAddCardRelevanceBankCardActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // A page that rejected its extras would already be finishing. Checking this first means
        // the later failures point at the display, not at an early exit.
        assertFalse(page.isFinishing());
        BankCardListItemViewV2 card = (BankCardListItemViewV2) page.findViewById(R.id.bankcard);
        assertEquals("示例银行", card.getBankName());
        assertEquals("单笔限额5万，单日限额10万", card.getBankcardQuota());
        assertEquals(View.VISIBLE, card.findViewById(R.id.tv_bankcard_quota).getVisibility());
        // The number row is hidden because the card item shows the quota line in its place.
        assertEquals(View.GONE, card.findViewById(R.id.layout_number).getVisibility());
        assertEquals("6222 0202 0011 2233 445", ((TextView) page.findViewById(R.id.bank_edit)).getText().toString());
        // The phone field is visible because the bank's only channel has NeedMobilePhone "true".
        assertEquals(View.VISIBLE, page.findViewById(R.id.tel_edit).getVisibility());
    }
}
