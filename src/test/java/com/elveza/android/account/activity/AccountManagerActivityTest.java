package com.elveza.android.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.elveza.android.account.R;
import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.modules.ModuleFacade;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The account page ("account-manager" of the account module, the Me page's row once signed in)
 * shows the signed-in user's nickname and introduction from the passport's login answer.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerActivityTest {

    @After
    public void signOutAgain() {
        com.elveza.account.AccountManager.user = new com.elveza.account.bean.User();
    }


    @Test
    public void showsTheSignedInUsersProfile() throws Exception {
        AccountTestLogin.login("wangwu", "wangwu66");
        // The home activity is the context that opens the page, so the start is recorded on it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ModuleFacade.openPage(home, ModuleNames.accountModule, "account-manager", new Bundle());
        // Takes the first intent the home activity started; it must be the account page.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(AccountManagerActivity.class.getName(), intent.getComponent().getClassName());
        AccountManagerActivity page = Robolectric.buildActivity(AccountManagerActivity.class, intent).setup().get();
        assertEquals("王五理财", ((TextView) page.findViewById(R.id.nick_name_tv)).getText().toString());
        assertEquals("价值投资", ((TextView) page.findViewById(R.id.introduction_tv)).getText().toString());
    }
}
