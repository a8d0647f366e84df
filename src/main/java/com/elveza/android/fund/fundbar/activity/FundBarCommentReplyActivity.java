/*
 * Runs a full-screen page for writing a comment or a reply to a forum article. Intent extras and
 * any saved draft fill the editor, and the view's listener callbacks drive publishing, keyword
 * insertion and the emoji panel. onActivityResult appends keyword entries returned by the search
 * page. Publishing posts the text and keyword list through Retrofit; replyCallback then returns
 * the server data with result code 101 and clears the draft. Closing without sending saves a draft
 * and returns result code 1002 with the current text. The keyboard listener, outside touches and
 * the back key all close through saveDraftAndFinish, gated by the shared flags
 * shouldRestoreKeyboard and isSending.
 */
package com.elveza.android.fund.fundbar.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundBarPostKeyWord;
import com.elveza.android.fund.bean.FundTextBean;
import com.elveza.android.fund.fundbar.bean.FundBarBaseBean;
import com.elveza.android.fund.fundbar.bean.FundBarCommentReplyDraftBean;
import com.elveza.android.fund.fundbar.bean.FundBarReplyBean;
import com.elveza.android.fund.fundbar.bean.FundBarSearchTopicBean;
import com.elveza.android.fund.fundbar.bean.FundBarUserBean;
import com.elveza.android.fund.fundbar.retrofit.FundBarApi;
import com.elveza.android.fund.fundbar.ui.FundBarCommentReplyView;
import com.elveza.android.fund.fundbar.util.CommentReplyDraftStore;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.FundKeyWordEditText;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.ImmersiveUtil;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.KeyboardHeightHelper;
import com.elveza.android.util.StringUtil;
import com.elveza.android.fund.util.fundmanager.FundTypeChecker;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import retrofit2.Response;

/**
 * 评论与回复的输入页面
 */
public class FundBarCommentReplyActivity extends BaseActivity implements GoBackListener {
    /**
     * getIntentData turns a missing articleId, newsId, type or huifuId into "", while reportId,
     * noticeId and isRepost keep whatever the intent holds, including null.
     */
    private String articleId, newsId, type, reportId, noticeId, huifuId, transmitType, isRepost, pendingText, placeholderText, unusedText;
    /**
     * shouldRestoreKeyboard starts true and is set back to true after every keyboard event; UI
     * actions clear it so the next keyboard hide does not close the page. isDraft picks the draft
     * key, and showInputText false makes the face panel open once on the first resume.
     */
    private boolean showInputText, isSubmitting, isTransmit, shouldRestoreKeyboard = true, onlyAuthor, isDraft = true;
    public static final String HUIFU_ID_KEY = "huifuId", NEWS_ID_KEY = "newsId";
    /**
     * Holds the draft text restored at creation, is refreshed from the editor in onStop, and is
     * emptied after a successful post.
     */
    private String content = "";
    /**
     * Set when publish is pressed with non-empty text; while true, a keyboard hide does not close
     * the page and saveDraftAndFinish skips saving a draft.
     */
    private boolean isSending = false;
    private FundBarCommentReplyView commentReplyView;
    /**
     * Fund, topic and user entries inserted into the text; null until the first insert or a
     * restored non-empty draft list; sent as JSON with the reply and stored in drafts.
     */
    private List<FundBarPostKeyWord> keyWords;
    /**
     * In pixels; loaded from the saved value and replaced when the listener reports a different
     * height above 10, then used to size the face panel.
     */
    private int keyboardHeight;// 键盘高度
    private String hintText = "", unusedFlag;// 提示文字

