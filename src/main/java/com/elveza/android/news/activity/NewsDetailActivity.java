/*
 * Shows one news article fetched by id and type, rendered as HTML at a saved font size. onCreate
 * builds the views, lets readArticle pick the article and then starts loadContent, whose callback
 * hands the parsed result to deliver on the UI thread. showContent stores the content and calls
 * renderBody. The end of a pinch calls changeFontSize, which re-renders only once content is
 * present. Tapping the state text retries while nothing has been shown, and onDestroy cancels the
 * request still held.
 */
package com.elveza.android.news.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.news.R;
import com.elveza.android.news.article.ui.ZoomWebView;
import com.elveza.android.news.helper.FontSizeHelper;
import com.elveza.android.news.helper.NewsUrlBuilder;
import com.elveza.android.news.ui.NewsUiUtil;
import com.elveza.android.util.GsonUtil;
import com.elveza.connect.http.client.HttpClientFactory;
import com.elveza.service.news.bean.NewsContentResp;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * News article page. The extras "news_id" and "news_type" (from the news rows of the home and
 * from NewsModule's "detail" page, or from a big-news push) name the article; its content comes
 * from the news content service (NewsUrlBuilder.newsContentUrl). The body is shown in a
 * ZoomWebView at the saved article font size: a pinch out or in steps that size up or down (1-4)
 * and saves it. A shown article counts as read (NewsUiUtil).
 */
public class NewsDetailActivity extends BaseActivity {

    public static final String TAG = "NewsDetailActivity";

    /**
     * These are protected so that a subclass's readArticle can set them; loadContent reads them
     * when it builds the request.
     */
    protected String newsId;
    protected String newsType;

    private TextView titleView;
    private TextView sourceView;
    private TextView stateView;
    private ZoomWebView bodyView;
    /**
     * Stays null until a response with a title arrives. The retry tap and changeFontSize both test
     * it.
     */
    private NewsContentResp content;
    /**
     * Holds only the latest call. A retry replaces it, so onDestroy cancels only that one.
     */
    private Call request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_detail);
        titleView = (TextView) findViewById(R.id.news_detail_title);
        sourceView = (TextView) findViewById(R.id.news_detail_source);
        stateView = (TextView) findViewById(R.id.news_detail_state);
        bodyView = new ZoomWebView(this);
        ((FrameLayout) findViewById(R.id.news_detail_body)).addView(bodyView);
        bodyView.setOnScaleListener(new ZoomWebView.OnZoomListener() {
            @Override
            public void onZoomBegin() {
            }

            @Override
            public void onZoomUpdate(int status) {
            }

            @Override
            public void onZoomEnd(int status) {
                // Only the end of a gesture changes the size, so one pinch moves it by at most one
                // step.
                changeFontSize(status);
            }
        });
        stateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once content has been shown, a tap on the state text starts no new request.
                if (content == null) {
                    loadContent();
                }
            }
        });

        // Must run before loadContent, which needs newsId. An override can replace the id after
        // calling super.
        readArticle();
        // A push names its title before the content is there.
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        loadContent();
    }

    /** Reads which article to show from the intent. */
    protected void readArticle() {
        newsId = getIntent().getStringExtra("news_id");
        newsType = getIntent().getStringExtra("news_type");
        // An article given without a type is asked for as type "1".
        if (TextUtils.isEmpty(newsType)) {
            newsType = "1";
        }
    }

    private void loadContent() {
        // Without an id no request is made and the failure text is shown at once.
        if (TextUtils.isEmpty(newsId)) {
            showState(R.string.news_load_failed);
            return;
        }
        showState(R.string.news_loading);
        String url = NewsUrlBuilder.newsContentUrl(newsId, newsType);
        request = HttpClientFactory.create().newCall(new Request.Builder().url(url).build());
        request.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json;
                try {
                    json = response.isSuccessful() && response.body() != null ? response.body().string() : null;
                } catch (IOException e) {
                    json = null;
                } finally {
                    response.close();
                }
                deliver(json == null ? null : GsonUtil.fromJson(json, NewsContentResp.class));
            }
        });
    }

    private void deliver(final NewsContentResp resp) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Drops results that arrive after the page has started finishing, including the
                // failure that follows the cancel in onDestroy.
                if (isFinishing()) {
                    return;
                }
                // A response without a title counts as a failure even if it has a body.
                if (resp == null || TextUtils.isEmpty(resp.getTitle())) {
                    showState(R.string.news_load_failed);
                } else {
                    showContent(resp);
                }
            }
        });
    }

    private void showState(int text) {
        stateView.setText(text);
        stateView.setVisibility(View.VISIBLE);
    }

    private void showContent(NewsContentResp resp) {
        content = resp;
        // An article counts as read only when its content is actually shown, not when loading
        // fails.
        NewsUiUtil.markAsRead(newsId);
        stateView.setVisibility(View.GONE);
        titleView.setText(resp.getTitle());
        StringBuilder source = new StringBuilder();
        if (!TextUtils.isEmpty(resp.getShowtime())) {
            source.append(resp.getShowtime());
        }
        if (!TextUtils.isEmpty(resp.getSource())) {
            // The two-space gap appears only when a time came first, giving "time  source";
            // otherwise only the source is shown.
            source.append(source.length() > 0 ? "  " : "").append(resp.getSource());
        }
        sourceView.setText(source);
        renderBody();
    }

    private void renderBody() {
        // The saved step is turned into a font-size value by FontSizeHelper, and a null body
        // renders as an empty page.
        String html = "<html><body style=\"font-size:" + FontSizeHelper.getFontSizeRem(FontSizeHelper.getSavedFontSize())
                + "\">" + (content.getBody() == null ? "" : content.getBody()) + "</body></html>";
        bodyView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    /** One step larger (status 1) or smaller (-1) within 1-4; 0 keeps the size. */
    void changeFontSize(int status) {
        // The result is clamped to 1-4. For example, saved 4 with +1 gives 5, clamped to 4, which
        // equals the saved value, so nothing is saved. Saved 2 with -1 saves 1.
        int size = Math.max(1, Math.min(4, FontSizeHelper.getSavedFontSize() + status));
        if (status == 0 || size == FontSizeHelper.getSavedFontSize()) {
            return;
        }
        FontSizeHelper.saveFontSize(size);
        // Before content arrives the new size is only saved, and renderBody uses it when the
        // article comes.
        if (content != null) {
            renderBody();
        }
    }

    /** The article shown, null until its content came. */
    public NewsContentResp getContent() {
        return content;
    }

    @Override
    protected void onDestroy() {
        // OkHttp reports a cancelled call through onFailure; deliver then ignores it because the
        // page is finishing.
        if (request != null) {
            request.cancel();
        }
        super.onDestroy();
    }
}
