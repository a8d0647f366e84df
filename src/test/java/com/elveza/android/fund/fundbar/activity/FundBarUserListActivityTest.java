/*
 * Follows the user's path into the followed-users list. A profile for uid 7001 loads, its follow
 * count is clicked, and the intent that click starts builds the list page. The list's rows are
 * then bound and read until two names appear.
 */
package com.elveza.android.fund.fundbar.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.fundbar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The users one follows, as a profile's follow count opens them (FundBarProfileActivity, once the
 * profile has come from the stand-in): titled 关注的人 and listing, from the community server's
 * stand-in (FundBarStub, fund/fundbar-follows.txt), the users that profile's owner follows.
 */
@RunWith(RobolectricTestRunner.class)
public class FundBarUserListActivityTest {

    @Test
    public void theFollowCountOpensTheFollowedUsers() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundBarProfileActivity.class).putExtra("uid", "7001");
        FundBarProfileActivity profile = Robolectric.buildActivity(FundBarProfileActivity.class, intent).setup().get();
        TextView nickname = (TextView) profile.findViewById(R.id.username);
        // Waits up to about ten seconds for the nickname to fill, so the click below lands on a
        // loaded profile.
        for (int i = 0; i < 200 && nickname.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        profile.findViewById(R.id.focusLayout).performClick();
        // Robolectric records started activities instead of launching them, and the recorded
        // intent carries whatever extras the profile put into it.
        Intent started = shadowOf(profile).getNextStartedActivity();
        FundBarUserListActivity page = Robolectric.buildActivity(FundBarUserListActivity.class, started).setup().get();
        assertEquals("关注的人", ((TextView) page.findViewById(R.id.title_bar).findViewById(R.id.titleName)).getText().toString());
        RecyclerView list = (RecyclerView) page.findViewById(R.id.rv_userlist);
        List<String> names = new ArrayList<String>();
        // Each round clears the names and rebuilds them from the current adapter, so rows from an
        // earlier, partial load are not counted twice.
        for (int i = 0; i < 200 && names.size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            names.clear();
            RecyclerView.Adapter adapter = list.getAdapter();
            for (int k = 0; k < adapter.getItemCount(); k++) {
                // Rows are created and bound directly through the adapter rather than read from
                // laid-out children; a row without a tv_nickname view is skipped.
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(k));
                adapter.bindViewHolder(holder, k);
                TextView name = (TextView) holder.itemView.findViewById(R.id.tv_nickname);
                if (name != null) {
                    names.add(name.getText().toString());
                }
            }
        }
        // Exactly these two users are expected, in this order.
        assertEquals("[债基小研, 红利守望者]", names.toString());
    }
}
