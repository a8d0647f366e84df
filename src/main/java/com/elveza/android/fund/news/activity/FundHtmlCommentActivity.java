/*
 * Shows an article page in a WebView with a comment list fragment beneath it, both held by a
 * FundArticleRootView that scrolls from the web content down to the comments. onCreate attaches
 * the swipe-back layout, reads the intent extras, sets the page address and then calls initView,
 * which wires the title bar, JS bridge, comment header, bottom bar and loading board before it
 * loads the page and adds the comment fragment. Page script reaches back through the
 * @JavascriptInterface methods jsReturn and showReply, and both move their work onto the UI
 * thread. Writing a comment goes through checkLogin and a reply activity; the results come back to
 * onActivityResult by request code, and the unsent text is kept in draftText between attempts.
 * Before each outgoing navigation, setGoBack pushes a record onto ActivityBackStack.
 */
package com.elveza.android.fund.news.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.elveza.android.fund.util.fundmanager.HomeConfigManager;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.hybrid.h5.H5WebHelper;
import com.elveza.android.fund.news.R;
import com.elveza.android.fund.news.bean.FundArticleBean;
import com.elveza.android.fund.news.bean.FundCommentBean;
import com.elveza.android.fund.news.ui.FundArticleRootView;
import com.elveza.android.fund.news.ui.FundArticleWebView;
import com.elveza.android.fund.news.ui.FundNewsArticleBottomView;
import com.elveza.android.fund.ui.FundSwipeBackLayout;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FontSizeUtil;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.share.ShareManager;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.usermanager.FundUserManager;

/**
 * web 评论的页面
 *
 */

