package com.elveza.android.fund.fixedpalm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.fund.bean.fundtrade.FixedFundAppointBankInfo;
import com.elveza.android.fund.bean.fundtrade.FixedFundAssetsFundHoldData;
import com.elveza.android.fund.fixedpalm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The appointment sell's password step (no page of the app opens it: opened by intent as
 * it reads it): customer 880012345 appoints 1000 of the 3000 available shares of its 30-day holding
 * (fund/fixbags.txt) to its card (fund/paybanks.txt); the result page gets what the stand-in
 * accepted, and the appointment is then the customer's 预约取款 record.
 */
@RunWith(RobolectricTestRunner.class)
public class FundFixedAppointSellPwdActivityTest extends FixedPalmPageTest {

    @Test
    public void thePasswordSendsTheAppointmentAndShowsItsResult() throws Exception {
        FixedFundAssetsFundHoldData holding = new FixedFundAssetsFundHoldData();
        holding.setFundName("示例定期宝30天");
        holding.setFundCode("000197");
        holding.setTotalVol("5000.00");
        holding.setNextExpireDate("2026-12-30");
        FixedFundAppointBankInfo card = new FixedFundAppointBankInfo();
        card.setAccountNo("880012345002");
        final FundFixedAppointSellPwdActivity page = open(FundFixedAppointSellPwdActivity.class, new Intent()
                .putExtra(FixedFundAssetsFundHoldData.CLASSNAME, holding).putExtra(FixedFundAppointBankInfo.CLASSNAME, card)
                .putExtra("Vol", "1000").putExtra("Method", "1"));
        assertEquals("示例定期宝30天", ((TextView) page.findViewById(R.id.name)).getText().toString());
        assertEquals("1,000.00", ((TextView) page.findViewById(R.id.sum)).getText().toString());

        ((EditText) page.findViewById(R.id.et_pwd)).setText("135790");
        page.findViewById(R.id.btn_comfirm).performClick();
        final Intent[] started = new Intent[1];
        await(new Condition() {
            public boolean met() {
                if (started[0] == null) {
                    started[0] = shadowOf(page).getNextStartedActivity();
                }
                return started[0] != null;
            }
        });
        assertEquals(FundFixedFundAppointSellResultActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("000197", started[0].getStringExtra("CODE"));
        assertEquals("1000.00", started[0].getStringExtra("AMOUNT"));
        assertEquals("建设银行 6217****9876", started[0].getStringExtra("BANK"));
        assertEquals("2026-12-31", started[0].getStringExtra("CONFIRM"));

        final FundFixedTradeQueryActivity query = open(FundFixedTradeQueryActivity.class, new Intent());
        // the 存款 tab's first page lands first, or it could follow the switch into the new list
        await(new Condition() {
            public boolean met() {
                return query.records.size() == 2;
            }
        });
        query.findViewById(R.id.fixed_trade_query_layout_navbar).findViewWithTag(2).performClick();
        await(new Condition() {
            public boolean met() {
                return query.queryType == 3 && query.records.size() == 1;
            }
        });
        assertEquals("定期宝预约取款", query.records.get(0).getBusinessType());
        assertNotNull(query.records.get(0).getApplyTime());
    }
}
