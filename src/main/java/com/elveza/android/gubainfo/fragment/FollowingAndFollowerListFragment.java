/*
 * Shows a paged list of users, either the ones a user follows or that user's followers, for the
 * uid taken from the host activity's intent, inside a pull-to-refresh layout. Pulling to refresh
 * resets page_index to 1 and sends a first-page request. Loading more increments page_index and
 * asks for the users after the last one shown. Each request's id is kept in mRequestId, and
 * onEvent accepts only the response whose status matches it, then passes the result to
 * handleContent/initListView or handleError. The first load runs at most once, and only when the
 * fragment is visible and its view exists. Successful results are also cached through
 * GubaSessionManager under KEY_RECOMMEND.
 */
package com.elveza.android.gubainfo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elveza.android.gubainfo.activity.UserHomePageActivity;
import com.elveza.android.gubainfo.adapter.FollowingAndFollowerAdapter;
import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.network.bean.GubaRecommendFriendList;
import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.gubalib.R;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.LoadMoreHandler;
import com.elveza.android.ui.ptrlayout.PtrRefreshHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.pullablelist.LoadMoreListener;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.event.GubaRequest;

import java.util.ArrayList;
import java.util.List;

public class FollowingAndFollowerListFragment extends ParentFragment {
    /**
     * List type codes compared with current_type; the default of 100 equals FOLLOWING.
     */
    public static final int FOLLOWING =100;
    public static final int FOLLOWER =101;

    private GTitleBar titleBar;

    private EMPtrLayout mPtrLayout;
    private ListView mPullableListView ;

    LoadMoreListener mListener;
    /**
     * The same list object is given to the adapter, so this class changes it in place and then
     * calls notifyDataSetChanged. It is never reassigned and never null.
     */
    private ArrayList<UserInfo> datalist=new ArrayList<UserInfo>();
    private FollowingAndFollowerAdapter adapter;
    /**
     * Stays FOLLOWING unless initBundle finds a "type" extra in the activity intent.
     */
    private int current_type=100;
    private String uid;
    private View mView;
    /**
     * Page counter of this instance of the fragment.
     */
    private int page_index = 1;
    /**
     * Set only by the first-page sendRequest() and cleared in onEvent's finally block, so
     * refresh() will not send a second first-page request while one is outstanding.
     */
    private boolean isRefresh = false ;
    protected ErrorLayout mErrorView;
    private boolean mHasLoadedOnce;

    /**
     * Built from the runtime class name, so the cache key becomes that name plus "_recommend".
     */
    private final String KEY_HEAD = getClass().getSimpleName();
    private final String KEY_RECOMMEND = KEY_HEAD + "_recommend" ;
    private GubaRecommendFriendList resultList = null ;

    private GubaSessionManager sessionManager;
    /**
     * -1 until the first request is sent. Each new request overwrites it, so a late response to an
     * older request fails the status check in onEvent and is dropped.
     */
    private int mRequestId = -1;

