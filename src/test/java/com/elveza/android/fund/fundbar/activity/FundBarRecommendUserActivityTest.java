package com.elveza.android.fund.fundbar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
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
 * The big-V users recommended to follow, as the fund bar's hot module opens it
 * (FundBarHotModuleView): the first page comes from the community server's stand-in
 * (FundBarStub, fund/fundbar-bigv.txt) and each row shows the user's nickname, message and
 * whether one follows him.
 */
@RunWith(RobolectricTestRunner.class)
public class FundBarRecommendUserActivityTest {

    @Test
    public void theRecommendedUsersFillTheList() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundBarRecommendUserActivity.class);
        FundBarRecommendUserActivity page = Robolectric.buildActivity(FundBarRecommendUserActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerView);
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() < 3; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Each row as the list binds it.
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> names = new ArrayList<String>();
        String followState = null;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView name = (TextView) holder.itemView.findViewById(R.id.name);
            if (name != null) {
                names.add(name.getText().toString());
                if ("债基小研".equals(name.getText().toString())) {
                    followState = ((TextView) holder.itemView.findViewById(R.id.follow)).getText().toString();
                }
            }
        }
        assertTrue(names.toString(), names.contains("稳健派老周") && names.contains("债基小研"));
        assertEquals("已关注", followState);
    }
}
