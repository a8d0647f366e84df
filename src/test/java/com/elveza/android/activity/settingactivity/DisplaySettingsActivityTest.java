/*
 * Opens DisplaySettingsActivity, taps the text-size row, picks list item 1 in the AlertDialog that
 * appears, and checks HqTableTextSize's mode and the label. The second test writes mode 2 into the
 * HQTableTextSizeSP preferences before the screen opens, to see how an out-of-range value is
 * labelled.
 */
package com.elveza.android.activity.settingactivity;

import static org.junit.Assert.assertEquals;

import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.base.R;
import com.elveza.android.util.AppContext;
import com.elveza.stock.util.HqTableTextSize;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The display settings screen shows the stored quote-list text size, and picking another size in
 * its dialog stores it and updates the label.
 */
@RunWith(RobolectricTestRunner.class)
public class DisplaySettingsActivityTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void picksAndStoresTheTextSize() {
        DisplaySettingsActivity activity = Robolectric.buildActivity(DisplaySettingsActivity.class).setup().get();
        TextView label = (TextView) activity.findViewById(R.id.tv_hq_list_text_size);
        // On a fresh application, the label reads the large-size string.
        assertEquals(activity.getString(R.string.hq_list_text_size_l), label.getText().toString());

        activity.findViewById(R.id.v_hq_list_text_size).performClick();
        // getLatestDialog returns the dialog the row click just showed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        list.performItemClick(list, 1, 1);
        // Idling runs whatever the item click posted to the main looper before the mode and label
        // are read.
        ShadowLooper.idleMainLooper();

        // Position 1 gives mode 1 and the normal-size label.
        assertEquals(1, HqTableTextSize.getTextSizeMode());
        assertEquals(activity.getString(R.string.hq_list_text_size_n), label.getText().toString());
    }

    @Test
    public void aStoredSizeOutOfRangeShowsTheLargeLabel() {
        // commit() writes synchronously, so the value is stored before setup() builds the screen.
        AppContext.getInstance().getSharedPreferences("HQTableTextSizeSP", 0)
                .edit().putInt("hq_table_text_size", 2).commit();
        DisplaySettingsActivity activity = Robolectric.buildActivity(DisplaySettingsActivity.class).setup().get();
        TextView label = (TextView) activity.findViewById(R.id.tv_hq_list_text_size);
        // A stored 2 is out of range, and the label falls back to the large-size string.
        assertEquals(activity.getString(R.string.hq_list_text_size_l), label.getText().toString());
    }
}
