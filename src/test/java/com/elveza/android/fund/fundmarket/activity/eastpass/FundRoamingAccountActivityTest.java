package com.elveza.android.fund.fundmarket.activity.eastpass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The passport account page (FundMoreListActivity's "account" item opens it, as
 * FundMoreListActivityTest shows; here it is opened by intent). Without a signed-in passport its "change password"
 * item asks to sign in; with one it opens the password page and leaves a way back.
 */
@RunWith(RobolectricTestRunner.class)
public class FundRoamingAccountActivityTest {

    @Test
    public void changePasswordAsksToSignInFirstThenOpensThePasswordPage() throws Exception {
        FundUserManager.getInstance().setPassFlag(false);
        FundRoamingAccountActivity page = FundEastRegActivityTest.open(FundRoamingAccountActivity.class, new Intent());
        assertEquals("修改密码", ((android.widget.TextView) page.findViewById(R.id.item2)).getText().toString());

        page.findViewById(R.id.item2).performClick();
        String shown = FundEastRegActivityTest.awaitDialog("您还未登录,不能修改密码");
        assertTrue(shown, shown.contains("登录"));
        assertNull(shadowOf(page).getNextStartedActivity());

        FundUserManager.getInstance().setPassFlag(true);
        ActivityBackStack.resetStack();
        page.findViewById(R.id.item2).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(FundEastModifyPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(FundRoamingAccountActivity.class.getName(), ActivityBackStack.peekRecord().getString("back2"));
        FundUserManager.getInstance().setPassFlag(false);
    }
}
