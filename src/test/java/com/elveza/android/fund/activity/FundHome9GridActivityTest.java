package com.elveza.android.fund.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.elveza.android.fund.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CommonUtils;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The older fund home grid (fund.activity). No file of the app opens it, so it is opened
 * by intent: it lists the home grid entries four to a row under its own title, and a tapped entry
 * opens its link.
 */
@RunWith(RobolectricTestRunner.class)
public class FundHome9GridActivityTest {

    @Test
    public void listsTheHomeEntriesAndATapOpensTheEntrysLink() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        Field last = CommonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), FundHome9GridActivity.class.getName());
        FundHome9GridActivity page = Robolectric.buildActivity(FundHome9GridActivity.class, intent).setup().get();

        assertEquals("示例平台", ((GTitleBar) page.findViewById(R.id.TitleBar)).getTitleName());
        GridView grid = (GridView) page.findViewById(R.id.gv_home_9grid);
        assertEquals(6, grid.getAdapter().getCount());

        grid.performItemClick(grid.getAdapter().getView(4, null, grid), 4, 4);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals("com.elveza.android.fund.fundmarket.activity.estimate.FundMarketEstimateActivity",
                next.getComponent().getClassName());
    }
}
