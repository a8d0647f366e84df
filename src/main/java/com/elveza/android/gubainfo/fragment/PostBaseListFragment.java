/*
 * loadData reads the cached first page and shows it before any answer. httpCompleted parses each
 * answer. On the main thread a first page (mPageChangeFlag 0) resets the lists and overwrites the
 * cache, while a later page appends. mList and mGInfoDataList are filled together, and the handler
 * builds or updates the adapter from them, then sets load-more from the server's count.
 * mInsertCount is taken off the list size in that comparison, and a first page resets it to 0.
 */
package com.elveza.android.gubainfo.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.elveza.android.gubainfo.adapter.PostListAdapter;
import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.fragment.base.ListBaseFragment;
import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubainfo.list.GListAdapter;
import com.elveza.android.gubainfo.list.ListPostDataAdapter;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.util.StringUtil;

import java.util.ArrayList;

/**
 * Base of the guba's lists of posts: the first page is kept (per getKey) and shown first on the
 * next visit; each answer's posts (a PostList) are shown as rows (GInfoData), the first page
 * replacing the list, later pages adding to it. More pages are offered while the server counts
 * more posts than the list shows. A tap on a row opens the post, on its author the author's home.
 */
public abstract class PostBaseListFragment extends ListBaseFragment {

    /**
     * Passed through getKey for both the cache lookup in loadData and the store in httpCompleted.
     */
    private final String KEY_POST_LIST = KEY_HEAD + "_postlist";

    /**
     * Holds the last answer, kept even on a refusal, so its count, re and me drive load-more and
     * the error text.
     */
    protected PostList mPostList;
    /**
     * Stays null until the cache or a first answer fills it, and the handler draws nothing while
     * it is null.
     */
    protected ArrayList<PostArticle> mList;
    protected ArrayList<GInfoData> mGInfoDataList = new ArrayList<GInfoData>();
    protected ListPostDataAdapter mDataAdapter = new ListPostDataAdapter();
    protected PostListAdapter mAdapter;

    /** Where posts added by hand were put, and how many. */
    protected int mInsertPosition;
    protected int mInsertCount;

