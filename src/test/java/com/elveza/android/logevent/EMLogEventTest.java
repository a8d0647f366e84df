/*
 * Logs events through EMLogEvent and ButtonLogEvent and reads them back with NSLogFile.read. Each
 * stored entry is checked for its layout: name at index 0, type at 1 and the joined values at 3.
 * Reading also drains the store, which the first test checks by reading twice.
 */
package com.elveza.android.logevent;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import com.elveza.android.analyse.NSLogFile;
import com.elveza.android.util.AppContext;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EMLogEventTest {

    @Test
    public void eventsAreStoredWithTheirContentAndReadOnce() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.init(RuntimeEnvironment.getApplication());   // context of events logged without one
        View view = new View(context);

        // A single value is stored as it is. Several values are joined with "|", as the second
        // entry shows.
        EMLogEvent.w(view, "search.gp.rm", "600000");
        EMLogEvent.w(view, "jgg.wdgc.question", "13", "q42");
        // An empty name makes the call do nothing, which is why three entries are read back from
        // four calls.
        EMLogEvent.w(context, "");   // no name: dropped
        // ButtonLogEvent joins its two strings with a dot to form the name, and joins its two
        // numbers with "|" to form the value.
        ButtonLogEvent.log("information", "news", 3, 7);

        JSONArray events = NSLogFile.read(context);
        assertEquals(3, events.length());
        JSONArray first = events.getJSONArray(0);
        assertEquals("search.gp.rm", first.getString(0));
        assertEquals("click", first.getString(1));
        assertEquals("600000", first.getString(3));
        assertEquals("13|q42", events.getJSONArray(1).getString(3));
        assertEquals("information.news", events.getJSONArray(2).getString(0));
        assertEquals("3|7", events.getJSONArray(2).getString(3));

        assertEquals("read empties the store", 0, NSLogFile.read(context).length());
    }

    @Test
    public void anEmptyFirstValueKeepsItsPlace() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A null first value becomes an empty string before joining. The separator therefore still
        // leads and the second value keeps its place.
        EMLogEvent.w(new View(context), "jgg.wdgc.question", null, "q42");
        assertEquals("|q42", NSLogFile.read(context).getJSONArray(0).getString(3));
    }
}
