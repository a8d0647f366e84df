package com.elveza.android.fund.funduser.activity.usermanager.changecard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.android.fund.util.usermanager.AccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The change-card video page as the queue hands on to it (ChangeCardNavigator.startLiveActivity:
 * the old and new cards in the intent): the words the customer reads out come from the app's
 * global config (VideoVoiceVerifies) with the old card's bank and last four digits put in; the
 * queue page has had the microphone and camera allowed. (The room's messages go over the queue
 * socket, which the stand-in does not speak, so the page then reports it could not enter the room.)
 */
@RunWith(RobolectricTestRunner.class)
public class FundChangeCardLiveActivityTest {

    private final FundUser userBefore = AccountManager.getInstance().getUser();

    /** The app keeps the customer number encrypted by a native library the JVM lacks. */
    private static class Customer extends FundUser {
        @Override
        public String getCustomerNo(Context context) {
            return "880012345";
        }
    }

    @After
    public void forgetConfig() throws Exception {
        AccountManager.getInstance().setUser(userBefore);
        SharedPrefsHelper.getPreferences(RuntimeEnvironment.getApplication()).edit().remove("fund_global_config").commit();
        java.lang.reflect.Field cached = FundGlobalConfigManager.class.getDeclaredField("globalConfigJson");
        cached.setAccessible(true);
        cached.set(FundGlobalConfigManager.getInstance(), null);
    }

    @Test
    public void showsTheWordsToReadWithTheOldCard() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        FundGlobalConfigManager.getInstance().saveGlobalConfig(app,
                "{\"resultCode\":\"0\",\"datas\":{\"VideoVoiceVerifies\":\"本人申请将#Bank#尾号#BankNumber#的银行卡换为新卡\"}}");
        AccountManager.getInstance().setUser(new Customer());
        BankInfo origin = new BankInfo();
        origin.setAccountNo("880012345001");
        origin.setBankCode("007");
        origin.setBankName("招商银行");
        origin.setBankCardNo("6225880112345678");
        BankInfo target = new BankInfo();
        target.setAccountNo("880012345003");
        target.setBankCode("003");
        target.setBankCardNo("6227001234561111");
        Intent intent = new Intent(app, FundChangeCardLiveActivity.class)
                .putExtra("origin_card", origin).putExtra("target_card", target).putExtra("ContextID", "CTX20261217001");
        ActivityController<FundChangeCardLiveActivity> controller = Robolectric.buildActivity(FundChangeCardLiveActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundChangeCardLiveActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("换卡", ((GTitleBar) page.findViewById(R.id.title_bar)).getTitleName());
        assertEquals("本人申请将招商银行尾号5678的银行卡换为新卡",
                ((TextView) page.findViewById(R.id.f_change_card_live_verify_tip)).getText().toString());
    }
}
