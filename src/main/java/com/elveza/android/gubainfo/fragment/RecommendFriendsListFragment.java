/*
 * Shows a pull-to-refresh list of recommended users, lets the user follow or unfollow each one,
 * and caches the latest result in the session store. initView wires the adapter, list and refresh
 * handlers, and refresh/send start a request and record its id. onEvent handles the reply: list
 * results are matched by that id, parsed, merged into mList by initListView and cached, while
 * follow results update the adapter's row state. mList is shared with the adapter, and subclasses
 * change behaviour through the overridable hooks at the end.
 */
package com.elveza.android.gubainfo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elveza.android.gubainfo.activity.UserHomePageActivity;
import com.elveza.android.gubainfo.adapter.home.GubaFriendsAdapter;
import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.list.GListView;
import com.elveza.android.gubainfo.network.bean.GubaRecommendFriendList;
import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.gubainfo.util.DialogUtil;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.LoadMoreHandler;
import com.elveza.android.ui.ptrlayout.PtrRefreshHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.NetworkUtil;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.SimpleResponse;
import com.elveza.service.guba.event.GubaRequest;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 推荐用户列表
 */
public class RecommendFriendsListFragment extends ParentFragment implements View.OnClickListener,GubaFriendsAdapter.IHomeGubaListener {

