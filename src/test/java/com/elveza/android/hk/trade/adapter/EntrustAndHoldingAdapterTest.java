/*
 * Builds an EntrustAndHoldingAdapter from two hand-made positions and an empty entrust list. It
 * then asks the holdings group for its last child view, to check that this gives a SimpleTabLayout
 * row rather than anything else.
 */
package com.elveza.android.hk.trade.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.service.hk.trade.bean.DailyEntrust;
import com.elveza.service.hk.trade.bean.Position;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The buy page's holdings group shows a row for each position, the last one too; only the
 * entrust group ends with a footer.
 */
@RunWith(RobolectricTestRunner.class)
public class EntrustAndHoldingAdapterTest {

    /**
     * Only the name differs between the positions. The other fields are fixed strings, so every
     * column of a row has a value to bind.
     */
    private static Position position(String name) {
        Position position = new Position();
        position.setmZqmc(name);
        position.setmZqsl("1000");
        position.setmKysl("1000");
        position.setmCbjg("10.000");
        position.setmLjyk("-25.500");
        position.setmZxsz("9745.000");
        position.setmZxjg("9.745");
        position.setmYkbl("-0.0255");
        return position;
    }

    @Test
    public void theLastHoldingIsShownAsARow() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<Position> positions = new ArrayList<>();
        positions.add(position("长江实业"));
        positions.add(position("汇丰控股"));
        EntrustAndHoldingAdapter adapter = new EntrustAndHoldingAdapter(context, positions, new ArrayList<DailyEntrust>());
        // holdingGroup is read from the adapter, so the test does not depend on the group's index.
        int group = EntrustAndHoldingAdapter.holdingGroup;
        assertEquals(2, adapter.getChildrenCount(group));
        // Child 1 is the last of the two positions. A null convertView forces a fresh view, and
        // the FrameLayout serves only as its parent.
        View last = adapter.getChildView(group, 1, true, null, new FrameLayout(context));
        // The failure message names the class actually returned.
        assertTrue("the last holding came back as " + last.getClass().getSimpleName(), last instanceof SimpleTabLayout);
    }
}
