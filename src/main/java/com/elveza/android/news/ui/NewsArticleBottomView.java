/*
 * The bottom bar of an article page: a write-comment area, comment and share counts and a collect
 * button, each with a click listener set by the caller. showMore turns the collect button into a
 * "more" button and creates a popup. From then on setCollected writes into the popup,
 * toggleMoreSelected opens it and flips the button's selected state, and the popup's collect and
 * report listeners can be set. Before showMore, every popup method does nothing because morePopup
 * is null.
 */
package com.elveza.android.news.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.news.R;
import com.elveza.android.news.helper.NewsHtmlUtil;
import com.elveza.android.util.ResourceUtil;

/**文章页面评论区*/
public class NewsArticleBottomView extends LinearLayout {
    private LinearLayout commentContainer;
    private TextView commentCountView;
    private TextView shareCountView;
    private TextView collectView;

    private View moreAnchor;
    private MorePopupWindow morePopup;

    /**
     * True while the button acts as collect; showMore sets it to false and setCollected then
     * updates the popup instead.
     */
    private boolean moreEnabled = true;

    public NewsArticleBottomView(Context context) {
        super(context);
        initView(context);
    }

    public NewsArticleBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public boolean isMoreEnabled() {
        return moreEnabled;
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        // With a root given, inflate returns that root, so the anchor is this whole bar.
        moreAnchor = View.inflate(context, R.layout.layout_news_article_bottom, this);

        commentContainer = (LinearLayout) findViewById(R.id.ll_write_comment);
        commentCountView = (TextView) findViewById(R.id.tv_comment_count);
        shareCountView = (TextView) findViewById(R.id.tv_share_count);
        collectView = (TextView) findViewById(R.id.tv_collect);
    }

    public void showMore() {
        // 改变底部样式
        Drawable newDrawable = getResources().getDrawable(R.drawable.guba_content_bottom_more_selector);
        // setCompoundDrawables draws nothing without bounds, so they are set to the intrinsic
        // size.
        newDrawable.setBounds(0, 0, newDrawable.getIntrinsicWidth(), newDrawable.getIntrinsicHeight());
        collectView.setCompoundDrawables(null, newDrawable, null, null);
        ColorStateList selector = getResources().getColorStateList(R.color.news_collect_text_selector);
        collectView.setTextColor(selector);
        collectView.setText(ResourceUtil.getString(R.string.more_and_more));

        moreEnabled = false;
        morePopup = new MorePopupWindow(getContext());
        // Clears the button's selected state when the popup closes, so the next toggle starts
        // unselected.
        morePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                collectView.setSelected(false);
            }
        });
    }

    public void setOnShareClickListener(OnClickListener listener) {
        shareCountView.setOnClickListener(listener);
    }

    public void setOnDoCommentClickListener(OnClickListener listener) {
        commentContainer.setOnClickListener(listener);
    }

    public void setOnShowCommentClickListener(OnClickListener listener) {
        commentCountView.setOnClickListener(listener);
    }

    public void setOnCollectClickListener(OnClickListener listener) {
        collectView.setOnClickListener(listener);
    }

    public void toggleMoreSelected() {
        // Opens the popup each time and flips the selection; a dismiss resets it to false.
        if (morePopup != null) {
            morePopup.show(moreAnchor);
            collectView.setSelected(!collectView.isSelected());
        }
    }

    public void setOnMoreCollectClickListener(OnClickListener listener) {
        // Has an effect only after showMore has created the popup.
        if (morePopup != null) {
            morePopup.getCollectView().setOnClickListener(listener);
        }
    }

    public void setOnMoreReportClickListener(OnClickListener listener) {
        if (morePopup != null) {
            morePopup.getReportView().setOnClickListener(listener);
        }
    }

    public void dismissMore() {
        if (morePopup != null) {
            morePopup.dismiss();
        }
    }

    public boolean isMoreCollected() {
        // The popup's collected state is read from its label: any text other than the collect
        // string counts as collected.
        return morePopup != null && !ResourceUtil.getString(R.string.collect).equals(morePopup.getCollectView().getText().toString());
    }

    public boolean isCollected() {
        // Read from the button label the same way; after showMore that label holds the "more" text
        // instead.
        return collectView != null && !ResourceUtil.getString(R.string.collect).equals(collectView.getText().toString());
    }

    public void setCollected(boolean collected) {
        if (moreEnabled) {
            // Label and selected state change together, so the selector drawable follows the
            // collected state.
            collectView.setText(collected ? "已收藏" : "收藏");
            collectView.setSelected(collected);
        } else if (morePopup != null) {
            morePopup.setCollected(collected);
        }
    }

    public void setCommentCount(int commentCount) {
        setCountText(commentCountView, commentCount, "评论");
    }

    public void setShareCount(int commentCount) {
        setCountText(shareCountView, commentCount, "分享");
    }

    private void setCountText(TextView textView, int count, String title) {
        // A positive count appends it after a space, as formatted by NewsHtmlUtil.formatCount;
        // zero or negative shows the title alone.
        if (count > 0) {
            textView.setText(String.format("%s %s", title, NewsHtmlUtil.formatCount(count)));
        } else {
            textView.setText(title);
        }
    }

    /**
     * Only the comment count is hidden; the write-comment area and the other buttons remain.
     */
    public void hideCommentCount() {
        commentCountView.setVisibility(GONE);
    }
}
