package com.elveza.android.stocktable.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.elveza.android.stock.R;
import com.elveza.android.ui.titlebar.EMTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The NEEQ column screen (no file of the app opens it; opened by intent as its code reads
 * it): its extras reach the column list as arguments, the list shows the NEEQ lists, and a tap
 * opens the chosen one in the quote list screen by its path.
 */
@RunWith(RobolectricTestRunner.class)
public class NeeqColumnActivityTest {

    @Test
    public void showsTheNeeqListsAndATapOpensOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NeeqColumnActivity.class);
        intent.putExtra("titleName", "三板专栏");
        NeeqColumnActivity activity = Robolectric.buildActivity(NeeqColumnActivity.class, intent).setup().get();

        EMTitleBar titleBar = (EMTitleBar) activity.findViewById(R.id.title_bar);
        assertEquals("三板专栏", String.valueOf(titleBar.getTitleCtv().getText()));
        ListView list = (ListView) activity.findViewById(R.id.tableview);
        assertEquals(8, list.getAdapter().getCount());
        assertEquals("做市转让", list.getAdapter().getItem(0));
        assertEquals("两网及退市", list.getAdapter().getItem(7));

        list.performItemClick(null, 4, 4);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuoteListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("/chuangxinceng", started.getStringExtra("target_path"));
    }
}
