package com.elveza.android.porfolio.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.activity.PfShellActivity;
import com.elveza.android.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The portfolios section of a community user's page. No file of the app opens it, so it
 * is opened by intent in the portfolio shell with the user's id (KEY_USER_ID): it lists the
 * portfolios that the portfolio server's stand-in (portfolio/userpf.txt) keeps for that user, a
 * divider between rows; a row opens that portfolio, "more" the user's portfolio list.
 */
@RunWith(RobolectricTestRunner.class)
public class GubaPortfolioListFragmentTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    private static PfShellActivity open(String userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PfShellActivity.class)
                .putExtra("fragment_class", GubaPortfolioListFragment.class);
        if (userId != null) {
            intent.putExtra("KEY_USER_ID", userId);
        }
        return Robolectric.buildActivity(PfShellActivity.class, intent).setup().get();
    }

    @Test
    public void listsTheUsersPortfolios() throws Exception {
        PfShellActivity activity = open("5001");
        ViewGroup rows = (ViewGroup) activity.findViewById(R.id.pf_container);
        for (int i = 0; i < 200 && rows.getChildCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(3, rows.getChildCount());
        assertEquals("消费龙头", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_pf_name)).getText().toString());
        assertEquals("2.10%", ((TextView) rows.getChildAt(2).findViewById(R.id.tv_profit_rate)).getText().toString());

        rows.getChildAt(2).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("80002002", detail.getData().getQueryParameter("zjzh"));

        activity.findViewById(R.id.btn_more).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.elveza.android.porfolio.app.activity.UserPortfolioListActivity", more.getComponent().getClassName());
        assertEquals("5001", more.getStringExtra("arg_user"));
    }

    @Test
    public void withoutAUserTheScreenCloses() {
        assertTrue(open(null).isFinishing());
    }
}
