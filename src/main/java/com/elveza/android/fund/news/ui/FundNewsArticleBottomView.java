/*
 * Inflates the article's bottom bar and exposes its comment entry, comments button, share area and
 * counters. Each setter attaches the given listener and tags the view with a TAG_ constant, so one
 * shared listener can tell the clicks apart through getTag(). Counters hide at zero or below and
 * switch to caller-supplied text from 10000 upward.
 */
package com.elveza.android.fund.news.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.news.R;

/**
 * 底部操作栏,包括评论,分享等操作
 */

public class FundNewsArticleBottomView extends LinearLayout {

    /**
     * Tag values for click dispatch; of these, only TAG_COMMENT, TAG_REFER and TAG_MORE are
     * attached to views in this class.
     */
    public static final int TAG_COMMENT = 0;
    public static final int TAG_REFER = 1;
    public static final int TAG_SHARE = 2;
    public static final int TAG_COLLECT = 3;
    public static final int TAG_COMMENT_EARLIEST = 4;
    public static final int TAG_COMMENT_LATELY = 5;
    public static final int TAG_MORE = 6;

    private Context context;

    private LinearLayout commentLayout;
    private RelativeLayout commentButton;
    private TextView shareButton,commentCount, shareCount,hideTextView;
    private RelativeLayout shareLayout;
    private View rootView;

    @SuppressLint("NewApi")
    public FundNewsArticleBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public FundNewsArticleBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public FundNewsArticleBottomView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflating with this as root attaches the layout's children here, so the findViewById
        // calls below search this view.
        rootView = View.inflate(context, R.layout.f_ui_news_article_bottom_view, this);
        commentLayout = (LinearLayout) findViewById(R.id.ll_bottom_comment);
        commentButton = (RelativeLayout) findViewById(R.id.btn_bottom_comment);
        commentCount = (TextView) findViewById(R.id.tv_comment_count);
        shareLayout = (RelativeLayout) findViewById(R.id.btn_bottom_share_layout);
        shareButton = (TextView) findViewById(R.id.btn_bottom_share);
        shareCount = (TextView) findViewById(R.id.tv_share_count);
        hideTextView = (TextView) findViewById(R.id.tv_hide);
    }

    public TextView getBtnShare() {
        return shareButton;
    }

    public TextView getHideTextView() {
        return hideTextView;
    }

    /**
     * Wires only the comments button and the comment entry; the share area needs
     * setOnShareClickListener.
     */
    public void setOnAllButtonClickListener(View.OnClickListener onClickListener) {
        commentButton.setTag(TAG_REFER);
        commentButton.setOnClickListener(onClickListener);
        commentLayout.setTag(TAG_COMMENT);
        commentLayout.setOnClickListener(onClickListener);
    }

    /**
     * 设置评论菜单点击事件
     *
     * @param onClickListener
     */
    public void setOnCommentsClickListener(View.OnClickListener onClickListener) {
        commentButton.setTag(TAG_REFER);
        commentButton.setOnClickListener(onClickListener);
    }

    /**
     * 设置发表评论点击事件
     *
     * @param onClickListener
     */
    public void setOnCommentClickListener(View.OnClickListener onClickListener) {
        commentLayout.setTag(TAG_COMMENT);
        commentLayout.setOnClickListener(onClickListener);
    }

    /**
     * 设置分享点击事件
     *
     * @param onClickListener
     */
    public void setOnShareClickListener(View.OnClickListener onClickListener) {
        // The share area is tagged TAG_MORE, not TAG_SHARE, so the listener must check for
        // TAG_MORE.
        shareLayout.setTag(TAG_MORE);
        shareLayout.setOnClickListener(onClickListener);
    }

    /**
     * 设置评论数量
     */
    public void setCommentsNum(int commentsNum, String num2) {
        // 9999 is shown as "9999"; 12000 shows num2 instead, so the caller supplies the short form
        // for large counts.
        if (commentsNum <= 0) {
            commentCount.setVisibility(GONE);
        } else {
            commentCount.setVisibility(VISIBLE);
            String mCommentNum = commentsNum < 10000 ? commentsNum + "" : num2;
            commentCount.setText(mCommentNum);
        }
    }

    /**
     * 分享数
     *
     * @param sharesNum
     * @param num2
     */
    public void setSharesNum(int sharesNum, String num2) {
        if (sharesNum <= 0) {
            shareCount.setVisibility(GONE);
        } else {
            shareCount.setVisibility(VISIBLE);
            // Same rule as the comment count: below 10000 the number itself, otherwise num2.
            String mShareNum = sharesNum < 10000 ? sharesNum + "" : num2;
            shareCount.setText(mShareNum);
        }
    }

    /**
     * 分享文字
     *
     * @param text
     */
    public void setShareText(CharSequence text) {
        // Sets the label on the share button itself, separate from the share count.
        shareButton.setText(text);
    }
}
