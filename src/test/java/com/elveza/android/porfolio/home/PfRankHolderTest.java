/*
 * Robolectric tests that inflate the home rankings layout, wrap it in PfRankHolder and call bind
 * with PfHome objects that Gson builds from JSON. Rows are read through row, which finds a
 * container, takes its child at an index and reads a TextView inside it. One holder and view are
 * bound several times within a test to check that rows are reused across binds. A shorter list
 * hides the surplus rows instead of removing them, and a longer list shows them again. The last
 * test clicks the short-line block and checks the PfShellActivity intent for PfRankListFragment.
 */
package com.elveza.android.porfolio.home;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.activity.PfShellActivity;
import com.elveza.android.porfolio.app.fragment.PfRankListFragment;
import com.elveza.android.util.AppContext;
import com.elveza.service.portfolio.bean.PfHome;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The home's rankings block (PfRankHolder over the home reply): the best short-line portfolios with
 * their days of high return, the best limit-up catchers with their success rate, numbered from 1;
 * rows left over from a longer reply are hidden; a block's tap opens its ranking.
 */
@RunWith(RobolectricTestRunner.class)
public class PfRankHolderTest {

    private Activity activity;
    private View view;
    private PfRankHolder holder;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Inflated from the activity, so a click inside the view starts its activity through that
        // context, where shadowOf(activity) records it.
        view = LayoutInflater.from(activity).inflate(R.layout.pf_layout_home_rank, null);
        holder = new PfRankHolder(view);
    }

    private static PfHome home(String json) {
        return new Gson().fromJson(json, PfHome.class);
    }

    /**
     * Throws if the container has no child at index, or if id is not a TextView in that child.
     */
    private String row(int container, int index, int id) {
        return ((TextView) ((ViewGroup) view.findViewById(container)).getChildAt(index).findViewById(id)).getText().toString();
    }

    @Test
    public void showsBothRankingsNumberedWithTheirFigures() {
        holder.bind(home("{\"shortBest\":[{\"zuheName\":\"快枪手\",\"portfRat\":\"12\"},{\"zuheName\":\"短线王\",\"portfRat\":\"9\"}],"
                + "\"upBest\":[{\"zuheName\":\"涨停猎手\",\"portfRat\":\"65\"}]}"));
        // The name carries its 1-based rank and a space in front. The short-line figure gets a day
        // suffix and the limit-up figure a percent sign: 12 shows as 12天 and 65 as 65%.
        assertEquals("1 快枪手", row(R.id.ll_short_line_container, 0, R.id.tv_name));
        assertEquals("12天", row(R.id.ll_short_line_container, 0, R.id.tv_rate));
        assertEquals("高收益天数", row(R.id.ll_short_line_container, 1, R.id.tv_rate_name));
        assertEquals("2 短线王", row(R.id.ll_short_line_container, 1, R.id.tv_name));
        assertEquals("65%", row(R.id.ll_up_stop_container, 0, R.id.tv_rate));
        assertEquals("成功率", row(R.id.ll_up_stop_container, 0, R.id.tv_rate_name));
    }

    @Test
    public void aShorterReplyHidesTheRowsLeftOver() {
        holder.bind(home("{\"shortBest\":[{\"zuheName\":\"A\",\"portfRat\":\"1\"},{\"zuheName\":\"B\",\"portfRat\":\"2\"}],\"upBest\":[]}"));
        holder.bind(home("{\"shortBest\":[{\"zuheName\":\"C\",\"portfRat\":\"3\"}],\"upBest\":[]}"));
        ViewGroup shortLine = (ViewGroup) view.findViewById(R.id.ll_short_line_container);
        // Two children remain after a one-item reply, because the second row from the first bind
        // is kept and set to GONE.
        assertEquals(2, shortLine.getChildCount());
        assertEquals("1 C", row(R.id.ll_short_line_container, 0, R.id.tv_name));
        assertEquals(View.GONE, shortLine.getChildAt(1).getVisibility());
    }

    @Test
    public void aLongerReplyShowsTheRowsHiddenBefore() {
        holder.bind(home("{\"shortBest\":[{\"zuheName\":\"A\",\"portfRat\":\"1\"},{\"zuheName\":\"B\",\"portfRat\":\"2\"}],\"upBest\":[]}"));
        holder.bind(home("{\"shortBest\":[{\"zuheName\":\"C\",\"portfRat\":\"3\"}],\"upBest\":[]}"));
        holder.bind(home("{\"shortBest\":[{\"zuheName\":\"D\",\"portfRat\":\"4\"},{\"zuheName\":\"E\",\"portfRat\":\"5\"}],\"upBest\":[]}"));
        ViewGroup shortLine = (ViewGroup) view.findViewById(R.id.ll_short_line_container);
        // The row hidden by the second bind is made visible again and refilled, numbered 2.
        assertEquals(View.VISIBLE, shortLine.getChildAt(1).getVisibility());
        assertEquals("2 E", row(R.id.ll_short_line_container, 1, R.id.tv_name));
    }

    @Test
    public void tappingTheShortLineBlockOpensItsRanking() {
        view.findViewById(R.id.ll_short_line).performClick();
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(PfShellActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(PfRankListFragment.class, started.getSerializableExtra("fragment_class"));
        // The short-line ranking is opened with this code as pf_rank_code.
        assertEquals("164009", started.getStringExtra("pf_rank_code"));
    }
}
