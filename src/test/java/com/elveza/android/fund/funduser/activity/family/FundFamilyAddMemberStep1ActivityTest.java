/*
 * Robolectric tests of the family add-member route and of step 2 on its own. The first test
 * follows one family id and manager role from FamilyUtils.startAddMemberActivity through step 1's
 * role list and step 2 to the invite page. On the way it checks the extras and the back-stack
 * record step 1 leaves. The second test seeds the shared GlobalDataHolder session with a failed
 * account opening and checks what step 2 does with it. Both tests touch process-wide state,
 * ActivityBackStack and the family session, which @After clears.
 */
package com.elveza.android.fund.funduser.activity.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.util.FamilyUtils;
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
 * The family pages' "add member" route, as FamilyUtils.startAddMemberActivity opens it: step 1
 * lists the six role types, and a tap opens step 2 with the chosen role and the family extras
 * carried over; step 2 hands them on to the invite page for a registered member.
 */
@RunWith(RobolectricTestRunner.class)
public class FundFamilyAddMemberStep1ActivityTest {

    /**
     * The application context both starts the first page and records it, so getNextStartedActivity
     * on its shadow returns that intent.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grant() {
        // The fund pages send the user to the splash until these are granted.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
    }

    /**
     * Back-stack records and family session flags live outside the activities and would leak into
     * the next test without this reset.
     */
    @After
    public void restore() {
        ActivityBackStack.resetStack();
        FamilyUtils.clearFamilySession();
    }

    /**
     * Builds the page from an intent, gives it an AppCompat theme before onCreate, runs it to
     * resumed and drains the main looper, so the returned page is ready to inspect.
     */
    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        T page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void aChosenRoleReachesStep2AndTheInvitePage() {
        // Family id "fam-1" and manager role 3 go in here; the 3 comes back out as
        // familymanagerroletype on the invite intent at the end.
        FamilyUtils.startAddMemberActivity(app, "fam-1", 3);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FundFamilyAddMemberStep1Activity.class.getName(), started.getComponent().getClassName());

        FundFamilyAddMemberStep1Activity step1 = open(FundFamilyAddMemberStep1Activity.class, started);
        RecyclerView list = (RecyclerView) step1.findViewById(R.id.recyclerView);
        // The list holds the six role codes, 3 through 8.
        assertEquals(6, list.getAdapter().getItemCount());
        // A RecyclerView only creates view holders when it is measured and laid out; without these
        // two calls findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Codes 3..8 in order: the third entry is code 5, the daughter.
        RecyclerView.ViewHolder third = list.findViewHolderForAdapterPosition(2);
        assertNotNull(third);
        // The expected label comes from getFamilyRoleName(5) rather than a literal, so the check
        // follows the role-name table.
        assertEquals(FamilyUtils.getFamilyRoleName(5), ((TextView) third.itemView.findViewById(R.id.tv_name)).getText().toString());

        third.itemView.performClick();
        // Step 1 starts step 2 from its own context, so the intent is read from step 1's shadow,
        // not the application's.
        Intent toStep2 = shadowOf(step1).getNextStartedActivity();
        assertEquals(FundFamilyAddMemberStep2Activity.class.getName(), toStep2.getComponent().getClassName());
        assertEquals(5, toStep2.getIntExtra("familyroletype", 0));
        assertEquals("fam-1", toStep2.getStringExtra("familyId"));
        // Step 1 pushes a record naming itself under "back2" before leaving, so later pages can
        // route back to it.
        assertEquals(FundFamilyAddMemberStep1Activity.class.getName(), ActivityBackStack.peekRecord().getString("back2"));

        FundFamilyAddMemberStep2Activity step2 = open(FundFamilyAddMemberStep2Activity.class, toStep2);
        step2.findViewById(R.id.rl_registed).performClick();
        Intent toInvite = shadowOf(step2).getNextStartedActivity();
        // The target class is compared by its name string exactly as the page spells it.
        assertEquals("com.elveza.android.fund.funduser.activity.family.FundFamilyInviteMemberActivty",
                toInvite.getComponent().getClassName());
        assertEquals(5, toInvite.getIntExtra("familyroletype", 0));
        // The manager role 3 from the first call has passed through step 1 and step 2 unchanged.
        assertEquals(3, toInvite.getIntExtra("familymanagerroletype", 0));
    }

    @Test
    public void aFailedAccountOpeningIsClearedWithoutAnInvite() {
        // This is the same shared map FamilyUtils.clearFamilySession empties in restore, so the
        // seeded values cannot outlive the test.
        java.util.HashMap<String, Object> session = com.elveza.android.fund.util.GlobalDataHolder.getInstance().getDataMap();
        session.put("familyaccount", true);
        session.put("familyopenaccountsuccess", false);
        // Only a role type is given; no family id is needed for step 2 to act on the session on
        // create.
        Intent intent = new Intent(app, FundFamilyAddMemberStep2Activity.class).putExtra("familyroletype", 4);

        open(FundFamilyAddMemberStep2Activity.class, intent);

        // The result is dropped, and the family flag stays: no invite went out to clear it.
        assertEquals(null, session.get("familyopenaccountsuccess"));
        assertEquals(Boolean.TRUE, session.get("familyaccount"));
    }
}
