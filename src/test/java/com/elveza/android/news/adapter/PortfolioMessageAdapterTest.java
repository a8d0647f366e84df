/*
 * Deserialises two PortfolioData messages with Gson and binds each through
 * PortfolioMessageAdapter's view holders into a plain FrameLayout parent. It checks that the
 * operation is trimmed, that the tag shows only for style "2", and that the deal time is
 * reformatted. A click on each row starts an activity whose data URI carries zjzh and pf_type, and
 * those intents are read back in click order from the application's shadow.
 */
package com.elveza.android.news.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.adapter.AdapterViewHolder;
import com.elveza.android.news.R;
import com.elveza.service.news.bean.PortfolioData;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A followed portfolio's trade message: the row shows the portfolio, the operation, the stock,
 * price and "MM-dd HH:mm" deal time; a tagged (style "2") portfolio shows its tag and a tap opens
 * its detail page with pf_type 2, any other the plain portfolio detail.
 */
@RunWith(RobolectricTestRunner.class)
public class PortfolioMessageAdapterTest {

    @Test
    public void rowShowsTheTradeAndATapOpensThePortfolioOfItsStyle() {
        Gson gson = new Gson();
        List<PortfolioData> rows = new ArrayList<PortfolioData>();
        // The operation has spaces around it, and the bound row shows it trimmed.
        rows.add(gson.fromJson("{\"time\":\"2026-12-01 10:00:00\",\"message\":{\"portfolioId\":\"8801\","
                + "\"portfolioName\":\"稳健成长\",\"style\":\"2\",\"operate\":\" 委买 \",\"stockName\":\"平安银行\","
                + "\"stockCode\":\"000001\",\"price\":\"11.20\",\"dealTime\":\"2026-12-01 09:35:00\"}}", PortfolioData.class));
        rows.add(gson.fromJson("{\"time\":\"2026-12-01 10:05:00\",\"message\":{\"portfolioId\":\"8802\","
                + "\"portfolioName\":\"价值\",\"style\":\"1\",\"operate\":\"卖\",\"stockName\":\"万科A\","
                + "\"stockCode\":\"000002\",\"price\":\"8.01\",\"dealTime\":\"2026-12-01 09:40:00\"}}", PortfolioData.class));
        // isHighlighted is overridden to false so that the highlight lookup takes no part in the
        // binding being checked.
        PortfolioMessageAdapter adapter = new PortfolioMessageAdapter() {
            @Override
            protected boolean isHighlighted(String key) {
                return false;
            }
        };
        // The data must be set before binding, because onBindViewHolder reads rows by position
        // from this list.
        adapter.setDataList(rows);
        Application app = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(app);

        // Both rows use view type 0, and each gets its own holder so the two bindings do not
        // overwrite each other.
        AdapterViewHolder tagged = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(tagged, 0);
        TextView operate = (TextView) tagged.getView(R.id.tv_operate);
        assertEquals("委买", operate.getText().toString());
        assertEquals(View.VISIBLE, tagged.getView(R.id.tv_portfolio_tag).getVisibility());
        assertEquals("000001", ((TextView) tagged.getView(R.id.stock_code)).getText().toString());
        // The deal time keeps only month, day, hours and minutes, dropping the year and seconds.
        assertEquals("12-01 09:35", ((TextView) tagged.getView(R.id.tv_time)).getText().toString());

        AdapterViewHolder plain = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(plain, 1);
        // A style of "1" hides the tag.
        assertEquals(View.GONE, plain.getView(R.id.tv_portfolio_tag).getVisibility());

        tagged.itemView.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        // portfolioId is passed as zjzh. Style "2" maps to pf_type 2.
        assertEquals("8801", opened.getData().getQueryParameter("zjzh"));
        assertEquals("2", opened.getData().getQueryParameter("pf_type"));
        plain.itemView.performClick();
        opened = shadowOf(app).getNextStartedActivity();
        assertEquals("8802", opened.getData().getQueryParameter("zjzh"));
        // Style "1" maps to pf_type 0, the plain portfolio detail.
        assertEquals("0", opened.getData().getQueryParameter("pf_type"));
    }
}
