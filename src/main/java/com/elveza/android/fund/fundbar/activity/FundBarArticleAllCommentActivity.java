/*
 * Shows one comment with all its replies in a paged list and lets the user reply to, like, forward
 * or delete them. Locally added and deleted items are handed back to the launching page. Intent
 * extras are read first, then initView wires the views and starts loadReplies; each page response
 * fills the comments and loadedComments lists and posts a message that obtainMsg turns into a
 * list, no-data or error state. The first entry of comments is the target of every bottom-bar
 * action. Replies returned through onActivityResult are inserted into the list and recorded in the
 * fake collections, which returnResult packs into the result intent on each exit path: swipe down,
 * back key, the left title button, or deleting the last remaining row.
 */
package com.elveza.android.fund.fundbar.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.FundBarPostKeyWord;
import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.adapter.FundBarCommentAdapter;
import com.elveza.android.fund.fundbar.bean.FundBarBaseBean;
import com.elveza.android.fund.fundbar.bean.FundBarCommentBaseBean;
import com.elveza.android.fund.fundbar.bean.FundBarCommentBean;
import com.elveza.android.fund.fundbar.bean.FundBarFuReplyBean;
import com.elveza.android.fund.fundbar.bean.FundBarListBean;
import com.elveza.android.fund.fundbar.bean.FundBarReplyBean;
import com.elveza.android.fund.fundbar.bean.FundBarReplyKeyWordsBean;
import com.elveza.android.fund.fundbar.retrofit.FundBarApi;
import com.elveza.android.fund.fundbar.ui.FundBarBottomCommentLikeView;
import com.elveza.android.fund.fundbar.util.FundBarUtils;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.FundRxCallBack;
import com.elveza.android.fund.ui.FundMoreRecyclerView;
import com.elveza.android.fund.ui.FundSwipeDownBackLayout;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Response;

/**
 * 发帖全部评论页面
 */
public class FundBarArticleAllCommentActivity extends BaseActivity implements BaseNavigationCallback, GoBackListener{

    /**
     * 请求回复的requestCode
     */
    public static final int REPLY_REQUEST_CODE = 10001;
    /**
     * 评论对回复的requestCode
     */
    public static final int FU_REPLY_REQUEST_CODE = 10002;
    /**
     * 转发评论的requestCode
     */
    public static final int POST_REQUEST_CODE = 10003;
    /**
     * Message codes that replyMoreCallBack posts to mHandler and obtainMsg dispatches: load
     * success, empty response, and failed request.
     */
    private static final int MSG_LOAD_SUCCESS = 1000;
    private static final int MSG_NO_DATA = 1001;
    private static final int MSG_LOAD_ERROR = 1002;
    /**
     * 每页大小
     */
    private static final int PAGE_SIZE = 10;
    /**
     * 当前页
     */
    private int pageIndex = 1;
    /**
     * 已经查询到的条目
     */
    private int loadedCount = 0;
    /**
     * 当前已查询到的条目
     */
    private List<FundBarCommentBean> comments = new ArrayList<>();
    /**
     * 文章id
     */
    private String articleId;
    /**
     * View references filled once in initView, before the first loadReplies call, so the callbacks
     * and obtainMsg can use them.
     */
    private GTitleBar titleBar;
    private FundMoreRecyclerView recyclerView;
    private FundBarCommentAdapter adapter;
    private FundBarBottomCommentLikeView bottomBar;
    private View noDataView;
    private TextView noDataHintText;
    /**
     * 是否还有数据可加载
     */
    private boolean hasMore;
    /**
     * 文章类型
     */
    private String articleType;
    /**
     * newsId is passed on to the adapter and the reply page. mainComment is the comment whose
     * replies are listed, and loadReplies does nothing while it is null.
     */
    private String newsId;
    private int mainChildReplaysNum;
    private FundBarCommentBean mainComment;
    /**
     * Both start empty but are overwritten with the intent extras, which may be null. They are
     * forwarded unchanged to the post page by the forward action.
     */
    private String title = "";
    private String image = "";
    /**
     * Holds only rows returned by the server. The comments list also receives locally inserted
     * replies and loses deleted rows. Only this list's size drives the page number and hasMore, so
     * local changes do not shift paging.
     */
    private List<FundBarCommentBean> loadedComments = new ArrayList<>();
    /**
     * 作者id
     */
    public static String authorId = "";

