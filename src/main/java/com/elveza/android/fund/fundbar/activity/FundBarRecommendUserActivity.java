/*
 * Lists recommended users from the "CommunityBigVList" endpoint, 20 per request. Pull-to-refresh
 * reloads page 1 and auto load-more asks for the next page. Every response passes through
 * loadPage's page check before recommendCallback applies it to the adapter, using the shared
 * pageNum field to decide between replacing and appending. Each row shows an avatar, V badge,
 * name, message and a follow button. The follow toggle is wrapped in FundUserManager.runIfLoggedIn
 * and flips the bean in place on success. The back key and title-bar button both log and go back.
 * A row tap pushes a back record and opens the profile, and a login success reloads from page 1.
 */
package com.elveza.android.fund.fundbar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.bean.FundBarBaseBean;
import com.elveza.android.fund.fundbar.bean.FundBarRecommendUserBean;
import com.elveza.android.fund.fundbar.retrofit.FundBarApi;
import com.elveza.android.fund.fundbar.util.FundBarUtils;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.interceptor.FundCTokenInterceptor;
import com.elveza.android.fund.ui.BeanAdapter;
import com.elveza.android.fund.ui.FundMoreRecyclerView;
import com.elveza.android.fund.ui.circleportrait.FundCircularImage;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.Hashtable;
import java.util.List;

import retrofit2.Response;

/**
 * 吧推荐大V
 */
public class FundBarRecommendUserActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseNavigationCallback, FundMoreRecyclerView.OnLoadMoreListener, GoBackListener, FundUserManager.LoginCallback{