    @Override
    protected void loadData() {
        GubaSessionManager sm = new GubaSessionManager(mActivity);
        PostList cached = sm.select(getKey(KEY_POST_LIST), PostList.class);
        // The session is closed right after the read.
        sm.close(sm.getGubaDao());
        // The cache is used only while nothing is loaded (mList null), so it never replaces rows
        // already shown.
        if (cached != null && cached.getRe() != null && mList == null) {
            mPostList = cached;
            mList = new ArrayList<PostArticle>(cached.getRe());
            mGInfoDataList.clear();
            mGInfoDataList.addAll(mDataAdapter.changeDataTypeList(mList));
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void initListView() {
        super.initListView();
        mListView.setListType(getListType());
        mListView.setStyleType(getStyleType());
        mListView.setOnItemClickListener2(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object tag = view.getTag(R.layout.item_gubainfo_listview);
                if (tag instanceof PostArticle) {
                    PostArticle post = (PostArticle) tag;
                    StartActivityUtils.startGubaContent(mActivity, post.getPost_id(), post.getPost_type());
                }
            }
        });
        mListView.setOnImageProfileClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag(R.layout.item_gubainfo_listview);
                if (tag instanceof PostArticle) {
                    StartActivityUtils.startUserHome(mActivity, ((PostArticle) tag).getUserId());
                }
            }
        });
    }

    @Override
    public void httpCompleted(ResponseHandler response) throws Exception {
        // A null from parseData goes to exceptionHandler. A refusal is kept in mPostList before
        // dataErrorHandler runs, so getErrorTxtText can show its message.
        final PostList postList = PostList.parseData(((NetworkResponse) response).content);
        if (postList == null) {
            exceptionHandler.sendEmptyMessage(0);
            return;
        }
        if (!"1".equals(postList.getRc())) {
            mPostList = postList;
            dataErrorHandler.sendEmptyMessage(0);
            return;
        }
        // The lists are changed on the main thread, where the rows are drawn from them.
        handler.post(new Runnable() {
            @Override
            public void run() {
                mPostList = postList;
                // A null mList counts as a first page too. Only a first page is written to the
                // cache, replacing the copy that loadData reads.
                if (mList == null || mPageChangeFlag == 0) {
                    mList = new ArrayList<PostArticle>();
                    mGInfoDataList.clear();
                    mInsertCount = 0;
                    GubaSessionManager sm = new GubaSessionManager(mActivity);
                    sm.insert(getKey(KEY_POST_LIST), postList);
                    sm.close(sm.getGubaDao());
                }
                if (postList.getRe() != null) {
                    mList.addAll(postList.getRe());
                    mGInfoDataList.addAll(mDataAdapter.changeDataTypeList(postList.getRe()));
                }
                // mLastGetId takes the last post's id; an empty list leaves it unchanged.
                if (mList.size() > 0) {
                    mLastGetId = mList.get(mList.size() - 1).getPost_id();
                }
                handler.sendEmptyMessage(0);
            }
        });
    }

    /** Shows mList: a new adapter for the first page, else the added rows. */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The message can arrive after the view or activity is gone, so those are checked
            // before any view is touched.
            if (mListView == null || mActivity == null || isDetached() || mList == null) {
                return;
            }
            // A first page gets a new adapter with the list and style types set. A later page only
            // tells the existing adapter that rows were added.
            if (mAdapter == null || mPageChangeFlag == 0) {
                mAdapter = new PostListAdapter(mList, mGInfoDataList);
                mAdapter.setListType(getListType());
                mAdapter.setStyleType(getStyleType());
                mListView.setDataAdapter(mAdapter);
            } else {
                mAdapter.notifyDataAddAll();
            }
            if (mPageChangeFlag == 0) {
                mPtrLayout.refreshComplete();
            }
            // count is the server's total of posts, and blank or non-numeric text counts as 0.
            int count = 0;
            try {
                if (mPostList != null && StringUtil.isNotBlank(mPostList.getCount())) {
                    count = Integer.parseInt(mPostList.getCount().trim());
                }
            } catch (NumberFormatException e) {
                count = 0;
            }
            boolean lastPageEmpty = mPostList == null || mPostList.getRe() == null || mPostList.getRe().isEmpty();
            // Posts inserted by hand are not in the server's count, so they are taken off the
            // size. With count 50 and 40 rows of which 2 were inserted, 38 < 50, so more is
            // offered. An empty last page always ends paging.
            if (!lastPageEmpty && count > mList.size() - mInsertCount) {
                if (mPageChangeFlag != 0) {
                    // Ends this page's loading; the next pull asks for the page after it.
                    mPtrLayout.loadMoreFinish("");
                }
                mPtrLayout.setLoadMoreEnabled(true);
            } else {
                mPtrLayout.setLoadMoreEnabled(false);
                // Uses mActivity, which the check at the top has ensured is set.
                mPtrLayout.loadMoreFinish(mActivity.getString(R.string.gubainfo_list_no_more));
            }
            if (isListEmpty()) {
                if (mViewError != null && canViewErrorShow()) {
                    mViewError.showNoData(getErrorTxtText(), getErrorBtnText());
                }
            } else if (mViewError != null) {
                mViewError.setVisibility(View.GONE);
            }
            if (mListener != null) {
                // Status 0 is reported after every page that is shown.
                mListener.onMoreDataLoadComplete(0);
            }
        }
    };

    public PostListAdapter getAdapter() {
        return mAdapter;
    }

    /** The list's kind, for the rows (1 and 4 show the last reply's time). */
    public int getListType() {
        return 0;
    }

    /**
     * Rows are white unless a subclass overrides this, as NewPostGubaBlackFragment does.
     */
    public int getStyleType() {
        return GListAdapter.STYLE_TYPE_WHITE;
    }

    @Override
    protected boolean isListEmpty() {
        return mList == null || mList.isEmpty();
    }

    @Override
    protected boolean lastRequestHasData() {
        // True only when the last answer held posts; a refusal without re counts as no data.
        return mPostList != null && mPostList.getRe() != null && mPostList.getRe().size() > 0;
    }

    @Override
    public String getErrorTxtText() {
        // Once the server answered, its own message says why the list is empty.
        if (mPostList != null && StringUtil.isNotBlank(mPostList.getMe())) {
            return mPostList.getMe();
        }
        return super.getErrorTxtText();
    }
}
