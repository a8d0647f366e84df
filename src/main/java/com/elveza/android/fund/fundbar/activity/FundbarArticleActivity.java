/*
 * Shows one forum topic with its replies, fifty per page, along with a five-item bottom menu and
 * four pager buttons. initData reads the topic bean from the launching intent and works out
 * pageCount, initViews builds the title, menu and pager, and onResume then loads currentPage.
 * loadArticlePage and postReply both store their request in the shared request field, and
 * acceptResponse passes only that one. httpCompleted therefore handles either an article page
 * (type 4) or a reply result (type 8), whichever was sent last. Results reach the views through
 * runOnUiThread tasks.
 */
package com.elveza.android.fund.fundbar.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.callback.listener.BusiCallback;
import com.elveza.android.fund.util.common.OnHttpCallback;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.content.ArticleParser;
import com.elveza.android.fund.fundbar.content.ContentParser;
import com.elveza.android.fund.fundbar.content.PostListAdapter;
import com.elveza.android.fund.fundbar.bean.ArticleDetailBean;
import com.elveza.android.fund.fundbar.bean.FundbarListBean;
import com.elveza.android.fund.fundbar.bean.ReplyBean;
import com.elveza.android.fund.ui.PagerView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.BackNavigable;
import com.elveza.android.fund.util.buttommenu.BottomMenu;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.cache.SelectedFundCache;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.BaseRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 基金吧主题的文章详情页
 */
public class FundbarArticleActivity extends BaseActivity implements BusiCallback, BackNavigable, OnHttpCallback {

    /**
     * Shared by page loads and reply posts; each new call replaces it, so the reply to an earlier
     * request no longer matches acceptResponse.
     */
    private RequestFailure request;
    /**
     * Menu labels and icons are paired by index, so both arrays must keep the same length and
     * order.
     */
    private final String[] menuTexts = new String[]{"我支持", "不好说", "我反对",
            "回复主题", "发新主题"};
    private final int[] menuIcons = new int[]{R.drawable.b6, R.drawable.b5,
            R.drawable.b4, R.drawable.b8, R.drawable.b7};

    PostListAdapter adapter;
    ListView listView;
    TextView pageNumberView;
    ImageView firstPage;
    ImageView lastPage;
    ImageView nextPage;
    ImageView endPage;
    PagerView pagerView;
    /**
     * Set once in initData from the reply count.
     */
    int pageCount;
    private final int pageSize = 50;
    /**
     * 1-based; onResume reloads whichever page it holds.
     */
    int currentPage = 1;

    /**
     * Taken from the topic bean's answer count, and raised by one after each successful reply
     * posted while the last page is shown.
     */
    int replyCount;
    FundbarListBean article;
    String topicBar;
    String code;
    String from;

    /**
     * Text of the reply being posted, kept so that the success branch of httpCompleted can show it
     * as a local row.
     */
    private String replyText;

    /** The topic pages' host and the post hosts by code range; tests point them at the servers' stand-in. */
    public static String articleHost = "http://fund2.fundsite.example";
    /**
     * Entry order matters: getPostHost returns index 0, 1 or 2 depending on the code range.
     */
    public static String[] postHosts = {"http://fundpost.fundsite.example", "http://fundpost3.fundsite.example", "http://fundpost2.fundsite.example"};

