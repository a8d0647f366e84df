/*
 * Base class for a paged list of liked posts, shown in a pull-to-refresh layout with load-more.
 * loadData reads the last saved first page from a versioned cache on a worker thread and posts it
 * as MSG_CACHE. Network replies reach httpCompleted and are parsed on the calling thread. A reply
 * to the first request is saved to the cache, and each good reply is posted as MSG_NETWORK. Both
 * messages go through the main-thread handler. It merges the page into mList and mGInfoDataList
 * through mainCompleted, then builds or notifies the adapter, sets load-more from the server's
 * total count, and shows or hides the error view.
 */
package com.elveza.android.gubainfo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.elveza.android.gubainfo.adapter.LikePostListAdapter;
import com.elveza.android.gubainfo.fragment.base.ListBaseFragment;
import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubainfo.list.GListAdapter;
import com.elveza.android.gubainfo.list.GListView;
import com.elveza.android.gubainfo.list.ListPostDataAdapter;
import com.elveza.android.gubainfo.network.bean.LikePost;
import com.elveza.android.gubainfo.network.bean.LikePostList;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.ui.ptrlayout.LoadMoreHandler;
import com.elveza.android.ui.ptrlayout.PtrRefreshHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.Logger2;
import com.elveza.library.cache.db.CacheManager;
import com.elveza.service.guba.event.GubaRequest;
import com.elveza.threadpool.EMThreadFactory;

import java.util.ArrayList;

public abstract class LikePostBaseListFragment extends ListBaseFragment {
    /**
     * Cache key for the first page. It is passed through getKey before each cache read or write.
     */
    private final String KEY_LIKE_POST_LIST = KEY_HEAD + "_likepostlist";
    /**
     * 本地数据库的最新的版本
     */
    private static final int CACHE_VERSION = 1;
    /**
     * Both message codes take the same merge path, but only MSG_NETWORK can trigger the automatic
     * load of a further page.
     */
    private static final int MSG_NETWORK = 200;
    private static final int MSG_CACHE = 300;

    /**
     * Latest page received, from the network or the cache. Its count, re and me fields drive
     * load-more, the empty checks and the error text.
     */
    private LikePostList mLikePostList;
    private ArrayList<LikePost> mList = new ArrayList<LikePost>();
    protected ArrayList<GInfoData> mGInfoDataList = new ArrayList<GInfoData>();

