/*
 * Shows a paged list of community users, either the fans or the followed users of one uid, and
 * opens a user's profile when a row is tapped. onCreate reads the intent first, because both the
 * title and the request endpoint depend on the list type, then builds the views and loads page 1
 * through loadUsers. The shared userListCallback merges each page into UserListAdapter and moves
 * the PageParams cursor forward. The list's load-more listener calls loadUsers again for later
 * pages. A RESULT_OK returning from a profile reloads the follow list from page 1.
 */
package com.elveza.android.fund.fundbar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elveza.android.fund.adapter.BaseRecyclerAdapter;
import com.elveza.android.fund.adapter.RecyclerViewHolder;
import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.bean.FundBarBaseBean;
import com.elveza.android.fund.fundbar.retrofit.FundBarApi;
import com.elveza.android.fund.fundbar.retrofit.bean.FundUserListBean;
import com.elveza.android.fund.fundbar.util.FundBarUtils;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.FundMoreRecyclerView;
import com.elveza.android.fund.ui.circleportrait.FundCircularImage;
import com.elveza.android.fund.ui.fundtable.ListDividerDecoration;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.PageParams;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.ArrayList;
import java.util.Hashtable;

import retrofit2.Response;

/**
 * The back key and the title bar's left button both close through closeWithEvent, so each exit is
 * logged with the list-specific return event.
 */
public class FundBarUserListActivity extends BaseActivity implements BaseNavigationCallback, GoBackListener {

