/*
 * Puts one ButtonStyleItem into a MultiTypeAdapter with ButtonItemProvider, lays out a
 * RecyclerView so the row exists, and checks the row's text and that a tap writes exactly one
 * event to NSLogFile with "0|0" as its fourth field.
 */
package com.elveza.android.berlin.ui.home.privider;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elveza.android.analyse.NSLogFile;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.multitype.MultiTypeAdapter;
import com.elveza.android.logevent.bean.EmAppLogEventInfo;
import com.elveza.android.util.AppContext;
import com.elveza.sdk.home.bean.ButtonStyleItem;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ButtonItemProviderTest {

    @Test
    public void aButtonRowShowsItsTextAndLogsItsPositionWhenTapped() throws Exception {
        // AppContext gets the application before any row is bound.
        AppContext.init(RuntimeEnvironment.getApplication());
        // The result is thrown away; the read after the tap is expected to hold exactly the tap's
        // event.
        NSLogFile.read(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ButtonStyleItem item = new ButtonStyleItem("more news", "");
        // Log info the tap's event is built from.
        item.setLogEventInfo(new EmAppLogEventInfo("home", "button"));
        List<Object> items = new ArrayList<>();
        items.add(item);
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        adapter.register(ButtonStyleItem.class, new ButtonItemProvider());
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // measure(0, 0) passes UNSPECIFIED for both sizes; the 480 by 800 layout then makes the
        // list create child 0.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);

        TextView text = (TextView) list.getChildAt(0).findViewById(R.id.text);
        assertEquals("more news", text.getText().toString());

        // A tap on the row itself, not on its text view.
        list.getChildAt(0).performClick();

        JSONArray events = NSLogFile.read(RuntimeEnvironment.getApplication());
        assertEquals(1, events.length());
        JSONArray event = events.getJSONArray(0);
        // The only row sits at position 0, and the event's fourth field reads "0|0".
        assertEquals("0|0", event.getString(3));
    }
}