    private SwipeRefreshLayout refreshLayout;
    private FundMoreRecyclerView recyclerView;
    private RecommendUserAdapter userAdapter;
    /**
     * The page most recently requested: raised before a load-more, lowered again when that load
     * fails, and reset to 1 by a refresh.
     */
    private int pageNum;
    /**
     * Only used to detect the last page; loadPage sends the literal 20, which matches it.
     */
    private final int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_fundbar_recommend_v_user);
        Intent intent = getIntent();
        String titleStr = null;
        if (intent != null) {
            titleStr = intent.getStringExtra("title");
        }

        // A missing or empty "title" extra falls back to the default title.
        if (TextUtils.isEmpty(titleStr)) {
            titleStr = "大V推荐";
        }

        /** titleBar设置 */
        TitleBarHelper.setup(this, (GTitleBar) mFindViewById(R.id.titlebar), 10, titleStr);
        refreshLayout = (SwipeRefreshLayout) mFindViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(DisplayFormatUtil.getColorRes(R.color.f_c1));
        recyclerView = (FundMoreRecyclerView) mFindViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setLoadMoreListener(this);
        recyclerView.setAutoLoadMoreEnable(true);
        userAdapter = new RecommendUserAdapter();
        recyclerView.setAdapter(userAdapter);
        // The spinner is shown by hand because calling onRefresh directly does not trigger it.
        refreshLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onLoadMore() {
        // The pre-increment makes pageNum hold the page now in flight, e.g. after page 1 a
        // load-more requests page 2 and pageNum becomes 2.
        loadPage(++pageNum);
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 first makes any higher page still in flight fail loadPage's check, so its
        // late result is dropped.
        pageNum = 1;
        loadPage(1);
    }

    @Override
    public void onLoginSuccess() {
        refreshLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is read from the event rather than the keyCode argument. Back is consumed and
        // routed through onLeftButtonClick so it logs the same click as the title-bar button.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            onLeftButtonClick();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onLeftButtonClick() {
        EventLogger.logClick(this, "recommand.list.return ");
        ActivityBackStack.goBack(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also forwarded to FundUserManager with this activity, after the base
        // handling.
        FundUserManager.getInstance().onLoginActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * 更新关注按钮
     */
    public void updateFollowButton(boolean userIsFoolowing, TextView v) {
        // Not following shows the red "+ 关注" style, following shows the grey "已关注" style.
        v.setText(userIsFoolowing ? "已关注" : "+ 关注");
        if (!userIsFoolowing) {
            v.setTextColor(DisplayFormatUtil.getColorRes(R.color.f_c1));
            v.setBackgroundResource(R.drawable.f_round_corner_red_stroke);
        } else {
            v.setTextColor(DisplayFormatUtil.getColorRes(R.color.f_c8));
            v.setBackgroundResource(R.drawable.f_round_corner_grey_stroke);
        }
    }

    public void loadPage(final int pageNum) {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("pageIndex", pageNum + "");
        params.put("pageSize", 20 + "");
        params.put("PassportId", FundUserManager.getInstance().getUser().getUid());
        params.put(FundCTokenInterceptor.tokenErrorStopKey, "true");
        // Trade parameters are added into the same table before it is sent.
        TradeParamUtil.fillTradeParams(this, params, true);
        addRequest(FundRetrofit.getService(FundBarApi.class).getRecommendUsers(UrlConfig.getFundMcNewUrl() + "CommunityBigVList", params), new FundCallBack<FundBarBaseBean<List<FundBarRecommendUserBean>>>() {
            @Override
            public void onSuccess(FundBarBaseBean<List<FundBarRecommendUserBean>> data) {
                // Drops stale responses: a page-3 reply arriving after a refresh reset pageNum to
                // 1 has 3 > 1 and is ignored. Replies for the current or a lower page pass
                // through.
                if (pageNum <= FundBarRecommendUserActivity.this.pageNum) {
                    recommendCallback.onSuccess(data);
                }
            }

            @Override
            public void onError(Response call, Throwable t) {
                if (pageNum <= FundBarRecommendUserActivity.this.pageNum) {
                    recommendCallback.onError(call, t);
                }
            }
        });
    }

    /**
     * Decides by the current pageNum field, not by the page the request carried.
     */
    public FundCallBack<FundBarBaseBean<List<FundBarRecommendUserBean>>> recommendCallback = new FundCallBack<FundBarBaseBean<List<FundBarRecommendUserBean>>>() {
        @Override
        public void onSuccess(FundBarBaseBean<List<FundBarRecommendUserBean>> data) {
            // A successful reply with null data changes nothing but stopping the refresh spinner
            // below.
            if (data.isSuccess()) {
                if (data.getData() != null) {
                    // Page 1 replaces the whole list, while later pages append.
                    if (pageNum == 1) {
                        userAdapter.setItems(data.getData());
                        refreshLayout.setRefreshing(false);
                    } else {
                        userAdapter.addItems(data.getData());
                    }
                    // A short page marks the end, e.g. 13 items gives noMore true. Exactly 20
                    // allows one more load, which may come back with fewer items and then end.
                    boolean noMore = data.getData().size() < pageSize;
                    recyclerView.notifyMoreFinish(true);
                    recyclerView.noMore(noMore);
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            } else {
                // On a server-reported failure the first error is shown. For a load-more, pageNum
                // is rolled back so the next load-more asks for the same page again.
                fundDialogUtil.showErrorDialog(data.getFirstError());
                if (pageNum > 1) {
                    pageNum--;
                    recyclerView.notifyMoreFinish(true);
                }
            }
            refreshLayout.setRefreshing(false);
        }

        @Override
        public void onError(Response call, Throwable t) {
            // After the base error handling, it does the same rollback as a server failure and
            // stops the spinner.
            super.onError(call, t);
            if (pageNum > 1) {
                pageNum--;
                recyclerView.notifyMoreFinish(true);
            }
            refreshLayout.setRefreshing(false);
        }
    };

    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        // Records this class name under "back2" so the back stack can return here from the opened
        // profile.
        bundle.putString("back2", FundBarRecommendUserActivity.this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    class RecommendUserAdapter extends BeanAdapter<FundBarRecommendUserBean> {

        LayoutInflater inflater = LayoutInflater.from(FundBarRecommendUserActivity.this);

        @Override
        public View createItemView(int viewType) {
            // Inflated against the list without attaching, so the layout parameters from the item
            // layout apply.
            return inflater.inflate(R.layout.f_item_fundbar_recommend_v_user, recyclerView, false);
        }

        @Override
        public void bindItemView(View view, final FundBarRecommendUserBean fundBarRecommendUserBean, final int position) {
            FundCircularImage avatar = (FundCircularImage) view.findViewById(R.id.avatar);

            // The avatar URL is built from the user's passport id with size argument 50.
            CommonUtils.loadNewsImageDefault(avatar, ImageUtils.buildImageUrl(fundBarRecommendUserBean.getPassportId(), 50));

            ImageView vicon = (ImageView) view.findViewById(R.id.vicon);
            // userV 1 shows the blue badge, 2 the red one, and any other value hides it. Each
            // branch sets the visibility explicitly.
            if (fundBarRecommendUserBean.getUserV() == 1) {
                vicon.setImageResource(R.drawable.f_icon_blue_v);
                vicon.setVisibility(View.VISIBLE);
            } else if (fundBarRecommendUserBean.getUserV() == 2){
                vicon.setImageResource(R.drawable.f_icon_red_v);
                vicon.setVisibility(View.VISIBLE);
            } else {
                vicon.setVisibility(View.GONE);
            }

            // Genders 1 and 2 get a border chosen by FundBarUtils; any other value passes -2 to
            // the avatar.
            if (fundBarRecommendUserBean.getGender() == 1 || fundBarRecommendUserBean.getGender() == 2) {
                FundBarUtils.setAvatarBorderByType(FundBarRecommendUserActivity.this, avatar, fundBarRecommendUserBean.getGender());
            } else {
                avatar.setBorderOutsideColor(-2);
            }
            TextView name = (TextView) view.findViewById(R.id.name);
            name.setText(fundBarRecommendUserBean.getNiCheng());
            TextView sign = (TextView) view.findViewById(R.id.sign);
            sign.setText(fundBarRecommendUserBean.getRecommandMsg());
            final TextView follow = (TextView) view.findViewById(R.id.follow);
            updateFollowButton(fundBarRecommendUserBean.isUserIsFollowing(), follow);
            follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event name is chosen from the state before the toggle: a followed user
                    // logs the unfollow event and an unfollowed user logs the follow event.
                    EventLogger.logEventInfo(FundBarRecommendUserActivity.this, fundBarRecommendUserBean.isUserIsFollowing() ? "recommand.list.qxgz" : "recommand.list.jgz", "27", fundBarRecommendUserBean.getPassportId(), "recommand_code:" + DisplayFormatUtil.joinList(fundBarRecommendUserBean.getRecommandCode()));
                    // The follow request itself runs inside the Runnable handed to runIfLoggedIn.
                    FundUserManager.getInstance().runIfLoggedIn(follow, false, "", new Runnable() {
                        @Override
                        public void run() {
                            startProgress();
                            // Requests the opposite of the current follow state. The bean and row
                            // position go to FollowCallback, which applies the change after the
                            // reply.
                            FundBarUtils.followUser(FundBarRecommendUserActivity.this, fundBarRecommendUserBean.getPassportId(), !fundBarRecommendUserBean.isUserIsFollowing(), new FollowCallback(fundBarRecommendUserBean, position));
                        }
                    });
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventLogger.logEventInfo(FundBarRecommendUserActivity.this, "recommand.list.detail", "27", fundBarRecommendUserBean.getPassportId(), "recommand_code:" + DisplayFormatUtil.joinList(fundBarRecommendUserBean.getRecommandCode()));
                    // The back record is pushed before the profile starts.
                    setGoBack();
                    startActivity(new Intent(FundBarRecommendUserActivity.this, FundBarProfileActivity.class)
                            .putExtra("uid", fundBarRecommendUserBean.getPassportId()));
                }
            });
        }
    }

    class FollowCallback extends FundCallBack<FundBarBaseBean<Boolean>> {

        /**
         * The adapter's own item, so changing it here changes what the row shows on the next bind.
         */
        FundBarRecommendUserBean bean;
        int position;

        FollowCallback(FundBarRecommendUserBean bean, int position) {
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onSuccess(FundBarBaseBean<Boolean> data) {
            closeProgress();
            // The state flips only when both the envelope and its Boolean payload report success.
            // The toast is chosen after the flip, so it reflects the new state.
            if (data.isSuccess() && data.getData()) {
                bean.setUserIsFollowing(!bean.isUserIsFollowing());
                recyclerView.getAdapter().notifyDataSetChanged();
                Toast.makeText(FundBarRecommendUserActivity.this, bean.isUserIsFollowing() ? "关注成功" : "取消关注成功", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Response call, Throwable t) {
            super.onError(call, t);
            // On error only the progress is closed; the bean and button keep their previous state.
            closeProgress();
        }
    }

}
