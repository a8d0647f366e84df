/*
 * Checks that LogEventSession.report writes one session entry to the NSLogFile store. The entry
 * holds the name "session" at index 0, the uid at 1, a positive number at 2 and the session info
 * as JSON text at 3. setUp reads the store once to empty it, so each test counts only its own
 * entries.
 */
package com.elveza.android.logevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elveza.android.analyse.NSLogFile;
import com.elveza.android.logevent.bean.AppLogSessionInfo;
import com.elveza.android.logevent.bean.EMLogeventUserInfo;
import com.elveza.android.util.AppContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogEventSessionTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        // Reading drains the store. Doing it before each test keeps entries from earlier tests out
        // of the counts.
        NSLogFile.read(RuntimeEnvironment.getApplication());
    }

    @Test
    public void reportWritesOneSessionEntryWithTheUserInfo() throws Exception {
        EMLogeventUserInfo user = new EMLogeventUserInfo();
        user.setUserid("u42");
        user.setTradeType(EMLogeventUserInfo.TRADE_FUND);

        // The uid is given both on its own and inside the user info. The entry carries it at index
        // 1 and again as userInfo.userid.
        LogEventSession.report("u42", new AppLogSessionInfo(user));

        JSONArray events = NSLogFile.read(RuntimeEnvironment.getApplication());
        assertEquals(1, events.length());
        // Going through toString lets the entry parse the same way whether the store holds it as
        // an array or as text.
        JSONArray entry = new JSONArray(events.get(0).toString());
        assertEquals("session", entry.getString(0));
        assertEquals("u42", entry.getString(1));
        JSONObject info = new JSONObject(entry.getString(3));
        assertEquals("u42", info.getJSONObject("userInfo").getString("userid"));
        assertEquals(EMLogeventUserInfo.TRADE_FUND, info.getJSONObject("userInfo").getInt("tradeType"));
    }

    @Test
    public void aVisitorIsReportedWithAnEmptyUidAndNoInfoWritesNothing() throws Exception {
        // A null uid is written as an empty string. A null info writes nothing at all, hence one
        // entry from the two calls.
        LogEventSession.report(null, new AppLogSessionInfo(new EMLogeventUserInfo()));
        LogEventSession.report("u1", null);

        JSONArray events = NSLogFile.read(RuntimeEnvironment.getApplication());
        assertEquals(1, events.length());
        JSONArray entry = new JSONArray(events.get(0).toString());
        assertEquals("", entry.getString(1));
        assertTrue(entry.getLong(2) > 0);
    }
}
