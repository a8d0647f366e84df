package com.elveza.android.fund.fundbar.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.bean.FundBarListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The discussions of one's own funds, as the self-chosen funds' title opens it
 * (FundPorfolioIndexTitleView: the codes as "porfolio_fundcodes", ';'-separated): the posts about
 * those funds come from the community server's stand-in (FundBarStub, fund/fundbar-posts.txt),
 * newest first, each row with its author and text; posts about other funds are not shown.
 */
@RunWith(RobolectricTestRunner.class)
public class FundBarSelfListActivityTest {

    @Test
    public void thePostsAboutOnesFundsFillTheList() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundBarSelfListActivity.class)
                .putExtra("porfolio_fundcodes", "110011;161725");
        FundBarSelfListActivity page = Robolectric.buildActivity(FundBarSelfListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FundBarSelfFragment fragment = (FundBarSelfFragment) page.getSupportFragmentManager().getFragments().get(0);
        for (int i = 0; i < 200 && fragment.createAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> posts = new ArrayList<String>();
        for (FundBarListBean bean : fragment.createAdapter().getItems()) {
            posts.add(bean.getPostId());
        }
        assertEquals("[90010001, 90010002, 90010004]", posts.toString());

        // The first row as the list binds it.
        RecyclerView.Adapter adapter = fragment.getRecyclerView().getAdapter();
        RecyclerView.ViewHolder holder = null;
        for (int i = 0; i < adapter.getItemCount() && holder == null; i++) {
            RecyclerView.ViewHolder h = adapter.createViewHolder(fragment.getRecyclerView(), adapter.getItemViewType(i));
            adapter.bindViewHolder(h, i);
            if (h.itemView.findViewById(R.id.nickName) != null) {
                holder = h;
            }
        }
        assertEquals("稳健派老周", ((TextView) holder.itemView.findViewById(R.id.nickName)).getText().toString());
        assertEquals("易方达中小盘今天又涨了，继续拿着", ((TextView) holder.itemView.findViewById(R.id.content)).getText().toString());
    }
}
