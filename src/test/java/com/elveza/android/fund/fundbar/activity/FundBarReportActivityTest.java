package com.elveza.android.fund.fundbar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.fundbar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Reporting a user, as a profile's more menu opens it (FundBarProfileActivity, with the user's
 * uid, nickname and signature): titled 举报, it names the user and lists the reasons to choose.
 */
@RunWith(RobolectricTestRunner.class)
public class FundBarReportActivityTest {

    @Test
    public void theReportNamesTheUserAndListsTheReasons() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundBarReportActivity.class)
                .putExtra("fundbar_uid", "7002").putExtra("fundbar_nickname", "债基小研").putExtra("fundbar_sign", "只看债基");
        FundBarReportActivity page = Robolectric.buildActivity(FundBarReportActivity.class, intent).setup().get();
        assertEquals("举报", ((TextView) page.findViewById(R.id.title_bar).findViewById(R.id.titleName)).getText().toString());
        assertEquals("债基小研", ((TextView) page.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("只看债基", ((TextView) page.findViewById(R.id.tv_sign)).getText().toString());
        assertTrue(((ViewGroup) page.findViewById(R.id.ll_content)).getChildCount() >= 3);
    }
}
