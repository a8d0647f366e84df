/*
 * Checks under Robolectric that the configuration screen lists twelve rows, with the expected
 * first and ninth titles, and that clicking the eighth row starts PushConfigureActivity.
 */
package com.elveza.android.berlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.activity.configactivity.PushConfigureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigureActivityTest {

    @Test
    public void showsItsRowsAndThePushRowOpensThePushSettings() {
        ConfigureActivity activity = Robolectric.buildActivity(ConfigureActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(com.elveza.android.base.R.id.listview);
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("首页入口测试地址配置", ((ConfigureItem) list.getAdapter().getItem(0)).getTitle());
        assertTrue(((ConfigureItem) list.getAdapter().getItem(8)).getTitle().startsWith("热补丁配置,"));

        // Gives the list a fixed size before its rows are built and clicked.
        list.layout(0, 0, 480, 2000);
        // With a null convertView the adapter builds a fresh row for position 7, the eighth row,
        // which is read as a TextView.
        TextView first = (TextView) list.getAdapter().getView(7, null, list);
        assertEquals("推送服务器配置", first.getText().toString());

        // The click's started intent is recorded by the activity's shadow rather than launched, so
        // the next line can read it.
        shadowOf(list).performItemClick(7);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PushConfigureActivity.class.getName(), next.getComponent().getClassName());
    }
}
