/*
 * Vertical container for a post's reply views, padded 10dip on every side, where each child is
 * full width and sits 5dip below the one above. A "more" line can be added at the end and a like
 * line at the top. Both lines are single TextViews created on first use and reused after that. The
 * more-click listener is stored, so it is attached whether it is set before or after the line
 * exists.
 */
package com.elveza.android.fund.fundbar.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.ui.TintUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 名称:FundBarReplyLayout
 * 描述:评论内容框
 */
public class FundBarReplyLayout extends LinearLayout {

    //评论按钮
    private TextView moreTextView;

    /**
     * Held so that a more line created later still gets the listener.
     */
    private ReplyMoreClickListener moreClickListener;

    //点赞按钮
    private TextView likeView;

    //内容上边距
    private final int replyTopMarginRes = R.dimen.dip_5;
    //边距
    private final int replyPaddingRes = R.dimen.dip_10;

    public FundBarReplyLayout(Context context) {
        super(context);
        initLayout();
    }

    public FundBarReplyLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public FundBarReplyLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        setOrientation(VERTICAL);
        int dip_10 = getResources().getDimensionPixelSize(replyPaddingRes);
        setPadding(dip_10, dip_10, dip_10, dip_10);
    }

    /**
     * An index of -1 appends the view at the end; every child gets the same full-width params and
     * top margin.
     */
    public void addReplyView(View replyView, int index) {
        LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = getResources().getDimensionPixelSize(replyTopMarginRes);
        addView(replyView, index, layoutParams);
    }

    public void addReplyView(View replyView) {
        addReplyView(replyView, -1);
    }

    public void addMoreText(int moreCount) {
        if (moreTextView == null) {
            moreTextView = new TextView(getContext());
            moreTextView.setTextColor(DisplayFormatUtil.getColorRes(R.color.blue_4c618f));
        }
        // For example, 5 gives "全部5条回复  ＞".
        String str = "全部" + moreCount + "条回复  ＞";
        moreTextView.setText(str);
        if (moreClickListener != null) {
            moreTextView.setOnClickListener(moreClickListener);
        }
        addReplyView(moreTextView);
    }

    public void addMoreTextForList(int count) {
        if (moreTextView == null) {
            moreTextView = new TextView(getContext());
            moreTextView.setTextColor(DisplayFormatUtil.getColorRes(R.color.blue_4c618f));
        }
        String replyCount = String.valueOf(count);
        // From 10000 up, the count is shown in units of 万 with one decimal: 12345 gives 1.2345,
        // which formats as "1.2万", and 10000 gives "1.0万". Lower counts are shown in full.
        if (count >= 10000) {
            DecimalFormat df = new DecimalFormat("#.0");
            replyCount = df.format(count / 10000.0) + "万";
        }
        String str = "全部" + replyCount + "条评论  ＞";
        moreTextView.setText(str);
        if (moreClickListener != null) {
            moreTextView.setOnClickListener(moreClickListener);
        }
        addReplyView(moreTextView);
    }

    /**
     * If the more line already exists the listener is applied at once; otherwise addMoreText or
     * addMoreTextForList applies it.
     */
    public void setOnMoreTextClickListener(ReplyMoreClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
        if (moreTextView != null) {
            moreTextView.setOnClickListener(moreClickListener);
        }
    }

    public void setLikeView(int likeCount, boolean isliked) {
        if (likeView == null) {
            likeView = new TextView(getContext());
            // The icon is tinted to the text colour, and its top bound is offset by 1.5dp so it
            // lines up with the text.
            likeView.setTextColor(DisplayFormatUtil.getColorRes(R.color.f_c8));
            Drawable drawable = getResources().getDrawable(R.drawable.f_icon_zan_normal);
            drawable = TintUtils.tintDrawable(drawable, DisplayFormatUtil.getColorRes(R.color.f_c8));
            int bounds = getResources().getDimensionPixelSize(R.dimen.dip_15);
            drawable.setBounds(0, DisplayFormatUtil.dpToPx(getContext(), 1.5f), bounds, bounds);
            likeView.setCompoundDrawables(drawable, null, null, null);
            likeView.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.dip_5));
        }
        // Liked with count 3 gives "你和其他3人", liked with 0 gives "你赞了", and not liked with 3 gives
        // "3人". A count of 0 that is not liked removes the line. It is inserted at index 0 only
        // when it has no parent.
        if (likeCount != 0 || isliked) {
            likeView.setText((isliked ? (likeCount > 0 ? "你和其他" : "你赞了") : "") + (likeCount == 0 ? "" : likeCount + "人"));
            if (likeView.getParent() == null) {
                addReplyView(likeView,0);
            }
        } else {
            if (likeView.getParent() != null) {
                removeView(likeView);
            }
        }
    }

    public List<FundBarReplyView> getReplayViews(){
        // Returns a new, empty list on every call.
        return new ArrayList<>();
    }

    /**
     * Marker type, so only listeners declared as this type can be passed to
     * setOnMoreTextClickListener.
     */
    public interface ReplyMoreClickListener extends OnClickListener {
    }
}
