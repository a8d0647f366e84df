/*
 * Shows one dialogue thread of replies under an article, loaded page by page from the GetDialog
 * endpoint, and lets the user reply to the thread's first entry. requestComments posts the article
 * code, dialogue id, page index and page size, and parseComments appends each parsed page to the
 * comments list and signals mHandler with 1 for success or 2 for failure. obtainMsg then updates
 * paging, the loading board and list visibility. A reply goes through checkLoginAndReply, which
 * may first run checkUserStatus; httpCompleted handles that answer by prompting verification or
 * calling checkLoginAndReply again with the local checks off. Replies returned from the reply
 * screen are shown at once if every page is loaded, otherwise they wait in pendingReplies until
 * refreshList sees all pages.
 */
package com.elveza.android.fund.news.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundbar.ui.FundBarBottomCommentLikeView;
import com.elveza.android.fund.news.R;
import com.elveza.android.fund.news.adapter.CommentListAdapter;
import com.elveza.android.fund.news.bean.FundCommentBean;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.ui.pullableList.OnRefreshListener;
import com.elveza.android.fund.ui.pullableList.PullableList;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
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

import retrofit2.Response;

public class FundSeeDialogueActivity extends HttpListenerActivity implements GoBackListener {


    private GTitleBar titleBar;

    private FundRefreshView loadingBoard;
    /**
     * 评论和底部分享布局
     */
    private FundBarBottomCommentLikeView bottomLayout;
    private PullableList listView;
    /**
     * 列表空的View
     */
    private TextView emptyView;
    private TextView supportNumView;
    private CommentListAdapter commentAdapter;
    private List<FundCommentBean> comments;
    /**
     * Created on first use in appendReply and emptied by refreshList once every server reply is
     * loaded, so the user's own replies land after the last server page instead of in the middle
     * of the thread.
     */
    private List<FundCommentBean> pendingReplies; // 待插入的回复
    private String requestUrl;
    /**
     * Compared with NetworkResponse.code in httpCompleted to send a response to parseComments.
     */
    private final int replyRequestCode = 10004;
    /**
     * 评论请求页参数：页index
     */
    private int pageIndex = 0;
    /**
     * 评论请求页参数：页大小
     */
    private int pageSize = 20;

