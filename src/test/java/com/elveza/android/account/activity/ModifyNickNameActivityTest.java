/*
 * Signs a test account in and opens the nickname editor the way the app does, through the account
 * module's page route from a home screen. It then saves a changed nickname with the title bar's
 * second-to-right button and waits for the page to close. The static AccountManager.user that the
 * login fills is replaced afterwards so no session leaks into other tests.
 */
package com.elveza.android.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.EditText;

import com.elveza.account.AccountManager;
import com.elveza.android.account.R;
import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.ui.TitleBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The nickname page ("modify-AliasOrIntro" of the account module): a new nickname goes to the
 * passport stand-in with the session's tokens; its answer becomes the user's nickname and the
 * page's result.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyNickNameActivityTest {

    @After
    public void signOutAgain() {
        com.elveza.account.AccountManager.user = new com.elveza.account.bean.User();
    }


    @Test
    public void savesTheNewNicknameThroughThePassport() throws Exception {
        AccountTestLogin.login("zhaoliu", "zhaoliu9");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("titleName", "修改昵称");
        bundle.putInt("modifyType", ModifyNickNameActivity.TYPE_NICKNAME);
        bundle.putString("modifyContent", AccountManager.user.getNickName());
        // openPage only records a start intent on the home activity. The editor is then built from
        // that recorded intent, so the bundle's title, type and current content are what it
        // receives.
        ModuleFacade.openPage(home, ModuleNames.accountModule, "modify-AliasOrIntro", bundle);
        final ModifyNickNameActivity page = Robolectric.buildActivity(ModifyNickNameActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The field starts out with the modifyContent extra, which is the nickname the login put
        // into AccountManager.user.
        assertEquals("赵六", ((EditText) page.findViewById(R.id.nickname)).getText().toString());

        ((EditText) page.findViewById(R.id.nickname)).setText("赵六看长线");
        ((TitleBar) page.findViewById(R.id.TitleBar)).getSecondToRightButton().performClick();
        // The save answer comes back asynchronously, so the main looper is pumped until the page
        // finishes. The assertion after it confirms the page really did finish.
        AccountTestLogin.idleUntil(() -> page.isFinishing());

        assertTrue(page.isFinishing());
        assertEquals("赵六看长线", AccountManager.user.getNickName());
        ShadowActivity shadow = shadowOf(page);
        // Whoever opened the page receives the saved nickname in the result intent's "nickname"
        // extra.
        assertEquals("赵六看长线", shadow.getResultIntent().getStringExtra("nickname"));
    }
}
