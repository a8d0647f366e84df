/*
 * Opens the video article named by the intent. onCreate attaches FundCaifuhaoVideoFragment,
 * registers this activity as its top-menu listener and then requests ArticleDetail with the code
 * and type. The reply either fills the title and hands the video info to the fragment, or shows a
 * not-found title. The back button finishes the activity.
 */
package com.elveza.android.fund.centralis.activity.caifuhao;

import android.os.Bundle;
import android.widget.TextView;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.news.bean.FundArticleBean;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.video.FundVideoView;
import com.elveza.android.fund.util.fundmanager.UrlConfig;

import org.json.JSONObject;

import java.util.Hashtable;

/**
 * A video article of a wealth account (news types "9" and "91", opened by FundNavigator, LinkRouter
 * and the news lists with "newsCode" and "type"): loads the article detail and plays its video in
 * FundCaifuhaoVideoFragment, with the article's title below.
 */
public class FundCaifuhaoVideoActivity extends BaseActivity implements FundVideoView.TopMenuListener {

    private FundCaifuhaoVideoFragment videoFragment;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_caifuhao_video);
        titleView = (TextView) findViewById(R.id.f_video_title);
        videoFragment = new FundCaifuhaoVideoFragment();
        // commitNow attaches the fragment synchronously, so it exists before the listener is set
        // and before any reply calls setVideoInfo.
        getSupportFragmentManager().beginTransaction().replace(R.id.f_video_container, videoFragment).commitNow();
        videoFragment.setTopMenuListener(this);
        requestArticle(getIntent().getStringExtra("newsCode"), getIntent().getStringExtra("type"));
    }

    private void requestArticle(String newsCode, String type) {
        // Hashtable throws on null values, which is why each extra is added only when present.
        // With neither extra, the request goes out with no parameters.
        Hashtable<String, String> params = new Hashtable<>();
        if (newsCode != null) {
            params.put("Code", newsCode);
        }
        if (type != null) {
            params.put("type", type);
        }
        UrlConfig.getCfhAppUrl();
        addRequest(FundRetrofit.getDefaultService().getString(UrlConfig.appNewsUrl + "ArticleDetail", params), new FundCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    JSONObject article = json.optJSONObject("Data");
                    // optInt returns 0 when "ErrorCode" is absent, so a reply such as
                    // {"Data":{...}} without that key still counts as success. A non-zero code or
                    // a missing or non-object "Data" shows the not-found title.
                    if (json.optInt("ErrorCode") != 0 || article == null) {
                        titleView.setText("资讯不存在");
                        return;
                    }
                    FundArticleBean bean = FundArticleBean.parse(article);
                    titleView.setText(bean.getTittle());
                    videoFragment.setVideoInfo(bean.getVideoInfo());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onShareClick() {
    }
}