    public static FollowingAndFollowerListFragment newInstance(Bundle bundle) {
        FollowingAndFollowerListFragment fragment = new FollowingAndFollowerListFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }


    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,  Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);


        // Every init method after this looks up child views in mView, so inflation must come
        // first.
        mView = inflater.inflate(R.layout.activity_gubainfo_followlist, container, false);
        initBundle();
        intitTitleBar();
        initPullableListView();
        initTip();

        return mView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try{
            sessionManager = new GubaSessionManager(this.getActivity()) ;
            resultList = sessionManager.select(KEY_RECOMMEND, GubaRecommendFriendList.class) ;
            if(resultList != null || datalist==null||datalist.size()<=0){
                toDoInitAndRequest();
            }

            // The DAO is closed after the read, but sessionManager is kept and used again by
            // onEvent for the insert.
            sessionManager.close(sessionManager.getGubaDao());
        }catch(Exception e){
            e.printStackTrace() ;
        }


    }
    @Override
    public void onCustomResumed(){
        super.onCustomResumed();
    }

    @Override
    public void onCustomPaused() {
        super.onCustomPaused();
        // Stops any refresh animation left running when the fragment is paused.
        mPtrLayout.refreshComplete();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            toDoInitAndRequest();
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(sessionManager != null){
            sessionManager.close(sessionManager.getGubaDao());
        }
    }

    @Override
    public void onEvent(GubaRequest request) {
        int requestId = request.resultCode;
        // The code treats request.cancelled as the success flag; false leads to the network-error
        // path.
        boolean isRequestSucceed = request.cancelled; // 请求是否成功

        switch (requestId) {
            case 51:
            case 52:
            case 53:
            case 54:
                try {
                    // Drops responses that belong to any request other than the latest one sent.
                    if (mRequestId != request.status) {
                        break;
                    }
                    // A payload that is not a String is handled like a network failure (empty
                    // hint).
                    if (!(request.data instanceof String)) {
                        handleError(false, "");
                        break;
                    }
                    String tag = (String) request.data;

                    if (isRequestSucceed){
                        // A null parse result or a null inner list counts as no data with an empty
                        // hint. On page 1 with nothing shown, handleError then still displays the
                        // network-error view.
                        resultList = GubaRecommendFriendList.parseData(tag);
                        if(resultList == null || resultList.getDatalist() == null){
                            handleError(true, "");
                        }else{
                            if (resultList.getDatalist().size() > 0) {
                                // Gives initListView a separate list so appending to the adapter's
                                // list does not touch resultList's own list.
                                List<UserInfo> _datalist = new ArrayList<UserInfo>();
                                _datalist.addAll(resultList.getDatalist()) ;
                                handleContent(_datalist);
                                // Caches the parsed result under KEY_RECOMMEND, which
                                // onActivityCreated reads on a later creation.
                                sessionManager.insert(KEY_RECOMMEND, resultList, 7);
                                sessionManager.close(sessionManager.getGubaDao()) ;

                            } else {
                                // An empty page shows the server's getMe() text, or the default
                                // from getHint.
                                handleError(true, getHint(resultList.getMe()));
                            }
                        }
                    }
                    else {
                        handleError(false, "");
                    }
                } finally {
                    // Runs on every exit from the try, including the break statements, so
                    // isRefresh cannot stay true after a matching response.
                    isRefresh = false;
                }
                break;
            default:
                break;
        }

    }
    /**
     * 处理数据内容
     * @param datalist
     */
    private void handleContent(List<UserInfo> datalist){
        mErrorView.setVisibility(View.GONE);

        initListView(datalist);
        // Makes sure the root view is visible once content arrives.
        if (mView.getVisibility() == View.GONE) {
            mView.setVisibility(View.VISIBLE);
        }



    }
    /**
     * 处理错误
     * @param isNoData
     * @param hint
     */
    private void handleError(boolean isNoData, String hint) {
        // A failure on page 1 ends the pull-to-refresh. A failure on later pages is reported in
        // the load-more footer: an empty hint shows a retry message, and any other hint is shown
        // as the finish text.
        if (page_index == 1) {
            if (isNoData) {
                mPtrLayout.refreshComplete();
            } else {
                mPtrLayout.finishRefresh(false);
            }
        } else {
            if (TextUtils.isEmpty(hint)) {
                mPtrLayout.loadMoreFail("加载失败，点击重试");
            } else {
                mPtrLayout.loadMoreFinish(hint);
            }
        }
        // If items are already shown, they stay and the error view is hidden, unless the latest
        // parsed result is an empty list. In that case the list is cleared and the empty/error
        // view is shown. Example: 20 items shown and page 2 fails, so the footer shows the retry
        // text and the 20 items remain.
        if (datalist != null && datalist.size() > 0) {
            List<UserInfo> _datalist = resultList != null ? resultList.getDatalist() : null;
            if (_datalist != null && _datalist.size() == 0) {
                datalist.clear();
                adapter.notifyDataSetChanged();
            }else {
                mErrorView.setVisibility(View.GONE);
                return ;
            }
        }

        mErrorView.setVisibility(View.VISIBLE);
        // An empty hint means a network error. Its button listener replaces the one set in initTip
        // and retries through refresh(), which leaves page_index unchanged.
        if (TextUtils.isEmpty(hint)) {
            mErrorView.showNetError();
            mErrorView.setOnBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mErrorView.setVisibility(View.GONE);
                    refresh();
                }
            });
        } else {
            mErrorView.showNoData(hint, "");
        }
    }
    private void initTip(){
        mErrorView = (ErrorLayout) mView.findViewById(R.id.view_error_follow);
        // First listener on the error button: it sends a first-page request and shows the list
        // again.
        mErrorView.setOnBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRequest();
                mPullableListView.setVisibility(View.VISIBLE);
                mErrorView.setVisibility(View.GONE);
            }
        });

    }
    private void initBundle(){
        // Values come from the host activity's intent, not from the fragment arguments that
        // newInstance sets; a missing uid stays null.
        Intent myintent=mActivity.getIntent();
        current_type=myintent.getIntExtra("type", 100);
        uid=myintent.getStringExtra("uid");
    }
    private void intitTitleBar(){
        titleBar=(GTitleBar) mView.findViewById(R.id.gtitle_bar);
        // The title bar from the layout is always hidden in this fragment.
        titleBar.setVisibility(View.GONE);
    }
    private void toDoInitAndRequest(){
        if (!mHasLoadedOnce) {
            if(getUserVisibleHint()&&getView()!=null){
                lazyLoadData();
                mHasLoadedOnce = true;
            }
        }
    }
    private void lazyLoadData() {
        initList();
    }
    private void initList() {
        // Posted so it runs after layout. autoRefresh then triggers onRefreshBegin, which sets
        // page_index to 1 and sends the first request.
        mPtrLayout.post(new Runnable() {
            @Override
            public void run() {
                mPullableListView.setSelection(0);
                mPtrLayout.autoRefresh(true);
            }
        });
    }
    private void initPullableListView(){
        mPtrLayout = (EMPtrLayout) mView.findViewById(R.id.ptr_frame_layout_guba_fans);
        mPullableListView = (ListView) mView.findViewById(R.id.lv_following);
        mPtrLayout.setLastUpdateTimeRelateObject(this);
        adapter=new FollowingAndFollowerAdapter(getActivity(), datalist);
        mPullableListView.setAdapter(adapter);
        mPullableListView.setFastScrollEnabled(true);

        mPtrLayout.setRefreshHandler(new PtrRefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting here makes initListView replace the list instead of appending to it.
                page_index = 1;
                sendRequest();
            }
        });
        mPtrLayout.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMoreBegin() {
                // page_index is advanced before the result arrives and is not rolled back on
                // failure.
                page_index ++ ;
                // The last shown user's id serves as the paging cursor. Load-more is enabled only
                // after a page of 20 items, so the list is not empty here.
                sendRequest(uid, datalist.get(datalist.size() - 1).getUser_id());
            }
        });

        mPullableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Converts the list position to a data index by skipping header views; the bound
                // check excludes footer rows.
                int newPosition = position - mPullableListView.getHeaderViewsCount() ;
                if(newPosition < datalist.size()) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), UserHomePageActivity.class);
                    intent.putExtra("uid", datalist.get(newPosition).getUser_id());
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Skips the call while a first-page request is still outstanding.
     */
    public void refresh() {
        if (!isRefresh) {
            sendRequest();
        }
    }


    private void sendRequest() {
        isRefresh = true;
        if (current_type==FOLLOWING) {

            // Always asks for page 1 with 20 items; page_index is not changed here, so callers
            // that need a reset must do it themselves.
            mRequestId = GubaApiImpl.getInstance().requestFollowList(20, 1, uid).requestId;
        } else if(current_type==FOLLOWER){

            mRequestId = GubaApiImpl.getInstance().requestFollowerList(20, 1, uid).requestId ;
        }
    }

    /**
     * Load-more request for 20 users after lastUserId. It does not set isRefresh, so refresh() is
     * not blocked while it runs.
     */
    private void sendRequest(String uid, String lastUserId) {
        if (current_type==FOLLOWING) {
            mRequestId = GubaApiImpl.getInstance().requestMoreFollowList(20, uid, lastUserId).requestId ;
        } else if(current_type==FOLLOWER){
            mRequestId = GubaApiImpl.getInstance().requestFollowerList(20, uid, lastUserId).requestId ;
        }
    }

    private String getHint(String s) {
        // Falls back to a fixed message when the server gives no text.
        return TextUtils.isEmpty(s) ? "当前列表为空" : s;
    }

    /**
     * Page 1 replaces the shown list and later pages append to it. Load-more then stays enabled
     * only if this page returned a full 20 items. Example: page 2 returns 7 users, so they are
     * appended, load-more is disabled and the no-more-data footer appears.
     */
    private void initListView(List<UserInfo> datalist) {
        boolean hasMore;
        if (page_index <= 1) {
            this.datalist.clear();
        }
        if (datalist != null) {
            this.datalist.addAll(datalist);
            adapter.notifyDataSetChanged();
        }
        // Despite its name, this is just "not the first page": page 1 completes the refresh, while
        // later pages re-enable load-more before the size check below settles it.
        hasMore = page_index > 1;
        if (!hasMore) {
            mPtrLayout.refreshComplete();
        }else{
            mPtrLayout.setLoadMoreEnabled(true);
        }



            // 20 matches the page size requested in both sendRequest methods; a shorter or null
            // page means the end has been reached.
            if (datalist == null || datalist.size() < 20) {
                mPtrLayout.setLoadMoreEnabled(false);
                // 无更多数据页提示
                if (page_index != 1) {
                    mPtrLayout.loadMoreFinish("没有更多数据了");
                }
            } else {
                mPtrLayout.setLoadMoreEnabled(true);
            }

        }




}
