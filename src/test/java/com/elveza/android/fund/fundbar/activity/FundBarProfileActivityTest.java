package com.elveza.android.fund.fundbar.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elveza.android.fund.fundbar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A user's fund bar profile, as a recommended user's row opens it (FundBarRecommendUserActivity,
 * with the user's uid): nickname, age and introduction come from the community server's stand-in
 * (FundBarStub, fund/fundbar-users.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class FundBarProfileActivityTest {

    @Test
    public void theProfileShowsTheUsersInfo() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundBarProfileActivity.class).putExtra("uid", "7001");
        FundBarProfileActivity page = Robolectric.buildActivity(FundBarProfileActivity.class, intent).setup().get();
        TextView nickname = (TextView) page.findViewById(R.id.username);
        for (int i = 0; i < 200 && nickname.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("稳健派老周", nickname.getText().toString());
        assertEquals("8年", ((TextView) page.findViewById(R.id.years)).getText().toString());
    }
}
