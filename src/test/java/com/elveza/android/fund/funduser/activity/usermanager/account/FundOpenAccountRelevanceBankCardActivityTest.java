/*
 * Builds a bank with two pay channels, only the second of which needs a mobile phone, and marks
 * that second channel as selected. It opens the card binding with the pay channel page's extras.
 * After setup and pending main-looper work, it checks the bank button, the pre-filled name and the
 * visibility of the phone field.
 */
package com.elveza.android.fund.funduser.activity.usermanager.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.fund.bean.OpenAccountBankInfo;
import com.elveza.android.fund.funduser.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The card binding of account opening, with the extras the pay channel page puts after the second
 * channel was chosen: it shows the bank, the name given before, and asks for the phone number only
 * because the chosen channel needs one.
 */
@RunWith(RobolectricTestRunner.class)
public class FundOpenAccountRelevanceBankCardActivityTest {

    @Test
    public void theChosenChannelDecidesThePhoneField() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // Channel "8" has NeedMobilePhone "false" and channel "3022" has "true". The flags are
        // strings, as in the replies.
        OpenAccountBankInfo bank = new OpenAccountBankInfo(new JSONObject("{BankName:'建设银行',BankCode:'003',PayChannels:['8','3022'],"
                + "Description:'',IsAvailable:'true',DownMessage:'',PayChannelInfos:["
                + "{PayChannel:'8',PayChannelName:'银联快捷',IsAvailable:'true',Platform:'1111',NeedMobilePhone:'false'},"
                + "{PayChannel:'3022',PayChannelName:'建行快捷',IsAvailable:'true',Platform:'1111',NeedMobilePhone:'true'}]}"));
        // Selects index 1, the "3022" channel, which is the one whose NeedMobilePhone is "true".
        bank.setSelectedPayChannel(bank.getPayChannelsInfosList().get(1));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundOpenAccountRelevanceBankCardActivity.class);
        intent.putExtra("OpenAccountBankInfo", bank);
        // These are the extras the pay channel page adds. The real_name is expected to reappear in
        // the name field.
        intent.putExtra("fromBank", true).putExtra("contextID", "c01").putExtra("real_name", "张三").putExtra("phone_number", "13812345678");
        ActivityController<FundOpenAccountRelevanceBankCardActivity> controller =
                Robolectric.buildActivity(FundOpenAccountRelevanceBankCardActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundOpenAccountRelevanceBankCardActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The bank's name is shown on the bank selection button.
        assertEquals("建设银行", ((TextView) page.findViewById(R.id.bank_select_btn)).getText().toString());
        // The name entered earlier in the flow is pre-filled from the "real_name" extra.
        assertEquals("张三", ((EditText) page.findViewById(R.id.username_edit)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tel_edit).getVisibility());
    }
}
