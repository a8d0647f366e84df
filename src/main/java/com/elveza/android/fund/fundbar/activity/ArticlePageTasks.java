/*
 * Holds the topic page's UI steps as Runnables, together with its listeners, all reading and
 * writing fields of one FundbarArticleActivity. A page change goes from PageButtonClickListener to
 * loadArticlePage, and a loaded page comes back through ShowArticleTask, which rebuilds the
 * adapter. ShowReplyTask appends to that adapter's list, and ShowToastTask shows a message. The
 * menu either posts a fixed vote text or opens the reply or new topic page.
 */
package com.elveza.android.fund.fundbar.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.elveza.android.fund.fundbar.bean.ArticleDetailBean;
import com.elveza.android.fund.fundbar.bean.ReplyBean;
import com.elveza.android.fund.fundbar.content.PostListAdapter;

import java.util.ArrayList;

/** Shows a loaded topic page: its list, with the page changer under it when there are pages. */
class ShowArticleTask implements Runnable {
    private final FundbarArticleActivity activity;
    private final ArticleDetailBean detail;

    ShowArticleTask(FundbarArticleActivity activity, ArticleDetailBean detail) {
        this.activity = activity;
        this.detail = detail;
    }

    @Override
    public void run() {
        // The footer check keeps the pager from being added twice on later pages; a topic with a
        // single page gets no pager.
        if (activity.listView.getFooterViewsCount() == 0 && activity.pageCount > 1) {
            activity.listView.addFooterView(activity.pagerView);
        }
        // For page 2 of 5 this shows 2/5.
        activity.pageNumberView.setText(activity.currentPage + "/" + activity.pageCount);
        // A new adapter for each page, so the list shows only this page's replies.
        activity.adapter = new PostListAdapter(activity, detail);
        activity.listView.setAdapter(activity.adapter);
    }
}

/** Adds the user's own reply at the end of the shown page. */
class ShowReplyTask implements Runnable {
    private final FundbarArticleActivity activity;
    private final ArrayList<Object> list;
    private final ReplyBean reply;

    ShowReplyTask(FundbarArticleActivity activity, ArrayList<Object> list, ReplyBean reply) {
        this.activity = activity;
        this.list = list;
        this.reply = reply;
    }

    @Override
    public void run() {
        // The list must be the one the current adapter reads, or the new reply is not shown.
        list.add(reply);
        activity.adapter.notifyDataSetChanged();
    }
}

/**
 * Shows one short toast with the text given at construction.
 */
class ShowToastTask implements Runnable {
    private final FundbarArticleActivity activity;
    private final String message;

    ShowToastTask(FundbarArticleActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}

/**
 * The topic's menu: the first three items post their own text as a reply, then "reply" and "new
 * topic" open their pages for this bar.
 */
class BottomMenuListener implements AdapterView.OnItemClickListener {
    private static final String[] VOTES = {"我支持", "不好说", "我反对"};
    private final FundbarArticleActivity activity;

    BottomMenuListener(FundbarArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 to 2 map to VOTES in order; for example, position 1 posts 不好说.
        if (position < VOTES.length) {
            activity.postReply(activity.code, activity.article.getId(), VOTES[position]);
            return;
        }
        android.content.Intent intent = new android.content.Intent();
        // Position 3 opens the reply page; any later position opens the new topic page.
        if (position == 3) {
            intent.setClassName(activity, "com.elveza.android.fund.fundbar.activity.FundbarReplyActivity");
            intent.putExtra("stockId", activity.code);
            intent.putExtra("id", activity.article.getId());
        } else {
            intent.setClassName(activity, "com.elveza.android.fund.fundbar.activity.FundbarPostArticleActivity");
            intent.putExtra("stockId", activity.code);
            intent.putExtra("stockName", activity.topicBar);
            intent.putExtra("from", "article");
        }
        activity.navigateWithBack();
        activity.startActivity(intent);
    }
}

/** First, previous, next and last page of the topic. */
class PageButtonClickListener implements View.OnClickListener {
    private final FundbarArticleActivity activity;

    PageButtonClickListener(FundbarArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Starts from the current page, so a view matching none of the four buttons reloads that
        // page.
        int page = activity.currentPage;
        if (v == activity.firstPage) {
            page = 1;
        } else if (v == activity.lastPage) {
            // lastPage steps back one page but never below 1, so from page 1 it stays 1; nextPage
            // stops at pageCount, so on page 5 of 5 it stays 5.
            page = Math.max(1, page - 1);
        } else if (v == activity.nextPage) {
            page = Math.min(activity.pageCount, page + 1);
        } else if (v == activity.endPage) {
            page = activity.pageCount;
        }
        // currentPage is set before the load, so the number ShowArticleTask shows is the requested
        // page.
        activity.currentPage = page;
        activity.loadArticlePage(page);
    }
}

/** The list scrolls without loading: pages change only through the page changer. */
class ArticleScrollListener implements AbsListView.OnScrollListener {
    ArticleScrollListener(FundbarArticleActivity activity) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
