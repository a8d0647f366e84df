/*
 * Before each test, a nickname is stored on the shared FundUserManager user and the settings
 * activity is built from an intent. Each test clicks one row and takes the intent the settings
 * page started. It builds the target activity from that intent and reads its title or a prefilled
 * field. The nickname is cleared after each test because the user object is a singleton and
 * outlives a single test.
 */
package com.elveza.android.fund.fundbar.activity.community;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.activity.product.FundBarHisVerificationActivity;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The community settings, as one's own profile opens them (FundBarProfileActivity's title bar):
 * the nickname and signature rows open their editors with what the settings page shows, the
 * privacy row opens the privacy settings, whose blacklist row opens the blacklist, and the
 * verification row opens the application for verification.
 */
@RunWith(RobolectricTestRunner.class)
public class FundBarCommunityPagesTest {

    /**
     * A fresh settings page is built for every test by openSettings, so the tests share no started
     * intents.
     */
    private FundBarCommunityActivity settings;

    @Before
    public void openSettings() {
        // The nickname must be stored before the page is built, so the settings page reads it when
        // it is created.
        FundUserManager.getInstance().getUser().setmEasNickName(RuntimeEnvironment.getApplication(), "稳健派老周");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundBarCommunityActivity.class).putExtra("canChangePassport", false);
        settings = Robolectric.buildActivity(FundBarCommunityActivity.class, intent).setup().get();
    }

    @After
    public void forgetNickname() {
        // Without this reset, the nickname would leak into later tests in the same process that
        // read the same singleton user.
        FundUserManager.getInstance().getUser().setmEasNickName(RuntimeEnvironment.getApplication(), "");
    }

    @Test
    public void theNicknameRowOpensItsEditorWithTheName() {
        assertEquals("稳健派老周", ((TextView) settings.findViewById(R.id.tv_nickname)).getText().toString());
        settings.findViewById(R.id.rl_nickname_item).performClick();
        // getNextStartedActivity takes the intent the row's click started, and open builds that
        // editor from it.
        Activity editor = open(FundBarCommunitySetNickNameActivity.class, shadowOf(settings).getNextStartedActivity());
        assertEquals("修改昵称", title(editor));
        assertEquals("稳健派老周", ((TextView) editor.findViewById(R.id.et_nickname)).getText().toString());
    }

    @Test
    public void theSignatureRowOpensItsEditor() {
        settings.findViewById(R.id.rl_sign_item).performClick();
        Activity editor = open(FundBarCommunitySetIntroActivity.class, shadowOf(settings).getNextStartedActivity());
        assertEquals("修改签名", title(editor));
        // The signature is compared to whatever the settings page shows, not to a fixed text,
        // because setup stores no signature.
        assertEquals(((TextView) settings.findViewById(R.id.tv_sign)).getText().toString(),
                ((TextView) editor.findViewById(R.id.etIntro)).getText().toString());
    }

    @Test
    public void thePrivacyRowLeadsToTheBlacklist() {
        settings.findViewById(R.id.rl_privacy_item).performClick();
        Activity privacy = open(FundBarCommunityPrivacySettingActivity.class, shadowOf(settings).getNextStartedActivity());
        assertEquals("隐私设置", title(privacy));
        privacy.findViewById(R.id.rl_blacklist).performClick();
        // The blacklist intent is read from the privacy page's shadow, not the settings page's,
        // because the privacy page started it.
        Activity blacklist = open(FundBarCommunityBlacklistActivity.class, shadowOf(privacy).getNextStartedActivity());
        assertEquals("黑名单", title(blacklist));
    }

    @Test
    public void theVerificationRowOpensTheApplication() {
        settings.findViewById(R.id.rl_auth_item).performClick();
        Activity verification = open(FundBarHisVerificationActivity.class, shadowOf(settings).getNextStartedActivity());
        // This page's title bar has the id titlebar, not title_bar, so the title helper would not
        // find it and the lookup is written out here.
        assertEquals("申请认证", ((TextView) verification.findViewById(R.id.titlebar).findViewById(R.id.titleName)).getText().toString());
    }

    /**
     * setup drives the activity through create, start and resume, so its views are inflated and
     * filled before the caller reads them.
     */
    private static <T extends Activity> T open(Class<T> type, Intent started) {
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /**
     * This helper only fits pages whose title bar uses the id title_bar.
     */
    private static String title(Activity page) {
        return ((TextView) page.findViewById(R.id.title_bar).findViewById(R.id.titleName)).getText().toString();
    }
}