    /**
     * Passed as the number of users asked for on each list request.
     */
    private final static int REQUESTCOUNT = 20;
    private GubaFriendsAdapter mAdapter;
    private ErrorLayout mErrorLayout;
    private LinearLayout mlistTitleLayout;
    private EMPtrLayout mPtrLayout;
    private GListView mListView;
    /**
     * Backing list shared with the adapter, so each change here must be followed by
     * notifyDataSetChanged to show.
     */
    private List<UserInfo> mList = new ArrayList<>();
    /**
     * Set by send and cleared in onEvent's finally block for matching list replies, so refresh
     * sends nothing while a request is pending.
     */
    private boolean mIsRequesting = false;
    /**
     * Reset to 1 by pull-to-refresh and retry, and incremented by load-more; initListView appends
     * rather than replaces when it is above 1.
     */
    private int mPage = 1;
    private View mView;
    private GTitleBar mTitleBar;
    private GubaSessionManager sessionManager;
    /**
     * Id of the latest follow or unfollow request; only a failure carrying this id shows a toast.
     */
    private int mFollowReqId;
    /**
     * Uses the runtime class name, so each subclass gets its own cache key.
     */
    private final String KEY_HEAD = getClass().getSimpleName() ;
    private final String KEY_RECOMMEND = KEY_HEAD + "_recommend" ;
    private String mResultHint = "";
    private GubaRecommendFriendList resultList = null ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment framework attaches the returned view.
        mView = inflater.inflate(R.layout.recommend_friend_list, null, false);
        initView();
        // refresh() is a no-op while a request is pending, so this and the autoRefresh in initView
        // do not stack requests.
        refresh();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            sessionManager = new GubaSessionManager(getActivity());
            // Reads the cached list stored by onEvent under this fragment's key.
            resultList = sessionManager.select(KEY_RECOMMEND, GubaRecommendFriendList.class);
            // Auto-refresh is skipped only when there is no cached list and mList already holds
            // rows; every other case reloads.
            if(resultList == null && null != mList && mList.size() > 0){

            }else{
                mPtrLayout.autoRefresh();
            }
            // The session store is closed right after the read and is reopened by its manager on
            // the next insert.
            sessionManager.close(sessionManager.getGubaDao());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
    }

    @Override
    public void onCustomPaused() {
        super.onCustomPaused();
        // Stops any running refresh animation when the fragment is paused.
        mPtrLayout.refreshComplete();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        if(sessionManager != null){
            sessionManager.close(sessionManager.getGubaDao());
        }
    }
    /**
     * Request code 99 marks recommend-list results; subclasses may map a different code.
     */
    protected boolean isRecommendList(int reqCode) {
        return  99 == reqCode;
    }


    @Override
    public void onEvent(GubaRequest request) {
        int reqCode = request.resultCode;
        boolean success = request.cancelled;
        if (isRecommendList(reqCode)) {
            // Drops replies to earlier list requests, so only the one started by the latest send
            // is applied.
            if (mRecommendListReqId != request.status) {
                return;
            }
            try {
                // Passing an empty description makes handleException show the network error view
                // with a retry button.
                if (!(request.data instanceof String) || !success) {
                    handleException("");
                    return;
                }
                String data = (String) request.data;
                resultList = GubaRecommendFriendList.parseData(data);
                String message = resultList == null ? null : resultList.getMe();
                if (message != null) {
                    getHint(message);
                }
                // With a null message the network error is shown; otherwise the message is shown
                // as no-data text.
                if (resultList == null || resultList.getDatalist() == null) {
                    handleException(message);
                } else {
                    List<UserInfo> collections = new ArrayList<>();
                        collections.addAll(resultList.getDatalist());
                    handleRecommendList(collections);
                    // The cached copy is what onActivityCreated reads back on the next visit.
                    sessionManager.insert(KEY_RECOMMEND, resultList, 7);
                    sessionManager.close(sessionManager.getGubaDao());
                }
            } finally {
                mIsRequesting = false;
            }
        } else {
            switch (reqCode) {
                case 87:
                case 88: {
                    // Code 88 is a follow reply and 87 an unfollow reply.
                    boolean follow = reqCode == 88;
                    // The extra carries the user id that setFollowing passed along with the
                    // request.
                    String followId = (String) request.extra;

                    UserInfo info = mAdapter.getUserInfoById(followId);
                    SimpleResponse simpleResponse = (SimpleResponse) request.data;
                    // rc equal to 1 means success; failures from requests other than the latest
                    // are silent.
                    if (simpleResponse != null && simpleResponse.rc == 1) {
                        if (info != null) {
                            info.setIs_following(!(follow == false));
                        }
                    } else if (mFollowReqId == request.status){
                        if (simpleResponse != null && simpleResponse.me != null) {
                            Toast.makeText(getActivity(), simpleResponse.me, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), follow ? "关注失败" : "取消关注失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // An empty id clears every loading marker; otherwise only that user's row
                    // stops showing progress.
                    if (TextUtils.isEmpty(followId)) {
                        mAdapter.clearLoadingList();
                    } else {
                        mAdapter.removeLoadingId(followId);
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                }
                default:
                    break;
            }

        }
    }


    private void handleRecommendList(List<UserInfo> collection) {
        DialogUtil.closeToastDialog();
        mErrorLayout.setVisibility(View.GONE);
        initListView(collection);

        if (mView.getVisibility() == View.GONE) {
            mView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The error layout appears only when no rows are shown, so a failed reload keeps an existing
     * list visible.
     */
    private void handleException(String statusDescribe) {
        DialogUtil.closeToastDialog();
        mPtrLayout.stopRefresh(false);
        if (mList != null && mList.size() > 0) {
            mErrorLayout.setVisibility(View.GONE);
        } else {
            mErrorLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(statusDescribe)) {
                mErrorLayout.showNetError();
                mErrorLayout.setOnBtnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkUtil.isNetworkAvailable()) {
                            // Retry starts again from page 1.
                            mPage = 1;
                            refresh();
                            mErrorLayout.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(getContext(), "当前无可用网络", Toast.LENGTH_SHORT).show();
                            mErrorLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else {
                mErrorLayout.showNoData(statusDescribe, "");
            }
        }
    }

    @Override
    public void setFollowing(int pos) {

        // pos indexes mList directly, as reported by the adapter.
        UserInfo info = mList.get(pos);
        if(isBlogTag()){
            EMLogEvent.logEvent(mView, "rmbz.gzan");
        }else {
            EMLogEvent.logEvent(mView,"gytj.gz");
        }
        if (info.isIs_following()) {
            // The user id is passed as the request extra so onEvent can find the row again.
            mFollowReqId = GubaApiImpl.getInstance().followUser(info.getUser_id(), (Object) info.getUser_id()).requestId;
        } else {
            mFollowReqId = GubaApiImpl.getInstance().unfollowUser(info.getUser_id(), (Object) info.getUser_id()).requestId;
        }
    }

    @Override
    public void onClick(View v) {
    }


    private void initView() {
        // The adapter shares mList and calls back into this fragment for follow taps.
        mAdapter = new GubaFriendsAdapter(getActivity(), mList, this,isShowRankDescription());
        mlistTitleLayout = (LinearLayout) mView.findViewById(R.id.recommed_title);
        mPtrLayout = (EMPtrLayout) mView.findViewById(R.id.ptr_frame_layout);
        mListView = (GListView) mView.findViewById(R.id.listview);
        mListView.setDivider(SkinManager.getSkinResources().getDrawable(R.drawable.gubainfo_listview_divider));
        mErrorLayout = (ErrorLayout) mView.findViewById(R.id.view_error);
        if (isRecommendTitleLayoutVisible()) {
            mlistTitleLayout.setVisibility(View.VISIBLE);
        } else {
            mlistTitleLayout.setVisibility(View.GONE);
        }
        mErrorLayout.setVisibility(View.GONE);
        mTitleBar = (GTitleBar) mView.findViewById(R.id.gtitle_bar);
        mTitleBar.setVisibility(View.GONE);
        mPtrLayout.setLastUpdateTimeRelateObject(this);
        mPtrLayout.setRefreshHandler(new PtrRefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull always reloads from page 1.
                mPage = 1;
                refresh();
            }
        });

        mPtrLayout.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMoreBegin() {
                // The page is advanced before the request, so initListView sees mPage > 1 and
                // appends.
                mPage++;
                refresh();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(isBlogTag()){
                    EMLogEvent.logEvent(mView, "rbdj.rmbzlb");
                }else {
                    EMLogEvent.logEvent(mView,"gytj.gyxq");
                }
                Intent intent = new Intent();
                intent.setClass(getActivity(), UserHomePageActivity.class);
                // Header rows are subtracted to map a list position to mList; with one header,
                // position 3 opens mList index 2.
                intent.putExtra("uid", mList.get(position-mListView.getHeaderViewsCount()).getUser_id());
                startActivity(intent);
            }
        });
        mListView.setAdapter(mAdapter);
        mPtrLayout.autoRefresh();
    }

    private void initListView(List<UserInfo> collection) {
        // For example mPage 2 keeps the current rows and adds the new batch after them.
        boolean isLoadMore = mPage > 1;
        if (!isLoadMore) {
            mList.clear();
        }
        if (collection != null) {
            mList.addAll(collection);
            mAdapter.notifyDataSetChanged();
        }
        // Only a page-1 load ends the pull-to-refresh state.
        if (!isLoadMore){
            mPtrLayout.refreshComplete();
        }else{
            mPtrLayout.setLoadMoreEnabled(true);
        }
        // This later check sets the final load-more state: enabled only for a non-empty batch with
        // the title layout hidden, so with the default hook returning true, load-more stays off.
        if (collection != null && collection.size() > 0 &&!isRecommendTitleLayoutVisible()) {
            mPtrLayout.setLoadMoreEnabled(true);
        } else {
            mPtrLayout.setLoadMoreEnabled(false);
        }
    }

    private void refresh() {
        if (!mIsRequesting) {
            send();
        }
    }

    private int mRecommendListReqId;
    private void send() {
        mIsRequesting = true;
        // The id is kept so onEvent can recognise the matching reply.
        mRecommendListReqId  = sendRequest(REQUESTCOUNT, mPage).requestId;
    }

    /**
     * Public hook that subclasses can override to fetch another list; the default asks
     * getRecommendList for num users.
     */
    public EMRequest sendRequest(int num, int page) {
        return GubaApiImpl.getInstance().getRecommendList(num);
    }


    // me 形如 "a|提示|b"，取中间部分作为提示
    private String getHint(String message) {
       // The pipe is escaped because split takes a regex; "a|x|b" yields "x", stored in
       // mResultHint, and any other part count returns the default text.
       String [] datas = message.split("\\|");
        String hint;
        if(datas.length == 3){
            mResultHint = datas[1];
            hint = mResultHint;
        } else{
            hint = "当前列表为空";
        }
        return hint;
    }

    /**
     * Hook for subclasses; also decides whether load-more can be enabled in initListView.
     */
    public boolean isRecommendTitleLayoutVisible() {
        return true;
    }

    /**
     * Passed to the adapter when it is built in initView.
     */
    protected boolean isShowRankDescription() { return false;}

    /**
     * Chooses which event names are logged for follow taps and row clicks.
     */
    protected boolean isBlogTag() { return false;}

    @Override
    public void reSkin(SkinTheme theme) {
        super.reSkin(theme);
        // The divider is reloaded from the new skin's resources and rows are redrawn with the new
        // theme.
        mListView.setDivider(SkinManager.getSkinResources().getDrawable(R.drawable.gubainfo_listview_divider));
        mAdapter.notifyDataSetChanged();
    }
}
