package com.elveza.android.fund.fundbar.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.elveza.android.fund.fundbar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The share card of a popular user, as the popular-user board's share button opens it
 * (FundBarHotUserListActivity, with the selected user's board row): the card shows the user's
 * nickname, signature and counts.
 */
@RunWith(RobolectricTestRunner.class)
public class FundBarShareProfileActivityTest {

    @Test
    public void theCardShowsTheUsersRow() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundBarShareProfileActivity.class)
                .putExtra("fundbar_fansnum", "2104").putExtra("fundbar_zannum", "640").putExtra("fundbar_commentnum", "71")
                .putExtra("fundbar_uid", "7002").putExtra("fundbar_nickname", "债基小研").putExtra("fundbar_sign", "只看债基")
                .putExtra("fundbar_gender", 2).putExtra("fundbar_hotrank", 2L);
        FundBarShareProfileActivity page = Robolectric.buildActivity(FundBarShareProfileActivity.class, intent).setup().get();
        assertEquals("债基小研", ((TextView) page.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("只看债基", ((TextView) page.findViewById(R.id.tv_sign)).getText().toString());
        assertEquals("2104", ((TextView) page.findViewById(R.id.tv_fansnum)).getText().toString());
    }
}
