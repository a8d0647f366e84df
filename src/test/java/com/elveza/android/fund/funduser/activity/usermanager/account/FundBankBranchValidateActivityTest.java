package com.elveza.android.fund.funduser.activity.usermanager.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.funduser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The card's branch page, opened by intent with the card as the pay-type dialog opens it for a card
 * without a branch: the drill-down starts from the 31 provinces, below its header.
 */
@RunWith(RobolectricTestRunner.class)
public class FundBankBranchValidateActivityTest {

    @Test
    public void theBranchPageListsTheProvinces() {
        BankInfo card = new BankInfo();
        card.setBankCardNo("6222000011112222");
        card.setBankName("示例银行");
        card.setBankCode("001");
        card.setAccountNo("a01");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundBankBranchValidateActivity.class);
        intent.putExtra(BankInfo.CLASSNAME, card);
        ActivityController<FundBankBranchValidateActivity> controller = Robolectric.buildActivity(FundBankBranchValidateActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundBankBranchValidateActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView provinces = (ListView) page.findViewById(R.id.provinceList);
        // The header, the 31 provinces and the footer.
        assertEquals(33, provinces.getAdapter().getCount());
        assertEquals("北京市", String.valueOf(provinces.getAdapter().getItem(1)));
        assertEquals("新疆维吾尔自治区", String.valueOf(provinces.getAdapter().getItem(31)));
    }
}
