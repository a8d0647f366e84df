package com.elveza.android.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.service.bean.QuanXi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The ex-rights list: each row shows its date and message on a time line that has no line above
 * the first row nor below the last, and a selection change marks the chosen row alone.
 */
@RunWith(RobolectricTestRunner.class)
public class QuanXiAdapterTest {

    private static QuanXi event(String date, String message) {
        QuanXi q = new QuanXi();
        q.setDateFromServcer(date);
        q.setRightMessage(message);
        return q;
    }

    @Test
    public void theTimeLineEndsAtBothEndsAndTheSelectedRowIsMarked() {
        List<QuanXi> items = new ArrayList<>();
        items.add(event("2026-06-01", "10派3元"));
        items.add(event("2026-12-01", "10送2股"));
        QuanXiAdapter adapter = new QuanXiAdapter(RuntimeEnvironment.getApplication(), items);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        adapter.onSelectionChanged(1);
        View first = adapter.getView(0, null, parent);
        View last = adapter.getView(1, null, parent);

        assertEquals("2026-06-01", ((TextView) first.findViewById(R.id.tv_key)).getText().toString());
        assertEquals("10送2股", ((TextView) last.findViewById(R.id.tv_value)).getText().toString());
        assertEquals(View.INVISIBLE, first.findViewById(R.id.line_up).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.line_down).getVisibility());
        assertEquals(View.VISIBLE, last.findViewById(R.id.line_up).getVisibility());
        assertEquals(View.INVISIBLE, last.findViewById(R.id.line_down).getVisibility());
        // the chosen row's mark is the filled circle, the other's the outline
        assertNotEquals(((GradientDrawable) first.findViewById(R.id.icon).getBackground()).getConstantState(),
                ((GradientDrawable) last.findViewById(R.id.icon).getBackground()).getConstantState());
    }
}
