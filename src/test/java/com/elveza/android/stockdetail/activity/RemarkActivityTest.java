package com.elveza.android.stockdetail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.index.StockRemark;
import com.elveza.android.util.AppContext;
import com.elveza.stock.bean.Stock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The stock remark screen, opened by class name with its "stock" extra (nothing in the app opens
 * it yet): it shows the stored remark and the characters left, and saving keeps the new remark
 * under the stock's code and answers RESULT_OK. It is not made visible: its keyboard listener sets
 * new layout params on every layout pass, which Robolectric's looper then runs without end.
 */
@RunWith(RobolectricTestRunner.class)
public class RemarkActivityTest {

    private static final String CODE = "SH600000";

    @Before
    public void standIn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        QuoteStandIn.pointServerListAtIt();
        StockRemark.setRemark(CODE, "old note");
    }

    @After
    public void clearRemark() {
        StockRemark.setRemark(CODE, "");
    }

    @Test
    public void showsTheRemarkAndSavesTheEditedOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemarkActivity.class)
                .putExtra("stock", new Stock(CODE, "Mu Bank"));
        ActivityController<RemarkActivity> controller = Robolectric.buildActivity(RemarkActivity.class, intent)
                .create().start().postCreate(null).resume();
        RemarkActivity page = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        EditText content = (EditText) page.findViewById(R.id.remark_content);
        TextView hint = (TextView) page.findViewById(R.id.num_hint);
        assertEquals("old note", content.getText().toString());
        assertEquals("还可以输入292字", hint.getText().toString());

        content.setText("buy below ten");
        assertEquals("还可以输入287字", hint.getText().toString());
        page.findViewById(R.id.save_remark).performClick();

        assertEquals("buy below ten", StockRemark.getRemark(CODE));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        controller.pause().stop().destroy();
    }
}
