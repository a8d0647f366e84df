/*
 * Checks the static helpers of TradeRule that shape fixed-width packet fields and read codes. It
 * also checks the account bookkeeping of the UserInfo singleton: which account is current, what a
 * timeout or a logout does to the others, and the quick-login state kept per account. Tests build
 * Users with the user helper and add them to UserInfo, so the store is emptied both before and
 * after every test.
 */
package com.elveza.service.trade.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elveza.service.trade.bean.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TradeSessionRulesTest {

    @Before
    @After
    public void tearDown() {
        UserInfo.getInstance().loginOutAllFunc();
    }

    private static User user(String id, boolean loggedIn) {
        User user = new User();
        user.setUserId(id);
        user.setLoginStatus(loggedIn);
        return user;
    }

    @Test
    public void textFieldsAreFixedWidthGbkZeroPadded() throws Exception {
        // A field is exactly the given width, with the GBK bytes of the text first and zeros
        // after. Two Chinese characters take 4 bytes in GBK, so an 8-byte field keeps 4 zero bytes
        // at the end.
        byte[] field = TradeRule.fillBytes(8, "买入");
        assertEquals(8, field.length);
        byte[] gbk = "买入".getBytes("GBK");
        for (int i = 0; i < gbk.length; i++) {
            assertEquals(gbk[i], field[i]);
        }
        assertEquals(0, field[gbk.length]);
        // The trailing zero bytes decode to NUL characters, which trim removes because they are
        // below the space character.
        assertEquals("买入", TradeRule.toGbkString(field).trim());
        // Text longer than the width is cut, so "600000" in 4 bytes keeps "6000"; a null text
        // gives a field of zeros only.
        assertArrayEquals("6000".getBytes("GBK"), TradeRule.fillBytes(4, "600000"));
        assertArrayEquals(new byte[3], TradeRule.fillBytes(3, null));
    }

    @Test
    public void directionReadsBBeforeSWithoutCase() {
        // The direction is found from the letters in the code regardless of case, and B wins when
        // both appear, as "sb" shows. A code with neither letter, or null, gives null.
        assertSame(TradeRule.BS.B, TradeRule.isBuyOrSellRuleAsMmlb("0B"));
        assertSame(TradeRule.BS.S, TradeRule.isBuyOrSellRuleAsMmlb("0s"));
        assertSame(TradeRule.BS.B, TradeRule.isBuyOrSellRuleAsMmlb("sb"));
        assertNull(TradeRule.isBuyOrSellRuleAsMmlb("1"));
        assertNull(TradeRule.isBuyOrSellRuleAsMmlb(null));
        // The branch code is the first four digits of the account. In these cases, codes starting
        // with 6 or 5 quote on SH and codes starting with 0 or 3 quote on SZ. "0.000" counts as
        // zero, but the placeholder "--" does not.
        assertEquals("5406", TradeRule.getBranchCode("540600012345"));
        assertEquals("SH", TradeRule.getQuoteMarket("600000"));
        assertEquals("SH", TradeRule.getQuoteMarket("510300"));
        assertEquals("SZ", TradeRule.getQuoteMarket("000001"));
        assertEquals("SZ", TradeRule.getQuoteMarket("300750"));
        assertTrue(TradeRule.isZeroValue("0.000"));
        assertFalse(TradeRule.isZeroValue("--"));
    }

    @Test
    public void accountsLogOutOneByOneAndTheNextTakesOver() {
        UserInfo info = UserInfo.getInstance();
        info.addUser(user("540600000001", true));
        info.addUser(user("540600000002", true));
        info.setKeyFunc("540600000001");
        assertTrue(info.isUserAvailable());
        assertTrue(info.isLoginCurrentUser("540600000001"));
        assertFalse(info.isLoginCurrentUser("540600000002"));

        // A timeout ends only the current account, so the page map then lists just the other
        // account, which is still logged in.
        info.loginTimeoutCurrrentFunc();
        assertFalse(info.isUserAvailable());
        assertEquals(1, info.fiterMapForViewPager().size());
        assertTrue(info.fiterMapForViewPager().containsKey("540600000002"));

        // Logging out the current account hands the current slot to the one that remains, and that
        // account is usable again.
        info.loginOutFunc("540600000001");
        assertEquals("540600000002", info.getKeyFunc());
        assertTrue(info.isUserAvailable());
        info.loginOutAllFunc();
        assertNull(info.getUser());
        assertTrue(info.fetchCacheDataForPopWin().isEmpty());
    }

    @Test
    public void quickLoginIsOpenWhileARapidKeyIsHeld() {
        UserInfo info = UserInfo.getInstance();
        User a = user("540600000001", true);
        a.setmRapidKey("k1");
        info.addUser(a);
        info.addUser(user("540600000002", true));
        // Holding a rapid key is what opens quick login, so account 1 counts as open and account
        // 2, which has none, counts as unopened.
        assertTrue(info.isQuickLoginOpen("540600000001"));
        assertTrue(info.hasOpenQuickLoginAccount());
        assertTrue(info.hasUnOpenQuickLoginAccount());

        // Closing quick login for all accounts leaves none open.
        info.closeAllUserQuickLogin();
        assertFalse(info.isQuickLoginOpen("540600000001"));
        assertFalse(info.hasOpenQuickLoginAccount());
        info.setKeyFunc("540600000002");
        // An empty holder list leaves the current user's holders empty rather than null.
        info.updateGgtPreviledge(new ArrayList<com.elveza.service.trade.bean.StockHolder>());
        assertTrue(info.getUser().getmHolderList().isEmpty());
    }
}