    private LikePostListAdapter mAdapter;
    protected ListPostDataAdapter mDataAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One converter serves both the cache path and the network path, turning raw posts into
        // GInfoData.
        mDataAdapter = new ListPostDataAdapter();
    }

    @Override
    protected void loadData() {
        // The cache is read off the main thread. The result is handed to the main-thread handler,
        // so the list fields change only there.
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                LikePostList likePostList = CacheManager.forKey(getKey(KEY_LIKE_POST_LIST)).withVersion(CACHE_VERSION).get(LikePostList.class);
                // A missing cache entry, or one without posts, posts nothing and leaves the screen
                // to the network reply.
                if (likePostList != null && likePostList.getRe() != null) {
                    WrapData wd = new WrapData();
                    // Marked as first so the cached page replaces whatever the lists hold.
                    wd.isFirstRequest = true;
                    wd.postList = likePostList;
                    if (likePostList.getRe() != null) {
                        wd.postArticles = likePostList.getRe();
                        wd.gInfoDatas = mDataAdapter.changeDataTypeList(wd.postArticles);
                    }
                    Message m = handler.obtainMessage(MSG_CACHE, wd);
                    handler.sendMessage(m);
                }
            }
        });
    }


    @Override
    protected void initListView() {
        mListView.showReweetedLeftLine();
        mListView.hideRightUpButton();
        mPtrLayout.setRefreshHandler(new PtrRefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                doRefresh();
            }
        });
        mPtrLayout.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMoreBegin() {
                doGetDown();
            }
        });

        mListView.setOnItemContentClickListener(new GListAdapter.OnItemContentClickListener() {

            /**
             * 点击事件监听
             */
            @Override
            public void onClick(int position, View v, int hitType) {
                switch (hitType) {
                    default:
                        break;
                }
            }
        });

        mListView.setOnDataSetCompletedListener(new GListView.DataSetCompleted() {
            @Override
            public void preSetAdapter() {

            }

            @Override
            public void onCompleted(int pageIndex) {
                // Passes the completed page index on to the listener, if one is set.
                if (mListener != null) {
                    mListener.onMoreDataLoadComplete(pageIndex);
                }
            }
        });

        mListView.setOnImageProfileClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rows keep their LikePost under the layout-id tag; a missing tag or one of
                // another type is ignored.
                Object tag = v.getTag(R.layout.item_gubainfo_listview);
                LikePost s = tag instanceof LikePost ? (LikePost) tag : null;
                if (s != null) {
                    StartActivityUtils.startUserHome(mActivity, s.getPost_like_user_id());
                }

            }
        });

        mListView.setOnItemClickListener2(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object tag = view.getTag(R.layout.item_gubainfo_listview);
                LikePost likepost = tag instanceof LikePost ? (LikePost) tag : null;
                if (likepost != null && likepost.getLike_post() != null) {
                    // Opens the liked post itself, using its id and type, while the profile click
                    // opens the user who liked it.
                    StartActivityUtils.startGubaContent(mActivity, likepost.getLike_post().getPost_id(), likepost.getLike_post().getPost_type());
                }
            }

        });
        // There is no adapter until the first page arrives; the handler creates it.
        mListView.setAdapter(null);
    }


    /**
     * The answer to the current request, handed on as the guba's request event (cancelled marks
     * a reply that came).
     */
    @Override
    public void httpCompleted(ResponseHandler response) {
        GubaRequest request = new GubaRequest();
        // The event takes its status from the current request code and is marked cancelled. In
        // onEventBackgroundThread, cancelled means that a reply arrived.
        request.setStatus(mRequest.requestCode).markCancelled().setData(((NetworkResponse) response).content);
        onEventBackgroundThread(request);
    }

    public void onEventBackgroundThread(GubaRequest request) {
        // A reply whose status differs from the current request is dropped, so a stale reply
        // cannot change the list.
        if (mRequest != null && request.status == mRequest.requestCode) {
            // cancelled false means no reply came, and goes to the network error handler.
            if (!request.cancelled) {
                exceptionHandler.sendEmptyMessage(0);
            } else {
                LikePostList postList = LikePostList.parseData((String) request.data);

                Logger2.log(TAG, "postList=" + postList);

                if (postList == null) {
                    exceptionHandler.sendEmptyMessage(0);
                } else if (!"1".equals(postList.getRc())) {
                    dataErrorHandler.sendEmptyMessage(0);
                } else {
                    WrapData wd = new WrapData();
                    // Only a reply to the first request replaces the lists; later pages are
                    // appended.
                    wd.isFirstRequest = request.status == mFirstRequestId;
                    wd.postList = postList;
                    if (postList.getRe() != null) {
                        // Only the first page is cached, so loadData can show it the next time it
                        // runs.
                        if (mRequest.requestCode == mFirstRequestId) {
                            // 缓存postList
                            CacheManager.forKey(getKey(KEY_LIKE_POST_LIST)).withVersion(CACHE_VERSION).save(postList);
                            wd.postArticles = postList.getRe();
                        } else {
                            wd.postArticles = postList.getRe();
                        }
                        // Conversion happens on the calling thread, before the page is posted to
                        // the main thread.
                        wd.gInfoDatas = mDataAdapter.changeDataTypeList(wd.postArticles);
                    }

                    Message m = handler.obtainMessage(MSG_NETWORK, wd);
                    handler.sendMessage(m);
                }
            }
        }
    }

    /**
     * Replaces the lists for a first-page result and appends otherwise, and mLikePostList becomes
     * the latest page. It returns false in every case, so handleMessage always goes on to update
     * the view.
     */
    private boolean mainCompleted(WrapData result) {
        if (result != null) {
            mLikePostList = result.postList;
            if (result.isFirstRequest) {
                mList.clear();
                mGInfoDataList.clear();
            }
            if (result.postArticles != null) {
                mList.addAll(result.postArticles);
                mGInfoDataList.addAll(result.gInfoDatas);
            }
        }
        return false;
    }


    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment has lost its activity are dropped.
            if (getActivity() == null) {
                return;
            }
            final int what = msg.what;
            final Object obj = msg.obj;
            switch (what) {
                case MSG_CACHE:
                case MSG_NETWORK:
                    if (obj == null || !(obj instanceof WrapData)) {
                        break;
                    }
                    WrapData wd = (WrapData) obj;
                    try {
                        if (mainCompleted(wd)) {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    break;
                default:
                    break;
            }

            // An existing adapter is only notified when mPageChangeFlag is non-zero. With a zero
            // flag a new adapter is built over the same two list objects.
            if (mAdapter != null && mPageChangeFlag != 0) {
                mAdapter.notifyDataAddAll();
            } else {
                mAdapter = new LikePostListAdapter(mList, mGInfoDataList);
                mListView.setDataAdapter(mAdapter);
            }

            // A zero flag ends the pull-to-refresh; any other value turns load-more back on, and
            // the count check below may turn it off again.
            if (mPageChangeFlag == 0) {
                mPtrLayout.refreshComplete();
            } else {
                mPtrLayout.setLoadMoreEnabled(true);
            }

            // count is the server's total. For example, count "35" with 20 rows loaded gives 35 >
            // 20, so load-more stays on. A blank or non-numeric count gives 0 and turns it off.
            int size = 0;
            try {
                if (mLikePostList != null && StringUtil.isNotBlank(mLikePostList.getCount())) {
                    size = Integer.parseInt(mLikePostList.getCount());
                }
            } catch (Exception e) {
                e.printStackTrace();
                size = 0;
            }

            if (mLikePostList != null && size > mList.size()) {
                mPtrLayout.setLoadMoreEnabled(true);
            } else {
                mPtrLayout.setLoadMoreEnabled(false);
            }

            // An empty latest page turns load-more off even when count says there are more, and
            // tells the listener the load is done.
            if (mLikePostList == null || mLikePostList.getRe() == null
                    || mLikePostList.getRe().size() == 0) {
                mPtrLayout.setLoadMoreEnabled(false);
                if (mListener != null) {
                    mListener.onMoreDataLoadComplete(mPageChangeFlag);
                }
            }

            // An empty list shows the no-data view with the subclass's texts; otherwise the error
            // view is hidden.
            if (isListEmpty()) {
                if (mViewError != null) {
                    mViewError.showNoData(getErrorTxtText(), getErrorBtnText());
                }
            } else {
                if (mViewError != null) {
                    mViewError.setVisibility(View.GONE);
                }
            }

            // 首屏数据不足时自动加载下一页
            if (what == MSG_NETWORK && mPageChangeFlag == 0) {
                if (mPtrLayout.isLoadMoreEnabled()) {
                    // Example: a first network page of 6 rows with load-more on calls doGetDown. A
                    // page of 10 or more rows, an empty list, or a cache message does not.
                    if (mList != null && mList.size() > 0 && mList.size() < 10) {
                        doGetDown();
                    }
                }
            }

        }
    };


    /**
     * Carries one parsed page and its converted rows from the thread that parsed it to the
     * main-thread handler.
     */
    static class WrapData {
        LikePostList postList;
        ArrayList<LikePost> postArticles;
        ArrayList<GInfoData> gInfoDatas;
        boolean isFirstRequest;
    }

    @Override
    protected boolean isListEmpty() {
        if (mList == null || mList.size() <= 0) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean lastRequestHasData() {
        // True when the latest page, from the cache or the network, held at least one post.
        return mLikePostList != null && mLikePostList.getRe() != null && mLikePostList.getRe().size() > 0;
    }

    @Override
    public String getErrorTxtText() {
        // Uses the latest page's me text as the error message, and falls back to the base text
        // until a page has arrived.
        return mLikePostList != null ? mLikePostList.getMe() : super.getErrorTxtText();
    }
}
