/*
 * Pages through two comment tabs, all comments and author only, each a
 * FundBarArticleCommentFragment. Every tab is configured from the adapter's shared post, user,
 * topic, fund and sort fields, which getItem reads when it creates the page. The setters must
 * therefore run before the pages are created. Created fragments are kept by position so that
 * changeSort and reloadPage can reach them.
 */
package com.elveza.android.fund.fundbar.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elveza.android.fund.fundbar.activity.FundBarArticleCommentFragment;

public class FundBarCommentPagerAdapter extends FragmentPagerAdapter {
    /**
     * titles, tabKeys and statLabels are parallel arrays indexed by tab position. titles.length
     * sets both the page count and the size of the fragments array.
     */
    private String[] titles = new String[] { "全部评论", "只看作者" };
    private String[] tabKeys = new String[] { "ArticleReplys", "ArticleReplysByAuthor" };
    private String[] statLabels = new String[] { "tzxq.label.all", "tzxq.label.author" };
    private int sort = 1;
    private String postId = "";
    private String userId = "";
    private String fundCode = "";
    private String topicId = "";
    /**
     * Each slot stays null until getItem creates the fragment for that position.
     */
    private FundBarArticleCommentFragment[] fragments = new FundBarArticleCommentFragment[titles.length];

    public FundBarCommentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Every call builds a new fragment and overwrites the slot. The last argument is true only
        // for position 1, the author-only tab.
        FundBarArticleCommentFragment fragment = new FundBarArticleCommentFragment();
        fragment.setQueryParams(postId, userId, topicId, fundCode, titles[position],
                tabKeys[position], statLabels[position], sort, position == 1);
        fragments[position] = fragment;
        return fragments[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    public void setSort(int sortType) {
        this.sort = sortType;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFundCode(String fundCode) {
        this.fundCode = fundCode;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    /**
     * This does nothing when the sort is unchanged. Otherwise it updates every created tab: the
     * page at pageIndex refreshes now, and the others are flagged to refresh later. The new sort
     * is also used by tabs created afterwards.
     */
    public void changeSort(int sortType, int pageIndex) {
        //如果改变了排序
        if (this.sort != sortType) {
            this.sort = sortType;
            for (int index = 0; index < fragments.length; index++) {
                if (fragments[index] != null) {
                    fragments[index].setOrderType(sortType);
                    //切换排序后，如果不是当前页面，调为需要重刷，如果是当前页面，开始刷新
                    if (index != pageIndex) {
                        fragments[index].setNeedsRefresh(true);
                    } else {
                        fragments[index].startRefresh();
                    }
                }
            }
        }
    }

    //重刷页面
    public void reloadPage(int pageIndex) {
        // A pageIndex at or past the tab count is ignored.
        if (pageIndex < fragments.length) {
            fragments[pageIndex].refreshIfIdle();
        }
    }

    public Fragment getFragment(int pageIndex) {
        // Returns null for an index outside the tabs or for a tab that has not been created yet.
        if (pageIndex >= 0 && pageIndex < fragments.length) {
            return fragments[pageIndex];
        }
        return null;
    }

    public FundBarArticleCommentFragment[] getFragments() {
        // Returns the live array, so callers see slots filled by later getItem calls.
        return fragments;
    }
}