    /**
     * Used only as the replacement content when the server returns null data.
     */
    private ArrayList<FundUserListBean> userList = new ArrayList<>();
    private GTitleBar titleBar;
    private FundMoreRecyclerView userListView;
    /**
     * Holds the 1-based page index and page size sent with each request; pageIndex advances only
     * after a successful page that leaves rows still to load.
     */
    private PageParams pager = new PageParams();
    private UserListAdapter userAdapter;
    /**
     * Both the endpoint suffix appended to the base URL and the switch for the title and the event
     * ids, e.g. "FansList" or "UserFollowList".
     */
    private String userListType = "";
    /**
     * Set while a request is in flight so that loadUsers drops overlapping calls; both callback
     * paths clear it.
     */
    boolean loading;
    private String uid;
    private String returnEventId;
    private String detailEventId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_fundbar_userinfo_list);
        getIntentData();
        initView();
        // An empty type would produce a request to the bare base URL, so nothing is loaded and the
        // list stays empty.
        if (!DisplayFormatUtil.isEmptyValue(userListType)) {
            loadUsers();
        }
    }

    @Override
    protected void getIntentData() {
        userListType = getIntent().getStringExtra("fundbar_userlist_type");
        //区分粉丝和关注详情的埋点
        if ("FansList".equals(userListType)) {
            returnEventId = "grzy.info.fans.return";
            detailEventId = "grzy.info.fans.detail";
        }else {
            returnEventId = "grzy.info.gz.return";
            detailEventId = "grzy.info.gz.detail";
        }
        uid = getIntent().getStringExtra("fundbar_uid");
        //当前登录用户
        if (TextUtils.isEmpty(uid)) {
            uid = FundUserManager.getInstance().getUser().getUid();
        }
    }

    /**
     * Runs for every page: page 1 replaces the adapter data and later pages are appended to it.
     */
    private FundCallBack<FundBarBaseBean<ArrayList<FundUserListBean>>> userListCallback = new FundCallBack<FundBarBaseBean<ArrayList<FundUserListBean>>>() {


        @Override
        public void onError(Response call, Throwable error) {
            super.onError(call, error);
            // Clearing the flag first lets a later load-more or retry start a new request.
            loading = false;
            userListView.setVisibility(View.VISIBLE);
            closeProgress();
            userListView.onError();
        }

        @Override
        public void onSuccess(FundBarBaseBean<ArrayList<FundUserListBean>> result) {
            closeProgress();
            loading = false;
            userListView.setVisibility(View.VISIBLE);
            if (result.isSuccess()) {
                ArrayList<FundUserListBean> usrlist = result.getData();
                if (usrlist != null) {
                    FundLogger.debug("AAA", "result-->" + String.valueOf(result.getData()));

                    if (pager.pageIndex == 1) {
                        userAdapter.setData2(usrlist);
                    } else {
                        userAdapter.addData(usrlist);
                    }

                    int totalCount = result.getTotalCount();

                    userListView.getAdapter().notifyDataSetChanged();

                    // Stops paging once the rows shown reach the server's total. With pageSize 20
                    // and total 45: after page 1 there are 20 < 45 rows, so the index becomes 2;
                    // after page 2 there are 40 < 45, so it becomes 3; after page 3 there are 45
                    // >= 45, so noMore is shown.
                    if (userAdapter.getItemCount() >= totalCount) {
                        if (userAdapter.getItemCount() == 0) {
                            userListView.noData();
                        } else {
                            userListView.noMore(true);
                        }
                        // Within this class, setLoading(true) means no further pages; the
                        // load-more runnable checks isLoading() and stops requesting.
                        pager.setLoading(true);
                    } else {
                        pager.setLoading(false);
                        // Advanced only here, so a failed page is requested again with the same
                        // index.
                        pager.pageIndex += 1;
                        userListView.noMore(false);
                        userListView.notifyMoreFinish(true);
                    }
                } else {
                    userAdapter.setData2(userList);
                    userListView.getAdapter().notifyDataSetChanged();
                    userListView.noData();
                }
            } else {
                // A response that reports failure shows its first error message in a dialog and
                // puts the list into its error state.
                fundDialogUtil.showMessage(result.getFirstError());
                userListView.onError();
            }
        }
    };


    /**
     * 获取粉丝或关注的人列表
     */
    private void loadUsers() {

        if (loading) {
            return;
        }

        loading = true;

        startProgress();
        Hashtable<String, String> requestParam = new Hashtable<>();
        // Sends the account customer number, the target uid, page "p" and page size "ps".
        // fillTradeParams then adds the shared request parameters.
        requestParam.put(TradeParamUtil.userIdKey, AccountManager.getInstance().getUser().getCustomerNo(this));
        requestParam.put("uid", uid);
        requestParam.put("p", String.valueOf(pager.pageIndex));
        requestParam.put("ps", String.valueOf(pager.pageSize));

        TradeParamUtil.fillTradeParams(this, requestParam, true);

        // The endpoint is the base URL plus the list type, so each type reaches a different server
        // path through the same callback.
        addRequest(FundRetrofit.getService(FundBarApi.class).getUserList(UrlConfig.getFundMcNewUrl() + userListType, requestParam), userListCallback);
    }

    @Override
    public void onLeftButtonClick() {
        closeWithEvent();
    }

    @Override
    protected void initView() {
        initTitleBar();

        userListView = (FundMoreRecyclerView) mFindViewById(R.id.rv_userlist);
        userListView.setLayoutManager(new LinearLayoutManager(this));
        userListView.setHasFixedSize(true);
        userListView.setAutoLoadMoreEnable(true);
        // A divider inset of 15 dp, converted to pixels for the current screen density.
        userListView.addItemDecoration(new ListDividerDecoration(this, DisplayFormatUtil.dpToPx(this, 15.0F)));

        userListView.setLoadMoreListener(new FundMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The load is delayed by 100 ms and checks the pager again when it runs, so it
                // skips the request once every row is loaded. loadUsers also ignores the call if a
                // request is still running.
                userListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!pager.isLoading()) {
                            loadUsers();
                        }
                    }
                }, 100L);
            }
        });


        userAdapter = new UserListAdapter();
        userListView.setAdapter(userAdapter);

        // Builds the empty-state view: a full-size hint layout with the top margin of its text
        // reset to 0, which the list shows when noData() is called.
        View view = LayoutInflater.from(this).inflate(R.layout.f_layout_hint_not_found, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        View tv = view.findViewById(R.id.hint_not_fund);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv.getLayoutParams();
        lp.topMargin = 0;
        tv.setLayoutParams(lp);
        userListView.setNoDataView(view);
    }

    private void initTitleBar() {
        titleBar = (GTitleBar) mFindViewById(R.id.title_bar);
        String title = "";
        if (userListType != null) {
            // Only the two known types get a title; any other value leaves the title empty.
            if (userListType.equals("FansList")) {
                title = "粉丝";
            } else if (userListType.equals("UserFollowList")) {
                title = "关注的人";
            }
        }
        TitleBarHelper.setup(this, titleBar, 10, title);
    }

    /**
     * Records this activity under "back2" on the back stack before the profile page opens, so the
     * stack can lead back here.
     */
    @Override
    public void setGoBack() {
        Bundle extras = new Bundle();
        extras.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(extras);
    }

    private void closeWithEvent() {
        EventLogger.logClick(this, returnEventId);
        ActivityBackStack.goBack(this);
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true so that the default back handling does not also run after the logged
        // goBack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeWithEvent();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 13579 pairs with the request code used when a profile is opened from a row. Only the
        // follow list is reloaded on RESULT_OK, starting again from page 1.
        // The fans list is left as is.
        if (requestCode == 13579) {
            if (resultCode == RESULT_OK) {
                if (userListType.equals("UserFollowList")) {
                    //刷新关注列表
                    pager.pageIndex = 1;
                    loadUsers();
                }

            }
        }
    }

    /**
     * Binds each FundUserListBean to a row of f_item_fundbar_userlist. The ImageLoader2 is shared
     * by every row's avatar load.
     */
    class UserListAdapter extends BaseRecyclerAdapter<FundUserListBean> {

        ImageLoader2 imageLoader = new ImageLoader2("news");

        public UserListAdapter() {
            super(FundBarUserListActivity.this, R.layout.f_item_fundbar_userlist);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final FundUserListBean item, int position) {

            FundCircularImage ivPortrait = (FundCircularImage) holder.getView(R.id.iv_portrait);
            FundBarUtils.loadAvatar(ivPortrait.getContext(), imageLoader, ivPortrait, item.getPassportid());
            holder.getTextView(R.id.tv_nickname).setText(item.getUser_nickname());
            holder.getTextView(R.id.tv_otherinfo).setText(item.getUser_introduce());

            LinearLayout tagContainer = (LinearLayout) holder.getView(R.id.ll_tag_container);
            // A non-empty mgrid adds the orange manager tag; otherwise the container is cleared so
            // that a recycled row keeps no tag from an earlier user.
            if (!DisplayFormatUtil.isEmptyValue(item.getMgrid())) {
                DisplayFormatUtil.addTagArrayColor(tagContainer, new String[]{"基金经理"}, "#FAA007");
            } else {
                tagContainer.removeAllViews();
            }

            ImageView vIcon = holder.getImageView(R.id.vIcon);
            // user_v 1 selects the blue badge and 2 the red one. Any other value leaves 0, which
            // clears an icon left over from a recycled row.
            int vIconRes = 0;
            if (item.getUser_v() == 1){
                vIconRes = R.drawable.f_icon_blue_v;
            }else if (item.getUser_v() == 2){
                vIconRes = R.drawable.f_icon_red_v;
            }
            vIcon.setImageResource(vIconRes);

            holder.getView(R.id.rl_userlistitem).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back record is pushed before the profile starts, and the request code
                    // matches the one onActivityResult checks. The passport id serves both as the
                    // profile uid and as the value logged with the detail event.
                    setGoBack();
                    Intent intent = new Intent();
                    intent.setClassName(FundBarUserListActivity.this, "com.elveza.android.fund.fundbar.activity.FundBarProfileActivity");
                    intent.putExtra("uid", item.getPassportid());
                    startActivityForResult(intent, 13579);
                    EventLogger.logNamedEvent(FundBarUserListActivity.this,detailEventId,"27",item.getPassportid());
                }
            });
        }
    }

}