    /**
     * Intent data must be read before initView, because initView hands articleId, articleType,
     * newsId and authorId to the adapter and starts the first load, which needs mainComment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_bar_all_comment);
        getIntentData();
        initView();
    }

    /**
     * Reads the launch extras. With no intent every field keeps its default. Without a commentBean
     * extra, mainComment stays null, and loadReplies then returns without requesting anything.
     */
    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        if (intent != null){
            articleId = intent.getStringExtra("articleID");
            articleType = intent.getStringExtra("f_key_type");
            mainComment = (FundBarCommentBean) intent.getSerializableExtra("commentBean");
            if (mainComment != null){
                mainChildReplaysNum = mainComment.getChildReplaysNum();
            }
            // authorId is static, so each launch overwrites the single value shared by all
            // instances of this class. initView then gives it to the adapter.
            authorId = intent.getStringExtra("authorId");
            newsId = intent.getStringExtra("newsid");
            title = intent.getStringExtra("title");
            image = intent.getStringExtra("image");
            // The draft flag defaults to false here even though the field starts true. postContent
            // and postKeyWords are kept for the forward action, which puts them in front of the
            // forwarded text.
            isCommentDraft = intent.getBooleanExtra("f_key_is_comment_draft", false);
            postContent = intent.getStringExtra("postContent");
            postKeyWords = (ArrayList<FundBarPostKeyWord>) intent.getSerializableExtra("postKeyWords");
        }

    }

    /**
     * The bottom_in/bottom_out transition is applied after finishing, so the page leaves with that
     * animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
    }

    @Override
    protected void initView() {
        // A downward swipe closes the page through returnResult, so the fake replies and deleted
        // ids reach the caller; the transition animation is then switched off.
        FundSwipeDownBackLayout swipeLayout = (FundSwipeDownBackLayout) findViewById(R.id.swipeableLayout);
        swipeLayout.setOnLayoutCloseListener(new FundSwipeDownBackLayout.OnLayoutCloseListener() {
            @Override
            public void onLayoutClose() {
                returnResult();
                overridePendingTransition(0, 0);
            }
        });

        titleBar = (GTitleBar) findViewById(R.id.bar_all_comment_title);
        // The title is a fixed placeholder until the first page arrives and replaces it with the
        // reply count.
        TitleBarHelper.setup(this,titleBar,10,"全部回复");
        // The icon is given explicit bounds from its minimum size, because setCompoundDrawables
        // does not draw a drawable without bounds.
        Drawable drawable = getResources().getDrawable(R.drawable.f_bar_comment_reply_back);
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        titleBar.getLeftButton().setCompoundDrawables(drawable,null,null,null);
        recyclerView = (FundMoreRecyclerView) findViewById(R.id.bar_comment_recycler_view);
        swipeLayout.setChildRecyclerView(recyclerView);
        recyclerView.setAutoLoadMoreEnable(true);
        recyclerView.setLoadMoreListener(new FundMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // Load-more runs 100 ms later and checks hasMore only at that moment, so reaching
                // the end after the last page sends no request.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hasMore){
                            loadReplies();
                        }
                    }
                }, 100);

            }
        });
        // The title bar itself is made transparent, and the background drawable is set on its
        // container instead.
        titleBar.setBackgroundColor(0);
        titleBar.getTitleBarContainer().setBackgroundResource(R.drawable.f_bg_fundbar_all_comment_title);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the author id, article id, type and news id before the first load, so
        // the rows are bound with them.
        adapter = new FundBarCommentAdapter(this,recyclerView);
        adapter.setArticleAuthorId(authorId);
        recyclerView.setAdapter(adapter);
        adapter.setArticleId(articleId);
        adapter.setType(articleType);
        adapter.setNewsId(newsId);

        bottomBar = (FundBarBottomCommentLikeView) findViewById(R.id.bar_all_comment_bottom);
        // Both listeners open the reply page for comments.get(0). The first passes isInputText
        // true (the text field) and the second passes false (the comment icon). Each returns early
        // with a deleted-comment toast when that row is marked deleted. Each does nothing while no
        // page has loaded yet.
        bottomBar.setBottomEtAndIvComment(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventLogger.logClick(FundBarArticleAllCommentActivity.this,"byhf.plk");
                FundUserManager.getInstance().runIfLoggedInDefault(bottomBar, true, null, new Runnable() {
                    @Override
                    public void run() {
                        if (comments != null && comments.size() > 0 && comments.get(0) != null) {
                            if (comments.get(0).isDeleted()){
                                Toast.makeText(FundBarArticleAllCommentActivity.this,"该评论已删除,暂不支持该操作",Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The hint is 'Reply ', the nickname and a colon. The numeric id is
                            // turned into a string for the huifuId extra.
                            openReplyPage(true, "回复 " + comments.get(0).getNiCheng() + ":", comments.get(0).getId() + "");//回复评论
                        }
                    }
                });
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventLogger.logClick(FundBarArticleAllCommentActivity.this,"byhf.plk.bqing");
                FundUserManager.getInstance().runIfLoggedInDefault(bottomBar, true, null, new Runnable() {
                    @Override
                    public void run() {
                        if (comments != null && comments.size() > 0 && comments.get(0) != null) {
                            if (comments.get(0).isDeleted()){
                                Toast.makeText(FundBarArticleAllCommentActivity.this,"该评论已删除,暂不支持该操作",Toast.LENGTH_SHORT).show();
                                return;
                            }
                            openReplyPage(false, "回复 " + comments.get(0).getNiCheng() + ":", comments.get(0).getId() + "");
                        }
                    }
                });
            }
        });
        // Like toggle for the first comment. A rapid repeat tap is ignored. The current state
        // comes from a stored preference flag: true sends cancelLikeReply, anything else sends
        // likeReply, both with the user's customer number, the topic id and the reply id.
        bottomBar.setShowBottomItem(false, null, true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtils.isRapidClick()) {
                    return;
                }

                FundUserManager.getInstance().runIfLoggedInDefault(bottomBar, false, null, new Runnable() {
                    @Override
                    public void run() {
                        if (comments != null && comments.size() > 0 && comments.get(0) != null) {
                            final FundBarCommentBean comment = comments.get(0);
                            if (comment.isDeleted()){
                                Toast.makeText(FundBarArticleAllCommentActivity.this,"该评论已删除,暂不支持该操作",Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Set before the request, so the callbacks refresh the first adapter
                            // row and the bottom icon rather than the adapter's pending row.
                            bottomLikeAction = true;
                            // The preference key is the prefix followed by uid, topic id and reply
                            // id with no separator; for example uid u1, topic 12 and reply 345
                            // give the suffix u112345.
                            boolean isLiked = getPreference().getBoolean("f_key_bar_reply_like_pre" + FundUserManager.getInstance().getUser().getUid() + comment.getTopicId() + comment.getId(), false);
                            if (!isLiked) {//未点赞，去点赞
                                EventLogger.logClick(FundBarArticleAllCommentActivity.this,"byhf.plk.dzan");
                                likeReply(AccountManager.getInstance().getUser().getCustomerNo(FundBarArticleAllCommentActivity.this), comment.getTopicId() + "", comment.getId() + "");
                            } else {
                                EventLogger.logClick(FundBarArticleAllCommentActivity.this,"byhf.plk.qxdz");
                                cancelLikeReply(AccountManager.getInstance().getUser().getCustomerNo(FundBarArticleAllCommentActivity.this), comment.getTopicId() + "", comment.getId() + "");
                            }
                        }
                    }
                });
            }
        }, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forward action: builds the text and keyword list for the post page from the
                // first comment, then starts that page with POST_REQUEST_CODE. Rapid repeat taps
                // are dropped after the click is logged.
                EventLogger.logClick(FundBarArticleAllCommentActivity.this,"byhf.plk.zfa");
                if (CommonUtils.isRapidClick()){
                    return;
                }
                FundUserManager.getInstance().runIfLoggedInDefault(bottomBar, true, null, new Runnable() {
                    @Override
                    public void run() {
                        if (comments != null && comments.size() > 0 && comments.get(0) != null) {
                            if (comments.get(0).isDeleted()){
                                Toast.makeText(FundBarArticleAllCommentActivity.this,"该评论已删除,暂不支持该操作",Toast.LENGTH_SHORT).show();
                                return;
                            }

                            List<FundBarReplyKeyWordsBean> keywords = comments.get(0).getReplykeywords();
                            // tempPostKeyWords starts with the keywords that came with
                            // postContent. It then gets one converted entry for each keyword of
                            // the comment, including the mention added below.
                            List<FundBarPostKeyWord> tempPostKeyWords = new ArrayList<>();
                            if (postKeyWords != null) {
                                tempPostKeyWords.addAll(postKeyWords);
                            }
                            // Temporary mention keyword of type 19, with the comment author's
                            // passport id as code. Its label marks where '@nickname' stands in the
                            // forwarded text.
                            FundBarReplyKeyWordsBean fundBarReplyKeyWordsBean = new FundBarReplyKeyWordsBean();
                            fundBarReplyKeyWordsBean.setCode(comments.get(0).getPassportId());
                            fundBarReplyKeyWordsBean.setType(19);
                            fundBarReplyKeyWordsBean.setLabel("<!--nc0-->");
                            fundBarReplyKeyWordsBean.setText( "@" + comments.get(0).getNiCheng());
                            keywords.add(fundBarReplyKeyWordsBean);

                            for (FundBarReplyKeyWordsBean replyKeyWordsBean : keywords) {
                                FundBarPostKeyWord postKeyWord = new FundBarPostKeyWord();
                                postKeyWord.setType(replyKeyWordsBean.getType());
                                postKeyWord.setCode(replyKeyWordsBean.getCode());
                                postKeyWord.setName(replyKeyWordsBean.getText());
                                tempPostKeyWords.add(postKeyWord);
                            }

                            // The forwarded text is postContent, '//', the mention label, ':' and
                            // the comment's own text. For example, content 'Agree' and comment
                            // text 'Good' give Agree//<label>:Good before highlighting.
                            SpannableStringBuilder spannableString = new SpannableStringBuilder(postContent + "//" + fundBarReplyKeyWordsBean.getLabel() + ":" + comments.get(0).getTextend());
                            FundBarUtils.highlightKeyWordsWithAt(FundBarArticleAllCommentActivity.this, spannableString, keywords, false, "");

                            FundNavigator.FundBarNavigator.startPostWithKeywords(FundBarArticleAllCommentActivity.this,articleId,comments.get(0).getId()+"",title,image,spannableString.toString(),tempPostKeyWords,null,POST_REQUEST_CODE);
                            // The temporary mention is removed again, so the comment's keyword
                            // list returns to its earlier contents once the post page has been
                            // started.
                            keywords.remove(fundBarReplyKeyWordsBean);

                        }
                    }
                });

            }
        });
        // The no-data view is inflated only once and sized to fill its parent. obtainMsg later
        // changes its hint text.
        if (noDataView == null) {
            noDataView = LayoutInflater.from(this).inflate(R.layout.f_base_nodata, null);
            noDataHintText = (TextView) noDataView.findViewById(R.id.tvNoDataHint);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        noDataView.setLayoutParams(params);
        recyclerView.setNoDataView(noDataView);
        // First load. loadedComments is empty at this point, so the computed page is 1.
        loadReplies();
        // Likes toggled inside the adapter are mirrored on the bottom like icon.
        adapter.setListener(new FundBarCommentAdapter.OnLikeChangedListener() {
            @Override
            public void onLikeChanged(boolean isLiked) {
                if (bottomBar != null && bottomBar.getIvBottomLike() != null){
                    bottomBar.getIvBottomLike().setImageResource(isLiked ? R.drawable.f_bar_bottom_like_red_icon :R.drawable.f_bar_bottom_like_icon);
                }
            }

        });
    }

    /**
     * Draft and forward state filled by getIntentData. The forward action only reads postKeyWords
     * and copies it into a new list.
     */
    private boolean isCommentDraft = true;
    private String postContent;
    private ArrayList<FundBarPostKeyWord> postKeyWords = new ArrayList<>();

    /**
     * The first onResume skips the draft refresh, because the page-1 response sets the draft text
     * itself. Later resumes, such as coming back from the reply page, reload it.
     */
    private boolean firstResume = true;
    @Override
    protected void onResume() {
        super.onResume();

        if (bottomBar != null  && bottomBar.getTvCommentDraft() != null) {
            if (!firstResume){
                if (comments != null && comments.size() > 0 && comments.get(0) != null) {
                    // A saved draft is shown only when the stored draft key equals articleId
                    // followed by the first comment's id. For example, article 88 and comment 901
                    // give 88901. Otherwise null is passed.
                    String preDraftKey = articleId + comments.get(0).getId();
                    bottomBar.setDraftText(getPreference(), getPreference().getString("f_key_bar_pre_reply_draft", "").equals(preDraftKey) ? preDraftKey : null);
                }

            }
            firstResume = false;
        }


    }

    /**
     * 回复更多
     */
    private FundCallBack<FundBarBaseBean<List<FundBarCommentBean>>> replyMoreCallBack = new FundCallBack<FundBarBaseBean<List<FundBarCommentBean>>>() {
        // Page handler. It closes the progress indicator before checking the result, so the
        // indicator goes away in every branch.
        @Override
        public void onSuccess(FundBarBaseBean<List<FundBarCommentBean>> responseData) {
            closeProgress();
            FundLogger.debug("articleReplyMoreCallBack", responseData.toString());
            if (responseData.isSuccess()) {

                if (responseData.getData() != null && responseData.getData().size() > 0) {
                    // A null comments list takes the response list itself. Otherwise page 1
                    // replaces the contents and later pages are appended.
                    if (comments == null) {
                        comments = responseData.getData();
                    } else {
                        if (pageIndex == 1) {
                            //第一页重新加载
                            comments.clear();
                        }
                        comments.addAll(responseData.getData());
                    }

                    if (loadedComments == null) {
                        loadedComments = new ArrayList<>();
                    }
                    if (pageIndex == 1) {
                        //第一页重新加载
                        loadedComments.clear();
                    }
                    loadedComments.addAll(responseData.getData());

                    // Compares the server total with the rows actually received. Total 25 with 20
                    // loaded gives true; total 20 with 20 loaded gives false.
                    hasMore = responseData.getTotalCount() > loadedComments.size();

                    // Only page 1 refreshes the bottom like icon and the draft text, because that
                    // page sets comments.get(0).
                    if (pageIndex == 1 && comments.size() > 0 && comments.get(0) != null){
                        updateLikeIcon(comments.get(0).getTopicId(),comments.get(0).getId());
                        String comment = articleId + comments.get(0).getId();
                        bottomBar.setDraftText(getPreference(), getPreference().getString("f_key_bar_pre_reply_draft", "").equals(comment) ?  comment : null);
                    }
                    if (pageIndex == 1){
                        // The title shows the total minus one, because the first row is the
                        // comment itself. A total of 6 shows 5 replies; a total of 1 shows the
                        // no-reply text.
                        TitleBarHelper.setup(FundBarArticleAllCommentActivity.this,titleBar,10,responseData.getTotalCount() - 1 > 0 ? "全部"+(responseData.getTotalCount() - 1)+"条回复" : "暂无回复");
                    }
                    mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                } else {
                    //无回复
                    hasMore = false;
                    // An empty or missing list stops further paging and shows the no-data state.
                    mHandler.sendEmptyMessage(MSG_NO_DATA);
                }


            } else {
                // A server-side failure shows the error state and a dialog with the first error
                // message.
                mHandler.sendEmptyMessage(MSG_LOAD_ERROR);
                fundDialogUtil.showErrorDialog(responseData.getFirstError());
            }
        }

        @Override
        public void onError(Response call, Throwable t) {
            // Network failure: the progress indicator is closed, the base handling runs, and then
            // the error state is shown.
            closeProgress();
            super.onError(call, t);
            mHandler.sendEmptyMessage(MSG_LOAD_ERROR);
        }

    };
    /**
     * 分页加载回复
     */
    private void loadReplies() {
        // Without a main comment there is no id to query. Nothing is requested, and the progress
        // indicator is never started.
        if (mainComment == null){
            return ;
        }
        startProgress();
        Hashtable<String, String> hashtable = new Hashtable<>();
        hashtable.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
        // The page number comes from the rows already received: count divided by PAGE_SIZE,
        // rounded down, plus one. 0 rows give page 1, 10 give page 2, 23 give page 3.
        if (loadedComments == null) {
            pageIndex = 1;
        } else {
            int count = loadedComments.size();
            pageIndex = Double.valueOf(Double.valueOf(count).doubleValue() / Double.valueOf(PAGE_SIZE).doubleValue()).intValue() + 1;
        }

        // p is the page, ps the page size and id the main comment id. fillTradeParams adds the
        // common parameters before the request is queued with replyMoreCallBack.
        hashtable.put("p", pageIndex + "");
        hashtable.put("ps", PAGE_SIZE + "");
        hashtable.put("id", String.valueOf(mainComment.getId()));
        TradeParamUtil.fillTradeParams(this, hashtable, true);
        addRequest(FundRetrofit.getService(FundBarApi.class).getCommentsPage(UrlConfig.getFundMcNewUrl() + "ArticleReplyMore", hashtable), replyMoreCallBack);
    }

    /**
     * Maps the load messages to list states and bottom-bar visibility.
     */
    @Override
    public void obtainMsg(Message msg) {
        super.obtainMsg(msg);
        if (msg.what == MSG_LOAD_SUCCESS) {
            if (adapter != null) {
                // With rows, the bottom bar is shown and the adapter gets the whole list. Without
                // more data the footer shows no-more. Otherwise the load-more state is reset so
                // the next scroll to the end can load again.
                if (comments != null && comments.size() > 0) {
                    bottomBar.setVisibility(View.VISIBLE);
                    adapter.setComments(comments);
                    if (!hasMore){
                        adapter.setShowNoMore(true);
                        recyclerView.noMore(true, true, getResources().getColor(R.color.f_c18));
                    }else {
                        adapter.setShowNoMore(false);
                        recyclerView.noMore(false, true, getResources().getColor(R.color.f_c18));
                        recyclerView.notifyMoreFinish(true);
                    }
                    recyclerView.getAdapter().notifyDataSetChanged();

                }else {
                    // A success message with an empty list falls back to the no-data view and
                    // hides the bottom bar.
                    recyclerView.noData();
                    bottomBar.setVisibility(View.GONE);

                }

            }

        } else if (msg.what == MSG_NO_DATA) {
            recyclerView.noData();
            noDataHintText.setText("暂无数据");
            bottomBar.setVisibility(View.GONE);

        } else if (msg.what == MSG_LOAD_ERROR) {
            recyclerView.onError();
            bottomBar.setVisibility(View.GONE);
        }
    }
    /**
     * True while a like or unlike started from the bottom bar is pending. The callbacks use it to
     * choose between refreshing the first row plus the bottom icon and updating the adapter's
     * pending row. It is cleared on success, on failure and on error.
     */
    private boolean bottomLikeAction = false;


    /**
     * Sends a like request for one reply, with the result going to likeCallBack. A null user, post
     * or reply id returns before the progress indicator starts.
     */
    public void likeReply(String userId,String postId,String replyId){
        if (userId ==null || replyId == null || postId == null){
            return ;
        }
        startProgress();
        this.replyId = replyId;
        this.postId = postId;
        Hashtable<String, String> hashtable = new Hashtable<>();
        hashtable.put("UserId",userId);
        hashtable.put("PostId",postId);
        hashtable.put("ReplyId",replyId);
        TradeParamUtil.fillTradeParams(this, hashtable, true);

        addRequest(FundRetrofit.getService(FundBarApi.class).likeReply(UrlConfig.getFundMcNewUrl() + "LikeReply", hashtable), likeCallBack);
    }

    /**
     * Ids of the latest like and unlike requests, stored by likeReply and cancelLikeReply.
     */
    private String replyId,postId,cancelReplyId,cancelPostId;
    private FundCallBack<FundBarBaseBean<Boolean>> likeCallBack = new FundCallBack<FundBarBaseBean<Boolean>>() {
        @Override
        public void onSuccess(FundBarBaseBean<Boolean> responseData) {
            closeProgress();
            FundLogger.debug("likeReplyCallBack", responseData.toString());
            // A like counts only when the call succeeds and the data is true. Any other response
            // clears bottomLikeAction and toasts the first error.
            if (responseData.isSuccess() && responseData.getData() ) {
                if (bottomLikeAction){
                    refreshLikeState(true);
                }else {
                    if (adapter != null) {
                        adapter.updatePendingLikeState(true);
                    }
                }
            } else {
                bottomLikeAction = false;
                Toast.makeText(FundBarArticleAllCommentActivity.this, responseData.getFirstError(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Response call, Throwable t) {
            // A network failure also clears the flag, so a later like from the adapter is not
            // handled as a bottom-bar one.
            bottomLikeAction = false;
            closeProgress();
            super.onError(call, t);
        }
    };

    /**
     * Same as likeReply but for unliking; the result goes to cancelLikeCallBack.
     */
    public void cancelLikeReply(String userId,String postId,String replyId){
        if (userId ==null || replyId == null || postId == null){
            return ;
        }
        startProgress();
        this.cancelReplyId = replyId;
        this.cancelPostId = postId;
        Hashtable<String, String> hashtable = new Hashtable<>();
        hashtable.put("UserId",userId);
        hashtable.put("PostId",postId);
        hashtable.put("ReplyId",replyId);
        TradeParamUtil.fillTradeParams(this, hashtable, true);

        addRequest(FundRetrofit.getService(FundBarApi.class).cancelLikeReply(UrlConfig.getFundMcNewUrl() + "CancelLikeReply", hashtable), cancelLikeCallBack);
    }

    private FundCallBack<FundBarBaseBean<Boolean>> cancelLikeCallBack = new FundCallBack<FundBarBaseBean<Boolean>>() {
        @Override
        public void onSuccess(FundBarBaseBean<Boolean> responseData) {
            closeProgress();
            FundLogger.debug("cancelLikeReplyCallBack", responseData.toString());
            // Mirrors likeCallBack with false: a confirmed unlike updates either the first row and
            // the bottom icon, or the adapter's pending row.
            if (responseData.isSuccess()  && responseData.getData()) {
                if (bottomLikeAction){
                    refreshLikeState(false);
                }else {
                    if (adapter != null) {
                        adapter.updatePendingLikeState(false);
                    }
                }
            } else {
                bottomLikeAction = false;
                Toast.makeText(FundBarArticleAllCommentActivity.this, responseData.getFirstError(), Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onError(Response call, Throwable t) {
            bottomLikeAction = false;
            closeProgress();
            super.onError(call, t);
        }
    };
    /**
     * Applies a confirmed bottom-bar like change to the first adapter row and the bottom icon,
     * then clears bottomLikeAction.
     */
    private void refreshLikeState(boolean isLiked){
        if (adapter != null) {
            adapter.updateFirstLikeState(isLiked);
        }
        if (bottomBar != null && bottomBar.getIvBottomLike() != null){
            bottomBar.getIvBottomLike().setImageResource(isLiked ?
                    R.drawable.f_bar_bottom_like_red_icon : R.drawable.f_bar_bottom_like_icon);
        }
        bottomLikeAction = false;
    }

    /**
     * 本页新增的子回复
     */
    private ArrayList<FundBarListBean.CommentBean> fakeChildReplies = new ArrayList<>();
    /**
     * 本页新增子回复所属的评论
     */
    private FundBarCommentBean fakeChildComment = new FundBarCommentBean();
    /**
     * 给文章列表接口使用的回复
     */
    private ArrayList<FundBarCommentBean> fakePostComments = new ArrayList<>();

    /**
     * Handles only result code 101 with a non-empty reply text. REPLY_REQUEST_CODE adds a plain
     * reply; FU_REPLY_REQUEST_CODE adds a reply to a reply, with isFu true. In both cases the
     * reply is shown in the list and recorded in the two fake collections that returnResult sends
     * back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REPLY_REQUEST_CODE  && resultCode == 101 ) {
            if (data != null ) {

                FundBarReplyBean fundBarReplyBean = (FundBarReplyBean) data.getSerializableExtra("f_key_success_result");
                if (fundBarReplyBean != null && fundBarReplyBean.getReplyText() != null && !fundBarReplyBean.getReplyText().equals("")){
                    insertReplyComment(fundBarReplyBean,false);
                    addFakeChildComment(fundBarReplyBean,false);
                    addFakeChildReply(fundBarReplyBean);
                }
            }
        }else if ((requestCode == FU_REPLY_REQUEST_CODE && resultCode == 101)){
            if (data != null) {
                FundBarReplyBean fundBarReplyBean = (FundBarReplyBean) data.getSerializableExtra("f_key_success_result");
                if (fundBarReplyBean != null && fundBarReplyBean.getReplyText() != null && !fundBarReplyBean.getReplyText().equals("")){
                    insertReplyComment(fundBarReplyBean,true);
                    addFakeChildComment(fundBarReplyBean,true);
                    addFakeChildReply(fundBarReplyBean);
                }
            }
        }
    }

    /**
     * 添加全部回复评论的子项
     * @param fundBarReplyBean
     */
    private void addFakeChildReply(FundBarReplyBean fundBarReplyBean){

        // Builds a child entry for the current user from the returned reply and puts it at index
        // 0, so the newest reply comes first.
        if (fakeChildReplies == null || fundBarReplyBean == null){
            return ;
        }
        FundBarListBean.CommentBean child = new FundBarListBean.CommentBean();
        child.setPassportId(FundUserManager.getInstance().getUser().getUid());
        child.setNiCheng(FundUserManager.getInstance().getUser().getmEasNickName(FundBarArticleAllCommentActivity.this));
        child.setTextEnd(fundBarReplyBean.getReplyText());
        child.setId(fundBarReplyBean.getReplyId());
        child.setReplyKeyWords(fundBarReplyBean.getReplyKeyWords());
        child.setTopicId(articleId);
        if (fundBarReplyBean.getFuReplys() != null && fundBarReplyBean.getFuReplys().size() > 0 && fundBarReplyBean.getFuReplys().get(0) != null){
            FundBarFuReplyBean fu = fundBarReplyBean.getFuReplys().get(0);
            FundBarListBean.HuifuDetailBean fuReply = new FundBarListBean.HuifuDetailBean();
            fuReply.setId(fu.getId());
            fuReply.setNiCheng(fu.getNiCheng());
            fuReply.setPassportId(fu.getPassportId());
        }
        fakeChildReplies.add(0,child);
    }

    /**
     * 添加子回复对应评论到全部回复页面
     * @param fundBarReplyBean
     */
    private void addFakeChildComment(FundBarReplyBean fundBarReplyBean,boolean isFu){

        // Adds the reply to fakeChildComment's child list at index 0 and raises its child count by
        // one, for example from 2 to 3.
        if (fakeChildComment == null || fundBarReplyBean == null){
            return ;
        }
        FundBarCommentBaseBean child = new FundBarCommentBaseBean();
        child.setNiCheng(FundUserManager.getInstance().getUser().getmEasNickName(FundBarArticleAllCommentActivity.this));
        child.setPassportId(FundUserManager.getInstance().getUser().getUid());
        // For a reply to a reply, the text is the new text, '//', the mention label, ':' and the
        // parent's text. The keywords are the new reply's own keywords, then an '@parentNickname'
        // mention linking to the parent's personal page by passport id, then the parent's
        // keywords.
        if(isFu){
            //评论对回复
            if (fundBarReplyBean.getFuReplys() != null && fundBarReplyBean.getFuReplys().size() > 0 && fundBarReplyBean.getFuReplys().get(0) != null){

                FundBarFuReplyBean fuReply = fundBarReplyBean.getFuReplys().get(0);
                child.setTextend(fundBarReplyBean.getReplyText() + "//<!--nc0-->:" + fuReply.getTextend());

                List<FundBarReplyKeyWordsBean> keyWordsBeans = fuReply.getReplyKeyWords();
                if (keyWordsBeans == null){
                    keyWordsBeans = new ArrayList<>();
                }
                FundBarReplyKeyWordsBean fundBarReplyKeyWordsBean = new FundBarReplyKeyWordsBean();
                fundBarReplyKeyWordsBean.setLabel("<!--nc0-->");
                fundBarReplyKeyWordsBean.setText(("@" + fuReply.getNiCheng()));
                FundHomeMoreLinkItem appUrl = new FundHomeMoreLinkItem();
                appUrl.setLinkType(1);
                appUrl.setLinkTo("fund://page/personalhome?passportid=" + fuReply.getPassportId());
                fundBarReplyKeyWordsBean.setAppUrl(appUrl);
                keyWordsBeans.add(0,fundBarReplyKeyWordsBean);

                List<FundBarReplyKeyWordsBean> all = fundBarReplyBean.getReplyKeyWords();
                if (all == null){
                    all = new ArrayList<>();
                }
                // The keyword lists taken from the reply bean are extended in place, not copied.
                all.addAll(keyWordsBeans);
                child.setReplykeywords(all);
            }
        }else {
            //评论
            child.setTextend(fundBarReplyBean.getReplyText());
            child.setReplykeywords(fundBarReplyBean.getReplyKeyWords());

        }
        // fakeChildComment starts without a child list, so the first call creates one.
        List<FundBarCommentBaseBean> childReplays = fakeChildComment.getChildReplays();
        if (childReplays == null){
            childReplays = new ArrayList<>();
        }
        childReplays.add(0, child);
        fakeChildComment.setChildReplays(childReplays);
        fakeChildComment.setChildReplaysNum(fakeChildComment.getChildReplaysNum() + 1);
    }

    /**
     * 添加评论到文章列表
     * @param fundBarReplyBean
     */
    private void addFakePostComment(FundBarReplyBean fundBarReplyBean){

        // Builds a fake top-level comment from the current user and the reply and places it first
        // in fakePostComments.
        if (fundBarReplyBean == null || fakePostComments == null){
            return ;
        }
        FundBarCommentBean comment = new FundBarCommentBean();
        comment.setPassportId(FundUserManager.getInstance().getUser().getUid());
        // Gender, id and topic id are parsed in one try block. A failure at any step skips the
        // remaining steps and sets gender to 0. The id is parsed only when the reply id is not
        // empty.
        try {
            comment.setGender(Integer.valueOf(FundUserManager.getInstance().getUser().getSex(FundBarArticleAllCommentActivity.this)));
            if (!DisplayFormatUtil.isEmptyValue(fundBarReplyBean.getReplyId())) {
                comment.setId(Long.valueOf(fundBarReplyBean.getReplyId()));
            }
            comment.setTopicId(Integer.valueOf(articleId));
        } catch (Exception e) {
            e.printStackTrace();
            comment.setGender(0);
        }

        comment.setNiCheng(FundUserManager.getInstance().getUser().getmEasNickName(FundBarArticleAllCommentActivity.this));

        comment.setTextend(fundBarReplyBean.getReplyText());
        comment.setReplykeywords(fundBarReplyBean.getReplyKeyWords());
        comment.setLikeCount(fundBarReplyBean.getReplyLikeCount());
        comment.setTime(fundBarReplyBean.getReplyPublishTime());
        comment.setFake(true);
        fakePostComments.add(0,comment);

    }

    /**
     * Builds a fake comment for the new reply, shows it right below the first row, and updates the
     * title count from the list size.
     */
    private void insertReplyComment(FundBarReplyBean fundBarReplyBean,boolean isFu){

        if (fundBarReplyBean == null){
            //不提示
            return ;
        }

        FundBarCommentBean comment = new FundBarCommentBean();
        comment.setPassportId(FundUserManager.getInstance().getUser().getUid());
        // Same parsing as addFakePostComment but without the empty-id check. An empty or null
        // reply id ends the block with gender 0 and leaves the topic id unset.
        try {
            comment.setGender(Integer.valueOf(FundUserManager.getInstance().getUser().getSex(FundBarArticleAllCommentActivity.this)));
            comment.setId(Long.valueOf(fundBarReplyBean.getReplyId()));
            comment.setTopicId(Integer.valueOf(articleId));
        } catch (Exception e) {
            e.printStackTrace();
            comment.setGender(0);
        }

        comment.setNiCheng(FundUserManager.getInstance().getUser().getmEasNickName(FundBarArticleAllCommentActivity.this));

        if(isFu){
            //评论对回复
            if (fundBarReplyBean.getFuReplys() != null && fundBarReplyBean.getFuReplys().size() > 0 && fundBarReplyBean.getFuReplys().get(0) != null){

                FundBarFuReplyBean fuReply = fundBarReplyBean.getFuReplys().get(0);
                comment.setTextend(fundBarReplyBean.getReplyText() + "//<!--nc0-->:" + fuReply.getTextend());

                List<FundBarReplyKeyWordsBean> keyWordsBeans = fuReply.getReplyKeyWords();
                if (keyWordsBeans == null){
                    keyWordsBeans = new ArrayList<>();
                }
                FundBarReplyKeyWordsBean fundBarReplyKeyWordsBean = new FundBarReplyKeyWordsBean();
                fundBarReplyKeyWordsBean.setLabel("<!--nc0-->");
                fundBarReplyKeyWordsBean.setText(("@" + fuReply.getNiCheng()));
                FundHomeMoreLinkItem appUrl = new FundHomeMoreLinkItem();
                appUrl.setLinkType(1);
                appUrl.setLinkTo("fund://page/personalhome?passportid=" + fuReply.getPassportId());
                fundBarReplyKeyWordsBean.setAppUrl(appUrl);
                keyWordsBeans.add(0,fundBarReplyKeyWordsBean);

                List<FundBarReplyKeyWordsBean> all = fundBarReplyBean.getReplyKeyWords();
                if (all == null){
                    all = new ArrayList<>();
                }
                all.addAll(keyWordsBeans);
                comment.setReplykeywords(all);
            }
        }else {
            //评论
            comment.setTextend(fundBarReplyBean.getReplyText());
            comment.setReplykeywords(fundBarReplyBean.getReplyKeyWords());

        }
        comment.setLikeCount(fundBarReplyBean.getReplyLikeCount());

        comment.setTime(fundBarReplyBean.getReplyPublishTime());
        comment.setFake(true);
        // Index 1 keeps the comment itself on top, so comments must already hold that first row.
        // The reply is not added to loadedComments, so paging is unchanged.
        comments.add(1,comment);


        adapter.setComments(comments);
        // The title uses the list size minus the first row; for example, 4 rows show 3 replies.
        TitleBarHelper.setup(FundBarArticleAllCommentActivity.this,titleBar,10,comments.size() - 1 > 0 ? "全部"+(comments.size() - 1)+"条回复" : "暂无回复");
        recyclerView.getAdapter().notifyDataSetChanged();

    }

    /**
     * 点击“说点什么”或“评论”打开输入框页面
     *
     * @param isInputText 是否是输入框
     * @param hintText    提示语
     * @param huifuId     评论对应id，回复为huifuId
     */
    private void openReplyPage(boolean isInputText, String hintText, String huifuId) {
        // The back record is pushed before the reply page starts. The result always returns with
        // REPLY_REQUEST_CODE, whatever isInputText is, and the draft flag is always sent as false.
        setGoBack();
        Intent intent = new Intent(this, FundBarCommentReplyActivity.class);
        intent.putExtra("f_key_input_text", isInputText);
        intent.putExtra("f_key_hint_text", hintText);
        intent.putExtra("f_key_bar_article_id", articleId);
        intent.putExtra("f_key_huifuid", huifuId);
        intent.putExtra("f_key_type",articleType);
        intent.putExtra("f_key_newsid",newsId);
        intent.putExtra("f_key_is_comment_draft",false);
        startActivityForResult(intent, REPLY_REQUEST_CODE);
        overridePendingTransition(R.anim.f_fade_in, 0);
    }

    /**
     * Reads the same like preference key as the bottom-bar toggle (uid, topic id and reply id
     * joined) and picks the red or plain icon.
     */
    private void updateLikeIcon(int topicId,long replyId){

        if (bottomBar != null && bottomBar.getIvBottomLike() != null) {
            boolean isLiked = getPreference().getBoolean("f_key_bar_reply_like_pre" + FundUserManager.getInstance().getUser().getUid() + topicId + replyId, false);
            bottomBar.getIvBottomLike().setImageResource(isLiked ? R.drawable.f_bar_bottom_like_red_icon : R.drawable.f_bar_bottom_like_icon);
        }


    }

    /**
     * Sends back the fake child replies, the fake child comment, the fake post comments and the
     * deleted ids with result code 102. The main comment id is added when there is one. The page
     * then leaves through ActivityBackStack.
     */
    private void returnResult() {
        Intent result = new Intent();
        result.putExtra("f_key_child_fake",fakeChildReplies);
        result.putExtra("f_key_child_fake_comment",fakeChildComment);
        result.putExtra("f_key_post_fake_list",fakePostComments);
        result.putExtra("f_key_all_page_deleted_comment_id",deletedCommentIds);
        if (mainComment != null) {
            result.putExtra("f_main_comment_id", mainComment.getId());
        }
        setResult(102, result);
        ActivityBackStack.goBack(this);
    }

    /**
     * 根据评论id存储已经删除的评论
     */
    private ArrayList<Long> deletedCommentIds = new ArrayList<>();

    /**
     * Deletes one reply on the server. Without an article id no request is made. On success the
     * matching row is removed or marked deleted, and the id is recorded for the caller.
     */
    public void deleteReply(final long replyId, String replyAuthorPassportId) {
        if (articleId == null) {
            return;
        }
        startProgress();

        Hashtable<String, String> postMap = new Hashtable<>();
        // Common parameters are added first, so any of the keys put below replaces a same-named
        // value they may have set.
        TradeParamUtil.fillTradeParams(this, postMap, true);
        postMap.put("userid", AccountManager.getInstance().getUser().getCustomerNo(this));
        postMap.put("passportId", FundUserManager.getInstance().getUser().getUid());
        postMap.put("postid", articleId);
        postMap.put("replyid", replyId + "");
        postMap.put("replyAuthorPassportId", replyAuthorPassportId);
        addRxRequest(FundRetrofit.getService(FundBarApi.class).publicDeleteReply(UrlConfig.getFundMcNewUrl() + "PublicDeleteReply", postMap), new FundRxCallBack<FundBarBaseBean<Boolean>>() {

            // beforeRequest and onAsynResponse only log the thread name and the raw result.
            @Override
            public void beforeRequest() {
                FundLogger.error("CommentaryDelete", "beforeRequest:" + Thread.currentThread().getName());
            }

            @Override
            public void onAsynResponse(FundBarBaseBean<Boolean> fundBarBaseBean) {
                FundLogger.error("CommentaryDelete", "onAsynResponse:" + Thread.currentThread().getName());
                FundLogger.error("CommentaryDelete", "onAsynResponse result:" + fundBarBaseBean);

            }

            @Override
            public void onSuccess(FundBarBaseBean<Boolean> data) {
                closeProgress();

                FundLogger.error("PostDel", "onSuccess :" + Thread.currentThread().getName());
                FundLogger.error("PostDel", "onSuccess result :" + data);

                if (data.isSuccess() && data.getData()) {

                    // The id is recorded even when no loaded row matches, so the caller still
                    // learns of the deletion.
                    deletedCommentIds.add(replyId);

                    if (comments != null && !comments.isEmpty()) {
                        for (int i = 0; i < comments.size(); i++) {

                            if (replyId == comments.get(i).getId()) {
                                // The first row is the comment itself. If it is the only row, the
                                // page closes through returnResult. Otherwise it stays in place,
                                // marked deleted and showing the deleted-comment text.
                                if (i == 0){
                                    if (comments.size() == 1){
                                        //仅剩自己一条评论被删除到首页
                                        returnResult();
                                    }else {
                                        comments.get(0).setDeleted(true);
                                        comments.get(0).setTextend("该评论已删除");
                                        recyclerView.getAdapter().notifyItemChanged(0);
                                    }
                                }else {
                                    // Any other row is removed from both comments and the adapter.
                                    // If only a deleted first row is left afterwards, the page
                                    // closes through returnResult.
                                    comments.remove(i);
                                    adapter.removeComment(i);
                                    recyclerView.getAdapter().notifyItemRemoved(i);
                                    if (comments.size() == 1 && comments.get(0).isDeleted()){
                                        //仅剩自己一条评论被删除到首页
                                        returnResult();
                                    }

                                }
                                // The search stops at the first row with a matching id.
                                break;
                            }
                        }
                        Toast.makeText(FundBarArticleAllCommentActivity.this,"删除成功",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // On failure the toast shows the server's first error, or a generic
                    // delete-failed text when that error is empty.
                    String error = data.getFirstError();
                    if (TextUtils.isEmpty(error)) {
                        error = "删除失败";
                    }
                    Toast.makeText(FundBarArticleAllCommentActivity.this, error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response call, Throwable t) {
                closeProgress();
                super.onError(call, t);
                FundLogger.error("CommentaryDelete", "onError:" + Thread.currentThread().getName());
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through returnResult, so the result intent is set, and the event is
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pushes this class name as the back target before another page opens.
     */
    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    /**
     * Title-bar close: logged, ignored on a rapid repeat click, then closed through returnResult.
     */
    @Override
    public void onLeftButtonClick() {
        EventLogger.logClick(this,"byhf.nav.close");
        if (CommonUtils.isRapidClick()){
            return;
        }
        returnResult();
    }
}