    /**
     * Both outcomes dismiss the loading view and clear isSubmitting and isSending, so the user can
     * publish again or close the page.
     */
    private FundCallBack<FundBarBaseBean<FundBarReplyBean>> replyCallback = new FundCallBack<FundBarBaseBean<FundBarReplyBean>>() {

        @Override
        public void onSuccess(FundBarBaseBean<FundBarReplyBean> bean) {
            commentReplyView.disMissLoading();
            isSubmitting = false;
            isSending = false;
            FundLogger.debug("replyCallback", bean.toString());
            // Only a success flag together with non-null data counts as posted; otherwise the
            // first server error is shown and the page stays open with its text.
            if (bean.isSuccess() && bean.getData() != null) {
                content = "";
                Intent data = new Intent();
                data.putExtra("f_key_bar_article_id", articleId);
                data.putExtra("f_key_huifuid", huifuId);
                data.putExtra("f_key_is_only_author", onlyAuthor);
                data.putExtra("f_key_success_result", bean.getData());
                data.putExtra("f_key_success_result_all", bean);
                // Result code 101 tells the opener the post succeeded; the extras carry the
                // article id, reply id, only-author flag, the reply data and the whole response
                // bean.
                setResult(101, data);
                // The key must be built exactly as in getIntentData and saveDraftAndFinish, or an
                // already sent text would come back as a draft.
                CommentReplyDraftStore.getInstance().clearDraft(getPreference(), isDraft ? articleId : articleId + huifuId);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        overridePendingTransition(0, R.anim.f_fade_out);
                    }
                }, 200);// 发布成功 延时200ms失去出现才关闭页面
            } else { // 弹框显示error_info
                fundDialogUtil.showWarning(bean.getFirstError());
            }
        }

        @Override
        public void onError(Response call, Throwable e) {
            commentReplyView.disMissLoading();
            isSubmitting = false;
            isSending = false;
            // The base callback's own error handling runs after the local state is reset.
            super.onError(call, e);
        }
    };

    /**
     * 获取intent中的数据
     */
    @Override
    protected void getIntentData() {
        Intent data = getIntent();
        if (data != null) {
            articleId = data.getStringExtra("f_key_bar_article_id");
            // Absent ids become "" so the draft key articleId + huifuId never contains the text
            // "null".
            if (articleId == null) {
                articleId = "";
            }
            newsId = data.getStringExtra("f_key_newsid");
            if (newsId == null) {
                newsId = "";
            }
            type = data.getStringExtra("f_key_type");
            if (type == null) {
                type = "";
            }
            huifuId = data.getStringExtra("f_key_huifuid");
            if (huifuId == null) {
                huifuId = "";
            }
            isRepost = data.getStringExtra("f_key_is_repost");
            noticeId = data.getStringExtra("f_key_noticeid");
            reportId = data.getStringExtra("f_key_reportid");
            // Defaults are: keyboard rather than face panel, onlyAuthor false, and isDraft true.
            showInputText = data.getBooleanExtra("f_key_input_text", true);
            hintText = data.getStringExtra("f_key_hint_text");
            onlyAuthor = data.getBooleanExtra("f_key_is_only_author", false);
            isDraft = data.getBooleanExtra("f_key_is_comment_draft", true);
            // Example: articleId "A1" and huifuId "R7" give key "A1" when isDraft is true and
            // "A1R7" when false, so comment drafts are kept per article and reply drafts per
            // article and reply.
            String draftId = isDraft ? articleId : articleId + huifuId;
            FundBarCommentReplyDraftBean draftBean = CommentReplyDraftStore.getInstance().getDraft(getPreference(), draftId);
            if (draftBean != null && draftBean.getContent() != null && draftBean.getContent() != null) {
                content = draftBean.getContent();
            }
            // The keyword list is restored only when it is non-empty; otherwise keyWords stays
            // null until a keyword is added.
            if (draftBean != null && draftBean.getKeyWords() != null && draftBean.getKeyWords().size() > 0) {
                keyWords = draftBean.getKeyWords();
            }
        }
    }

    /**
     * 初始化UI
     */
    @Override
    protected void initView() {
        // On Marshmallow or later the view stops fitting system windows and the immersive status
        // bar is applied instead.
        if (DisplayFormatUtil.isMarshmallowOrLater()) {
            commentReplyView.setFitsSystemWindows(false);
            ImmersiveUtil.applyImmersive(this);
        }

        commentReplyView.insertHintText(hintText);
        // Draft text is inserted together with its keyword list, after the hint, and before the
        // publish state is refreshed so that state reflects the restored text.
        if (!TextUtils.isEmpty(content)) {
            commentReplyView.insertText(content, keyWords);
        }
        commentReplyView.updatePublisState();
        commentReplyView.setCommentReplyListener(new FundBarCommentReplyView.CommentReplyListener() {
            @Override
            public void onEditTextClick() {
                // Clearing the flag keeps the keyboard change caused by this tap from closing the
                // page.
                shouldRestoreKeyboard = false;
                runHideBottom();
            }

            @Override
            public void onPublish() {
                EventLogger.logClick(FundBarCommentReplyActivity.this, "jjb.plun.fabiao");
                // 如果内容为空泡泡 提示用户 评论内容不能为空
                if (StringUtil.isEmpty(commentReplyView.getContent())) {
                    Toast.makeText(FundBarCommentReplyActivity.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
                } else { // 点发表, 成功回传给入口, 入口处触发后续
                    // Both flags are set before the keyboard is hidden, so the resulting hide
                    // event neither closes the page nor saves a draft; isSubmitting blocks a
                    // second request while one is in flight.
                    shouldRestoreKeyboard = false;
                    isSending = true;
                    if (!isSubmitting) {
                        if (mInputMethodManager != null) {
                            mInputMethodManager.hideSoftInputFromWindow(commentReplyView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        isSubmitting = true;
                        sendReply();
                    }
                }
            }

            @Override
            public void onTransmit() {
                // Each press flips isTransmit, which is sent as is_repost "true" or "false";
                // setBounds is required because setCompoundDrawables draws each icon at the bounds
                // it already has.
                isTransmit = !isTransmit;
                EventLogger.logClick(FundBarCommentReplyActivity.this, "jjb.plun.tszf");
                shouldRestoreKeyboard = false;
                if (isTransmit) {// 转发
                    commentReplyView.mTvCommentReplyTransmit.setTextColor(getResources().getColor(R.color.f_c13));
                    Drawable trans = getResources().getDrawable(R.drawable.f_bar_transmit);
                    trans.setBounds(0, 0, trans.getMinimumWidth(), trans.getMinimumHeight());
                    commentReplyView.mTvCommentReplyTransmit.setCompoundDrawables(trans, null, null, null);
                } else {
                    commentReplyView.mTvCommentReplyTransmit.setTextColor(getResources().getColor(R.color.f_c8));
                    Drawable trans = getResources().getDrawable(R.drawable.f_bg_untransmit);
                    trans.setBounds(0, 0, trans.getMinimumWidth(), trans.getMinimumHeight());
                    commentReplyView.mTvCommentReplyTransmit.setCompoundDrawables(trans, null, null, null);
                }
            }

            @Override
            public void onDollarClick() {
                EventLogger.logClick(FundBarCommentReplyActivity.this, "jjb.plun.xzjj");
                shouldRestoreKeyboard = false;
                // Request codes 104, 102 and 101 route the search result in onActivityResult to
                // fund, topic or user handling.
                openSearch(FundConst.BarSearchType.SearchFund, 104);
            }

            @Override
            public void onTopicClick() {
                EventLogger.logClick(FundBarCommentReplyActivity.this, "jjb.plun.xzht");
                shouldRestoreKeyboard = false;
                openSearch(FundConst.BarSearchType.SearchTopic, 102);
            }

            @Override
            public void onFriendsClick() {
                EventLogger.logClick(FundBarCommentReplyActivity.this, "jjb.plun.xzyh");
                shouldRestoreKeyboard = false;
                openSearch(FundConst.BarSearchType.SearchFriends, 101);
            }

            @Override
            public void onPhizClick() {
                EventLogger.logClick(FundBarCommentReplyActivity.this, "jjb.plun.xzbq");
                shouldRestoreKeyboard = false;
                // The keyboard is toggled while shouldRestoreKeyboard is false, so switching to
                // the face panel does not close the page.
                if (mInputMethodManager != null) {
                    mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                commentReplyView.changeFaceInput();
            }

            @Override
            public void onPlaceholderClick() {
                // A placeholder tap closes the page the same way an outside tap does, saving a
                // draft first.
                saveDraftAndFinish();
            }
        });
        if (commentReplyView.mEtCommentReply != null) {
            commentReplyView.mEtCommentReply
                    .setOnKeyWordsDeleteListener(new FundKeyWordEditText.OnKeyWordsDeleteListener() {
                        @Override
                        public void onKeyWordsDelete(FundTextBean fundText) {
                            // When a keyword span is deleted from the text, the first entry with
                            // the same name leaves keyWords so it is not sent. The loop breaks
                            // right after removing through the list, so the iterator is never
                            // advanced after the change; later entries with the same name stay.
                            if (fundText != null && fundText.getText() != null && keyWords != null && keyWords.size() > 0) {
                                for (Iterator<FundBarPostKeyWord> it = keyWords.iterator(); it.hasNext(); ) {
                                    FundBarPostKeyWord keyWord = it.next();
                                    if (keyWord.getName().equals(fundText.getText())) {
                                        keyWords.remove(keyWord);
                                        break;
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 发送回复或评论
     */
    private void sendReply() {
        // Without a customer number nothing is sent; the flags are reset so publish can be pressed
        // again, and no loading view is shown.
        if (AccountManager.getInstance().getUser().getCustomerNo(this) == null){
            isSubmitting = false;
            isSending = false;
            return;
        }

        commentReplyView.showLoding();
        // Hashtable rejects null values, so every id is replaced with "" when isEmptyValue reports
        // it empty.
        String url = UrlConfig.getFundMcNewUrl() + "Reply";
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("userid", AccountManager.getInstance().getUser().getCustomerNo(this));
        params.put("tid", DisplayFormatUtil.isEmptyValue(articleId) ? "" : articleId);
        params.put("newsid", DisplayFormatUtil.isEmptyValue(newsId) ? "" : newsId);
        params.put("type", DisplayFormatUtil.isEmptyValue(type) ? "" : type);
        params.put("huifuid", DisplayFormatUtil.isEmptyValue(huifuId) ? "" : huifuId);
        params.put("text", commentReplyView.getContent());
        // is_repost comes from the transmit toggle, not from the f_key_is_repost extra; t_type
        // repeats the type value.
        params.put("is_repost", String.valueOf(isTransmit));
        params.put("t_type", DisplayFormatUtil.isEmptyValue(type) ? "" : type);
        // Falls back to "" when the keyword list serialises to null, for example while keyWords is
        // still null.
        params.put("keywordlist", JsonUtil.toJson(keyWords) == null ? "" : JsonUtil.toJson(keyWords));
        // The shared trade parameters are added last, and the request is registered through
        // addRequest so replyCallback handles it.
        TradeParamUtil.fillTradeParams(this, params, true);
        addRequest(FundRetrofit.getService(FundBarApi.class)
                .getReply(url, params), replyCallback);
    }

    /**
     * 跳转搜索页面
     */
    private void openSearch(FundConst.BarSearchType searchType, int rewquestCode) {
        // The return record is pushed before leaving, and the search page is opened by class name;
        // its result comes back through onActivityResult with the given request code.
        setGoBack();
        Intent intent = new Intent();
        intent.setClassName(this, "com.elveza.android.fund.fundbar.activity.post.FundBarSearchActivity");
        intent.putExtra("bar_search_type", searchType);
        startActivityForResult(intent, rewquestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus is requested at once, but the keyboard is shown 200 ms later, and only then is the
        // one-time face panel check run.
        if (mInputMethodManager != null) {// 弹出键盘
            commentReplyView.mEtCommentReply.requestFocus();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mInputMethodManager.showSoftInput(commentReplyView.mEtCommentReply, 0);
                    openFacePanelOnce();
                }
            }, 200);
        }
    }

    /**
     * 仅开启一次表情面板
     */
    private void openFacePanelOnce() {
        //如果默认打开表情面板
        if (!showInputText) {
            // The phiz click is deferred another 200 ms, about 400 ms after resume, and goes
            // through the onPhizClick path.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //激活发射表情点击事件
                    if (commentReplyView != null && commentReplyView.getIvCommetReplyPhiz() != null){
                        commentReplyView.getIvCommetReplyPhiz().performClick();
                    }
                }
            }, 200);
            // Set at once so later resumes never open the face panel again.
            showInputText = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (commentReplyView != null) {
            // Snapshot of the editor text taken whenever the page stops being visible.
            content = commentReplyView.getContent();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent data and the draft must be loaded before initView, which inserts the hint and the
        // restored content; the keyboard listener needs the view to exist, and the placeholder
        // appears after one second.
        getIntentData();
        commentReplyView = new FundBarCommentReplyView(this);
        setContentView(commentReplyView);
        initView();
        setupKeyboardListener();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                commentReplyView.showPlaceholder();
            }
        }, 1000);
        if (getWindow() != null) {
            CommonUtils.setStatusBarDarkMode(getWindow(), true);
        }
    }

    /**
     * 键盘的显示和隐藏监听
     */
    private void setupKeyboardListener() {
        keyboardHeight = KeyboardHeightHelper.getSavedKeyboardHeight(this);
        KeyboardHeightHelper keyboardHelper = new KeyboardHeightHelper(this, commentReplyView);
        keyboardHelper.setOnKeyboardListener(new KeyboardHeightHelper.KeyboardListener() {
            @Override
            public void onKeyboardChanged(boolean isShow, int keyboardHeight) {
                System.out.println("*****isshow:" + isShow + "    h:" + keyboardHeight);
                // Heights of 10 or less are ignored; for example, a saved 0 followed by a report
                // of 820 stores 820 and resizes the face panel to it.
                if ((keyboardHeight != FundBarCommentReplyActivity.this.keyboardHeight) && keyboardHeight > 10) {// 如果获取到的键盘高度有改变, 存储新的键盘高度
                    FundBarCommentReplyActivity.this.keyboardHeight = keyboardHeight;
                    commentReplyView.setFaceViewHeight(FundBarCommentReplyActivity.this.keyboardHeight);
                }
                // Keyboard up hides the bottom bar. Keyboard down shows it, and unless a UI action
                // cleared shouldRestoreKeyboard or a send is running, the page closes with a
                // draft.
                if (isShow) {
                    commentReplyView.hideBottom();
                } else {//收起键盘
                    commentReplyView.showBottom();
                    if (shouldRestoreKeyboard) {//在键盘收起模式下手动要求键盘切换，则不自动退出界面
                        if (!isSending) {
                            saveDraftAndFinish();
                        }
                    }
                }
                // The reset runs after every event, so clearing the flag suppresses only the next
                // keyboard change.
                shouldRestoreKeyboard = true;
            }
        });
        // The saved height is applied only when it exceeds 33 dp converted to pixels.
        if (keyboardHeight > DisplayFormatUtil.dpToPx(this, 33.0F)) {
            commentReplyView.setFaceViewHeight(keyboardHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press that starts beyond the window bounds saves a draft and closes the page, and the
        // event is consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOutsideTouch(this, event)) {
            saveDraftAndFinish();
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 判断点击区域是否在界面之外
     */
    private boolean isOutsideTouch(Activity activity, MotionEvent event) {
        View decorView;
        int x = (int) event.getX();
        int y = (int) event.getY();
        // A point is outside when it is more than the window touch slop past any edge; with width
        // 1080 and slop 16, x 1097 is outside and x 1096 is inside.
        int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
        if ((x < -slop) || y < -slop || x > (decorView = activity.getWindow().getDecorView())
                .getWidth() + slop || y > decorView.getHeight() + slop) {
            return true;
        }
        return false;
    }

    /**
     * 保存草稿并关闭界面
     */
    private void saveDraftAndFinish() {
        // A draft is saved only when no send is running and the editor text is non-null, so an
        // empty string still reaches the store. Result 1002 with the editor text is set in every
        // case.
        if (!isSending && commentReplyView != null && commentReplyView.getContent() != null) {
            FundBarCommentReplyDraftBean bundle = new FundBarCommentReplyDraftBean();
            bundle.setArticleId(articleId);
            bundle.setHuifuId(huifuId);
            bundle.setContent(commentReplyView.getContent());
            bundle.setType(type);
            bundle.setTtype(transmitType);
            bundle.setKeyWords(keyWords);
            CommentReplyDraftStore.getInstance().saveDraft(getPreference(), isDraft, isDraft ? articleId : articleId + huifuId, bundle);

        }
        Intent data = new Intent();
        data.putExtra("edit_content", commentReplyView.getContent());
        setResult(1002, data);
        finish();
        overridePendingTransition(0, R.anim.f_fade_out);
    }

    /**
     * runHideBottom calls this directly on the current thread, not through the handler.
     */
    Runnable hideBottomRunnable = new Runnable() {
        @Override
        public void run() {
            commentReplyView.hideBottom();
        }
    };

    private void runHideBottom(){
        hideBottomRunnable.run();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys arriving after finish has begun are consumed without action.
        if (isFinishing()) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back during a send only dismisses the loading view; the request goes on, and
            // isSubmitting stays set until replyCallback runs.
            if (commentReplyView.isLoading()) {
                commentReplyView.disMissLoading();
            } else {
                saveDraftAndFinish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (commentReplyView != null) {
            // The bottom panel is hidden as the page is destroyed.
            commentReplyView.hideBottom();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results with data are handled, so a cancelled search adds nothing.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 104) {// 基金数据
                String fundCode = data.getStringExtra("bar_search_fund_code");
                String fundName = data.getStringExtra("bar_search_fund_name");
                // For example, fund name "Alpha" and code "000001" give "$Alpha[000001]$"; the
                // same string is inserted and stored as the name, so the delete listener can match
                // it.
                String name = "$" + fundName + "[" + fundCode + "]$";
                commentReplyView.inseartKeyWordInput(name);
                if (keyWords == null)
                    keyWords = new ArrayList<FundBarPostKeyWord>();
                FundBarPostKeyWord kw = new FundBarPostKeyWord();
                // Type 2 marks a first-segment H fund, 3 a high-end wealth fund and 1 any other;
                // if the check throws, the type is left unset but the entry is still added with
                // its code and name.
                try {
                    Fund fund = new Fund(fundName, fundCode);
                    if (FundTypeChecker.getInstance().isFirstSegmentHFund(fund)) {
                        kw.setType(2);
                    } else if (FundTypeChecker.getInstance().isHighEndWealthFund(fund)) {
                        kw.setType(3);
                    } else {
                        kw.setType(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                kw.setCode(fundCode);
                kw.setName(name);
                keyWords.add(kw);
            } else if (requestCode == 102) {
                FundBarSearchTopicBean topic = (FundBarSearchTopicBean) data.getSerializableExtra("f_bar_result");
                if (topic != null) {
                    commentReplyView.inseartKeyWordInput(topic.getName());
                    if (keyWords == null) {
                        keyWords = new ArrayList<FundBarPostKeyWord>();
                    }
                    FundBarPostKeyWord kw = new FundBarPostKeyWord();
                    kw.setCode(topic.getHtid());
                    // Topic entries use type 18 and the topic's htid as code, named with the same
                    // text that is inserted.
                    kw.setType(18);
                    kw.setName(topic.getName());
                    keyWords.add(kw);
                }
            } else if (requestCode == 101) {
                FundBarUserBean friends = (FundBarUserBean) data.getSerializableExtra("f_bar_result");
                if (friends != null) {
                    commentReplyView.inseartKeyWordInput("@" + friends.getUserNickName());
                    if (keyWords == null) {
                        keyWords = new ArrayList<FundBarPostKeyWord>();
                    }
                    FundBarPostKeyWord kw = new FundBarPostKeyWord();
                    // The passport id is the code, and "@" plus the nickname is the name, matching
                    // the inserted text.
                    kw.setCode(friends.getPassportId());
                    kw.setType(19); // @用户
                    kw.setName("@" + friends.getUserNickName());
                    keyWords.add(kw);
                }
            }
        }
    }

    /**
     * 记录返回到本页面
     */
    @Override
    public void setGoBack() {
        // Pushes a record holding this class name under "back2" before navigating away.
        Bundle args = new Bundle();
        args.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(args);
    }
}
