/*
 * Shows a news article and its comment list in one scrolling RecyclerView: the article is rendered
 * as HTML in a WebView that serves as the adapter's header view, and comment pages are fetched
 * from the server and appended below it. requestComments sends the form request, replyCallback
 * parses the JSON into commentList and signals success or failure with message code 1 or 2, and
 * obtainMsg feeds the adapter before showComments chooses the end-of-list or empty state. Replying
 * checks login and, for users not yet validated, a server status call that may show a verification
 * dialog before the reply page opens. The page calls back into the fragment through the "android"
 * JavaScript interface, and the fragment drives the page with javascript: URLs, some of which are
 * skipped while the fragment is stopped.
 */
package com.elveza.android.fund.news.activity.newdetail;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.hybrid.bridge.UrlRouter;
import com.elveza.android.fund.hybrid.h5.H5WebHelper;
import com.elveza.android.fund.news.R;
import com.elveza.android.fund.news.activity.FundImagesShowActivity;
import com.elveza.android.fund.news.activity.FundNewsArticleActivity;
import com.elveza.android.fund.news.adapter.CommentsAdapter;
import com.elveza.android.fund.news.bean.FundArticleBean;
import com.elveza.android.fund.news.bean.FundAuthorInfo;
import com.elveza.android.fund.news.bean.FundCommentBean;
import com.elveza.android.fund.news.bean.NewsImage;
import com.elveza.android.fund.news.ui.HtmlArticleBuilder;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.FundMoreRecyclerView;
import com.elveza.android.fund.ui.FundWebView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.util.StringUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.elveza.android.util.helper.DebugLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Owns both the article WebView (as the list header) and the comment paging state, so scrolling,
 * replies, likes and in-page link handling all go through this one fragment.
 */
public class FundNewsCommentsFragment extends FundBaseFragment {

    /**
     * Set from the launching intent in onCreate and overwritten by every requestComments call. It
     * picks the request type sent to the server, the reply-page extra and the event prefix for the
     * empty-list retry.
     */
    public boolean isCaifuhao = false;

    /**
     * Returns the layout found inside headerView by initViews, so it is null until onCreateView
     * has run.
     */
    public LinearLayout getHeaderLayout() {
        return headerLayout;
    }

    /**
     * Both fields hold the same host activity; onCreate casts it to each type, so hosting this
     * fragment in anything but a FundNewsArticleActivity throws ClassCastException.
     */
    private BaseActivity baseActivity;
    private FundNewsArticleActivity newsActivity;
    public FundMoreRecyclerView recyclerView;

    public CommentsAdapter adapter;
    private FundWebView webView;
    private H5WebHelper jsBridge;
    public View headerView;

    /**
     * Told about the total after each page or new comment, and told to reset when the first load
     * fails with nothing shown.
     */
    private OnCommentCountListener commentCountListener;

    private String newsCode;
    /**
     * One-based page number. The load-more listener increments it before requesting, and obtainMsg
     * decrements it again on failure, so a failed page is fetched again on the next attempt.
     */
    private int pageIndex = 1;
    /**
     * Sent to the server as the page size and also used in obtainMsg to decide whether the last
     * page has been reached.
     */
    private int pageSize = 20;
    /** 认证提示语 */
    private String verifyMessage = "";
    /**
     * Taken from the status response; only when true does the user get a dialog offering
     * verification instead of going straight to the reply page.
     */
    private boolean isTimeVerify = false;
    /**
     * Written by startLikeAnimation and read by playLikeAnimation as the start point of the
     * floating count label.
     */
    private int touchX;
    private int touchY;
    /**
     * Total comment count: set from the server's "Count" on page 1 or by setComments, and
     * incremented by addComment.
     */
    private int totalCount = 0;
    /**
     * Display text for the total as sent by the server; addComment keeps using it once the count
     * is above 10000.
     */
    private String countText = "";
    /**
     * Number of hot comments at the head of the adapter's list. addComment inserts new comments at
     * this index and showComments subtracts it before comparing with the total.
     */
    private int hotCount = 0;
    /**
     * The comment the user tapped reply on; openReplyPage does nothing while it is null.
     */
    private FundCommentBean selectedComment;
    /**
     * Holds only the comments parsed from the latest response (hot plus regular on page 1), since
     * parseComments clears it first; the adapter keeps the accumulated list.
     */
    private List<FundCommentBean> commentList;
    /**
     * Stores the latest dy reported by the scroll listener, a per-event delta rather than a
     * cumulative offset.
     */
    public int scrollY = 0;

