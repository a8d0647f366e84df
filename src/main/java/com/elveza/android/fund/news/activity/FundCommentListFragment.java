/*
 * Shows the paged comment list under a news article, loads each page from the comment endpoint,
 * caches each page's raw JSON, and puts replying behind a login and user-status check. The host
 * sets the article and an optional header view before the view is created. initViews then
 * schedules the first page, and each bottom pull asks for the next one. Responses reach
 * handleResponse, which parses a page in createProgressDialog and signals obtainMsg with message 1
 * for success or 2 for failure; obtainMsg merges the page into comments, and refreshCommentList
 * picks the real or the empty-state adapter. pageIndex, totalCount and hotCount are shared by all
 * these steps, and the host can also push comments in through appendComments and insertComment.
 */
package com.elveza.android.fund.news.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.base.FundHttpListenerFragment;
import com.elveza.android.fund.news.R;
import com.elveza.android.fund.news.adapter.CommentsEmptyAdapter;
import com.elveza.android.fund.news.adapter.FundCommentListAdapter;
import com.elveza.android.fund.news.bean.FundArticleBean;
import com.elveza.android.fund.news.bean.FundCommentBean;
import com.elveza.android.fund.ui.pullableList.OnRefreshListener;
import com.elveza.android.fund.ui.pullableList.PullableList;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.FundCacheStore;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章评论列表
 */
public class FundCommentListFragment extends FundHttpListenerFragment {
    /**
     * Article code taken from the "code" argument; it is sent as artCode, given to the adapter and
     * forwarded to the reply screen.
     */
    private String articleCode;
    private String commentUrl;
    private View rootView;
    /**
     * Holds the raw body of each successful page under the key commentUrl + articleCode +
     * pageIndex.
     */
    private FundCacheStore cacheHelper;
    private PullableList commentList;
    /**
     * Everything the adapter shows: on page 1 the hot comments come first, then the ordinary ones.
     * The same list object is given to the adapter, so it is cleared and appended in place, never
     * replaced.
     */
    private List<FundCommentBean> comments;
    private FundCommentListAdapter commentAdapter;
    /**
     * Comments parsed from the latest response only; it is refilled on every parse and then
     * appended to comments in obtainMsg.
     */
    private List<FundCommentBean> pageComments;
    private View headerView;
    /**
     * Number of the page being requested, counted from 1. It starts at 0, is incremented before
     * each request and is rolled back on failure.
     */
    private int pageIndex;
    private int pageSize;
    public boolean isCaiFu;
    /**
     * Total taken from Count on page 1 and changed by appendComments and insertComment; paging
     * stops once pageIndex * pageSize reaches it.
     */
    private int totalCount;
    /**
     * Display text for the total as formatted by the server (CountValue), passed to the listener.
     */
    private String countText;
    /**
     * Number of hot comments at the front of comments; newly posted comments are inserted right
     * after them.
     */
    private int hotCount;
    private FundArticleBean article;
    /**
     * Screen point of the last like tap, set by setClickPosition and used as the start of the
     * floating animation.
     */
    private int clickX;
    private int clickY;
    private int supportPosition;
    private TextView supportNumView;
    /**
     * Comment whose reply action was tapped; openReplyPage does nothing while it is null.
     */
    private FundCommentBean selectedComment;
    private final int defaultTimeout;
    private int spareIntOne;
    private int spareIntTwo;
    private CommentListener commentListener;
    /**
     * Message from the status check, shown in the time-limited dialog and passed to the reply
     * screen; it stays empty unless the server reported a non-real-name user.
     */
    private String replyMessage;
    private boolean isTimeLimited;
    /**
     * True while the status request is in flight, so exception() can tell its failure apart from a
     * page failure.
     */
    private boolean isCheckingUserStatus;
    AbsListView.OnScrollListener scrollListener;

    /**
     * Defaults are 20 comments per page and page 0, so the first increment in initViews requests
     * page 1.
     */
    public FundCommentListFragment() {
        defaultTimeout = 10000;
        pageIndex = 0;
        pageSize = 20;
        isCaiFu = false;
        totalCount = 0;
        countText = "";
        hotCount = 0;
        replyMessage = "";
        isTimeLimited = false;
        scrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments must contain the article code and the isCaiFu flag before the fragment is
        // created; the comment endpoint is built from UrlConfig.appNewsUrl.
        super.onCreate(savedInstanceState);
        this.suppressErrors = true;
        articleCode = getArguments().getString("code");
        isCaiFu = getArguments().getBoolean("isCaiFu");
        cacheHelper = new FundCacheStore(getActivity());
        commentUrl = UrlConfig.appNewsUrl + "GetNewsReplyList";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only once, with the MorePageIndicatorDefaults theme applied
        // through a cloned inflater, and the same root is reused when the fragment's view is
        // recreated.
        if (rootView == null) {
            Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.MorePageIndicatorDefaults);
            LayoutInflater themedInflater = inflater.cloneInContext(contextThemeWrapper);
            rootView = themedInflater.inflate(R.layout.f_fragment_comment_list, container, false);

            initViews();
        }

