package com.elveza.android.news.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.elveza.android.network.bean.LandMineInfo;
import com.elveza.android.news.R;

import skin.lib.BaseSkinActivity;

/**
 * An item of a self stock's information opened from a list: the stock ("titleName") as the title,
 * the item's title ("infoTitleOrg"), its time ("infoShowTime") and source ("infoSource"); opened
 * by a link (NewsModule's "selfDetail" page), the item is the LandMineInfo under "landMineInfo".
 */
public class SelfNewsDetailActivity extends BaseSkinActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_news_detail);
        String title = extra("infoTitleOrg");
        String time = extra("infoShowTime");
        String source = extra("infoSource");
        Object info = getIntent().getSerializableExtra("landMineInfo");
        if (info instanceof LandMineInfo) {
            title = text(((LandMineInfo) info).getTitle());
            time = text(((LandMineInfo) info).getPubTime());
            source = text(((LandMineInfo) info).getSource());
        }
        ((TextView) findViewById(R.id.self_news_detail_stock)).setText(extra("titleName"));
        ((TextView) findViewById(R.id.self_news_detail_title)).setText(title);
        ((TextView) findViewById(R.id.self_news_detail_time)).setText(
                TextUtils.isEmpty(source) ? time : time + "  " + source);
    }

    private String extra(String key) {
        return text(getIntent().getStringExtra(key));
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
