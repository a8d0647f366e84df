/*
 * Opens the card-auth screen from a Base64-encoded XML request and checks what it shows, how it
 * validates the password, phone and SMS code, and the result it finishes with. Views are found by
 * resource name through Utils.getResourceId, and every tap first moves the main looper's clock
 * forward and then runs what the click posted. The screen keeps state in static fields of Utils,
 * CPGlobaInfo, KeyboardState and DebitCardAuth, which tearDown resets so each test starts fresh.
 * Two static helpers, the id-type code lookup and the phone check, are tested directly.
 */
package com.valbedor.authplugin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valbedor.authplugin.other.KeyboardState;
import com.valbedor.authplugin.util.CPGlobaInfo;
import com.valbedor.authplugin.util.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.Charset;
import java.time.Duration;

/** The bank-card auth plug-in's screen: no file of the app opens it, so it opens by intent as a merchant would. */
@RunWith(RobolectricTestRunner.class)
public class DebitCardAuthTest {

    /**
     * Robolectric runs the tests in one JVM, so these statics would otherwise carry over from one
     * test to the next.
     */
    @After
    public void tearDown() {
        CPGlobaInfo.init();
        Utils.packageName = "";
        Utils.sessionData = "";
        Utils.isEntry = true;
        Utils.lastClickTime = 0;
        // Drops the static reference to the activity from the last test.
        DebitCardAuth.instance = null;
        KeyboardState.isShowing = false;
    }

    private static DebitCardAuth open(String xml) {
        // The request travels as UTF-8 bytes in Base64 with NO_WRAP, so the extra has no line
        // breaks.
        String authXml = Base64.encodeToString(xml.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DebitCardAuth.class).putExtra("authXml", authXml);
        DebitCardAuth activity = Robolectric.buildActivity(DebitCardAuth.class, intent).setup().get();
        // Runs the work onCreate posted to the main looper before the test reads any view.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View view(Activity activity, String name) {
        // Ids are resolved by name at runtime, from the resources of the activity's own package.
        return activity.findViewById(Utils.getResourceId(activity.getPackageName(), "id", name));
    }

    private static void tap(View view) {
        // Moves the looper clock by a second before each click so consecutive taps are that far
        // apart, then idles so toasts and finishes posted by the click happen before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static final String PASSWORD_AUTH = "<auth><merchantSysId>M001</merchantSysId>"
            + "<cardNo>6222020200112233445</cardNo><cardType>借记卡</cardType><idType>01</idType>"
            + "<idName>张三</idName><idNo>110101199001011234</idNo><authType>0</authType><smsFlag>1</smsFlag></auth>";

    @Test
    public void showsTheMerchantsCardAndHolderThenTheBankRefuses() {
        DebitCardAuth activity = open(PASSWORD_AUTH);
        assertEquals("张三", ((TextView) view(activity, "tv_name")).getText().toString());
        assertEquals("身份证", ((TextView) view(activity, "tv_zhengjian")).getText().toString());
        assertEquals("6222020200112233445", ((TextView) view(activity, "tv_card_num")).getText().toString());
        assertEquals("借记卡", ((TextView) view(activity, "tv_card_type")).getText().toString());
        assertTrue(view(activity, "et_password").isShown());
        assertFalse(view(activity, "dynamic_sms_zone").isShown());

        Button password = (Button) view(activity, "et_password");
        // An empty password only shows a toast and leaves the screen open.
        tap(view(activity, "btn_ok"));
        assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
        // Five characters fail the six-character length check.
        password.setText("12345");
        tap(view(activity, "btn_ok"));
        assertEquals("请输入长度为6的密码", ShadowToast.getTextOfLatestToast());

        // Six characters pass the local checks, so the request goes on.
        password.setText("123456");
        tap(view(activity, "btn_ok"));
        // The screen finishes with RESULT_CANCELED and respCode 9903 in its result intent.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals("9903", shadowOf(activity).getResultIntent().getStringExtra("respCode"));
    }

    @Test
    public void aRequestWithoutMerchantIsRefusedAtOnce() {
        // Without merchantSysId the screen finishes during creation with respCode 9902 and a
        // detail message.
        DebitCardAuth activity = open("<auth><cardNo>6222020200112233445</cardNo><idType>01</idType><idName>张三</idName></auth>");
        assertTrue(activity.isFinishing());
        assertEquals("9902", shadowOf(activity).getResultIntent().getStringExtra("respCode"));
        assertEquals("商户系统编号为空", shadowOf(activity).getResultIntent().getStringExtra("respDetail"));
    }

    @Test
    public void smsAuthAsksForAValidPhoneAndCode() {
        // authType 1 with an empty phoneNo shows the phone field and hides the password field.
        DebitCardAuth activity = open("<auth><merchantSysId>M001</merchantSysId><cardNo>6222020200112233445</cardNo>"
                + "<idType>01</idType><idName>张三</idName><idNo>110101199001011234</idNo><authType>1</authType><phoneNo></phoneNo></auth>");
        EditText phone = (EditText) view(activity, "et_phone_num");
        assertTrue(phone.isShown());
        assertFalse(view(activity, "et_password").isShown());

        // A leading plus and 13 digits fail the phone check.
        phone.setText("+8613812345678");
        tap(view(activity, "btn_get_dynamic_sms"));
        assertEquals("请输入有效的手机号码！", ShadowToast.getTextOfLatestToast());

        // Eleven plain digits pass; the screen shows a toast and disables the send-code button.
        phone.setText("13812345678");
        tap(view(activity, "btn_get_dynamic_sms"));
        assertEquals("请注意查收短信", ShadowToast.getTextOfLatestToast());
        assertFalse(view(activity, "btn_get_dynamic_sms").isEnabled());

        ((EditText) view(activity, "et_dynamic_sms")).setText("1234");
        // A four-digit code is rejected with a toast, and the screen stays open.
        tap(view(activity, "btn_ok"));
        assertEquals("请输入有效的验证码", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void idTypeNamesMapToCodesAndPhonesAreSevenToElevenDigits() {
        // Each id-type name maps to a two-digit code; "01" is also the idType the requests above
        // send.
        assertEquals("01", DebitCardAuth.cardTypeCode("身份证"));
        assertEquals("04", DebitCardAuth.cardTypeCode("户口簿"));
        assertEquals("05", DebitCardAuth.cardTypeCode("回乡证"));
        // The field's placeholder label maps to an empty code.
        assertEquals("", DebitCardAuth.cardTypeCode("证件类型"));
        assertEquals("06", DebitCardAuth.cardTypeCode("其他"));
        // Seven digits are accepted, while embedded spaces and an empty string are rejected.
        assertTrue(DebitCardAuth.isValidPhone("1381234"));
        assertFalse(DebitCardAuth.isValidPhone("138 1234 5678"));
        assertFalse(DebitCardAuth.isValidPhone(""));
    }
}