        // A reused root may still be attached to the previous container, and a view can have only
        // one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    /**
     * Returns the comment list view, which is null until onCreateView has run.
     */
    public PullableList startTitleBarProgress() {
        return commentList;
    }

    public boolean isHeaderMissing() {
        return headerView == null;
    }

    /**
     * Wires the list, adapter and listeners. It reads article, so setArticle must be called before
     * the view is created, and headerView is used only if setHeaderView was called first.
     */
    private void initViews() {
        comments = new ArrayList<>();
        commentList = (PullableList) rootView.findViewById(R.id.news_comments_list);
        if (headerView != null) {
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);
            // Adding the header before setAdapter lets the list wrap the adapter with it; passing
            // false keeps the header from being selectable.
            commentList.addHeaderView(headerView, null, false);
            headerView.post(new Runnable() {
                @Override
                public void run() {
                    int h = headerView.getHeight();
                }
            });
        }
        supportNumView = (TextView) rootView.findViewById(R.id.comment_support_num);
        commentAdapter = new FundCommentListAdapter(getActivity(), comments, articleCode, this);
        // A tap on a comment's reply action first goes through checkLogin (given 1006). A user
        // already marked valid goes straight to the reply page; otherwise a loading view is shown
        // and a status check runs, and handleResponse carries the flow on from there.
        commentAdapter.setCommentClickListener(new FundCommentListAdapter.OnCommentClickListener() {
            @Override
            public void onCommentClick(FundCommentBean comment) {
                if (FundUserManager.getInstance().checkLogin(getActivity(), 1006)) {
                    if (getActivity() != null) {
                        selectedComment = comment;
                        if (FundUserManager.getInstance().getUser().getValided()) {
                            openReplyPage();
                        } else {
                            showDefaultLoading();
                            requestUserStatus();
                        }
                    }

                }
            }
        });
        commentList.setAdapter(commentAdapter);
        commentList.setBottomEnable(true);
        // A bottom pull moves to the next page; obtainMsg rolls the page back if that request
        // fails.
        commentList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex += 1;
                requestComments();
            }

            @Override
            public void onLoadMore() {

            }
        });
        // Only bottom paging is used; the list cannot be pulled down to refresh.
        commentList.setTopRefreshable(false);

        // When replies are shown, the first page is loaded 100 ms later on subscriber, through
        // loadComments so that an offline device falls back to the cache. When replies are hidden,
        // the list is shown with paging off and no request is made.
        if (!article.isHideReply()){
            subscriber.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pageIndex += 1;
                    loadComments();
                }
            }, 100);
        } else{
            commentList.setVisibility(View.VISIBLE);
            commentList.setBottomEnable(false);
            commentAdapter.notifyDataSetChanged();
        }
    }

    public void setArticle(FundArticleBean article) {
        this.article = article;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    /**
     * Stores the value and passes it to the adapter's setTextSize; before the view exists only the
     * stored value changes.
     */
    public void setSupportPosition(int position) {
        supportPosition = position;
        if (commentAdapter != null) {
            commentAdapter.setTextSize(position);
        }
    }

    /**
     * Records the tap point and plays the floating count animation from it at once.
     */
    public void setClickPosition(int x, int y) {
        this.clickX = x;
        this.clickY = y;
        playSupportAnimation();
    }

    /**
     * Simulates a tap on the adapter's like view, if the adapter has one.
     */
    public void triggerFirstClick() {
        if (commentAdapter != null && commentAdapter.getLikeClickView() != null) {
            commentAdapter.getLikeClickView().performClick();
        }
    }

    /**
     * Simulates a tap on the adapter's comment view, if the adapter has one.
     */
    public void triggerSecondClick() {
        if (commentAdapter != null && commentAdapter.getCommentClickView() != null) {
            commentAdapter.getCommentClickView().performClick();
        }
    }

    /**
     * Floats supportNumView 50dp up from the tap point, scaling it to 1.8 times and fading it out,
     * over 600 ms.
     */
    private void playSupportAnimation() {
        int y = DisplayFormatUtil.dpToPx(getActivity(), 50f);
        int w = supportNumView.getWidth();
        int[] clickLocation = new int[2];
        supportNumView.getLocationOnScreen(clickLocation);
        int parentY = clickLocation[1];//屏幕顶端到外容器顶端的距离

        supportNumView.setVisibility(View.VISIBLE);

        // Y values are turned from screen coordinates into the view's own frame by subtracting
        // parentY. For example, a tap at y=900 with the view at y=300 starts at 600 and ends 50dp
        // above that.
        TranslateAnimation translateAnimation = new TranslateAnimation(clickX, clickX, clickY - parentY, clickY - parentY - y);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.8f, 1, 1.8f, clickX + w / 2, clickY - parentY);

        translateAnimation.setDuration(600);
        alphaAnimation.setDuration(600);
        scaleAnimation.setDuration(600);


        // Passing true makes the three animations share one interpolator.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(translateAnimation);
        set.addAnimation(alphaAnimation);
        set.addAnimation(scaleAnimation);

        supportNumView.startAnimation(set);

        // Android keeps drawing a view while its animation runs, so the number shows for one run
        // and then stays hidden.
        supportNumView.setVisibility(View.INVISIBLE);
    }

    /**
     * 加载评论
     */
    public void loadComments() {
        // Online, the page is requested from the server. Offline, the cached body for the same
        // page key is parsed as if it had just arrived, and nothing happens if no cache exists.
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            requestComments();
        } else {
            String cache = cacheHelper.get(commentUrl + articleCode + pageIndex);
            if (cache != null && cache.length() > 0) {
                createProgressDialog(cache);
            }
        }
    }

    /**
     * 加载评论
     */
    public void requestComments() {
        // Builds the page request: replyId 0, the current pageIndex and pageSize, and type 20 for
        // isCaiFu articles or 1 otherwise.
        TextRequest request = new TextRequest(commentUrl);

        Hashtable<String, String> body = new Hashtable<String, String>();
        if (articleCode != null) {
            body.put("artCode", articleCode);
        }
        body.put("replyId", "0");
        body.put("pageIndex", pageIndex + "");
        body.put("pageSize", pageSize + "");
        if (isCaiFu) {
            body.put("type", "20");
        } else {
            body.put("type", "1");
        }
        // The boolean passed to fillAccountParams follows FundUserManager.loadPassFlag().
        if (FundUserManager.getInstance().loadPassFlag()) {
            body = TradeParamUtil.fillAccountParams(AppContextHolder.getAppContext(), body, true);
        } else {
            body = TradeParamUtil.fillAccountParams(AppContextHolder.getAppContext(), body, false);
        }
        request.body = TradeUrlUtil.buildInfoQuery(AppContextHolder.getAppContext(), body);
        request.responseCharset = "UTF-8";
        // handleResponse switches on this same value, 10000, to reach the page parser.
        request.requestId = 10000;
        resendRequest(request);
    }

    protected void requestUserStatus() {
        // Asks the server whether the logged-in user may reply. The device token from DeviceUtil
        // goes in UniqueID, and the result is handled in handleResponse under 21004.
        TextRequest request = new TextRequest(UrlConfig.getGubaApiUrlPlaceholder() + "CheckUserStatus.ashx");
        Hashtable<String, String> body = new Hashtable<String, String>();
        String uniqueID = DeviceUtil.buildEncodedToken();
        body.put("UniqueID", uniqueID);
        body = TradeParamUtil.fillAccountParams(AppContextHolder.getAppContext(), body, true);
        request.body = TradeUrlUtil.buildCommonQueryUrl(getContext(), body);
        request.responseCharset = "UTF-8";
        request.requestId = 21004;
        // Set before sending, so that exception() treats a failure as a status-check failure and
        // only hides the loading view.
        isCheckingUserStatus = true;
        resendRequest(request);
    }

    @Override
    public void handleResponse(ResponseHandler handler) throws Exception {
        // A missing handler, or one that is not a NetworkResponse, counts as a page failure
        // (message 2).
        if (handler == null || !(handler instanceof NetworkResponse)) {
            subscriber.sendEmptyMessage(2);
            return;
        }
        NetworkResponse response = (NetworkResponse) handler;
        String body = response.content;
        switch (response.code) {
            case 10000:
                createProgressDialog(body);
                break;
            case 21004:
                // Cleared first, so that a later network error is not taken for a status-check
                // failure.
                isCheckingUserStatus = false;
                try {
                    Log.v("AAAPP", body);
                    tryHideLoading();
                    JSONObject object = new JSONObject(body);
                    // ReturnCode 0 with IsNonRealNameUser false marks the user valid, so later
                    // reply taps skip this check.
                    if (object.optString("ReturnCode").equals("0")) {
                        JSONObject data = object.optJSONObject("Data");
                        if (!data.optBoolean("IsNonRealNameUser")) {
                            FundUserManager.getInstance().getUser().setValided(true);
                            openReplyPage();
                        } else {
                            // For a non-real-name user, the server's Message and IsTime decide
                            // what happens. With IsTime true, a dialog offers verification through
                            // openAdPage; otherwise the reply page opens with Message as its text.
                            replyMessage = data.optString("Message");
                            isTimeLimited = data.optBoolean("IsTime");
                            if (getActivity() != null) {
                                // The dialog is built inside runOnUiThread, so it is created on
                                // the main thread whatever thread delivered the response.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isTimeLimited) {
                                            AlertDialog dialog = new AlertDialog.Builder(getContext()).setMessage(replyMessage)
                                                    .setPositiveButton("立即验证", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            openAdPage();
                                                            dialog.cancel();
                                                        }
                                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.cancel();
                                                        }
                                                    }).show();
                                            // The dialog's buttons exist only after show(), so the
                                            // color is set afterwards.
                                            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.f_c7));
                                        } else {
                                            openReplyPage();
                                        }
                                    }
                                });
                            }
                        }
                    } else {
                        // Any other ReturnCode still opens the reply page, and so does any
                        // exception in the try, including one from a missing Data object.
                        openReplyPage();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    openReplyPage();
                }

                break;
        }
    }

    /**
     * Starts the reply activity for selectedComment with the article code, isCaiFu, the reply id,
     * a hint naming the commenter and replyMessage; the host activity gets the result under
     * request code 100.
     */
    private void openReplyPage() {
        if (selectedComment != null) {
            Intent intent = new Intent();
            intent.setClassName(getContext(),
                    "com.elveza.android.fund.news.activity.FundCommentReplyActivity");
            intent.putExtra("intent_code", articleCode);
            intent.putExtra("intent_iscaifu", isCaiFu);
            intent.putExtra("intent_huifu_id", selectedComment.getReplyId());
            intent.putExtra("intent_hint_text", "回复" + selectedComment.getNameFormat() + "的发言");
            intent.putExtra("intent_message_text", replyMessage);
            ((BaseActivity) getActivity()).parseLinkToIntent(intent);
            getActivity().startActivityForResult(intent, 100);
            FundNavigator.notifyGoBack(getActivity());
            getActivity().overridePendingTransition(R.anim.f_fade_in, 0);
        }
    }

    /**
     * Opens the mobile-binding page (FundApiUrls.bindMobileUrl) in FundAdActivity with html5type
     * 5, after setGoBack(); nothing happens when the fragment is detached.
     */
    private void openAdPage() {
        if (getActivity() != null) {
            setGoBack();
            Intent intent = new Intent();
            intent.setClassName(getContext(), "com.elveza.android.fund.fundmore.activity.FundAdActivity");
            intent.putExtra("html5type", 5);
            intent.putExtra("commonurl", FundApiUrls.bindMobileUrl);
            startActivity(intent);
        }
    }

    /**
     * Parses one comment page, from the network or the cache, into pageComments. It sends
     * obtainMsg 1 on success, or 2 when Succeed is false or the JSON cannot be parsed.
     */
    private void createProgressDialog(String body) {
        // pageComments is reused across calls and emptied first, so it holds only this response.
        if (pageComments == null) {
            pageComments = new ArrayList<FundCommentBean>();
        }
        if (pageComments != null && pageComments.size() > 0) {
            pageComments.clear();
        }
        try {
            JSONObject object = new JSONObject(body);
            if (object != null && object.optBoolean("Succeed")) {
                JSONObject data = object.optJSONObject("Data");
                int size = 20;
                if (data != null) {
                    // Only page 1 carries the totals and the hot list. The first hot comment gets
                    // setFirstHot, and hotCount becomes the number of hot entries, or 0 when the
                    // list is absent or empty.
                    if (pageIndex == 1) {
                        totalCount = data.optInt("Count");
                        countText = data.optString("CountValue");
                        JSONArray hotList = data.optJSONArray("PointReplyList");
                        List<FundCommentBean> hotArray = null;
                        if (hotList != null && hotList.length() > 0) {
                            hotArray = new ArrayList<FundCommentBean>();
                            for (int i = 0; i < hotList.length(); i++) {
                                FundCommentBean comment = FundCommentBean.parse((JSONObject) hotList.get(i));
                                if (i == 0) {
                                    comment.setFirstHot(true);
                                }
                                hotArray.add(comment);
                            }
                            hotCount = hotArray.size();
                            if (hotArray != null && hotArray.size() > 0) {
                                pageComments.addAll(hotArray);
                            }
                        } else {
                            hotCount = 0;
                        }
                    }

                    // Ordinary replies follow the hot ones; on page 1 the first of them is flagged
                    // with setFirst.
                    JSONArray array = data.optJSONArray("ReplyList");

                    if (array != null && array.length() > 0) {
                        // size starts at 20 and becomes the number of replies in this page when
                        // any were returned.
                        size = array.length();
                        List<FundCommentBean> list = new ArrayList<FundCommentBean>();
                        for (int i = 0; i < array.length(); i++) {
                            FundCommentBean comment = FundCommentBean.parse((JSONObject) array.get(i));
                            if (pageIndex == 1 && i == 0) {
                                comment.setFirst(true);
                            }
                            list.add(comment);
                        }

                        if (list != null && list.size() > 0) {
                            pageComments.addAll(list);
                        }
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = size;
                    // Message 1 is sent whether or not Data was present; without Data,
                    // pageComments stays empty.
                    subscriber.sendEmptyMessage(1);
                } else {
                    subscriber.sendEmptyMessage(1);
                }
                // Only bodies with Succeed true are cached, under the same key that loadComments
                // reads when offline.
                cacheHelper.put(commentUrl + articleCode + pageIndex, body);
            } else {
                subscriber.sendEmptyMessage(2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            subscriber.sendEmptyMessage(2);
        }
    }

    public void setCommentListener(CommentListener listener) {
        this.commentListener = listener;
    }

    @Override
    public void exception(Exception e, HttpHandler httpHanler) {
        super.exception(e, httpHanler);
        if (isCheckingUserStatus) {
            isCheckingUserStatus = false;
            tryHideLoading();
            return;
        }
        subscriber.sendEmptyMessage(2);
    }

    @Override
    public void obtainMsg(Message msg) {
        super.obtainMsg(msg);

        // The loading view is dismissed for either message before the result is applied.
        shouldDismissLoading(1);

        if (msg.what == 1) {
            // Paging ends when the requested pages cover totalCount or this response held fewer
            // than 16 comments. For example, page 2 of 20 with totalCount 35 gives 40 >= 35, and a
            // page of 12 comments ends paging whatever totalCount is.
            boolean isEnd = (pageIndex * pageSize >= totalCount);
            // Page 1 replaces what was shown; later pages append.
            if (pageIndex == 1) {
                comments.clear();
            }
            isEnd = isEnd || (pageComments != null && pageComments.size() < 16);
            comments.addAll(pageComments);
            // Exceptions from onRefreshComplete are ignored, so the list is still refreshed below.
            try {
                commentList.onRefreshComplete(null, 1, isEnd, true);
            } catch (Exception ex) {

            }
            refreshCommentList(isEnd);
        } else if (msg.what == 2) {
            // On failure pageIndex rolls back, never below 1: a failed page 3 leaves 2 and a
            // failed page 1 leaves 1, so the next pull asks for the same page again.
            pageIndex--;
            if (pageIndex <= 1) {
                pageIndex = 1;
            }
            // If comments are already shown, only the load-more footer reports the failure. If
            // none are shown, the list switches to error state 2, whose retry shows loading and
            // requests page 1 again, and the listener gets onEmptyAction.
            if (comments != null && comments.size() > 0) {
                commentList.onLoadMoreFail();
            } else {
                commentList.setVisibility(View.VISIBLE);
                if (getActivity() != null) {
                    CommentsEmptyAdapter emptyAdapter = new CommentsEmptyAdapter(getActivity());
                    emptyAdapter.setState(2, new CommentsEmptyAdapter.RetryListener() {
                        @Override
                        public void onRetry() {
                            sendLoadingMessage(1);
                            pageIndex = 1;
                            requestComments();
                        }
                    });
                    commentList.setAdapter(emptyAdapter);
                }
                if (commentListener != null) {
                    commentListener.onEmptyAction();
                }
            }
        }
    }

    /**
     * Chooses between the empty state and the real adapter, then reports the count to the
     * listener.
     */
    private void refreshCommentList(boolean isEnd) {
        // With nothing to show, empty state 1 is displayed; its button logs the cfh or news shafa
        // click and opens the host's comment input through toComment.
        if (comments == null || commentAdapter == null || comments.size() <= 0) {
            commentList.setVisibility(View.VISIBLE);
            if (getActivity() != null) {
                CommentsEmptyAdapter emptyAdapter = new CommentsEmptyAdapter(getActivity());
                emptyAdapter.setState(1, new CommentsEmptyAdapter.RetryListener() {
                    @Override
                    public void onRetry() {
                        if (getActivity() != null && getActivity() instanceof BaseActivity) {
                            BaseActivity activity = (BaseActivity) getActivity();
                            String module = isCaiFu ? "cfh" : "news";
                            EventLogger.logClick(getActivity(), module + ".content.shafa");
                            activity.toComment();
                        }
                    }
                });
                commentList.setAdapter(emptyAdapter);
            }
        } else {
            // On page 1 the real adapter is set again, replacing any empty-state adapter set
            // earlier.
            if (pageIndex == 1) {
                commentList.setAdapter(commentAdapter);
            }
            commentList.setVisibility(View.VISIBLE);
            // More pages remain only if isEnd is false and totalCount is larger than the number of
            // ordinary comments held. For example, totalCount 50 with 23 comments, 3 of them hot,
            // gives 50 > 20, so the end tag stays hidden; otherwise paging is closed and the end
            // tag shown.
            if (!isEnd && totalCount > comments.size() - hotCount) {
                commentAdapter.setShowLastTag(false);
            } else {
                try {
                    commentList.onRefreshComplete(null, 1, true, true);
                } catch (Exception e) {

                }
                commentAdapter.setShowLastTag(true);
            }
            commentAdapter.notifyDataSetChanged();
        }
        // After every refresh the listener gets the raw total and countText.
        if (commentListener != null) {
            commentListener.onCountChanged(totalCount, countText);
        }
        int c = totalCount;
    }

    /**
     * Takes comments and counts from the host, replacing totalCount and hotCount, appending the
     * items and refreshing as though more pages could follow.
     */
    public void appendComments(List<FundCommentBean> commentsResultList, int totalcount, int hotcount) {
        totalCount = totalcount;
        hotCount = hotcount;
        if (comments != null && (commentAdapter != null & commentsResultList != null)) {
            if (commentsResultList.size() > 0) {
                comments.addAll(commentsResultList);
            }
        }
        refreshCommentList(false);
    }

    /**
     * Puts a newly posted comment at index hotCount, right after the hot comments, gives it the
     * first-ordinary flag and raises totalCount by one.
     */
    public void insertComment(FundCommentBean comment) {
        if (comment == null) {
            return;
        }
        if (comments != null && commentAdapter != null && comments.size() > 0) {
            // For example, with 3 hot comments and 10 in all, the item at index 3 loses its flag
            // and the new one takes index 3.
            if (comments.size() > hotCount) {
                comments.get(hotCount).setFirst(false);
            }
            comment.setFirst(true);
            comments.add(hotCount, comment);
        } else if (comments != null && commentAdapter != null && comments.size() == 0) {
            comment.setFirst(true);
            comments.add(hotCount, comment);
        }
        totalCount = totalCount + 1;

        // Above 10000 the server's countText is reused, exactly 10000 shows 1.0万, and below that
        // the plain number is used; for example, 9999 plus the new comment gives 1.0万.
        if(commentListener != null) {
            if (totalCount > 10000) {
                commentListener.onCountChanged(totalCount, countText);
            } else if(totalCount==10000){
                commentListener.onCountChanged(totalCount, "1.0万");
            } else{
                commentListener.onCountChanged(totalCount, totalCount + "");
            }
        }
        // Refreshing with isEnd false leaves the end tag to depend only on totalCount and the list
        // size.
        refreshCommentList(false);

        int c = hotCount;
    }

    /**
     * Callbacks to the host: onEmptyAction when a page fails with nothing loaded, and
     * onCountChanged with the total and its display text.
     */
    public interface CommentListener {
        void onEmptyAction();

        void onCountChanged(int totalCount, String countText);
    }
}
