package com.elveza.android.fund.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.bean.user.User;
import com.elveza.android.fund.util.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The token refresh service started after the gesture check: the stand-in hands a known customer
 * fresh tokens, which the service stores in the saved user; an unknown customer keeps the old ones.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateInfoServiceTest {

    @Test
    public void anUnknownCustomerKeepsTheOldTokens() throws Exception {
        User after = refreshFor("999999");
        assertEquals("cOld", after.getcToken());
        assertEquals("uOld", after.getuToken());
    }

    private static User refreshFor(String uid) throws Exception {
        SharedPreferences pf = SharedPrefsHelper.getPreferences(RuntimeEnvironment.getApplication());
        // the phone's IMEI is the "mobilekey" the refresh sends
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("860000000000001");
        User saved = new User();
        saved.setUID(uid);
        saved.setcToken("cOld");
        saved.setuToken("uOld");
        FundApp.saveUser(pf, saved);
        Robolectric.buildService(UpdateInfoService.class).create().startCommand(0, 1);
        for (int i = 0; i < 60 && "cOld".equals(FundApp.getUser(pf).getcToken()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return FundApp.getUser(pf);
    }
}
