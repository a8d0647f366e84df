/*
 * Drives FluctuationSettingActivity and checks that switch taps are written through
 * StockTablePrefs. One test flips the first basic kind and reads it back; the other turns the
 * expand group off. Each test builds the activity with open, which also drains the main looper so
 * rows are bound before findViewByPosition, and presses switches with tap, a raw down and up touch
 * pair. Stored prefs carry over between reads, so assertions compare against what
 * loadPkydBasicItems returns before and after the tap, not fixed values.
 */
package com.elveza.android.stocktable.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.stocktable.bean.PKYDSettingItem;
import com.elveza.android.stocktable.helper.StockTablePrefs;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The stock fluctuation settings screen: it lists the stored fluctuation kinds, stores a switched
 * kind (which is what the enabled list then holds), and a group's switch hides its list.
 */
@RunWith(RobolectricTestRunner.class)
public class FluctuationSettingActivityTest {

    @Before
    public void init() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aSwitchedKindIsStored() {
        FluctuationSettingActivity activity = open();
        RecyclerView basic = (RecyclerView) activity.findViewById(R.id.rv_basic_items);
        List<PKYDSettingItem> stored = StockTablePrefs.loadPkydBasicItems();
        // One row is bound per stored kind, in stored order, which is why row 0 is matched to
        // stored.get(0) below.
        assertEquals(stored.size(), basic.getAdapter().getItemCount());

        View first = basic.getLayoutManager().findViewByPosition(0);
        String kind = String.valueOf(((TextView) first.findViewById(R.id.tv_setting_item)).getText());
        assertEquals(PKYDSettingItem.getMsgByMsgType(stored.get(0).getMsgType()), kind);
        UISwitch itemSwitch = (UISwitch) first.findViewById(R.id.switch_item);
        // The state before the tap is read from the switch itself, so the test holds whichever way
        // the kind was stored.
        boolean wasOn = itemSwitch.getSwitchState();
        tap(itemSwitch);

        // Reloaded from prefs after the tap, so this checks what was written, not the row on
        // screen.
        PKYDSettingItem after = StockTablePrefs.loadPkydBasicItems().get(0);
        assertEquals(kind, PKYDSettingItem.getMsgByMsgType(after.getMsgType()));
        assertEquals(!wasOn, after.isOn());
        boolean listed = false;
        for (PKYDSettingItem item : StockTablePrefs.getEnabledPkydItems()) {
            listed |= item.getMsgType() == after.getMsgType();
        }
        // A kind is in the enabled list only when it is on and not Level-2: on and Level-2 gives
        // listed false, and off gives false either way.
        assertEquals(after.isOn() && !after.isLevel2(), listed);
    }

    @Test
    public void theGroupSwitchHidesItsList() {
        // Forces the expand group on first, so the tap below turns it off whatever state earlier
        // runs stored.
        StockTablePrefs.setPkydExpandItemOn(true);
        FluctuationSettingActivity activity = open();
        RecyclerView expand = (RecyclerView) activity.findViewById(R.id.rv_expand_items);
        assertEquals(View.VISIBLE, expand.getVisibility());
        UISwitch groupSwitch = (UISwitch) activity.findViewById(R.id.switch_expand_items);
        tap(groupSwitch);
        assertFalse(StockTablePrefs.isPkydExpandItemOn());
        assertEquals(View.GONE, expand.getVisibility());
        // The basic group's flag must still be on, showing the group tap changed only the expand
        // group.
        assertTrue(StockTablePrefs.isPkydBasicItemOn());
    }

    /**
     * Sends ACTION_DOWN then ACTION_UP at (5, 5) with the same timestamps, a press with no
     * movement; the switch is driven by touch events here rather than performClick.
     */
    private static void tap(UISwitch view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private static FluctuationSettingActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FluctuationSettingActivity.class);
        FluctuationSettingActivity activity = Robolectric.buildActivity(FluctuationSettingActivity.class, intent).setup().get();
        // Runs the posted main-looper work so rows are laid out before the test looks them up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
