/*
 * Builds the reserved-mobile page from a BankInfo whose mobile is either a masked number or empty.
 * It checks whether the number row or the no-number text shows, and what the button says. For a
 * card with a number, it also checks that the button starts step 1 carrying the same card.
 * ActivityBackStack is reset after each test.
 */
package com.elveza.android.fund.funduser.activity.bankcard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The reserved-mobile page the card detail opens with the card's BankInfo: a card with a number
 * shows it and offers to change it, passing the card on to step 1; one without asks to verify.
 */
@RunWith(RobolectricTestRunner.class)
public class FundBankCardMobileActivityTest {

    @After
    public void restore() {
        ActivityBackStack.resetStack();
    }

    /**
     * Only the mobile is set on the card; it is sent under the BankInfo.CLASSNAME key, and the
     * page is themed, set up and idled before it is returned.
     */
    private FundBankCardMobileActivity open(String mobile) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        BankInfo card = new BankInfo();
        card.setMobileTel(mobile);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundBankCardMobileActivity.class).putExtra(BankInfo.CLASSNAME, card);
        ActivityController<FundBankCardMobileActivity> controller = Robolectric.buildActivity(FundBankCardMobileActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundBankCardMobileActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void aReservedNumberIsShownAndCanBeChanged() throws Exception {
        // CommonUtils keeps its last click time in a private static field that lives across tests
        // in the same JVM. Zeroing it by reflection keeps the click below from counting as a
        // repeat; the null target works because the field is static.
        Field last = CommonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        FundBankCardMobileActivity page = open("138****5678");
        assertEquals("138****5678", ((TextView) page.findViewById(R.id.textView_mobile)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.textView_noMobile).getVisibility());
        Button button = (Button) page.findViewById(R.id.button);
        assertEquals("更换预留手机号", button.getText().toString());
        button.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(FundBankCardMobileModifyStep1Activity.class.getName(), next.getComponent().getClassName());
        // The card reaches step 1 as a serialized extra with its mobile intact.
        assertEquals("138****5678", ((BankInfo) next.getSerializableExtra(BankInfo.CLASSNAME)).getMobileTel());
    }

    @Test
    public void aCardWithoutNumberAsksToVerify() {
        // An empty string counts as no number: the number row is hidden and the button offers
        // verification instead.
        FundBankCardMobileActivity page = open("");
        assertEquals(View.VISIBLE, page.findViewById(R.id.textView_noMobile).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.layout_mobile).getVisibility());
        assertEquals("验证预留手机号", ((Button) page.findViewById(R.id.button)).getText().toString());
    }
}
