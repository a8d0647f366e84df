/*
 * Comment input bar: inflates an edit box with publish, forward, emoticon, mention, topic and "$"
 * buttons, an emoticon panel, a delete key and a loading overlay. Most taps go to onClick, which
 * drops rapid repeats and passes each one to the CommentReplyListener given to
 * setCommentReplyListener. The delete key, the panel's "del" face and a TextWatcher remove "[...]"
 * emoticons and "$...$" tokens as whole units. The watcher also enables publish only while the
 * trimmed text is non-empty. Whether the emoticon panel counts as shown is kept in the phiz
 * button's tag, which showBottom, hideBottom and changeFaceInput switch.
 */
package com.elveza.android.fund.fundbar.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.FundBarPostKeyWord;
import com.elveza.android.fund.bean.FundTextBean;
import com.elveza.android.fund.ui.FundFaceView;
import com.elveza.android.fund.ui.FundKeyWordEditText;
import com.elveza.android.fund.ui.loading.FundLoadingView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.EmotionMap;
import com.elveza.android.fund.util.RichTextHelper;

import java.util.List;

/**
 * 底部评论回复view
 *
 */
public class FundBarCommentReplyView extends LinearLayout implements
        View.OnClickListener {

    private Context context;
    private LinearLayout commentContainer;
    private View placeholder; // 占位区域
    /**
     * Public so callers can read and edit the input directly; the methods below use its selection
     * start as the point for insertion and deletion.
     */
    public FundKeyWordEditText mEtCommentReply;// 输入评论的输入框
    public TextView mTvCommentReplyTransmit;// 转发
    private TextView publishButton; // 发布
    private ImageView phizButton; // 表情
    private ImageView friendsButton; // 提到好友
    private ImageView topicButton; // 话题
    private ImageView dollarButton;
    private FundFaceView faceView; // 表情view
    private ImageView deleteButton; // 删除
    /**
     * Overlay driven by showLoding, disMissLoading and isLoading.
     */
    private FundLoadingView loadingView;

    public FundBarCommentReplyView(Context context) {
        this(context, null);
    }

    public FundBarCommentReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.f_view_bar_comment_reply, this);

        commentContainer = (LinearLayout) CommonUtils.findViewById(this, R.id.comment_reply_contaner);
        placeholder = CommonUtils.findViewById(this, R.id.comment_reply_placeholder);
        publishButton = (TextView) CommonUtils.findViewById(this, R.id.tv_comment_reply_publish);
        mEtCommentReply = (FundKeyWordEditText) CommonUtils.findViewById(this, R.id.et_comment_reply);
        mTvCommentReplyTransmit = (TextView) CommonUtils.findViewById(this, R.id.tv_comment_reply_transmit);
        phizButton = (ImageView) CommonUtils.findViewById(this, R.id.iv_commet_reply_phiz);
        friendsButton = (ImageView) CommonUtils.findViewById(this, R.id.iv_commet_reply_friends);
        topicButton = (ImageView) CommonUtils.findViewById(this, R.id.iv_commet_reply_topic);
        dollarButton = (ImageView) CommonUtils.findViewById(this, R.id.iv_commet_reply_dollor);
        faceView = (FundFaceView) CommonUtils.findViewById(this, R.id.comment_reply_faceView);
        deleteButton = (ImageView) CommonUtils.findViewById(this, R.id.comment_reply_delete);
        loadingView = (FundLoadingView) CommonUtils.findViewById(this, R.id.bar_loading_board);

        // This view handles clicks for the children below and routes them by id in onClick. The
        // face view is registered too but has no branch there, so its clicks reach no listener
        // method.
        placeholder.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        mTvCommentReplyTransmit.setOnClickListener(this);
        phizButton.setOnClickListener(this);
        friendsButton.setOnClickListener(this);
        topicButton.setOnClickListener(this);
        dollarButton.setOnClickListener(this);
        faceView.setOnClickListener(this);
        faceView.setOnItemFaceClickListener(faceClickListener);
        // Deletes backwards from the selection start only; with the cursor at position 0 nothing
        // happens.
        deleteButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // 删除键删除
                int curPosStart = mEtCommentReply.getSelectionStart();
                String curStr = mEtCommentReply.getText().toString();
                int size = 1;
                if (curPosStart > 0) {
                    // This takes the single character just before the cursor.
                    String temp = curStr.substring(curPosStart - size, curPosStart);
                    if ("]".equals(temp)) {
                        // Removes from the last "[" before the cursor up to the cursor.
                        int startPos = curStr.lastIndexOf("[", curPosStart - size);
                        // Example: "ab[笑]" with the cursor at 5 finds "[" at 2 and deletes 2 to 5,
                        // leaving "ab". With no "[" before the cursor, it falls through to the
                        // later checks.
                        if (startPos >= 0) {
                            mEtCommentReply.getText().delete(startPos, curPosStart);
                            return;
                        }
                    }
                    if ("$".equals(temp)) {
                        // The search starts one place before the closing "$", so it finds the
                        // opening one. Example: "a$基金$" with the cursor at 5 finds 1 and deletes 1
                        // to 5, leaving "a".
                        int startPos = curStr.lastIndexOf("$", curPosStart - size - 1);
                        if (startPos >= 0) {
                            mEtCommentReply.getText().delete(startPos, curPosStart);
                            return;
                        }
                    }
                    // If selfDelete() returns true, no character is removed here.
                    if (mEtCommentReply.selfDelete()) {
                        return;
                    }
                    // Fallback: removes the single character before the cursor.
                    mEtCommentReply
                            .getText()
                            .delete(curPosStart - size,
                                    curPosStart);
                }

            }

        });

        // On finger up the tap is reported as an edit-text click, and returning false lets the
        // edit text still handle the touch itself. The click listener set below can report the
        // same tap, and both paths pass through onClick's rapid-click check.
        mEtCommentReply.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    FundBarCommentReplyView.this
                            .onClick(mEtCommentReply);
                }
                return false;
            }
        });
        mEtCommentReply.setOnClickListener(this);
        // The watcher also runs for changes this class makes itself, such as insertions and
        // deletions.
        mEtCommentReply.addTextChangedListener(textWatcher);
    }

    /**
     * 插入关键字输入
     */
    public void inseartKeyWordInput(String keyWord) {
        // Wraps the keyword in a FundTextBean and hands it to the edit text's setObject.
        FundTextBean fundkeyworkBean = new FundTextBean();
        fundkeyworkBean.setText(keyWord);
        mEtCommentReply.setObject(fundkeyworkBean);
    }

    /**
     * Null until setCommentReplyListener is called; every branch of onClick checks for null, so
     * taps before then are dropped.
     */
    private CommentReplyListener listener;

    @Override
    public void onClick(View v) {

        // Fast repeated taps are discarded before dispatch.
        if (CommonUtils.isRapidClick()) {
            return;
        }

        int i = v.getId();
        if (i == R.id.comment_reply_placeholder) {
            if (listener != null) {
                listener.onPlaceholderClick();
            }
        } else if (i == R.id.tv_comment_reply_publish) {
            if (listener != null) {
                listener.onPublish();
            }
        } else if (i == R.id.et_comment_reply) {
            if (listener != null) {
                listener.onEditTextClick();
            }
        } else if (i == R.id.tv_comment_reply_transmit) {
            if (listener != null) {
                listener.onTransmit();
            }
        } else if (i == R.id.iv_commet_reply_phiz) {
            if (listener != null) {
                listener.onPhizClick();
            }
        } else if (i == R.id.iv_commet_reply_friends) {
            if (listener != null) {
                listener.onFriendsClick();
            }
        } else if (i == R.id.iv_commet_reply_topic) {
            if (listener != null) {
                listener.onTopicClick();
            }
        } else if (i == R.id.iv_commet_reply_dollor) {
            if (listener != null) {
                listener.onDollarClick();
            }
        }
    }

    /**
     * Carries the range to delete from beforeTextChanged to afterTextChanged of one edit; start
     * and end stay -1 when nothing is to be removed.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        private int start = -1;
        private int end = -1;

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // Reset on every change, including the nested change caused by the delete in
            // afterTextChanged, so that nested pass removes nothing more.
            this.start = end = -1;
            if (s == null || s.length() <= 0) {
                return;
            }
            // Only a change that removes or replaces exactly one character is checked.
            if (1 != count) {
                return;
            }
            int len = 2;
            // Looks at the character before the changed one together with the changed one.
            // Example: "ab$X]$" losing its last "$" at 5 gives the pair "]$" at 4 and 5. The last
            // "$" in "ab$X]" is at 2, so 2 to 5 is marked and afterTextChanged leaves "ab".
            if ((start - (len - 1)) >= 0
                    && s.subSequence(start - (len - 1), count + start)
                    .toString().equals("]$")) {
                this.start = s.subSequence(0, start).toString().lastIndexOf("$");
                end = start;
                return;
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs only when a range was marked and it is non-empty; a missing opening "$" leaves
            // start at -1.
            if (start >= 0 && end >= 0 && end > start) {
                s.delete(start, end);
            }
            // Publish is enabled only for text that is non-empty after trimming; updatePublisState
            // repeats this check for callers outside an edit.
            if (mEtCommentReply.getText().toString().trim().length() > 0) {
                publishButton.setEnabled(true);
                publishButton.setTextColor(getResources().getColor(
                        R.color.f_c1));
            } else {
                publishButton.setEnabled(false);
                publishButton.setTextColor(getResources().getColor(
                        R.color.f_c8));
            }
            // Logs an event on every text change, programmatic ones included.
            EventLogger.logClick(context, "jjb.plun.srunr");
        }
    };

    /**
     * Removes the text covered by the last ImageSpan in the array that getSpans returns for 0 to
     * index. If no ImageSpan overlaps that range, nothing is removed.
     */
    private void removeFaceSpan(int index) {
        Spanned spanned = mEtCommentReply.getEditableText();

        ImageSpan spans[] = spanned.getSpans(0, index,
                ImageSpan.class);
        for (int i = spans.length - 1; i >= 0; i--) {
            if (i == (spans.length - 1)) {
                int spanStart = spanned.getSpanStart(spans[i]);
                int spanEnd = spanned.getSpanEnd(spans[i]);
                mEtCommentReply
                        .getText()
                        .delete(spanStart, spanEnd);
            }

        }
        mEtCommentReply.invalidate();
    }

    private FundFaceView.OnFaceClickListener faceClickListener = new FundFaceView.OnFaceClickListener() {

        @Override
        public void onFaceClick(View view, Bitmap face, String name) {
            // "del" removes backwards from the cursor; any other name is mapped through EmotionMap
            // and inserted at the cursor.
            if (name.equals("del")) {
                int curPos = mEtCommentReply.getSelectionStart();
                String curStr = mEtCommentReply.getText()
                        .toString();
                int size = 1;
                if (curPos > 0) {
                    // A "]" before the cursor sends removal to removeFaceSpan instead of deleting
                    // one character, so plain text with no image span stays unchanged.
                    if ("]".equals(curStr.substring(curPos - size, curPos))) {
                        removeFaceSpan(curPos);
                        return;
                    }
                    if (mEtCommentReply.selfDelete()) {
                        return;
                    }
                    mEtCommentReply.getText()
                            .delete(curPos - size, curPos);
                }

            } else {
                String temp = name;
                temp = EmotionMap.getEmotionName(temp);
                insartFack(temp);
            }
        }
    };

    /**
     * 插入文字
     *
     * @param newText 要插入的文字
     * @param keyWords 文字中的关键字
     */
    public void insertText(String newText, List<FundBarPostKeyWord> keyWords) {
        if (newText == null || newText.equals("")) {
            return;
        }
        int currentPos = mEtCommentReply.getSelectionStart();
        Editable edit = mEtCommentReply.getText();
        // Text goes in at the selection start after RichTextHelper.applyEmoticons processes it.
        edit.insert(currentPos, RichTextHelper.applyEmoticons((SpannableString) null, newText));
        if (keyWords != null && keyWords.size() > 0) {
            for (FundBarPostKeyWord name : keyWords) {
                FundTextBean item = new FundTextBean();
                item.setText(name.getName());
                // Each keyword name is appended to the edit text's object list, duplicates
                // included, and then refreshEditTextUI runs with the inserted text; with no
                // keywords neither step runs.
                mEtCommentReply.getMRObjectsList().add(item);
            }
            mEtCommentReply.refreshEditTextUI(newText);
        }
    }

    /**
     * Same insertion as insertText, without keyword handling; the face panel uses it for picked
     * emoticons.
     */
    public void insartFack(String newText) {
        if (newText == null || newText.equals("")) {
            return;
        }
        int currentPos = mEtCommentReply.getSelectionStart();
        Editable edit = mEtCommentReply.getText();
        edit.insert(currentPos, RichTextHelper.applyEmoticons((SpannableString) null, newText));
    }


    /**
     * Fades in the placeholder over a translucent background; it does not change the placeholder's
     * visibility.
     */
    public void showPlaceholder() {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.abc_fade_in);
        placeholder.setBackgroundColor(getResources().getColor(R.color.translucent));
        placeholder.startAnimation(anim);
    }

    public void setFaceViewHeight(int w) {
        faceView.setContentHeight(w);
    }


    /**
     * A tag of false means the emoticon panel is shown; a null tag, before any switch, counts as
     * not shown.
     */
    public boolean isFaceShowing() {
        if (phizButton.getTag() != null) {
            return !(Boolean) phizButton.getTag();
        }
        return false;
    }

    /**
     * A tag of true marks the panel as not shown and sets the emoticon icon.
     */
    public void hideBottom() {
        phizButton.setTag(true);
        phizButton.setImageDrawable(getResources().getDrawable(R.drawable.f_bar_biaoqing_img));

    }

    /**
     * A tag of false marks the panel as shown and sets the keyboard icon.
     */
    public void showBottom() {
        phizButton.setTag(false);
        phizButton.setImageDrawable(getResources().getDrawable(R.drawable.f_bar_keyboard));

    }

    public void changeFaceInput() {
        // A null tag is treated as true (not shown), matching isFaceShowing, so the first call
        // switches to shown.
        Boolean isChoose = true;
        if (phizButton.getTag() != null) {
            isChoose = (Boolean) phizButton.getTag();
        }
        if (isChoose) {
            phizButton.setTag(false);
            phizButton.setImageDrawable(getResources().getDrawable(R.drawable.f_bar_keyboard));
        } else {
            phizButton.setTag(true);
            phizButton.setImageDrawable(getResources().getDrawable(R.drawable.f_bar_biaoqing_img));
        }
    }

    public interface CommentReplyListener {
        /**
         * 点击占位view
         */
        void onPlaceholderClick();

        /**
         * 点击发布
         */
        void onPublish();

        /**
         * 点击输入框
         */
        void onEditTextClick();

        /**
         * 点击转发
         */
        void onTransmit();

        /**
         * 点击表情
         */
        void onPhizClick();

        /**
         * 点击好友
         */
        void onFriendsClick();

        /**
         * 点击话题
         */
        void onTopicClick();

        /**
         * 点击$
         */
        void onDollarClick();
    }

    public void setCommentReplyListener(CommentReplyListener listener) {
        this.listener = listener;
    }

    /**
     * Same enable rule as afterTextChanged, for use after text is set without typing; it does
     * nothing if the edit text or its text is null.
     */
    public void updatePublisState() {
        if (mEtCommentReply != null && mEtCommentReply.getText() != null) {
            if (mEtCommentReply.getText().toString().trim().length() > 0) {
                publishButton.setEnabled(true);
                publishButton.setTextColor(getResources().getColor(
                        R.color.f_c1));
            } else {
                publishButton.setEnabled(false);
                publishButton.setTextColor(getResources().getColor(
                        R.color.f_c8));
            }
        }

    }

    /**
     * 设置输入框提示文字
     */
    public void insertHintText(String hintStr) {
        mEtCommentReply.setHint(hintStr);
        mEtCommentReply.setHintTextColor(getResources().getColor(R.color.f_c8));
    }

    /**
     * Returns the text after a round trip through the bytes of the platform default charset
     * decoded as UTF-8; if that throws, null is returned.
     */
    public String getContent() {
        String temp = null;
        try {
            temp = new String(mEtCommentReply.getText().toString().getBytes(), "utf-8");
        } catch (Exception e) {
        }
        return temp;
    }


    public boolean isLoading() {
        return loadingView.isLoading();
    }

    /**
     * Sets the sending tip before the progress starts.
     */
    public void showLoding() {
        loadingView.setTips("正在发送中...");
        loadingView.startProgress();
    }

    /**
     * Dismisses only while loading, so calls made when not loading do nothing.
     */
    public void disMissLoading() {
        if (loadingView != null && loadingView.isLoading()) {
            loadingView.dismissProgress();
        }
    }

    public ImageView getIvCommetReplyPhiz() {
        return phizButton;
    }
}