    /**
     * 是否是财富圈打开
     */
    public boolean isCaifu = false;
    private String artCode; // 文章ID
    /**
     * Total reply count from the server, compared with pageIndex * pageSize to tell whether the
     * last page has been loaded.
     */
    private int totalCount = 0; // 回复的总数
    private String countValue = ""; // 回复总数文案
    /**
     * Sent as the "Dialogid" parameter of every page request.
     */
    private String dialogId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_see_dialogue_activity);

        // Endpoint built from the configured news base URL plus "GetDialog", and reused for every
        // page request.
        requestUrl = UrlConfig.appNewsUrl + "GetDialog";
        dialogId = getIntent().getStringExtra("DialogId");
        artCode = getIntent().getStringExtra("artCode");
        isCaifu = getIntent().getBooleanExtra("isCaifu", false);

        initLoadingBoard();
        initView();
    }


    /**
     * 初始化视图
     */
    @Override
    protected void initView() {
        titleBar = (GTitleBar) findViewById(R.id.titlebar);
        TitleBarHelper.setup(this, titleBar, 10, "对话详情");

        comments = new ArrayList<FundCommentBean>();

        bottomLayout = (FundBarBottomCommentLikeView) findViewById(R.id.f_bottom_layout);

        listView = (PullableList) findViewById(R.id.news_comments_list);
        emptyView = (TextView) findViewById(R.id.comments_empty);
        supportNumView = (TextView) findViewById(R.id.comment_support_num);

        commentAdapter = new CommentListAdapter(this, comments, artCode, this);
        listView.setAdapter(commentAdapter);
        // Load-more stays off until obtainMsg learns from totalCount that more pages exist.
        listView.setBottomEnable(false);
        listView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onLoadMore() { // 上拉加载下一页
                // The page number is raised before the request; if it fails, obtainMsg case 2
                // lowers it again so a retry asks for the same page.
                FundSeeDialogueActivity.this.pageIndex++;
                requestComments();
            }

            @Override
            public void onRefresh() {
            }
        });
        // Pull-down refresh is off and onRefresh is empty, so pages only accumulate through
        // load-more.
        listView.setTopRefreshable(false);

        // pageIndex starts at 0, so the first request asks for page 1, the only page whose first
        // item parseComments marks as first.
        pageIndex++;
        reloadComments();
        startLoading();

        bottomLayout.setBottomComment(false, null);
        bottomLayout.setBottomShare(false, null);
        bottomLayout.setBottomLike(false, null);
        bottomLayout.setBottomEtAndIvComment(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both bottom listeners reply to comments.get(0), the first entry of the dialogue;
                // they differ only in keepInputText, which the first sets true and the second sets
                // false before it is passed to the reply screen.
                keepInputText = true;
                checkLoginAndReply(comments.get(0), true, true);

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keepInputText = false;
                checkLoginAndReply(comments.get(0), true, true);
            }
        });

    }

    /**
     * 初始化等待界面
     */
    private void initLoadingBoard() {
        loadingBoard = (FundRefreshView) findViewById(R.id.loading_board);
        loadingBoard.setOnRefreshClick(new FundRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Retry from the error board repeats the request with the current pageIndex, which
                // obtainMsg has already reset after the failure.
                reloadComments();
                startLoading();
            }
        });

    }

    /**
     * 显示等待界面
     */
    private void startLoading() {
        loadingBoard.startProgress();
    }

    /**
     * 取消显示等待界面
     */
    private void dismissLoading() {
        loadingBoard.dismissProgress();
    }

    /**
     * 加载失败
     */
    private void showLoadError() {
        loadingBoard.dismissProgressByError();
    }

    /**
     * 检查登录
     *
     * @param commentBean 这条评论下的回复按钮 -- 发回复
     * @param b           true 用登录请求码 1004，否则 1006
     * @param bUseLocal   true 时防快速点击并在未校验时请求用户状态
     */
    public void checkLoginAndReply(FundCommentBean commentBean, boolean b, boolean bUseLocal) {
        // The rapid-click guard applies only to user taps; calls coming back from the status check
        // pass bUseLocal false, so they are never throttled.
        if (bUseLocal) {
            if (CommonUtils.isRapidClick()) { // 防止快速点击
                return;
            }
        }

        // The request code tells onActivityResult how to resume after login: 1004 re-enters this
        // method, 1006 clicks the adapter's comment view.
        int iCode = 1004; // 登录请求码
        if (b)
            iCode = 1004;
        else
            iCode = 1006;

        // When checkLogin returns false nothing more happens here; a RESULT_OK later arriving
        // under 1004 restarts the reply through onActivityResult.
        if (!FundUserManager.getInstance().checkLogin(this, iCode)) {
            return;
        }

        // For example, an unvalidated user's first tap shows a progress dialog and runs
        // checkUserStatus; if the server says the user is real-named, httpCompleted marks the user
        // valid and calls back with bUseLocal false, which now opens the reply screen.
        if (FundUserManager.getInstance().getUser().getValided()
                || bUseLocal == false) {
            startReplyActivity(commentBean);
        } else {
            startDialogProgress(0);
            checkUserStatus();
        }
    }

    /**
     * 打开-财富圈-发回复
     *
     * @param commentBean ----这条评论的回复按钮
     */
    private void startReplyActivity(FundCommentBean commentBean) {
        // The reply screen is started with this activity's own intent, so its existing extras such
        // as DialogId, artCode and isCaifu travel along with the ones added below.
        Intent intent = getIntent();
        intent.setClassName(this, "com.elveza.android.fund.news.activity.FundCommentReplyActivity");
        intent.putExtra("intent_code", artCode);
        intent.putExtra("intent_iscaifu", isCaifu);
        intent.putExtra("intent_huifu_id", commentBean.getReplyId());
        intent.putExtra("intent_hint_text", "回复" + commentBean.getNameFormat() + "的发言");
        intent.putExtra("intent_message_text", replyMessage);
        intent.putExtra("f_key_input_text", keepInputText);
        // Reset to true once passed on, so the next reply keeps its input unless a click sets it
        // false again.
        keepInputText = true;
        intent.putExtra("edit_content", editContent);
        // Request code 100 is what onActivityResult checks for a sent reply (RESULT_OK with
        // REPLY_DATA) or a returned draft (result 1002).
        startActivityForResult(intent, 100);
        // Records this activity in ActivityBackStack before leaving it.
        setGoBack();
        overridePendingTransition(R.anim.f_fade_in, 0);
    }

    /**
     * 打开验证页
     */
    private void openVerifyPage() {
        // The back record is pushed first, then the bind-mobile page is opened in FundAdActivity
        // through the html5type and commonurl extras.
        setGoBack();
        Intent intent = new Intent();
        String applyUrl = FundApiUrls.bindMobileUrl;
        intent.setClassName(this, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
        intent.putExtra("html5type", 5);
        intent.putExtra("commonurl", applyUrl);
        startActivity(intent);
    }

    /**
     * 进页面发网络请求，获取评论信息
     */
    public void reloadComments() {
        requestComments();
    }

    /**
     * 处理评论列表，存进成员变量
     * requestComments方法调用 --后台成功响应
     *
     * @param resultStr string
     */
    private void parseComments(String resultStr) {//GetDialog
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(resultStr);
            // Only a true "Succeed" flag is handled as data; anything else is reported to the
            // handler as failure code 2.
            if (jsonObject != null && jsonObject.optBoolean("Succeed")) {

                JSONObject dataObj = jsonObject.optJSONObject("Data");
                if (dataObj != null) {

                    // Count and CountValue are stored on every successful page, so totalCount
                    // always reflects the latest response.
                    totalCount = dataObj.optInt("Count");
                    countValue = dataObj.optString("CountValue");

                    JSONArray itemsArray = dataObj.optJSONArray("ReplyList");
                    // A missing or empty ReplyList adds nothing but still sends code 1, so the UI
                    // can show the empty state or stop paging.
                    if (itemsArray != null && itemsArray.length() > 0) {
                        List<FundCommentBean> currCommentList = new ArrayList<FundCommentBean>(); // 新的评论
                        for (int i = 0; i < itemsArray.length(); i++) {
                            FundCommentBean commentBean = FundCommentBean
                                    .parse((JSONObject) itemsArray.get(i));
                            // Only item 0 of page 1 is flagged as the first entry; items from
                            // later pages never get the flag.
                            if (pageIndex == 1) { // 第一页的第一条标记为首条
                                if (i == 0) { //第一个
                                    commentBean.setFirst(true);
                                }
                            }
                            currCommentList.add(commentBean);
                        }
                        // Each page is appended after the earlier ones, so the list grows in page
                        // order.
                        comments.addAll(currCommentList);
                    }

                    // Code 1 is the success case that obtainMsg turns into paging and list
                    // updates.
                    mHandler.sendEmptyMessage(1);// 处理评论列表

                } else {
                    mHandler.sendEmptyMessage(1); // 空评论列表
                }


            } else {
                mHandler.sendEmptyMessage(2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON is treated like a server failure, so paging is rolled back the same
            // way.
            mHandler.sendEmptyMessage(2);
        }
    }

    /**
     * 请求评论信息
     * 发 网络请求
     */
    public void requestComments() {
        TextRequest textRequest = new TextRequest(requestUrl);
        Hashtable<String, String> Params = new Hashtable<String, String>();

        Params.put("artCode", artCode);
        Params.put("Dialogid", dialogId);
        Params.put("pageIndex", pageIndex + "");
        Params.put("pageSize", pageSize + "");

        // The saved password flag only decides the boolean passed to fillAccountParams; the rest
        // of the request is the same.
        if (FundUserManager.getInstance().loadPassFlag()) {
            Params = TradeParamUtil.fillAccountParams(AppContextHolder.getContext(),
                    Params, true);
        } else {
            Params = TradeParamUtil.fillAccountParams(AppContextHolder.getContext(),
                    Params, false);
        }
        // Params2, the account parameters plus the info parameters, is what actually gets posted.
        Hashtable<String, String> Params2 = TradeUrlUtil.fillInfoParams(
                AppContextHolder.getContext(), Params);

        // The success body goes to parseComments; a network error sends code 2 so obtainMsg rolls
        // back the page number.
        addRequest(FundRetrofit.getDefaultService().postForm(requestUrl, Params2), new FundCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                parseComments(data);
            }

            @Override
            public void onError(Response call, Throwable t) {
                Message m = new Message();
                m.what = 2;
                m.obj = "出错了";
                mHandler.sendMessage(m);
            }
        });
    }

    // 异常回调
    @Override
    public void exception(Exception exception, HttpHandler httpRequest) {
        super.exception(exception, httpRequest);
        closeProgress();
    }

    @Override
    public void obtainMsg(Message msg) {
        super.obtainMsg(msg);

        if (msg.what == 1) { // 文章的最新评论
            dismissLoading();

            // Worked example: pageIndex 2 with pageSize 20 gives 40, which covers a totalCount of
            // 35 and makes this the last page, but not a totalCount of 45.
            boolean isLastPage = pageIndex * pageSize >= totalCount;

            // Load-more is turned on only when pages remain; onRefreshComplete also receives
            // isLastPage.
            if (!isLastPage)
                listView.setBottomEnable(true);
            listView.onRefreshComplete(null, 1, isLastPage, true);

            refreshList();

            // With no entries the bottom bar is hidden but keeps its space; its reply listeners
            // read comments.get(0).
            if (comments != null && comments.size() > 0) {
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                bottomLayout.setVisibility(View.INVISIBLE);
            }

        } else if (msg.what == 2) { // 加载新的评论出错
            // Undoes the increment made before the request, with a floor of 1: a failed first load
            // takes pageIndex from 1 to 0, it is set back to 1, and a retry from the loading board
            // asks for page 1 again.
            pageIndex--;
            if (pageIndex <= 1) {
                pageIndex = 1;
            }
            // If earlier pages are already shown, only the load-more footer reports the failure;
            // otherwise the list is hidden and the error board with its retry appears.
            if (comments != null && comments.size() > 0) {
                listView.onLoadMoreFail();
            } else {
                listView.setVisibility(View.GONE);
                showLoadError();
            }
        }
    }


    /**
     * 本人发评论的，加入列表中
     *
     * @param commentBean ----新 的评论
     */
    private void appendReply(FundCommentBean commentBean) {
        // A reply is ignored while the list is empty, because there is no thread to attach it to.
        if (comments == null || commentAdapter == null
                || !(comments.size() > 0))
            return;

        // Example: pageIndex 1, pageSize 20 and totalCount 30 gives 20 < 30, so the reply is
        // queued; once the last page is loaded it is appended at once, with its first flag
        // cleared.
        if (pageIndex * pageSize >= totalCount) { // 加载完
            commentBean.setFirst(false);
            comments.add(commentBean); // 最后一页，则插进去
            refreshList();
            return;
        }
        if (pendingReplies == null) {
            pendingReplies = new ArrayList<FundCommentBean>();
        }
        pendingReplies.add(commentBean);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result code of -1 is Activity.RESULT_OK; the new reply is added to the list and the
        // saved draft is discarded.
        if (requestCode == 100 && resultCode == -1) {
            FundCommentBean commentBean = (FundCommentBean) data.getSerializableExtra("REPLY_DATA"); // 回复内容
            appendReply(commentBean);

            // Both the draft hint and editContent are reset, so the next reply screen opens
            // without the sent text.
            bottomLayout.getTvCommentDraft().setText("评论...");
            editContent = "";

        } else if (requestCode == 100 && resultCode == 1002) {
            // 回复页返回草稿
            editContent = data.getStringExtra("edit_content");
            // A non-empty draft is shown in the bottom bar with a "[草稿]" prefix; an empty one
            // restores the plain hint.
            if (editContent != null && editContent.length() > 0) {
                String contentN = "[草稿]" + editContent;
                SpannableStringBuilder builder = new SpannableStringBuilder(contentN);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                // The red span covers only the prefix length, so the draft text keeps its normal
                // color.
                builder.setSpan(redSpan, 0, "[草稿]".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                bottomLayout.getTvCommentDraft().setText(builder);
            } else {
                bottomLayout.getTvCommentDraft().setText("评论...");
            }
        } else if (requestCode == 96 && resultCode == -1) {
            // Request 96 returning OK clicks the like view the adapter recorded.
            clickDraftSend();
        } else if (requestCode == 1004 && resultCode == -1) {
            // 登录返回后继续回复
            checkLoginAndReply(comments.get(0), true, true);
        } else if (requestCode == 1006 && resultCode == -1) {
            // Login requested with code 1006 resumes by clicking the adapter's recorded comment
            // view.
            clickDraftOther();
        }
    }

    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        // The record stores this class's full name under "back2".
        bundle.putString("back2", this.getClass()
                .getName());
        ActivityBackStack.pushRecord(bundle);
    }

    /**
     * 刷界面-添加 回复数据
     */
    private void refreshList() {

        // An empty list shows the "暂无评论" text in gray and hides the list.
        if (comments == null || commentAdapter == null
                || !(comments.size() > 0)) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("暂无评论");
            emptyView.setTextColor(Color.parseColor("#999999"));
            listView.setVisibility(View.GONE);
            return;
        }
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        // Once the loaded count reaches totalCount, queued replies are appended after the server's
        // entries and the adapter is told to show its last tag.
        if (totalCount <= comments.size()) {
            if (null != pendingReplies && pendingReplies.size() > 0) {
                comments.addAll(pendingReplies); // 先插入新的回复
                pendingReplies.clear();
            }
            commentAdapter.setShowLastTag(true);
        } else {
            commentAdapter.setShowLastTag(false);
        }

        commentAdapter.notifyDataSetChanged();

    }

    /**
     * Start point of the like animation, set by setAnimOffset.
     */
    private int animX;
    private int animY;

    /**
     * 点赞起始位置
     *
     * @param x ---
     * @param y ---
     */
    public void setAnimOffset(int x, int y) {
        animX = x;
        animY = y;
        // The animation plays immediately, starting from the new offset.
        playSupportAnimation();
    }


    /**
     * 触发适配器记录的点赞视图点击
     */
    public void clickDraftSend() {
        if (commentAdapter != null &&
                commentAdapter.getLikeView() != null) {
            // performClick runs whatever listener the adapter's recorded view holds, repeating
            // that action without a new tap.
            commentAdapter.getLikeView().performClick();
        }
    }

    /**
     * 触发适配器记录的评论视图点击
     */
    public void clickDraftOther() {
        if (commentAdapter != null &&
                commentAdapter.getCommentView() != null) {
            commentAdapter.getCommentView().performClick();
        }
    }

    /**
     * 显示”点赞“效果
     */
    private void playSupportAnimation() {
        // The floating count rises 50dp, converted to pixels for this screen.
        int offset = 50;
        offset = DisplayFormatUtil.dpToPx(this, offset);
        int width = supportNumView.getWidth();
        int[] location = new int[2];
        supportNumView.getLocationOnScreen(location);
        // The view's top y on screen is subtracted so that animY is measured from the view itself;
        // the move runs from animY - height up to offset pixels above that.
        int height = location[1];
        supportNumView.setVisibility(View.VISIBLE);
        // 位移动画，沿Y轴向上移动 offset
        TranslateAnimation translateAnimation = new TranslateAnimation(animX, animX,
                animY - height, animY - height - offset);
        // 透明度动画
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        // 缩放动画
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.8f, 1, 1.8f,
                animX + width / 2, animY - height);

        translateAnimation.setDuration(600);
        alphaAnimation.setDuration(600);
        scaleAnimation.setDuration(600);

        // true makes the three animations share one interpolator; each also lasts 600 ms.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);

        supportNumView.startAnimation(animationSet);
        // The view is hidden right after starting; Android still draws a child while it has an
        // attached animation, so it fades and floats away and then stays hidden.
        supportNumView.setVisibility(View.INVISIBLE);
    }

    /**
     * 发送检查用户状态的网络请求
     */
    protected void checkUserStatus() {
        // requestId 21004 routes the reply to the status branch of httpCompleted.
        String addUrl = UrlConfig.getGubaApiUrlPlaceholder() + "CheckUserStatus.ashx";

        TextRequest sendReq = new TextRequest(addUrl);
        Hashtable<String, String> Params = new Hashtable<String, String>();
        FundUserManager.getInstance().getUser();
        // UniqueID carries a device token built by DeviceUtil.
        Params.put("UniqueID", DeviceUtil.buildEncodedToken());

        Params = TradeParamUtil.fillAccountParams(AppContextHolder.getContext(), Params, true);
        // The parameters are sent as an encoded query string in the request body and the response
        // is read as UTF-8.
        sendReq.body = TradeUrlUtil.buildCommonQueryUrl(this, Params);
        sendReq.responseCharset = "UTF-8";
        sendReq.requestId = 21004;
        sendRequest(sendReq);
    }
    /**
     * Message from the status check; it is shown in the verify dialog and passed to the reply
     * screen as intent_message_text.
     */
    private String replyMessage = "";
    /**
     * From the status response; when true a verify dialog is shown instead of opening the reply
     * screen.
     */
    private boolean isTime = false;
    @Override
    public void httpCompleted(final ResponseHandler responseHandler) throws Exception {
        if (responseHandler != null && responseHandler instanceof NetworkResponse) {
            NetworkResponse msg = (NetworkResponse) responseHandler;
            String str = msg.content;
            short handlerCode = msg.code;
            // Codes other than replyRequestCode and 21004 are ignored.
            if (handlerCode == replyRequestCode) {
                parseComments(str);
            } else if (handlerCode == 21004) {
                try {
                    Log.v("AAAPP", str);
                    closeProgress();
                    JSONObject jsonObject = new JSONObject(str);
                    String ReturnCode = jsonObject.optString("ReturnCode");
                    // A non-zero ReturnCode still opens the reply screen, because the retry passes
                    // bUseLocal false.
                    if (ReturnCode.equals("0")) {
                        JSONObject dataJson = jsonObject.optJSONObject("Data");
                        boolean IsNonRealNameUser = dataJson.optBoolean("IsNonRealNameUser");
                        if (IsNonRealNameUser) {// 非实名用户，按需提示验证
                            replyMessage = dataJson.optString("Message");
                            isTime = dataJson.optBoolean("IsTime");
                            // The dialog and the reply start are posted to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // When IsTime is true the user can verify now or cancel; when
                                    // false the reply screen opens directly, carrying
                                    // replyMessage.
                                    if (isTime) {
                                        new AlertDialog.Builder(FundSeeDialogueActivity.this)
                                                .setMessage(replyMessage)
                                                .setPositiveButton("立即验证",
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                openVerifyPage();
                                                                dialog.cancel();
                                                            }
                                                        })
                                                .setNegativeButton("取消",
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.cancel();
                                                            }
                                                        }).show().getButton(DialogInterface.BUTTON_NEGATIVE)
                                                .setTextColor(getResources().getColor(R.color.f_c13));
                                    } else {
                                        checkLoginAndReply(comments.get(0), true, false);
                                    }
                                }
                            });
                        } else {
                            // The user is marked valid, so later taps in checkLoginAndReply skip
                            // the status check.
                            FundUserManager.getInstance().getUser().setValided(true);
                            checkLoginAndReply(comments.get(0), true, false);
                        }
                    } else {
                        checkLoginAndReply(comments.get(0), true, false);
                    }
                } catch (Exception e) {

                }
            }
        }
    }
    // 编辑框草稿内容
    private String editContent = "";
    // 是否保持输入框文本内容
    private boolean keepInputText = true;
}
