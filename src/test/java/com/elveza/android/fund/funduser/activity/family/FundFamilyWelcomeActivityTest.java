/*
 * Robolectric tests of the family welcome page and the invitation answer page it leads to. The
 * first test starts the welcome page through FundNavigator and adds invitation extras to the
 * recorded intent. It checks the masked inviter tip, then taps the tip and opens the answer page
 * from the intent that tap produced. The second test opens the welcome page with no extras. @After
 * clears the back stack and the family session, which these pages share across the process.
 */
package com.elveza.android.fund.funduser.activity.family;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.util.FamilyUtils;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The family account's welcome page as the fund navigator opens it: with an invitation it shows
 * the inviter's masked name, and a tap on that tip opens the invitation's answer page, which
 * names the inviter (masked) and offers accept and refuse; without an invitation no tip shows.
 */
@RunWith(RobolectricTestRunner.class)
public class FundFamilyWelcomeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Grants the permissions the fund pages require before any page is built.
     */
    @Before
    public void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
    }

    @After
    public void restore() {
        ActivityBackStack.resetStack();
        FamilyUtils.clearFamilySession();
    }

    /**
     * Builds, themes, resumes and drains the looper for a page, the same steps each test needs.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        T page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void anInvitationLeadsToItsAnswerPage() {
        // The named start goes through the application, so its intent is read from the application
        // shadow.
        FundNavigator.startNamedActivity(app, FundFamilyWelcomeActivity.class.getName());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FundFamilyWelcomeActivity.class.getName(), started.getComponent().getClassName());
        // The invitation extras are added to the recorded intent before the page is built, as if
        // the navigator had sent them.
        started.putExtra("familyinvitationid", "inv-7").putExtra("familymanagername", "张三丰")
                .putExtra("familyroletype", 5).putExtra("managerid", "m-1").putExtra("familyId", "fam-1");

        FundFamilyWelcomeActivity welcome = open(FundFamilyWelcomeActivity.class, started);
        TextView tip = (TextView) welcome.findViewById(R.id.tv_invite_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        // The inviter name is masked by replacing its first character with "*" and then placed in
        // front of the tip text.
        assertEquals("*三丰邀请您加入家庭账户，查看详情", tip.getText().toString());

        // A tap on the tip itself opens the answer page; no separate button is involved.
        tip.performClick();
        Intent respond = shadowOf(welcome).getNextStartedActivity();
        assertEquals(FundFamilyInviteRespondActivity.class.getName(), respond.getComponent().getClassName());
        // The invitation id is carried over so the answer page can refer to the same invitation.
        assertEquals("inv-7", respond.getStringExtra("familyinvitationid"));

        FundFamilyInviteRespondActivity page = open(FundFamilyInviteRespondActivity.class, respond);
        // The answer page masks the inviter name the same way as the tip.
        assertEquals("*三丰邀请你加入家庭账户", ((TextView) page.findViewById(R.id.tv_inviting)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_agree).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_refuse).getVisibility());
    }

    /**
     * A plain intent has no invitation id, and the welcome page then hides the tip completely.
     */
    @Test
    public void withoutAnInvitationNoTipShows() {
        FundFamilyWelcomeActivity welcome = open(FundFamilyWelcomeActivity.class,
                new Intent(app, FundFamilyWelcomeActivity.class));
        assertEquals(View.GONE, welcome.findViewById(R.id.tv_invite_tip).getVisibility());
    }
}
