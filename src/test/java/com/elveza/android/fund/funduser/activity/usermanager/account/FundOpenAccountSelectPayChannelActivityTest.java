/*
 * Opens the pay channel list with a two-channel bank and a context ID, then checks the header bank
 * name, the row count and the label of the second row. A click on that row must start the card
 * binding with the tapped channel set as selected and the context ID passed on. @After resets the
 * back stack.
 */
package com.elveza.android.fund.funduser.activity.usermanager.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.bean.OpenAccountBankInfo;
import com.elveza.android.fund.funduser.R;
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
 * The pay channel choice of account opening, as the bank card page opens it with the chosen bank:
 * it lists the bank's channels by number, and a tap goes on to the card binding with that channel.
 */
@RunWith(RobolectricTestRunner.class)
public class FundOpenAccountSelectPayChannelActivityTest {

    @After
    public void restore() {
        ActivityBackStack.resetStack();
    }

    @Test
    public void aChannelTapGoesOnToTheCardBinding() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // Two channels in PayChannelInfos; the first has a limits description and the second an
        // empty one.
        OpenAccountBankInfo bank = new OpenAccountBankInfo(new JSONObject("{BankName:'建设银行',BankCode:'003',PayChannels:['8','3022'],"
                + "Description:'',IsAvailable:'true',DownMessage:'',PayChannelInfos:["
                + "{PayChannel:'8',PayChannelName:'银联快捷',IsAvailable:'true',Platform:'1111',Description:'单笔5万'},"
                + "{PayChannel:'3022',PayChannelName:'建行快捷',IsAvailable:'true',Platform:'1111',Description:''}]}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundOpenAccountSelectPayChannelActivity.class);
        intent.putExtra("OpenAccountBankInfo", bank);
        intent.putExtra("contextID", "c01");
        ActivityController<FundOpenAccountSelectPayChannelActivity> controller =
                Robolectric.buildActivity(FundOpenAccountSelectPayChannelActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundOpenAccountSelectPayChannelActivity page = controller.setup().get();
        // Runs the looper tasks posted during setup before the list is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("建设银行", ((TextView) page.findViewById(R.id.bank_select)).getText().toString());
        ListView list = (ListView) page.findViewById(R.id.channel_list);
        // Two rows, one for each PayChannelInfos entry.
        assertEquals(2, list.getAdapter().getCount());
        // Asks the adapter for the row directly with a null convertView, since the ListView is not
        // laid out in the test and its children may not exist.
        View second = list.getAdapter().getView(1, null, list);
        // The label is the ordinal word for position 1, four spaces, and the channel's
        // PayChannelName.
        assertEquals("方式二    建行快捷", ((TextView) second.findViewById(R.id.tv_item_bankcardname)).getText().toString());

        // Sends position 1 and id 1 to the list's item click listener, as a real tap on that row
        // would.
        list.performItemClick(second, 1, 1);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(FundOpenAccountRelevanceBankCardActivity.class.getName(), next.getComponent().getClassName());
        // The bank comes back as a Serializable extra, and its selected channel is expected to be
        // the one at the tapped position.
        OpenAccountBankInfo passed = (OpenAccountBankInfo) next.getSerializableExtra("OpenAccountBankInfo");
        assertEquals("3022", passed.getSelectedPayChannel().getPayChannel());
        // The context ID from the incoming intent is forwarded to the next step.
        assertEquals("c01", next.getStringExtra("contextID"));
    }
}
