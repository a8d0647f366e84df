/*
 * Tests FundInputMoneyView in two ways: the static checkInput, which returns the message for a
 * missed bound or null, and live checking of text typed into etInputMoney against the bounds given
 * by setMinValueHqb and setHqbMax. A bad amount replaces the text of tvInputMoneyHint with the
 * error and makes enableNext false. A good amount brings back the hint set by setMoneyHint.
 * clearText leaves an empty string and an amount of 0.
 */
package com.elveza.android.fund.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.fund.base.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The amount box's rules: the pages' bound tips (# or #.00 standing for the bound), the lowest and
 * highest amount, and the hint under the box, which turns into what is wrong once an amount is typed.
 */
@RunWith(RobolectricTestRunner.class)
public class FundInputMoneyViewTest {
    private FundInputMoneyView view;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new FundInputMoneyView(activity);
        activity.setContentView(view);
    }

    @Test
    public void checkInputNamesTheBoundThatTheAmountMisses() {
        // 50 is under the minimum of 100, so the low tip is returned with # replaced by the bound
        // written without decimals: 100.
        assertEquals("充值金额不低于100元", FundInputMoneyView.checkInput("50", 100, 5000, "充值金额不低于#元", "充值金额不高于#元", "50"));
        // 6000 exceeds 5000.5, and the high tip's "#.00" is filled with the bound to two places,
        // giving 5000.50.
        assertEquals("充值金额不高于5000.50元", FundInputMoneyView.checkInput("6000", 100, 5000.5, "充值金额不低于#元", "充值金额不高于#.00元", "6000"));
        // 300 lies within 100 to 5000, so no message is returned: null.
        assertNull(FundInputMoneyView.checkInput("300", 100, 5000, "充值金额不低于#元", "充值金额不高于#元", "300"));
    }

    @Test
    public void typedAmountIsCheckedAgainstTheBounds() {
        view.setMinValueHqb(100);
        view.setHqbMax(1000);
        view.setMoneyHint("七日年化 2.5%");
        TextView hint = (TextView) view.findViewById(R.id.tvInputMoneyHint);
        assertEquals("七日年化 2.5%", hint.getText().toString());

        EditText input = (EditText) view.findViewById(R.id.etInputMoney);
        input.setText("50");
        assertFalse(view.enableNext());
        // The live message writes the bound with two decimals (100.00), unlike the bare "#" of
        // checkInput's tip.
        assertEquals("最低金额100.00元", hint.getText().toString());

        input.setText("2000");
        assertFalse(view.enableNext());
        // getWrongInfo exposes the current error, here the maximum with two decimals.
        assertEquals("最高金额1000.00元", view.getWrongInfo());

        input.setText("500");
        assertTrue(view.enableNext());
        assertEquals(500.0, view.getAmountMoneyDouble(), 0.001);
        // Once the amount is valid, the error gives way to the hint passed to setMoneyHint.
        assertEquals("七日年化 2.5%", hint.getText().toString());

        view.clearText();
        assertEquals("", view.getAmountMoney());
        assertEquals(0.0, view.getAmountMoneyDouble(), 0.001);
    }
}
