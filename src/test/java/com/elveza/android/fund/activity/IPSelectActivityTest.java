/*
 * A Robolectric test opens the server-switch screen by intent. It checks that the list has one row
 * for each entry of ServerIPManager's address array, that the first row carries the first entry's
 * title, and that the info line ends with UrlParser.FUND_L_URL. It then clicks the log row and
 * expects both its label and the stored debug flag to turn off. Opening the screen rewrites static
 * String fields in UrlParser and the two cash activities, so a snapshot before the test and a
 * restore after it keep later tests on the earlier values.
 */
package com.elveza.android.fund.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.CashTreasure.CashTransferActivity;
import com.elveza.android.fund.activity.CashTreasure.CashTreasureActivity;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.util.ServerIPManager;
import com.elveza.android.fund.util.SharedPrefsHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The hidden server switch (a long press on the old more list's title): it lists the address sets,
 * names the current fund address, and its log row flips the stored log flag.
 */
@RunWith(RobolectricTestRunner.class)
public class IPSelectActivityTest {

    /**
     * Each captured value is keyed by its reflected Field, so the restore writes it back into
     * exactly the field it came from.
     */
    private final Map<Field, Object> addresses = new HashMap<Field, Object>();

    /**
     * The switch's first use writes its address table into UrlParser (and the cash pages); the
     * stand-in's addresses are put back for the tests after this one.
     */
    @Before
    public void keepAddresses() throws Exception {
        for (Class<?> type : new Class<?>[] {UrlParser.class, CashTreasureActivity.class, CashTransferActivity.class}) {
            for (Field field : type.getDeclaredFields()) {
                // Only static, non-final String fields are captured. Final ones could not be
                // written back through Field.set, and instance fields need no restore because each
                // test builds fresh objects.
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && field.getType() == String.class) {
                    // setAccessible lets private fields be read here and written in the restore.
                    // get(null) works because every captured field is static.
                    field.setAccessible(true);
                    addresses.put(field, field.get(null));
                }
            }
        }
    }

    @After
    public void putAddressesBack() throws Exception {
        // Every captured value is written back, nulls included, so addresses rewritten by this
        // test cannot leak into whichever test class runs next.
        for (Map.Entry<Field, Object> address : addresses.entrySet()) {
            address.getKey().set(null, address.getValue());
        }
    }

    @Test
    public void listsTheAddressSetsAndFlipsTheLogFlag() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        IPSelectActivity screen = Robolectric.buildActivity(IPSelectActivity.class,
                new Intent(app, IPSelectActivity.class)).setup().get();
        ServerIPManager ips = ServerIPManager.getInstance(screen);

        ListView list = (ListView) screen.findViewById(R.id.lviplist);
        // There must be one adapter row for each address set, so the row count must equal the
        // array length.
        assertEquals(ips.getIps().length, list.getAdapter().getCount());
        TextView title = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvTitle);
        assertEquals(ips.getIps()[0].title, title.getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.tvIPActivity)).getText().toString()
                .endsWith(UrlParser.FUND_L_URL));

        TextView log = (TextView) screen.findViewById(R.id.tv_debug);
        assertTrue(log.getText().toString().startsWith("是否输出日志：是"));
        log.performClick();
        // The click's effect may be posted to the main looper, so the looper is drained before the
        // label and the stored flag are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(log.getText().toString().startsWith("是否输出日志：否"));
        // The stored preference must agree with the new label, which proves the flip is saved and
        // not only shown.
        assertFalse(ips.getDebugValue(SharedPrefsHelper.getPreferences(app)));
    }
}
