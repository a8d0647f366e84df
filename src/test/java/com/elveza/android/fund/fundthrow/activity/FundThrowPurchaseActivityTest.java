package com.elveza.android.fund.fundthrow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.util.tradeutil.FundDatabase;

import java.util.ArrayList;
import com.elveza.android.fund.fundthrow.R;
import com.elveza.android.network.net.EmNetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The plan purchase page, opened by intent with the chosen fund ("fund"; no file of the app opens
 * this copy): it names the fund with its code and asks the trade server's stand-in
 * (GetFundInfo, fund/fundinfos.txt) whether the fund takes plans; a fund that does not is refused
 * with a dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class FundThrowPurchaseActivityTest {

    @Test
    public void aFundThatTakesNoPlansIsRefused() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // The page reads the fund's charge type from the local fund list.
        FundInfo known = new FundInfo();
        known.setCode("000961");
        known.setName("示例沪深300指数");
        ArrayList<FundInfo> funds = new ArrayList<FundInfo>();
        funds.add(known);
        FundDatabase.saveFundList(RuntimeEnvironment.getApplication(), funds, "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundThrowPurchaseActivity.class)
                .putExtra("fund", new Fund("示例沪深300指数", "000961"));
        ActivityController<FundThrowPurchaseActivity> controller = Robolectric.buildActivity(FundThrowPurchaseActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        // The page asks for the fund's facts in onCreate, before it listens from onResume: it listens now.
        EmNetManager.getInstance().registerListener(controller.get());
        FundThrowPurchaseActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("示例沪深300指数(000961)", ((TextView) page.findViewById(R.id.fund_name)).getText().toString());

        AlertDialog refusal = null;
        for (int i = 0; i < 200 && refusal == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            refusal = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertNotNull(refusal);
        assertEquals("该基金暂不支持定投，请重新选择", shadowOf(refusal).getMessage().toString());
    }
}
