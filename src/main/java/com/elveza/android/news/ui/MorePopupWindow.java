package com.elveza.android.news.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.news.R;

/**
 * The "more" menu of an article's bottom bar (NewsArticleBottomView.showMore): collect and report,
 * shown above the bar; the collect entry reads "已收藏" once the article is collected.
 */
public class MorePopupWindow extends PopupWindow {
    private final TextView collectView;
    private final TextView reportView;

    public MorePopupWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.layout_news_more_popup, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setOutsideTouchable(true);
        collectView = (TextView) getContentView().findViewById(R.id.tv_more_collect);
        reportView = (TextView) getContentView().findViewById(R.id.tv_more_report);
    }

    public TextView getCollectView() {
        return collectView;
    }

    public TextView getReportView() {
        return reportView;
    }

    public void setCollected(boolean collected) {
        collectView.setText(collected ? "已收藏" : "收藏");
        collectView.setSelected(collected);
    }

    /** Shows the menu above the anchor's right end. */
    public void show(View anchor) {
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        showAtLocation(anchor, Gravity.NO_GRAVITY,
                location[0] + anchor.getWidth() - getContentView().getMeasuredWidth(),
                location[1] - getContentView().getMeasuredHeight());
    }
}