public class FundHtmlCommentActivity extends FundCommentBaseActivity implements
                H5WebHelper.WebViewListener, GoBackListener {

        /**
         * Inflated without a parent and attached to the activity in onCreate; its back listener
         * pushes a back record and then goes back through ActivityBackStack.
         */
        protected FundSwipeBackLayout swipeBackLayout;
        protected String title; // 标题

        /** 资讯id */
        private String newsCode;

        /**
         * Taken from articleRootView in initView and hidden at once by initCommentHeader.
         */
        private View commentHeader;

        /**
         * Comes from articleRootView; onDestroy destroys it and sets it to null together with
         * articleRootView.
         */
        private FundArticleWebView webView;

        /** 标题栏 */
        private GTitleBar titleBar;

        /**
         * Built in initView; onResume and onPause notify it, and onProgressChanged2 asks it
         * whether the load failed.
         */
        private H5WebHelper jsBridge;

        /**
         * Found inside commentHeader; its click listener does nothing.
         */
        private TextView moreText;// 全文

        /**
         * When it is not null, onActivityResult hands it every result after its own branches have
         * run.
         */
        private ShareManager resultHandler;

        private FundArticleRootView articleRootView;// 资讯 和 评论层把整个webview页面包裹上
        private FundNewsArticleBottomView bottomView;// 底部布局

        private String newsTitle;
        /**
         * Read from the "newsFrom" extra, 0 when the extra is absent.
         */
        private int newsFrom = 0;

        private FundRefreshView loadingBoard;

        /**
         * Text of a comment the user has not sent. It goes to the reply screen as "edit_content",
         * is replaced from that screen's 1002 result, and is cleared after a successful post and
         * in onDestroy.
         */
        private String draftText = "";
        /**
         * Null until addCommentFragment creates it; onActivityResult checks it before each use.
         */
        private FundCommentListFragment commentFragment;
        /**
         * Holds the value of FontSizeUtil.getArticleFontSize(), not a pixel height;
         * updateContentHeight compares new values against it and passes it on to the comment
         * fragment.
         */
        private int screenHeight;
        /**
         * Must be set before initView, which loads it; the refresh listener loads it again.
         */
        private String baseUrl = "";
        /**
         * Read from the "show_share" extra and read back only by logShareState.
         */
        private boolean showShare = false;
        /**
         * scrollToCommentsIfNeeded clears it after the first scroll, so the automatic scroll
         * happens at most once.
         */
        private boolean showComment = false; // 是否需要自动弹出评论框

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                // The swipe layout is attached before setContentView, so the content view is set
                // on an activity that already carries the swipe-back layout.
                swipeBackLayout = (FundSwipeBackLayout) LayoutInflater.from(this).inflate(
                                R.layout.f_back_base_layout, null);
                swipeBackLayout.attachToActivity(this);

                setContentView(R.layout.f_activity_info_content);

                // readIntent returns true on every path, so setup continues even when the activity
                // has no intent.
                if (!readIntent()) {
                        return;
                }

                // Set before initView because initView loads this address into the web view right
                // away.
                baseUrl = "http://h5-qas.player.example/frontend/ePlayer/";
                initView();
                // Stores the starting font setting that updateContentHeight later compares
                // against.
                screenHeight = FontSizeUtil.getArticleFontSize();

                swipeBackLayout.setBackListener(new FundSwipeBackLayout.OnBackListener() {

                        @Override
                        public void onBack() {
                                setGoBack();
                                ActivityBackStack.goBack(FundHtmlCommentActivity.this);
                        }
                });

                // loadData uses loadingBoard, which exists only after initView has run.
                loadData();
        }

        /**
         * 获取Intent数据
         */
        private boolean readIntent() {
                // With a null intent every field keeps its default: null code, both flags false
                // and newsFrom 0.
                Intent intent = getIntent();
                if (intent != null) {

                        newsCode = intent.getStringExtra("newsCode");
                        showComment = intent.getBooleanExtra("show_comment", false);
                        showShare = intent.getBooleanExtra("show_share", false);
                        newsFrom = intent.getIntExtra("newsFrom", 0);


                }
                return true;
        }


        private void loadData() {
                // Only starts the progress animation; the page itself is loaded elsewhere, and
                // onProgressChanged2 hides the board.
                showLoading();
        }

        @Override
        protected void onResume() {
                super.onResume();

                // jsBridge is always set here, because onCreate always reaches initView.
                jsBridge.notifyWebViewAppear();

        }

        @Override
        protected void onStop() {
                super.onStop();

        }

        @Override
        protected void onDestroy() {
                super.onDestroy();

                if (webView != null) {
                        // Loading an empty document first clears the current page before the
                        // view's children are removed and the view is destroyed.
                        webView.loadDataWithBaseURL("", "", "text/html", "utf-8", "");
                        webView.removeAllViews();
                        webView.destroy();
                        webView = null;
                        // Clearing articleRootView makes the UI-thread runnables posted by
                        // jsReturn and showReply do nothing once the activity is gone.
                        articleRootView = null;
                }

                draftText = "";
                newsTitle = null;
        }

        /**
         * 初始化控件
         */
        @Override
        protected void initView() {
                articleRootView = (FundArticleRootView) findViewById(R.id.articlerootview);
                // webView and commentHeader have to be fetched before the init calls below, all of
                // which use them.
                webView = articleRootView.getWebView();
                commentHeader = articleRootView.getCommentHeaderView();
                // 初始化标题
                initTitleBar();
                // 初始化js bridge
                initJsBridge();
                // 初始化评论头部区域
                initCommentHeader();

                //初始化底部
                initBottomView();

                //初始化progress
                initLoadingBoard();

                // Loaded only after initLoadingBoard, because the progress and error callbacks
                // from this load use loadingBoard.
                webView.loadUrl(baseUrl);

                // Runs after initBottomView, because the fragment's count listener uses
                // bottomView.
                addCommentFragment();
        }

        protected void useSoftwareLayer() {
                // setLayerType exists only from API 11, so older devices keep their default
                // rendering.
                if (Build.VERSION.SDK_INT >= 11) {
                        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
        }

        private void initJsBridge() {
                // Registers this activity as the WebViewListener, so the page callbacks at the end
                // of the class receive this view's events; fundDialogUtil is inherited.
                jsBridge = new H5WebHelper(webView).setWebViewListener(this).setDataHelper(
                                fundDialogUtil);
                HomeConfigManager.getInstance();
        }

        // 让页面通过 jsReturn 回传内容高度
        private void requestContentHeight() {
                // Posted so the script runs on the UI thread. The page is asked to pass
                // document.documentElement.scrollHeight to jsReturn, which converts it and sets
                // the root view's first-screen height.
                webView.post(new Runnable() {
                        @Override
                        public void run() {
                                if (webView != null) {
                                        webView.loadUrl("javascript:window.android.jsReturn(document.documentElement.scrollHeight)");
                                }
                        }
                });
        }

        private void scrollWebToBottom() {
                webView.post(new Runnable() {
                        @Override
                        public void run() {
                                // Calls the page's own scrollToBottom function.
                                webView.loadUrl("javascript:scrollToBottom()");
                        }
                });
        }

        private void scrollToComments() {
                scrollWebToBottom();
                // smoothScrollBy moves relative to the current offset. From scrollY 0 with
                // getmCanScrollY() at 1200, it scrolls 1200 down, so the comment area comes into
                // view.
                articleRootView.smoothScrollBy(0, articleRootView.getmCanScrollY());

        }

        /**
         * Undoes scrollToComments: the root view goes to the top, the web content follows 50 ms
         * later, and the comment list jumps to its first row.
         */
        private void resetScroll() {
                articleRootView.scrollTo(0, 0);
                scrollWebToTop();
                if (articleRootView.getListView() != null) { //理论上我们评论区不应该抖动，我们直接回到第一个元素
                        articleRootView.getListView().setSelection(0);
                }
        }

        private void scrollWebToTop() {
                // Waits 50 ms before asking the page to scroll to its top.
                webView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                                webView.loadUrl("javascript:scrollToTop()");
                        }
                }, 50);
        }

        private void initLoadingBoard() {
                loadingBoard = (FundRefreshView) findViewById(R.id.loading_board);
                loadingBoard.setOnRefreshClick(new FundRefreshView.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                                // A refresh restarts the progress animation and reloads the page
                                // address from the start.
                                loadData();
                                webView.loadUrl(baseUrl);
                        }
                });

        }

        private void showLoading() {

                loadingBoard.startProgress();
        }

        private void hideLoading() {
                loadingBoard.dismissProgress();
        }

        private void scrollToCommentsIfNeeded() {
                // One-shot: the flag is cleared after the scroll, so later calls do nothing.
                if (showComment) {
                        scrollToComments();
                        showComment = false;
                }

        }

        private void logShareState() {
                boolean share = showShare;
        }


        private void showLoadError() {
                // Switches the board from its progress state to its error state.
                loadingBoard.dismissProgressByError();
        }

        private void showNotFoundError() {
                loadingBoard.dismissProgressByError();
                // Sets the error state again with the message "资讯不存在" (article does not exist).
                loadingBoard.dismissProgressByError("资讯不存在");
        }


        /**
         * 初始化标题栏
         */
        private void initTitleBar() {

                // 标题栏
                titleBar = (GTitleBar) findViewById(R.id.titlebar);

                TitleBarHelper.setup(this, titleBar, 10,
                                "");
                // The right button shows the font icon, but a tap opens FundAdActivity by class
                // name with a "commonurl" extra.
                titleBar.getRightButton().setVisibility(View.VISIBLE);
                titleBar.getRightButton().setBackgroundResource(R.drawable.f_article_font);

                titleBar.getRightButton().setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                                Intent intent = new Intent();
                                intent.setClassName(FundHtmlCommentActivity.this, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                                intent.putExtra("commonurl", "https://mob.fund.example/Fortune/V/Recommend");
                                FundHtmlCommentActivity.this.startActivity(intent);
                                // The back record is pushed after the new screen has been started.
                                setGoBack();

                        }
                });

                titleBar.getLeftButton().setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // Goes through onBackPressed, so the back record and the
                                // "news.content.return" event are handled in one place.
                                onBackPressed();
                        }
                });

                // The second right button stays hidden; it is still wired to log
                // "news.content.mode" if something makes it visible.
                titleBar.getRightSecondButton().setVisibility(View.GONE);
                titleBar.getRightSecondButton().setBackgroundResource(R.drawable.f_article_night);
                titleBar.setSecondToRightButtonRightMargin(30);
                titleBar.getRightSecondButton().setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                EventLogger.logClick(FundHtmlCommentActivity.this, "news.content.mode");
                        }
                });
        }


        /**
         * 初始化底部
         */
        private void initBottomView() {
                bottomView = (FundNewsArticleBottomView) findViewById(R.id.view_bottom);
                bottomView.getHideTextView().setTextSize(13);
                bottomView.getBtnShare().setTextSize(13);

                bottomView.setShareText("分享");
                bottomView.setOnShareClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // isRapidClick drops repeated taps that come too close together.
                                if (CommonUtils.isRapidClick()) {
                                        return;
                                }

                                EventLogger.logClick(FundHtmlCommentActivity.this, "news.content.share");
                        }
                });

                bottomView.setOnCommentsClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // Acts as a toggle. If the root view rests at either comment
                                // position (the full getmCanScrollY offset or the second-screen
                                // height), it returns to the top; otherwise showReply scrolls to
                                // the comments. With scrollY 1200 and getmCanScrollY() 1200, the
                                // view is reset.
                                if (articleRootView.getScrollY() == articleRootView.getmCanScrollY()
                                                || articleRootView.getScrollY() == articleRootView.getmSecondScreenLayoutHeight()) {

                                        resetScroll();
                                } else {
                                        showReply(false);
                                }
                                EventLogger.logClick(FundHtmlCommentActivity.this, "news.content.pl");
                        }
                });

                bottomView.setOnCommentClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                toComment();
                                EventLogger.logClick(FundHtmlCommentActivity.this, "news.content.shuru");
                        }
                });

                //评论框的隐藏
                bottomView.setVisibility(View.INVISIBLE);
        }

        public boolean checkLogin() {
                // When passFlag is false, NavigationHelper is given this class's name, a FROM_PAGE
                // bundle and request code 1004. A RESULT_OK for 1004 then calls toComment again,
                // and returning false keeps the reply screen closed for now.
                if (FundUserManager.getInstance().passFlag == false) {
                        Bundle bundle = new Bundle();
                        bundle.putString("FROM_PAGE", getClass().getName());
                        NavigationHelper.startActivityForResultChecked(this, getClass().getName(), bundle, 1004);
                        setGoBack();
                        return false;
                }


                return true;
        }

        /**
         * 去评论
         */
        @Override
        public void toComment() {
                // Guards against double taps, so the reply screen opens only once per burst of
                // taps.
                if (CommonUtils.isRapidClick()) {
                        return;
                }

                if (checkLogin()) {
                        Intent intent = new Intent();
                        intent.setClassName(FundHtmlCommentActivity.this,
                                        "com.elveza.android.fund.news.activity.FundCommentReplyActivity");

                        // Sends the news code, "0" as intent_huifu_id and the current draft so the
                        // reply screen can restore it. Request code 100 routes its result to the
                        // first two branches of onActivityResult.
                        intent.putExtra("intent_code", newsCode);
                        intent.putExtra("intent_huifu_id", "0");
                        intent.putExtra("edit_content", draftText);
                        startActivityForResult(intent, 100);
                        setGoBack();
                        // Applied right after startActivityForResult so the reply screen opens
                        // with the bottom fade-in animation.
                        overridePendingTransition(R.anim.bottom_fade_in, R.anim.sham_translate);

                }


        }


        private void initCommentHeader() {

                moreText = (TextView) commentHeader.findViewById(R.id.txt_more);
                // The header starts hidden, and tapping its "全文" text does nothing.
                commentHeader.setVisibility(View.GONE);
                moreText.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {


                        }
                });

        }


        @JavascriptInterface
        public void jsReturn(final String height) {
                // JavascriptInterface methods run on a WebView background thread, so view work is
                // posted to the UI thread.
                runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                                if (articleRootView != null) {
                                        try {
                                                // The page reports its height in CSS pixels, and
                                                // dip2px converts it. A value parseInt cannot read,
                                                // such as "1234.5", throws; the exception is
                                                // swallowed and the old height stays.
                                                int contentHeight = DisplayFormatUtil.dip2px(
                                                                FundHtmlCommentActivity.this, Integer.parseInt(height));
                                                webContentHeight = contentHeight;
                                                articleRootView.setFirstHeight(contentHeight);
                                        } catch (Exception e) {

                                        }
                                }

                        }
                });
        }


        /**
         * Last converted content height from jsReturn; nothing else in this class writes it.
         */
        private int webContentHeight;


        @Override
        protected void onPause() {
                super.onPause();
                // Matches notifyWebViewAppear in onResume.
                jsBridge.notifyWebViewDisappear();
        }

        private void addCommentFragment() {
                try {
                        commentFragment = new FundCommentListFragment();

                        Bundle bundle = new Bundle();
                        // The fragment gets the news code both as the "code" argument and through
                        // the article object below.
                        bundle.putString("code", newsCode);
                        commentFragment.setArguments(bundle);
                        // The comment list reads its article before its view is made; this page
                        // knows only the news code, so it hands an article of that code.
                        FundArticleBean article = new FundArticleBean();
                        article.setCode(newsCode);
                        commentFragment.setArticle(article);

                        commentFragment.setCommentListener(new FundCommentListFragment.CommentListener() {

                                @Override
                                public void onCountChanged(int count, String newCount) {

                                        // The first count report reveals the bottom bar that
                                        // initBottomView hid.
                                        bottomView.setVisibility(View.VISIBLE);
                                        bottomView.setCommentsNum(count, newCount);

                                        if (articleRootView != null) {
                                                // With no comments, the second screen is a fixed 200
                                                // dp; with any comments, it takes the root view's
                                                // full height.
                                                if (count == 0) {
                                                        articleRootView.setmSecondScreenLayoutHight(DisplayFormatUtil.dip2px(FundHtmlCommentActivity.this, 200.0F));
                                                } else {
                                                        articleRootView.setmSecondScreenLayoutHight(articleRootView.getmViewHeight());
                                                }
                                        }
                                }

                                @Override
                                public void onEmptyAction() {
                                        if (articleRootView != null) {
                                                // When the fragment reports an empty list, the count
                                                // shows 0 and the second screen falls back to the
                                                // 200 dp height.
                                                bottomView.setCommentsNum(0, String.valueOf(0));
                                                articleRootView.setmSecondScreenLayoutHight(DisplayFormatUtil.dip2px(FundHtmlCommentActivity.this, 200.0F));
                                        }
                                }
                        });

                        // commitAllowingStateLoss lets the add go through even if the activity
                        // state has already been saved. Any exception here is printed, and the
                        // page stays up.
                        getSupportFragmentManager().beginTransaction().add(
                                        articleRootView.getContainer().getId(), commentFragment).commitAllowingStateLoss();
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }


        /**
         * 显示回复界面
         */
        @JavascriptInterface
        public void showReply(final boolean isCommentClick) {
                // Can be called from page script or from the comments button; isCommentClick does
                // not change what happens. The scroll is moved to the UI thread.
                runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                                // The check skips the scroll once onDestroy has cleared the root
                                // view.
                                if (articleRootView != null) {
                                        scrollToComments();
                                }
                        }
                });
        }


        /**
         * 修改内容页字体大小
         */
        private void changeContentSize2(final String size) {
                webView.post(new Runnable() {
                        @Override
                        public void run() {
                                // Builds a call to the page's changeContentSize function with the
                                // size as a single-quoted string argument.
                                String url = "javascript:changeContentSize('" + size + "');";
                                webView.loadUrl(url);
                        }
                });
        }

        private void updateContentHeight(int newHeight) {
                // Does nothing when the setting has not changed. Going from 2 to 3 goes on; a
                // second call with 3 returns here.
                if (screenHeight == newHeight) {
                        return;
                }
                changeContentSize2(FontSizeUtil.getFontSizePx(newHeight));
                // When the text grows and the web content was already at its end
                // (canScrollVertically(1) is false), the page is scrolled to the bottom again so
                // the reader stays at the end.
                if (newHeight > screenHeight) {
                        if (!webView.canScrollVertically(1)) {
                                scrollWebToBottom();
                        }
                }
                // Stored before the fragment is told, so both hold the same setting.
                screenHeight = newHeight;
                if (commentFragment != null) {
                        commentFragment.setSupportPosition(screenHeight);
                }

        }


        @Override
        public void setGoBack() {
                // Records this class under "back2" on ActivityBackStack; every outgoing navigation
                // in this class calls it first.
                Bundle bundle = new Bundle();
                bundle.putString("back2", getClass().getName());
                ActivityBackStack.pushRecord(bundle);
        }

        @Override
        public void onBackPressed() {
                ActivityBackStack.goBack(FundHtmlCommentActivity.this);
                EventLogger.logClick(FundHtmlCommentActivity.this, "news.content.return");
                // super finishes the activity after the back stack and the event log have been
                // handled.
                super.onBackPressed();
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                // 回复返回
                if (requestCode == 100
                                && resultCode == RESULT_OK && commentFragment != null) {
                        // A posted comment comes back as REPLY_DATA. It is inserted into the list,
                        // the bottom hint goes back to "写评论" and the draft is cleared.
                        FundCommentBean commentItem = (FundCommentBean) data
                                        .getSerializableExtra("REPLY_DATA");
                        commentFragment.insertComment(commentItem);
                        bottomView.getHideTextView().setText("写评论");
                        draftText = "";
                } else if (requestCode == 100
                                && resultCode == 1002) {
                        // Result 1002 carries the unsent text. A non-empty draft such as "hi"
                        // shows as "[草稿]hi", with the span 0 to 4 colouring exactly the four
                        // characters of "[草稿]" red.
                        draftText = data.getStringExtra("edit_content");
                        if (draftText != null && draftText.length() > 0) {
                                String draftTips = "[草稿]" + draftText;
                                SpannableStringBuilder spanText = new SpannableStringBuilder(
                                                draftTips);
                                spanText.setSpan(new ForegroundColorSpan(Color.RED), 0, 4,
                                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                bottomView.getHideTextView().setText(spanText);
                        } else {
                                bottomView.getHideTextView().setText("写评论");
                        }
                } else if (requestCode == 96
                                && resultCode == RESULT_OK) {
                        if (commentFragment != null) {
                                // Request 96 and request 1006 both hand their RESULT_OK on to the
                                // fragment, as a first or second click.
                                commentFragment.triggerFirstClick();
                        }
                } else if (requestCode == 1004
                                && resultCode == RESULT_OK) {
                        // After a successful login for request 1004, the comment flow starts
                        // again.
                        toComment();
                } else if (requestCode == 1006
                                && resultCode == RESULT_OK) {
                        if (commentFragment != null) {
                                commentFragment.triggerSecondClick();
                        }
                }

                // Runs after whichever branch above matched, including when none did.
                if (resultHandler != null) {
                        resultHandler.handleActivityResult(requestCode, resultCode, data);
                }

        }


        @Override
        public String getCurrentUrl() {
                // Returns null; no current address is reported to the bridge.
                return null;
        }

        @Override
        public boolean handleBackPressed() {
                return false;
        }

        @Override
        public boolean shouldOverrideUrl(WebView view, String url) {
                // Returning false lets the WebView load every URL itself.
                return false;
        }

        @Override
        public void onTitleBarAttached(GTitleBar bar) {

        }

        @Override
        public void onReceivedTitle2(WebView view, String title) {

        }


        @Override
        public void onPageStarted2(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onProgressChanged2(WebView view, int newProgress) {
                // The board is hidden only when loading reaches 100 and the bridge reports no load
                // error, so an error state stays on screen.
                if (100 == newProgress && !jsBridge.isLoadError()) {
                        loadingBoard.setVisibility(View.GONE);
                }
        }

        @Override
        public void onPageFinished2(WebView view, String url) {

        }

        @Override
        public void onReceivedError2(WebView view, int errorCode, String description, String failingUrl) {
                // Brings the board back in its error state; its refresh listener reloads the page.
                loadingBoard.setVisibility(View.VISIBLE);
                loadingBoard.dismissProgressByError();

        }

        @Override
        public void onResultCode(int result) {

        }

}
