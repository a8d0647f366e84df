/*
 * Opens each board page by an explicit intent and checks its title-bar text and the names of its
 * rows. Rows are read by asking the RecyclerView's adapter to create and bind a holder for each
 * position, polling while the board loads. Each check compares the names as one list string, so
 * order and count both count.
 */
package com.elveza.android.fund.fundbar.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
 * The hot topics' and hot bars' boards, as the fund bar's board page opens them
 * (FundBarBoardFragment): each is titled and lists its board from the community server's
 * stand-in (FundBarStub, fund/fundbar-hottopics.txt and fund/fundbar-hotbars.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class FundBarHotBoardsTest {

    @Test
    public void theHotTopicsBoardListsTheTopics() throws Exception {
        Activity page = open(FundBarHotTopicListActivity.class);
        assertEquals("热门话题榜", title(page));
        assertEquals("[年底该不该止盈, 债基回撤怎么看, 定投第三年的收获]", names(page, 3).toString());
    }

    @Test
    public void theHotBarsBoardListsTheBars() throws Exception {
        Activity page = open(FundBarHotBarListActivity.class);
        assertEquals("热门基金吧榜", title(page));
        assertEquals("[华夏成长混合, 易方达消费行业]", names(page, 2).toString());
    }

    /**
     * The intent names the page class directly, so the page starts with no extras.
     */
    private static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static String title(Activity page) {
        // The title is looked up inside the title bar, so a titleName id elsewhere in the layout
        // cannot match.
        return ((TextView) page.findViewById(R.id.title_bar).findViewById(R.id.titleName)).getText().toString();
    }

    /** The name of each row as the list binds it, once the list holds the rows wanted. */
    private static List<String> names(Activity page, int wanted) throws Exception {
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerView);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < 200 && names.size() < wanted; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // Cleared each round, so the rows read in earlier rounds are not counted twice.
            names.clear();
            RecyclerView.Adapter adapter = list.getAdapter();
            for (int k = 0; k < adapter.getItemCount(); k++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(k));
                adapter.bindViewHolder(holder, k);
                TextView name = (TextView) holder.itemView.findViewById(R.id.tvName);
                if (name != null) {
                    names.add(name.getText().toString());
                }
            }
        }
        return names;
    }
}