    static {
        // Loaded when the class is initialized; if the native library is missing, the class fails
        // to load with UnsatisfiedLinkError.
        System.loadLibrary("JniTest");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initViews, because the title is built from topicBar and code.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_fundbar_article);
        initData();
        initViews();
    }

    /** 初始化或获取传入的数据 */
    protected void initData() {
        // Requires extras holding an "article" bean, and getAnswer must parse as an integer,
        // otherwise NumberFormatException is thrown.
        Bundle bundle = getIntent().getExtras();
        from = bundle.getString("from");
        article = (FundbarListBean) bundle.getSerializable("article");
        topicBar = article.getTopicBar();
        code = article.getCode();
        replyCount = Integer.parseInt(article.getAnswer());
        // replyCount - 1 items are split into pages of 50, rounded up. An answer of 101 gives 100
        // items and two pages, 102 gives 101 items and three pages, and anything up to 51,
        // including 0, gives one page.
        if (replyCount - 1 <= pageSize) {
            pageCount = 1;
        } else if ((replyCount - 1) % pageSize == 0) {
            pageCount = (replyCount - 1) / pageSize;
        } else {
            pageCount = (replyCount - 1) / pageSize + 1;
        }
    }

    protected void initViews() {
        GTitleBar titleBar = (GTitleBar) findViewById(R.id.guba_main_head);
        // A name longer than eight characters gets a line break after its eighth character,
        // followed by a space and the code. For example, "ABCDEFGHIJ" becomes "ABCDEFGH", a break,
        // "IJ", a space and the code. Shorter names put the code on a second line.
        TitleBarHelper.setupTitleBar(this, titleBar, 9999, topicBar.length() > 8 ? new StringBuilder(topicBar)
                .insert(8, "\n").toString() + " " + code : topicBar + "\n" + code);
        BottomMenu bottomMenu = (BottomMenu) findViewById(R.id.mainbottommenu);
        bottomMenu.setBottomMenu(menuTexts, menuIcons);
        bottomMenu.setBottomMenuListener(new BottomMenuListener(this));

        pagerView = new PagerView(this);
        pageNumberView = (TextView) pagerView.findViewById(R.id.pageno);
        lastPage = (ImageView) pagerView.findViewById(R.id.lastpage);
        nextPage = (ImageView) pagerView.findViewById(R.id.nextpage);
        firstPage = (ImageView) pagerView.findViewById(R.id.firstpage);
        endPage = (ImageView) pagerView.findViewById(R.id.endpage);

        // A single listener instance serves all four pager buttons.
        PageButtonClickListener buttonListener = new PageButtonClickListener(this);
        lastPage.setOnClickListener(buttonListener);
        nextPage.setOnClickListener(buttonListener);
        firstPage.setOnClickListener(buttonListener);
        endPage.setOnClickListener(buttonListener);

        // Looks the list up by the framework id android.R.id.list.
        listView = (ListView) findViewById(android.R.id.list);
        listView.setOnScrollListener(new ArticleScrollListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen reloads the current page.
        loadArticlePage(currentPage);
    }

    /**
     * 加载文章的新页面
     *
     * @param pageNumber 指定页码加载
     */
    final void loadArticlePage(int pageNumber) {
        // Shows progress and then requests the page with requestType 4; httpCompleted closes the
        // progress when that reply is handled.
        startProgress();
        String url = articleHost + "/gzhengwenhuifu.aspx?code=" + code
                + "&id=" + article.getId() + "&page=" + pageNumber;
        request = new RequestFailure(url);
        request.requestType = 4;
        addRequest(request);
    }

    /**
     * 发布新回复
     *
     * @param code          基金代码
     * @param topicBarId    股吧ID
     * @param replyContent  回复内容
     */
    final void postReply(String code, String topicBarId, String replyContent) {

        // Replacing request means a page load still in flight is no longer accepted. The reply
        // text is GBK-encoded into the URL. With an empty Pi the query ends with type=4; otherwise
        // the GBK-encoded Pi is appended after the pi= key.
        replyText = replyContent;
        String host = getPostHost(code);
        try {
            String url;

            if (SelectedFundCache.getInstance().getAccount().getPi(this).equals("")) {
                url = host + "/ruanjian_lpost.aspx?code=" + code + "&id="
                        + topicBarId + "&text="
                        + URLEncoder.encode(replyContent, "gbk") + "&pass="
                        + com.elveza.android.decode.a_2.a(replyContent) + "&type=4";
                // The URL built so far is turned into UTF-8 bytes and read back as GBK before use.
                byte[] temp = url.getBytes("utf-8");
                url = new String(temp, "gbk");
            } else {
                url = host + "/ruanjian_lpost.aspx?code=" + code + "&id="
                        + topicBarId + "&text="
                        + URLEncoder.encode(replyContent, "gbk") + "&pass="
                        + com.elveza.android.decode.a_2.a(replyContent) + "&pi=";
                byte[] temp = url.getBytes("utf-8");
                url = new String(temp, "gbk");
                // Pi is appended after that re-reading, so it does not pass through it.
                url += URLEncoder.encode(SelectedFundCache.getInstance().getAccount().getPi(this), "gbk");
            }
            request = new RequestFailure(url);
            request.requestType = 8;
            addRequest(request);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据基金代码获取post空间的URL
     *
     * @param code 基金代码
     * @return post空间的url
     */
    public static String getPostHost(String code) {
        // Codes are compared as strings, which matches numeric order only for codes of equal
        // length: "519999" gets index 0, "200001" gets index 1 and "000001" gets index 2.
        if (code.compareTo("510000") >= 0) {

            return postHosts[0];

        } else if (code.compareTo("180000") >= 0) {
            return postHosts[1];
        } else {
            return postHosts[2];
        }
    }

    @Override
    public boolean acceptResponse(BaseRequest response) {
        // Passes only the most recent request from loadArticlePage or postReply.
        return response.equals(request);
    }

    /**
     * 网络请求回调
     */
    @Override
    public void httpCompleted(NetworkResponse response) {

        if (response != null) {
            if (response instanceof NetworkResponse) {
                NetworkResponse result = response;
                Runnable task;
                String message;
                switch (result.requestId) {
                    // 获取的文章文本
                    case 4:
                        ArticleDetailBean detailBean = new ArticleDetailBean();
                        ArticleParser parser = new ArticleParser();
                        // Title and reply text are pulled out by ArticleParser using marker keys;
                        // the remaining fields come from the topic bean and the current paging
                        // state.
                        detailBean.setTitle(parser.extract(result.content, "biaoti"));
                        detailBean.setReplyText(parser.extract(result.content, "huifu"));

                        String timeText = "发表时间：";
                        int index = timeText.length();

                        // start skips the marker plus its full-width colon. If the marker is
                        // absent, indexOf gives -1 and start equals index - 1, which the check
                        // rejects. With the marker at 100, start is 105 and the time runs up to
                        // the next "</div>".
                        int start = result.content.indexOf("发表时间") + index;
                        int end = result.content.indexOf("</div>", start);
                        if (start > index - 1 && end > start) {
                            detailBean.setPublishTime(result.content.substring(start, end));
                        }

                        ArrayList<Object> parsed = ContentParser
                                .parse(result.content);

                        detailBean.setContents(parsed);
                        detailBean.setCurrentPage(currentPage);
                        detailBean.setPageCount(pageCount);
                        detailBean.setReplyCount(replyCount);
                        // getClick must parse as an integer; otherwise NumberFormatException stops
                        // this branch before the page is shown and before closeProgress runs.
                        detailBean.setClickCount(Integer.parseInt(article.getClick()));
                        detailBean.setAuthor(article.getAuthor());

                        // The view update is posted to the UI thread, and progress is closed right
                        // after posting it.
                        task = new ShowArticleTask(this, detailBean);
                        runOnUiThread(task);
                        closeProgress();
                        break;
                    case 8:
                        // Success means a non-null body equal to "ok", ignoring case and
                        // surrounding spaces; anything else shows the retry message.
                        if (result.content != null
                                && result.content.trim().equalsIgnoreCase("ok")) {
                            // A local copy is added only when the last page is shown. Its floor is
                            // replyCount + 2, so 10 gives "12". replyCount then goes up by one.
                            if (currentPage == pageCount) {
                                ReplyBean bean = new ReplyBean();
                                bean.setFloor((replyCount + 2) + "");
                                replyCount++;
                                bean.setUserName("手机用户");
                                // Dashes go in at 4 and 7, where 7 counts the first dash, so an
                                // eight-digit date splits 4-2-2. The time gets colons at 2 and 5,
                                // splitting six digits 2-2-2.
                                String date = DeviceUtil.getCurrentDate();
                                StringBuilder time = new StringBuilder(date);
                                time.insert(4, "-");
                                time.insert(7, "-");
                                date = DeviceUtil.getCurrentTime();
                                StringBuilder timex = new StringBuilder(date);
                                timex.insert(2, ":");
                                timex.insert(5, ":");
                                bean.setTime(time.toString() + " " + timex.toString());
                                bean.setContent(replyText);

                                ArrayList<Object> toAdd = adapter.getList();
                                if (toAdd != null) {
                                    runOnUiThread(new ShowReplyTask(this, toAdd, bean));
                                }
                            }
                            message = "发布成功";
                        } else {
                            message = "发布失败，请重试";
                        }
                        task = new ShowToastTask(this, message);
                        runOnUiThread(task);
                        closeProgress();
                        break;
                }
            }
        }
    }

    /** 回到第一页重新加载 */
    @Override
    public void onRightSecondButtonClick() {
        // With several pages, the firstPage button's own click handling does the jump; with one
        // page, page 1 is reloaded here directly.
        if (pageCount > 1) {
            firstPage.performClick();
        } else {
            currentPage = 1;
            loadArticlePage(currentPage);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handed to ActivityBackStack and consumed, so the default finish does not run.
        if (keyCode == event.KEYCODE_BACK) {
            ActivityBackStack.goBack(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Records this activity's class name under "back2" on ActivityBackStack.
     */
    public void navigateWithBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }
}
