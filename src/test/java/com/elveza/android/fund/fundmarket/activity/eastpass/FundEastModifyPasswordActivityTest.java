/*
 * Tests the passport password change against PassportSyncStub. openAs stores PassPI in the
 * eastmoney preferences and puts a password on the cached account before opening the page. submit
 * fills the two new-password fields and clicks. awaitDialog, shared from FundEastRegActivityTest,
 * waits for the result dialog. Each case then checks whether the cached account's password moved
 * to the new one or stayed. The stub is reset after every test so that a password changed in one
 * case does not carry into the next.
 */
package com.elveza.android.fund.fundmarket.activity.eastpass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.util.cache.SelectedFundCache;
import com.elveza.stub.server.PassportSyncStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The passport's password page (opened from FundRoamingAccountActivity). It sends the signed-in
 * passport's PI with the typed old and new passwords to the sync service's stand-in
 * (PassportSyncStub, passport/syncaccounts.txt), which checks the old one.
 */
@RunWith(RobolectricTestRunner.class)
public class FundEastModifyPasswordActivityTest {
    /**
     * Written as the signed-in passport's PassPI. The tests use it only as an opaque identifier.
     */
    static final String PI = "PI8F3A21C0D94E7B6A5C1F0E2D3B4A59687766554433221100FFEEDDCCBBAA99887766554433221100AB";

    @After
    public void forgetChanges() {
        PassportSyncStub.reset();
    }

    static FundEastModifyPasswordActivity openAs(String storedPassword) {
        // commit() writes synchronously, so the PI is stored before the page is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("eastmoney", 0).edit().putString("PassPI", PI).commit();
        // This stored password is the value each case checks afterwards, to see whether the
        // server's answer replaced it.
        SelectedFundCache.getInstance().getAccount().setPassword(RuntimeEnvironment.getApplication(), storedPassword);
        return FundEastRegActivityTest.open(FundEastModifyPasswordActivity.class, new Intent());
    }

    /**
     * Leaves the old-password field alone, so a case that needs it sets it before calling.
     */
    static void submit(FundEastModifyPasswordActivity page, String fresh, String confirm) {
        ((EditText) page.findViewById(R.id.new_password)).setText(fresh);
        ((EditText) page.findViewById(R.id.new_password_confirm)).setText(confirm);
        page.findViewById(R.id.submit_modify).performClick();
    }

    @Test
    public void theServerTakesTheNewPasswordAndThePageKeepsIt() throws Exception {
        FundEastModifyPasswordActivity page = openAs("abc123");
        ((EditText) page.findViewById(R.id.old_password)).setText("abc123");
        submit(page, "newpass9", "newpass9");
        // awaitDialog returns whatever it last saw even on timeout, so the shown text doubles as
        // the failure message.
        String shown = FundEastRegActivityTest.awaitDialog("修改密码成功");
        assertTrue(shown, shown.contains("修改密码成功"));
        assertEquals("newpass9", SelectedFundCache.getInstance().getAccount().getPassword(page));
    }

    @Test
    public void aWrongStoredPasswordIsRefusedByTheServer() throws Exception {
        // Nothing is typed in the old-password field. The case expects a refusal, and the stored
        // "nope" must still be there afterwards.
        FundEastModifyPasswordActivity page = openAs("nope");
        submit(page, "newpass9", "newpass9");
        String shown = FundEastRegActivityTest.awaitDialog("旧密码错误");
        assertTrue(shown, shown.contains("旧密码错误"));
        assertEquals("nope", SelectedFundCache.getInstance().getAccount().getPassword(page));
    }

    @Test
    public void aMistypedOldPasswordIsRefusedByTheServer() throws Exception {
        FundEastModifyPasswordActivity page = openAs("abc123");
        ((EditText) page.findViewById(R.id.old_password)).setText("abc124");
        submit(page, "newpass9", "newpass9");
        String shown = FundEastRegActivityTest.awaitDialog("旧密码错误");
        assertTrue(shown, shown.contains("旧密码错误"));
        assertEquals("abc123", SelectedFundCache.getInstance().getAccount().getPassword(page));
    }

    @Test
    public void differentNewPasswordsAreRefusedBeforeAnyRequest() throws Exception {
        FundEastModifyPasswordActivity page = openAs("abc123");
        // The two new passwords differ, so the form stops with its own dialog. The stored password
        // must stay "abc123".
        submit(page, "newpass9", "newpass8");
        String shown = FundEastRegActivityTest.awaitDialog("两次输入的新密码不一致");
        assertTrue(shown, shown.contains("两次输入的新密码不一致"));
        assertEquals("abc123", SelectedFundCache.getInstance().getAccount().getPassword(page));
    }
}