    /**
     * Name under which this fragment is exposed to page scripts, which call it as
     * window.android.<method>, as reportHeaderOffset does.
     */
    public static final String JS_INTERFACE_NAME = "android";
    private String noMoreText = "已经到底了";
    private int noMoreBgColor = Color.parseColor("#F5F5F5");
    private View rootView;
    private LinearLayout headerLayout;
    /**
     * A null or empty body is treated as failure (code 2). A body is parsed only while the
     * fragment is still attached; otherwise no message is sent at all.
     */
    private FundCallBack replyCallback = new FundCallBack() {
        @Override
        public void onSuccess(Object responseString) {
            if (responseString == null || DisplayFormatUtil.isEmptyValue(responseString.toString())) {
                subscriber.sendEmptyMessage(2);
            } else {
                if (isAdded()) {
                    parseComments(responseString.toString());
                }
            }
        }

        @Override
        public void onError(Response call, Throwable t) {
            // Network or HTTP failure takes the same path as an empty body, so obtainMsg rolls
            // back pageIndex.
            subscriber.sendEmptyMessage(2);
        }
    };
    /**
     * Shared by scrollToTop and smoothScrollToPosition, which each reset its target before
     * starting it. The speed is milliseconds per pixel: at 480 dpi, 10/480 is about 0.021 ms, so
     * scrolling 1000 px takes about 21 ms. SNAP_TO_START aligns the target item with the top of
     * the list.
     */
    private RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(AppContextHolder.getContext()) {
        @Override
        protected int calculateTimeForScrolling(int dx) {
            return super.calculateTimeForScrolling(dx);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            return 10f / displayMetrics.densityDpi;
        }

        @Override
        protected int getVerticalSnapPreference() {
            return LinearSmoothScroller.SNAP_TO_START;
        }
    };
    /**
     * Every outcome except the verification dialog ends in openReplyPage, so a failed request, a
     * null body, a non-zero ReturnCode or a parse error still lets the user reply. A missing
     * "Data" object throws inside the try and is handled by the catch in the same way.
     */
    private FundCallBack verifyCallback = new FundCallBack() {
        @Override
        public void onError(Response call, Throwable t) {
            baseActivity.closeProgress();
            openReplyPage();
        }

        @Override
        public void onSuccess(Object dataObj) {
            if (dataObj == null) {
                baseActivity.closeProgress();
                openReplyPage();
                return;
            }
            try {
                String data = dataObj.toString();
                Log.v("AAAPP", data);
                baseActivity.closeProgress();
                JSONObject json = new JSONObject(data);
                // ReturnCode "0" with IsNonRealNameUser false marks the cached user as validated,
                // so later reply taps skip this server check.
                if (json.optString("ReturnCode").equals("0")) {
                    JSONObject jsonData = json.optJSONObject("Data");
                    if (!jsonData.optBoolean("IsNonRealNameUser")) {
                        FundUserManager.getInstance().getUser().setValided(true);
                        openReplyPage();
                    } else {
                        // Stored even when no dialog follows, because openReplyPage passes it to
                        // the reply page as its message extra.
                        verifyMessage = jsonData.optString("Message");
                        isTimeVerify = jsonData.optBoolean("IsTime");
                        if (isTimeVerify) {
                            // The positive button opens the verification page; the negative button
                            // only dismisses, so in this branch the reply page is not opened.
                            AlertDialog dia = new AlertDialog.Builder(FundNewsCommentsFragment.this.baseActivity)
                                    .setMessage(verifyMessage).setPositiveButton("立即验证", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            openVerifyPage();
                                            dialog.cancel();
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.cancel();
                                        }
                                    }).show();
                            // AlertDialog.getButton returns a button only after show(), which is
                            // why the cancel colour is applied here and not on the builder.
                            android.widget.Button cancelBtn = dia.getButton(AlertDialog.BUTTON_NEGATIVE);
                            cancelBtn.setTextColor(getResources().getColor(R.color.f_c7));
                        } else {
                            openReplyPage();
                        }
                    }
                } else {
                    openReplyPage();
                }
            } catch (Exception e) {
                openReplyPage();
            }
        }
    };
    /**
     * True between onStop and onResume; prepareImage and showTip2 drop their javascript: calls
     * while it is set.
     */
    private boolean paused = false;
    private boolean imageLoading = false;
    /**
     * Prefix for click event names such as "<prefix>.content.kw"; onNewSearch replaces it.
     */
    private String statsPrefix = "news";
    /**
     * Pixel bounds of the page element "cfh-header-id", filled in asynchronously by
     * jsReturnCaifuhaoHeade after the page reports them.
     */
    public int headerTop = 0;
    public int headerBottom = 0;
    /**
     * Notified from onPageFinished2 each time the page finishes loading.
     */
    private FundNewsArticleheaderFragment.ArticleReadyCallback readyListener;
    /**
     * Floating label used only by the like animation; it is made visible just to start the
     * animation.
     */
    private TextView supportNumView;
    /**
     * Set by setArticle before the HTML loads; the image, support-state and author callbacks read
     * it, and several of them dereference it without a null check.
     */
    private FundArticleBean article;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseActivity = (BaseActivity) getActivity();
        newsActivity = (FundNewsArticleActivity) getActivity();
        newsCode = newsActivity.getIntent().getStringExtra("newsCode");
        String type = newsActivity.getIntent().getStringExtra("type");
        if (type != null && (type.equals("12") || type.equals("10"))) {
            isCaifuhao = true;
        } else {
            isCaifuhao = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(com.elveza.android.fund.base.R.layout.f_fragment_base_detail, null);
            headerView = inflater.inflate(com.elveza.android.fund.base.R.layout.f_detail_base_webview, null);
            initViews(rootView);
        }
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }
        return rootView;
    }

    /**
     * The WebView is configured before the adapter is created, since the adapter receives
     * headerView, which contains it, as the list header.
     */
    private void initViews(View rootView) {
        recyclerView = (FundMoreRecyclerView) rootView.findViewById(com.elveza.android.fund.base.R.id.f_item_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAutoLoadMoreEnable(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        // Turning off change animations stops rows from cross-fading when they are rebound through
        // the frequent notifyDataSetChanged calls.
        animator.setSupportsChangeAnimations(false);
        // Load-more advances pageIndex before requesting, using the current isCaifuhao, so a retry
        // stays in the same mode.
        recyclerView.setLoadMoreListener(new FundMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                pageIndex++;
                requestComments(isCaifuhao);
            }
        });
        supportNumView = (TextView) rootView.findViewById(R.id.comment_support_num);
        recyclerView.setUseMoreType(true);
        recyclerView.setScrollListener(new FundMoreRecyclerView.OnScrollPositionListener() {
            @Override
            public void onScrolled(int dx, int dy) {

                FundLogger.debug("scroll", dx + "==" + dy);
                scrollY = dy;
            }
        });

        webView = (FundWebView) headerView.findViewById(com.elveza.android.fund.base.R.id.f_base_webview);
        setupWebView(webView);
        headerLayout = (LinearLayout) headerView.findViewById(com.elveza.android.fund.base.R.id.f_other_header_layout);
        adapter = new CommentsAdapter(getActivity(), headerView, this.recyclerView, newsCode, this);
        recyclerView.setAdapter(adapter);
        // Reply taps go through the login check first. selectedComment is stored before the status
        // check because openReplyPage runs later from verifyCallback; the progress indicator
        // started here is closed in that callback.
        adapter.setReplyListener(new CommentsAdapter.OnReplyListener() {
            @Override
            public void onReply(FundCommentBean comm) {
                if (FundUserManager.getInstance().checkLogin(getActivity(), 1006) && getActivity() != null) {
                    selectedComment = comm;
                    if (!FundUserManager.getInstance().getUser().getValided()) {
                        baseActivity.startProgress();
                        checkUserStatus();
                    } else {
                        openReplyPage();
                    }
                }
            }
        });
        System.out.println("******* init headerFragment");
    }

    /**
     * Builds the reply-list form and posts it, with the response handled by replyCallback. The
     * argument also updates isCaifuhao, so later retries and the reply page use the same mode.
     * artCode is left out when newsCode is null, and pageIndex must already hold the page wanted.
     */
    public void requestComments(boolean caifuhao) {
        isCaifuhao = caifuhao;
        System.out.println("********sendRequest");
        Hashtable<String, String> params = new Hashtable<>();
        if (newsCode != null) {
            params.put("artCode", newsCode);
        }
        params.put("replyId", "0");
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        if (isCaifuhao) {
            params.put("type", "20");
        } else {
            params.put("type", "1");
        }
        // Account parameters are added with a flag taken from loadPassFlag, and common info
        // parameters are added on top before the request is queued.
        if (FundUserManager.getInstance().loadPassFlag()) {
            params = TradeParamUtil.fillAccountParams(AppContextHolder.getContext(), params, true);
        } else {
            params = TradeParamUtil.fillAccountParams(AppContextHolder.getContext(), params, false);
        }

        params = TradeUrlUtil.fillInfoParams(getActivity(), params);
        addRequest(FundRetrofit.getDefaultService().postForm(UrlConfig.appNewsUrl + "GetNewsReplyList", params), replyCallback);
    }

    /**
     * Passes the font-size progress to the adapter and rebinds every row so the new size applies
     * everywhere.
     */
    public void refreshItem(int fontSizeProgress) {
        if (adapter != null) {
            adapter.setTextSize(fontSizeProgress);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * On page 1 this also reads the total, its display text and the hot list, whose first entry is
     * flagged as first-hot; regular replies follow, with the first one on page 1 flagged as first.
     * A false "Succeed" or a JSONException yields failure (code 2), while a missing "Data" object
     * is still reported as success with an empty list.
     */
    private void parseComments(String result) {
        if (commentList == null) {
            commentList = new ArrayList<FundCommentBean>();
        }
        if (commentList != null && commentList.size() > 0) {
            commentList.clear();
        }
        System.out.println("********parseContent");
        try {
            JSONObject json = new JSONObject(result);
            if (json != null && json.optBoolean("Succeed")) {
                JSONObject data = json.optJSONObject("Data");
                if (data != null) {
                    if (pageIndex == 1) {
                        totalCount = data.optInt("Count");
                        countText = data.optString("CountValue");
                        JSONArray hotList = data.optJSONArray("PointReplyList");
                        if (hotList != null && hotList.length() > 0) {
                            List<FundCommentBean> comments = new ArrayList<FundCommentBean>();

                            for (int i = 0; i < hotList.length(); i++) {
                                FundCommentBean comment = FundCommentBean.parse((JSONObject) hotList.get(i));
                                if (i == 0) {
                                    comment.setFirstHot(true);
                                }
                                comments.add(comment);
                            }
                            // hotCount changes only on page 1, so later pages keep the hot count
                            // from the first response.
                            hotCount = comments.size();
                            if (comments != null && comments.size() > 0) {
                                commentList.addAll(comments);
                            }
                        } else {
                            hotCount = 0;
                        }
                    }
                    JSONArray comments = data.optJSONArray("ReplyList");
                    int targetCount = 20;
                    if (comments != null && comments.length() > 0) {

                        List<FundCommentBean> list = new ArrayList<FundCommentBean>();
                        for (int i = 0; i < comments.length(); i++) {
                            FundCommentBean comment = FundCommentBean.parse((JSONObject) comments.get(i));
                            if (pageIndex == 1 && i == 0) {
                                comment.setFirst(true);
                            }
                            list.add(comment);
                        }
                        targetCount = list.size();
                        commentList.addAll(list);
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = targetCount;
                    // Code 1 is the success case handled in obtainMsg, which reads commentList
                    // rather than the message contents.
                    subscriber.sendEmptyMessage(1);
                } else {
                    subscriber.sendEmptyMessage(1);
                }
            } else {
                subscriber.sendEmptyMessage(2);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            subscriber.sendEmptyMessage(2);
        }
    }

    /**
     * Simulates a tap on the adapter's like view, if the adapter has one bound; clickBottomButton
     * does the same for the reply view.
     */
    public void clickTopButton() {
        if (adapter != null && adapter.getLikeView() != null) {
            adapter.getLikeView().performClick();
        }

    }

    public void clickBottomButton() {
        if (adapter != null && adapter.getReplyView() != null) {
            adapter.getReplyView().performClick();
        }
    }

    @Override
    public void obtainMsg(Message msg) {
        super.obtainMsg(msg);
        if (msg.what == 1) {
            boolean nodata = false;
            boolean isLast = pageIndex * pageSize >= totalCount;

            if (pageIndex == 1) {
                adapter.clearComments();
            }
            if (isLast || (commentList != null && commentList.size() < 16)) {
                nodata = true;
            }
            if (adapter != null && commentList != null) {
                adapter.addComments(commentList);
            }
            showComments(nodata);
        } else if (msg.what == 2) {
            // Rolls back the page that failed, never below 1: a failed first load goes 1, 0, then
            // back to 1.
            pageIndex--;
            if (pageIndex <= 1) {
                pageIndex = 1;
            }
            // With comments already shown, only the load-more footer reports the error. With none,
            // empty state 1 is shown, auto-load is turned off and the retry restarts from page 1.
            if (adapter.getComments() != null && adapter.getComments().size() > 0) {
                recyclerView.onError();
            } else {

                recyclerView.noMore(true, true, noMoreBgColor);
                adapter.setEmptyState(1);
                recyclerView.setAutoLoadMoreEnable(false);
                recyclerView.getAdapter().notifyDataSetChanged();
                if (getActivity() != null) {
                    adapter.setRetryListener(new CommentsAdapter.OnRetryListener() {
                        @Override
                        public void onRetry() {
                            recyclerView.setAutoLoadMoreEnable(true);
                            pageIndex = 1;
                            requestComments(isCaifuhao);
                        }
                    });
                }
                if (commentCountListener != null) {
                    commentCountListener.onCommentsReset();
                }
            }
        }

    }

    /**
     * The end footer shows when obtainMsg said so or when the regular comments shown cover the
     * total: total 30, hot 3, adapter holding 33 gives 30 <= 30. Page 1 needs a full rebind, later
     * pages only finish the load-more footer. An empty list shows empty state 0, whose retry logs
     * a click and opens the activity's comment input.
     */
    private void showComments(boolean noMore) {
        if (adapter != null && adapter.getComments() != null && adapter.getComments().size() > 0) {
            if (noMore || totalCount <= adapter.getComments().size() - hotCount) {
                adapter.setHasMore(true);
                recyclerView.getAdapter().notifyDataSetChanged();
                recyclerView.noMore(true, true, noMoreBgColor);
            } else {
                if (pageIndex == 1) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                } else {
                    recyclerView.notifyMoreFinish(true);
                }
                recyclerView.noMore(false);
            }
        } else {
            recyclerView.noMore(true, true, noMoreBgColor);
            adapter.setEmptyState(0);
            recyclerView.getAdapter().notifyDataSetChanged();
            recyclerView.setAutoLoadMoreEnable(false);
            if (getActivity() != null) {
                adapter.setRetryListener(new CommentsAdapter.OnRetryListener() {
                    @Override
                    public void onRetry() {
                        if (getActivity() != null && getActivity() instanceof BaseActivity) {
                            BaseActivity activity = (BaseActivity) getActivity();
                            String eventPrefix = isCaifuhao ? "cfh" : "news";
                            EventLogger.logClick(getActivity(), eventPrefix + ".content.shafa");
                            activity.toComment();
                        }
                    }
                });
            }
        }

        // Runs in every branch, so the listener also receives a zero total when the list is empty.
        if (commentCountListener != null) {
            commentCountListener.updateCommentCount(totalCount, countText);
        }
    }

    /**
     * Implemented by the host to show the comment count; onCommentsReset is called only when the
     * first load fails with nothing displayed.
     */
    public interface OnCommentCountListener {
        void updateCommentCount(int count, String countText);

        void onCommentsReset();
    }

    public void scrollToPosition(int position) {
        smoothScrollToPosition(position);
    }

    /** 平滑滚动 */
    public void scrollToTop(int position) {
        smoothScroller.setTargetPosition(0);
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            recyclerView.getLayoutManager().startSmoothScroll(smoothScroller);
        }
    }

    public void smoothScrollToPosition(int position) {
        smoothScroller.setTargetPosition(position);
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            recyclerView.getLayoutManager().startSmoothScroll(smoothScroller);
        }
    }

    /**
     * Lets the caller supply comments and totals already fetched elsewhere. The totals are always
     * taken, commentList is replaced only when the adapter exists and the list is non-empty, and
     * showComments runs in every case.
     */
    public void setComments(List<FundCommentBean> comments, int count, int hot) {
        totalCount = count;
        hotCount = hot;
        if (adapter != null && comments != null && comments.size() > 0) {
            if (commentList == null) {
                commentList = new ArrayList<FundCommentBean>();
            }
            if (commentList != null && commentList.size() > 0) {
                commentList.clear();
            }
            commentList.addAll(comments);
        }

        showComments(false);
    }

    /**
     * Places a new comment right after the hot comments and moves the "first" flag to it. With
     * hotCount 2 and list [h1, h2, c1, ...], c1 loses the flag and the new comment goes in at
     * index 2. An empty list gets it at index 0 with the end footer shown.
     */
    public void addComment(FundCommentBean comment) {
        if (comment == null || adapter == null) {
            return;
        }
        if (adapter.getComments() != null && adapter.getComments().size() > 0) {
            if (adapter.getComments().size() > hotCount) {
                FundCommentBean firstOne = adapter.getComments().get(hotCount);
                firstOne.setFirst(false);
            }
            comment.setFirst(true);
            adapter.insertComment(comment, hotCount);
        } else {
            if (adapter.getComments() != null && adapter.getComments().size() == 0) {
                comment.setFirst(true);
                adapter.insertComment(comment, 0);
                adapter.setHasMore(true);
                recyclerView.getAdapter().notifyDataSetChanged();
                recyclerView.noMore(true, true, noMoreBgColor);
            }
        }

        recyclerView.getAdapter().notifyDataSetChanged();
        // The count text follows the new total: 9999 is sent as "9999", exactly 10000 gets a fixed
        // ten-thousand label, and above that the server's countText is passed unchanged.
        totalCount++;
        if (commentCountListener != null) {

            if (totalCount > 10000) {
                commentCountListener.updateCommentCount(totalCount, countText);
            } else if (totalCount == 10000) {
                commentCountListener.updateCommentCount(totalCount, "1.0万");
            } else {
                commentCountListener.updateCommentCount(totalCount, totalCount + "");
            }
        }
    }

    /**
     * Posts a device token plus account and common parameters to the status endpoint;
     * verifyCallback decides whether to verify or reply.
     */
    protected void checkUserStatus() {
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("UniqueID", DeviceUtil.buildEncodedToken());
        params = TradeParamUtil.fillAccountParams(AppContextHolder.getContext(), params, true);
        params = TradeUrlUtil.fillCommonParams(baseActivity, params);
        addRequest(FundRetrofit.getDefaultService().postForm(UrlConfig.getGubaApiUrlPlaceholder() + "CheckUserStatus.ashx", params), verifyCallback);
    }

    /**
     * Opens the shared web activity by class name with the bind-mobile URL; setGoBack is called
     * before the activity starts.
     */
    private void openVerifyPage() {
        setGoBack();
        Intent intent = new Intent();
        intent.setClassName(baseActivity, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
        intent.putExtra("html5type", 5);
        intent.putExtra("commonurl", FundApiUrls.bindMobileUrl + "");
        startActivity(intent);
    }

    /**
     * Passes the article code, mode flag, reply id, a hint built from the commenter's formatted
     * name and the verification message. It is started through the activity with request code 100,
     * so the result goes to the activity's onActivityResult, not this fragment's.
     */
    private void openReplyPage() {
        if (selectedComment != null) {
            Intent intent = new Intent();
            intent.setClassName(getContext(), "com.elveza.android.fund.news.activity.FundCommentReplyActivity");
            intent.putExtra("intent_code", newsCode);
            intent.putExtra("intent_iscaifu", isCaifuhao);
            intent.putExtra("intent_huifu_id", selectedComment.getReplyId());
            intent.putExtra("intent_hint_text", "回复" + selectedComment.getNameFormat() + "的发言");
            intent.putExtra("intent_message_text", verifyMessage);
            ((BaseActivity) getActivity()).parseLinkToIntent(intent);
            getActivity().startActivityForResult(intent, 100);
            FundNavigator.notifyGoBack(getActivity());
            getActivity().overridePendingTransition(R.anim.f_fade_in, 0);
        }
    }

    /**
     * Stores the touch point so playLikeAnimation can start the label from it.
     */
    public void startLikeAnimation(int xX, int yY) {
        touchX = xX;
        touchY = yY;

        playLikeAnimation();
    }

    /**
     * Moves the label from (touchX, touchY - supportY) up by 50 dp while fading out and scaling to
     * 1.8x over 600 ms. With touchY 900, supportY 300 and 3x density the vertical path is 600 to
     * 450 px. A view with a running animation is still drawn, so setting INVISIBLE afterwards only
     * hides it once the animation ends.
     */
    private void playLikeAnimation() {
        final int yOffset = DisplayFormatUtil.dpToPx(getActivity(), 50.0f);
        int textWidth = supportNumView.getWidth();
        int[] location = new int[2];
        supportNumView.getLocationOnScreen(location);
        int supportY = location[1];
        supportNumView.setVisibility(View.VISIBLE);
        TranslateAnimation translateAnimation = new TranslateAnimation(touchX, touchX, touchY - supportY, touchY - supportY - yOffset);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.8f, 1, 1.8f, touchX + textWidth / 2, touchY - supportY);
        translateAnimation.setDuration(600);
        alphaAnimation.setDuration(600);
        scaleAnimation.setDuration(600);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(translateAnimation);
        set.addAnimation(alphaAnimation);
        set.addAnimation(scaleAnimation);
        supportNumView.startAnimation(set);
        supportNumView.setVisibility(View.INVISIBLE);
    }

    public FundMoreRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public CommentsAdapter getAdapter() {
        return adapter;
    }

    public void setCommentCountListener(OnCommentCountListener commentCountListener) {
        this.commentCountListener = commentCountListener;
    }

    /**
     * Only replaces the event prefix used by later click logs.
     */
    public void onNewSearch(String statsPrefix) {
        this.statsPrefix = statsPrefix;
    }

    @SuppressLint("JavascriptInterface")
    private void setupWebView(final FundWebView targetWebView) {
        webView.setShowTopProgress(false);
        webView.setFocusable(false);
        webView.addJavascriptInterface(this, JS_INTERFACE_NAME);
        jsBridge = new H5WebHelper(webView).setWebViewListener(new H5WebHelper.WebViewListener() {
            @Override
            public void onTitleBarAttached(GTitleBar titleBar) {

            }

            @Override
            public void onResultCode(int requestCode) {

            }

            @Override
            public void onReceivedTitle2(WebView view, String title) {
            }

            @Override
            public void onProgressChanged2(WebView target, int newProgress) {
            }

            @Override
            public void onReceivedError2(WebView arg0, int arg1, String arg2, String arg3) {
                newsActivity.refreshView.setVisibility(View.VISIBLE);
                newsActivity.refreshView.dismissProgressByError();
            }

            @Override
            public void onPageStarted2(WebView target, String url, Bitmap icon) {
            }

            // After loading, network images are allowed, then image ratios are sent, each image is
            // queued, the collect and support states are applied and the header offset is
            // requested, in that order. readyListener is notified even when no WebView was passed
            // in.
            @Override
            public void onPageFinished2(WebView target, final String url) {
                if (targetWebView != null) {
                    targetWebView.getSettings().setBlockNetworkImage(false);
                    setImageSizes();
                    bindImages();
                    applyCollectSupportState();
                    reportHeaderOffset();
                }
                if (readyListener != null) {
                    readyListener.onReady();
                }
            }

            @Override
            public boolean shouldOverrideUrl(WebView target, String url) {
                if (url == null || url.trim().length() <= 0) {
                    return true;
                }

                DebugLog.log("article_detail", "***url" + url);
                // "title$$$url" links open the url in the ad page
                String[] arr = url.split("\\$\\$\\$");
                if (arr != null && arr.length == 2) {
                    if (CommonUtils.isRapidClick()) {
                        return true;
                    }
                    String title = arr[0];
                    String nextUrl = arr[1];

                    Intent adIntent = new Intent();
                    adIntent.setClassName(newsActivity, "com.elveza.android.fund.fundmore.activity.FundAdActivity");

                    if (nextUrl != null && nextUrl.contains("#")) {
                        adIntent.putExtra("needparam", true);
                    }

                    adIntent.putExtra("commonurl", nextUrl);
                    newsActivity.startActivity(adIntent);
                    setGoBack();
                    return true;
                }
                // 支持pdf
                if (url.contains(".pdf") || url.contains(".doc") || url.contains(".docx") || url.contains(".xlsx") || url.contains(".xls")
                        || url.contains(".txt")) {
                    if (CommonUtils.isRapidClick()) {
                        return true;
                    }
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                    EventLogger.logClick(newsActivity, statsPrefix + ".content.kw");
                    return true;
                }
                // URLs the app router recognises are handled in-app. Remaining http or https links
                // open in the web activity, and anything else is left for the WebView to load
                // itself.
                if (UrlRouter.routeWithPrefix(newsActivity, url, jsBridge.getWeexBridge())) {
                    setGoBack();
                    EventLogger.logClick(newsActivity, statsPrefix + ".content.kw");
                    return true;
                }
                if (url.startsWith("http")) {
                    if (CommonUtils.isRapidClick()) {
                        return true;
                    }
                    Intent adIntent = new Intent();
                    adIntent.setClassName(newsActivity, "com.elveza.android.fund.fundmore.activity.FundAdActivity");

                    if (url != null && url.contains("#")) {
                        adIntent.putExtra("needparam", true);
                    }

                    adIntent.putExtra("commonurl", url);
                    newsActivity.startActivity(adIntent);
                    setGoBack();

                    EventLogger.logClick(newsActivity, statsPrefix + ".content.kw");
                    return true;
                }
                return false;
            }

            @Override
            public boolean handleBackPressed() {
                return false;
            }

            @Override
            public String getCurrentUrl() {
                return null;
            }
        }).setDataHelper(loadingHelper);
    }

    /**
     * Only for articles where isCfhArticle is true. The page reports the header's offsetTop and
     * offsetHeight back through jsReturnCaifuhaoHeade; posting lets the call run after the current
     * UI work.
     */
    private void reportHeaderOffset() {
        if (newsActivity.isCfhArticle()) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.loadUrl("javascript:window.android.jsReturnCaifuhaoHeade(document.getElementById(\"cfh-header-id\").offsetTop,document.getElementById(\"cfh-header-id\").offsetHeight)");
                    }
                }
            });
        }
    }

    /**
     * Pushes collect and support styles and the support count into the page. The count is inserted
     * unquoted as a number: null, "", "Nan" or "Null" become 0, while "12" becomes
     * setSupportCount(12); the comparison is case-sensitive.
     */
    private void applyCollectSupportState() {
        if (newsActivity.isCfhArticle() && article != null && article.getCaifuhaoExtend() != null) {
            newsActivity.refreshSubscribeStyle();
            if (article.getCaifuhaoExtend().isCollect()) {
                webView.loadUrl("javascript:haveCollectStyle()");
            } else {
                webView.loadUrl("javascript:noCollectStyle()");
            }
            if (article.getCaifuhaoExtend().isSupport()) {
                webView.loadUrl("javascript:haveSupportStyle()");
            } else {
                webView.loadUrl("javascript:noSupportStyle()");
            }
            String supportCount = article.getCaifuhaoExtend().getSupportCount();
            String loadUrl = "javascript:setSupportCount(" + (supportCount == null || supportCount.equals("")
                    || supportCount.equals("Nan") || supportCount.equals("Null") ? "0" : supportCount) + ")";
            webView.loadUrl(loadUrl);
        }
    }

    /**
     * The article is stored before loading so the onPageFinished work can read it. The HTML is
     * loaded with an empty base URL as UTF-8, which needs the WebView from onCreateView.
     */
    public void setArticle(FundArticleBean article) {
        this.article = article;
        HtmlArticleBuilder builder = new HtmlArticleBuilder();
        String html = builder.setArticle(article).buildHtml();
        webView.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
    }

    public void setReadyListener(FundNewsArticleheaderFragment.ArticleReadyCallback readyListener) {
        this.readyListener = readyListener;
    }

    /**
     * Forwards the size string to the page's changeContentSize function on the WebView's queue.
     */
    public void changeContentSize(final String size) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                String loadUrl = "javascript:changeContentSize('" + size + "');";
                webView.loadUrl(loadUrl);
            }
        });
    }

    public void scrollToBottom() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:scrollToBottom()");
            }
        });
    }

    /**
     * Sends each image's height-to-width ratio to the page, joined by "&". A missing width becomes
     * 640 and a missing height 200, and these defaults are written back into the bean. 640 by 320
     * gives 0.5, and an image with neither gives 0.3125, so two such images send "0.5&0.3125". A
     * parse failure leaves the ratio at 1.0.
     */
    private void setImageSizes() {
        if (article != null) {
            List<NewsImage> images = article.getImages();
            if (images != null && images.size() > 0) {
                String imgsize = "";
                int isize = article.getImages().size();
                for (int i = 0; i < isize; i++) {
                    NewsImage tempimage = article.getImages().get(i);
                    String w = tempimage.getWidth();
                    if (StringUtil.isEmpty(w) || w == null || w.equals("null") || w.equals("")) {
                        w = "640";
                        tempimage.setWidth("640");
                    }
                    String h = tempimage.getHeight();
                    if (StringUtil.isEmpty(h) || h == null || h.equals("null") || h.equals("")) {
                        h = "200";
                        tempimage.setHeight("200" + "");
                    }

                    double value = 1D;

                    try {
                        value = Double.parseDouble(h) / Double.parseDouble(w);

                    } catch (Exception e) {
                    }

                    if (i == 0) {
                        imgsize = value + "";
                    } else {
                        imgsize = imgsize + "&" + value + "";
                    }
                }

                String loadUrl = "javascript:setImgArraySize('" + imgsize + "')";
                webView.loadUrl(loadUrl);
            }
        }
    }

    /**
     * Queues every article image in list order through prepareImage.
     */
    private void bindImages() {
        if (article != null) {
            List<NewsImage> images = article.getImages();
            if (images != null) {
                int isize = images.size();
                for (int i = 0; i < isize; i++) {
                    prepareImage(i, images.get(i));
                }
            }
        }
    }

    @JavascriptInterface
    public void clickRelatedCode(final String store_code, final String code, final String decode) {
        newsActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openLink(decode);
            }
        });
    }

    @JavascriptInterface
    public void jsReturnCaifuhaoHeade(final String offsetTop, final String offsetHeight) {
        newsActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                headerTop = DisplayFormatUtil.dpToPx(getActivity(), Float.valueOf(offsetTop));
                headerBottom = headerTop + DisplayFormatUtil.dpToPx(getActivity(), Float.valueOf(offsetHeight));
            }
        });
    }

    @JavascriptInterface
    public void jumpToStock(String code, String stockName, String index, final String url) {
        if (stockName.equals("unloadimg")) {
            int idx = Integer.parseInt(index.replaceAll("\\D+", ""));
            loadImage(idx, article.getImages().get(idx));
        } else {
            newsActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String targetUrl = url;
                    if (UrlRouter.routeWithPrefix(getActivity(), targetUrl, jsBridge.getWeexBridge())) {
                        setGoBack();
                    } else {
                        Intent adIntent = new Intent();
                        adIntent.setClassName(getActivity(), "com.elveza.android.fund.fundmore.activity.FundAdActivity");

                        if (targetUrl != null && targetUrl.contains("#")) {
                            adIntent.putExtra("needparam", true);
                        }

                        adIntent.putExtra("commonurl", targetUrl);
                        startActivity(adIntent);
                        setGoBack();
                    }
                }
            });

        }
    }

    @JavascriptInterface
    public void jumpToUrlLink(final String url) {
        newsActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openLink(url);
            }
        });
    }

    @JavascriptInterface
    public void onRelatedNewsClicked(final String artCode) {
        Intent intent = new Intent(getActivity(), FundNewsArticleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("newsCode", artCode);
        intent.putExtras(bundle);
        startActivity(intent);
        setGoBack();
        EventLogger.logClick(getActivity(), statsPrefix + ".content.xgzx");
    }

    /**
     * js回调点击相关主题
     * @param url
     */
    @JavascriptInterface
    public void onRelatedKeyClicked(final String url) {
        newsActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The related-topic click is logged after openLink, whichever way the link was
                // handled.
                openLink(url);
                EventLogger.logClick(getActivity(), statsPrefix + ".content.xgzt");
            }
        });

    }

    @JavascriptInterface
    public void onCfuDingyuClicked() {
        newsActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EventLogger.logClick(getActivity(), statsPrefix + ".content.dingyue");
                newsActivity.toggleSubscribe();
            }
        });
    }

    @JavascriptInterface
    public void toCFHDetail() {
        newsActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (article != null && article.getCaifuhaoExtend() != null && article.getCaifuhaoExtend().getAuthorInfo() != null) {
                    FundAuthorInfo nfo = article.getCaifuhaoExtend().getAuthorInfo();
                    if (nfo.getCFHType() == 2 && nfo.getAccount_Id() != null) {
                        setGoBack();
                        Intent adIntent = new Intent();
                        adIntent.setClassName(newsActivity, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                        adIntent.putExtra("commonurl", getAccountUrl());
                        newsActivity.startActivity(adIntent);
                    } else if (nfo.getCFHType() == 1 && nfo.getRelatedUid() != null) {
                        setGoBack();
                        Intent personalepageintent = new Intent();
                        personalepageintent.setClassName(newsActivity, "com.elveza.android.fund.fundbar.activity.FundBarProfileActivity");
                        personalepageintent.putExtra("uid", nfo.getRelatedUid());
                        newsActivity.startActivity(personalepageintent);
                    }
                }
            }
        });
    }

    /**
     * js回调广告
     */
    @JavascriptInterface
    public void onBottomADClicked() {
        newsActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only acts when the article has an advertisement with a link; the click is logged
                // before LinkRouter opens it.
                if (article != null && article.getlArticleAdvertise() != null && article.getlArticleAdvertise().getLink() != null) {
                    EventLogger.logClick(newsActivity, "news.ad.content.0");
                    LinkRouter.open(newsActivity, article.getlArticleAdvertise().getLink());
                }
            }
        });
    }

    /**
     * Dereferences the article, its extension and author info without checks; the only caller
     * here, toCFHDetail, has verified all three beforehand.
     */
    public String getAccountUrl() {
        return UrlConfig.unitUrl + "/FortuneAccount/index.html#goPage=indexView&accountId=" + article.getCaifuhaoExtend().getAuthorInfo().getAccount_Id();
    }

    /**
     * Empty links, and calls made before the WebView or bridge exist, are ignored. Links the
     * router does not take go to the web activity, with needparam set when the link holds '#'; the
     * rapid-click guard applies only to that fallback.
     */
    private void openLink(String url) {
        if (DisplayFormatUtil.isEmptyValue(url) || webView == null || jsBridge == null) {
            return;
        }

        if (!UrlRouter.routeWithPrefix(getActivity(), url, jsBridge.getWeexBridge())) {
            if (CommonUtils.isRapidClick()) {
                return;
            }
            Intent adIntent = new Intent();
            adIntent.setClassName(getActivity(), "com.elveza.android.fund.fundmore.activity.FundAdActivity");

            if (url != null && url.contains("#")) {
                adIntent.putExtra("needparam", true);
            }

            adIntent.putExtra("commonurl", url);
            getActivity().startActivity(adIntent);
            setGoBack();
        }
    }

    /**
     * Runs on the WebView's queue and skips images with no source. Element ids are "img" plus the
     * index, and the trimmed source is escaped before it goes into the quoted script argument.
     * Unlike prepareImage, this call is not skipped while paused.
     */
    private void loadImage(final int index, final NewsImage image) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (image == null || image.getSrc() == null) {
                    return;
                }

                String src = image.getSrc().trim();
                String loadUrl = "javascript:setImage('img" + index + "','" + escapeJsString(src) + "','" + index + "')";
                webView.loadUrl(loadUrl);
            }
        });
    }

    @JavascriptInterface
    public void showImage(int index, String stockName) {
        if (!stockName.startsWith("loadedimg")) {
            imageLoading = true;
            loadImage(index, article.getImages().get(index));
        } else {
            if (CommonUtils.isRapidClick()) {
                return;
            }
            int isize = article.getImages().size();
            ArrayList<String> pics = new ArrayList<String>();
            for (int i = 0; i < isize; i++) {
                pics.add(article.getImages().get(i).getSrc());
            }
            Bundle bundle = new Bundle();
            bundle.putInt("pos", index);
            bundle.putStringArrayList("images", pics);
            Intent tempIntent = new Intent(getActivity(), FundImagesShowActivity.class);
            tempIntent.putExtras(bundle);
            FundNavigator.notifyGoBack(getActivity());
            startActivity(tempIntent);
            getActivity().overridePendingTransition(R.anim.f_scale_fade_in, 0);
        }
    }

    /**
     * 加载图片
     * @param index 图片索引
     * @param image
     */
    private void prepareImage(final int index, final NewsImage image) {
        if (webView == null) {
            return;
        }
        imageLoading = false;

        // Both tip posts are queued before the image post, and a Handler queue runs in order, so
        // the tips change before setImage runs.
        showTip2("tip", index, "hidden");
        showTip2("tipimg", index, "visible");

        webView.post(new Runnable() {
            @Override
            public void run() {
                String src = image.getSrc();
                // chart images get a per-day parameter so they are not served stale
                if (image.getAlt() != null && image.getAlt().contains("K图")) {
                    int day = Calendar.getInstance().get(Calendar.DATE);
                    if (src.contains("?")) {
                        src = src + "&day=" + day;
                    } else {
                        src = src + "?day=" + day;
                    }
                }

                final String loadUrl = "javascript:setImage('img" + index + "','" + escapeJsString(src) + "','" + index + "')";
                if (webView != null) {
                    if (!paused) {
                        webView.loadUrl(loadUrl);
                    }
                }
            }
        });
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || "/:.?&=_-#~+,;@!*()$".indexOf(c) >= 0) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Builds showTip('<tip><index>', visibility), for example showTip('tip3','hidden'), and drops
     * it while the fragment is stopped.
     */
    private void showTip2(final String tip, final int index, final String visibility) {
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    final String loadUrl = "javascript:showTip('" + tip + index + "','" + visibility + "')";
                    if (webView != null) {
                        if (!paused) {
                            webView.loadUrl(loadUrl);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        if (webView != null) {
            webView.onResume();
        }
        if (jsBridge != null) {
            jsBridge.notifyWebViewAppear();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        paused = true;
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        jsBridge.notifyWebViewDisappear();
    }

    public FundWebView getWebView() {
        return webView;
    }

    public interface OnContentReadyListener {
        void onContentReady();
    }
}
