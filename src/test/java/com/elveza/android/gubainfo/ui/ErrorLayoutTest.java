/*
 * Builds an ErrorLayout directly on the application context and drives its two display modes in
 * turn, checking the message text, the button's visibility and that a click on the button reaches
 * the listener set on the layout.
 */
package com.elveza.android.gubainfo.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.elveza.android.gubalib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The error panel shows a no-data message without a button unless a button text is given, and a
 * network error always offers the button that loads again.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorLayoutTest {

    @Test
    public void buttonShowsOnlyWhenItCanHelp() {
        ErrorLayout layout = new ErrorLayout(RuntimeEnvironment.getApplication());
        // Starts hidden so the check below proves showNoData makes the whole panel visible.
        layout.setVisibility(View.GONE);
        // A one-element array lets the anonymous listener count clicks, since a captured local
        // must be effectively final.
        final int[] clicks = {0};
        layout.setOnBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        });
        TextView message = (TextView) layout.findViewById(R.id.gubainfo_error_text);
        View button = layout.findViewById(R.id.gubainfo_error_button);

        // An empty button text counts as no button, so the button stays gone.
        layout.showNoData("m1", "");
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals("m1", message.getText().toString());
        assertEquals(View.GONE, button.getVisibility());

        // The error text set beforehand is the one showNetError displays.
        layout.setTxtErrorText("m2");
        layout.showNetError();
        assertEquals("m2", message.getText().toString());
        assertEquals(View.VISIBLE, button.getVisibility());
        // The click on the inner button is routed to the listener given to the layout.
        button.performClick();
        assertEquals(1, clicks[0]);
    }
}
