package com.elveza.android.fund.funduser.activity.usermanager.unified;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.usermanager.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The passport pages of a signed-in customer whose nick name is 小明小 (its first character masked):
 * the inferred passports page as the login opens it (the server's answer under inference_acc_data),
 * whose bind button sends a passport of another person to its login page, and the passport change
 * page as the fund bar opens it, whose bind button, with no passport list yet, opens the login of
 * another passport.
 */
@RunWith(RobolectricTestRunner.class)
public class FundUnifiedAccountPagesTest {

    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    private final FundUser userBefore = AccountManager.getInstance().getUser();
    private Context app;
    private final String portraitsBefore = com.elveza.android.fund.util.fundmanager.UrlConfig.portraitUrl;

    /** The app keeps the customer's number and name encrypted by a native library this JVM lacks. */
    private static class Customer extends FundUser {
        @Override
        public String getCustomerNo(Context context) {
            return "880012345";
        }

        @Override
        public String getNickName(Context context) {
            return "小明小";
        }
    }

    @Before
    public void logIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The passport portraits are asked of the stand-in (which has none).
        com.elveza.android.fund.util.fundmanager.UrlConfig.portraitUrl = com.elveza.stub.server.StubServer.shared().baseUrl() + "/qface/";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        AccountManager.getInstance().setHasLogined(app, true);
        AccountManager.getInstance().setUser(new Customer());
    }

    @After
    public void logOut() {
        com.elveza.android.fund.util.fundmanager.UrlConfig.portraitUrl = portraitsBefore;
        AccountManager.getInstance().setUser(userBefore);
        AccountManager.getInstance().setHasLogined(app, false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    private static <T extends Activity> T open(Class<T> page, Intent intent) {
        intent.setClassName(RuntimeEnvironment.getApplication(), page.getName());
        ActivityController<T> controller = Robolectric.buildActivity(page, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    @Test
    public void theInferredPassportsBindButtonOpensTheLoginOfThePassport() {
        String inferred = "{\"Data\":{\"LocalPassportIsBound\":true,\"Passports\":[{\"UID\":\"P100\",\"Alias\":\"sample_alias\","
                + "\"RegistTime\":\"2020-01-01\",\"Phone\":\"138****0000\"}]}}";
        FundUnifiedAccountMainActivity page = open(FundUnifiedAccountMainActivity.class,
                new Intent().putExtra("inference_acc_data", inferred));
        assertEquals("*明小，我们找到了可能属于你的通行证", ((TextView) page.findViewById(R.id.title)).getText().toString());

        page.findViewById(R.id.btn_bind).performClick();
        ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("com.elveza.android.fund.fundmore.activity.FundAdActivity", login.intent.getComponent().getClassName());
        assertEquals(10001, login.requestCode);
        assertEquals(FundApiUrls.loginUrl + "?alias=sample_alias", login.intent.getStringExtra("commonurl"));
    }

    @Test
    public void theChangePageOpensTheLoginOfAnotherPassport() {
        FundUnifiedAccountChangeActivity page = open(FundUnifiedAccountChangeActivity.class, new Intent());
        assertEquals("*明小，当前绑定的通行证是", ((TextView) page.findViewById(R.id.title)).getText().toString());

        page.findViewById(R.id.btn_bind).performClick();
        ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("com.elveza.android.fund.fundmore.activity.FundAdActivity", login.intent.getComponent().getClassName());
        assertEquals(10001, login.requestCode);
        assertEquals(FundApiUrls.loginUrl, login.intent.getStringExtra("commonurl"));
    }
}
