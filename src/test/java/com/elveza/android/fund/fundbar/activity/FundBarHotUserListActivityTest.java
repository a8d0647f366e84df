package com.elveza.android.fund.fundbar.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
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
 * The popular-user boards, as the fund bar's board page opens them (FundBarBoardFragment): the
 * week's board and, on the second page, the month's board come from the community server's
 * stand-in (FundBarStub, fund/fundbar-hotusers.txt), one row a user in board order.
 */
@RunWith(RobolectricTestRunner.class)
public class FundBarHotUserListActivityTest {

    @Test
    public void theWeekAndMonthBoardsListTheirUsers() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundBarHotUserListActivity.class);
        FundBarHotUserListActivity page = Robolectric.buildActivity(FundBarHotUserListActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) page.findViewById(R.id.viewpager);
        RecyclerView week = (RecyclerView) pager.getAdapter().instantiateItem(pager, 0);
        RecyclerView month = (RecyclerView) pager.getAdapter().instantiateItem(pager, 1);
        for (int i = 0; i < 200 && (names(week).size() < 3 || names(month).size() < 2); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[稳健派老周, 债基小研, 指数慢慢来]", names(week).toString());
        assertEquals("[债基小研, 红利守望者]", names(month).toString());
    }

    /** The nickname of each row as the list binds it: the row's texts that name a user of the file. */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<String>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            List<String> texts = new ArrayList<String>();
            texts(holder.itemView, texts);
            for (String text : texts) {
                if (text.matches("稳健派老周|债基小研|指数慢慢来|红利守望者")) {
                    names.add(text);
                }
            }
        }
        return names;
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
