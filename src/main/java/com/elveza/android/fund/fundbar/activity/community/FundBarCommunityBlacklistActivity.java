/*
 * Shows the signed-in user's blacklist as a paged list loaded from the BlackUserList endpoint, and
 * removes one user after a confirm dialog through RemoveMyBlackUser. After a removal succeeds, or
 * after the profile page opened from a row returns RESULT_OK, the list reloads from page 1. The
 * list fetch and the removal share one loading flag, so only one of those requests runs at a time.
 * Each page callback either replaces or appends rows, then either advances the pager or marks the
 * list complete so auto load-more stops.
 */
package com.elveza.android.fund.fundbar.activity.community;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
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
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Response;

public class FundBarCommunityBlacklistActivity extends BaseActivity implements BaseNavigationCallback,
        GoBackListener {
    private GTitleBar titleBar;
    private FundMoreRecyclerView recyclerView;
    private BlacklistAdapter adapter;

    /**
     * Nothing is added to this list in the code here. When a successful response has null data, it
     * is passed to setData2, so the adapter is reset to its contents.
     */
    private ArrayList<FundUserListBean> userList = new ArrayList<>();
    /**
     * pageIndex is the page the next loadBlacklist call asks for. reloadFromStart resets it to 1,
     * and listCallback advances it only when more rows remain. Its loading flag is set true once
     * every row is shown, which makes the load-more listener skip further calls.
     */
    private PageParams pager = new PageParams();
    /**
     * Shared guard for both the list request and the removal request. It is set before a request
     * starts and cleared in both onSuccess and onError of each callback; if it stayed true, no
     * further page or removal could start.
     */
    boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.f_activity_fundbar_userinfo_list);
        initView();
        // The first page is requested as soon as the views exist. listCallback needs adapter and
        // recyclerView to be set up by initView first.
        loadBlacklist();
    }

    private void loadBlacklist() {
        // Drops a call while any request is in flight, for example a load-more fired while a
        // post-removal reload is still running.
        if (loading) {
            return;
        }
        loading = true;

        startProgress();
        Hashtable<String, String> h = new Hashtable<>();
        h.put(TradeParamUtil.userIdKey, AccountManager.getInstance().getUser().getCustomerNo(this));
        h.put(TradeParamUtil.passportIdKey, FundUserManager.getInstance().getUser().getUid());
        // Page number and page size come from pager, so the server returns the slice at pageIndex.
        h.put("p", String.valueOf(pager.pageIndex));
        h.put("ps", String.valueOf(pager.pageSize));
        TradeParamUtil.fillTradeParams(this, h, true);
        addRequest(FundRetrofit.getService(FundBarApi.class)
                .getUserList(UrlConfig.getFundMcNewUrl() + "BlackUserList", h), listCallback);
    }

    /**
     * Handles each page of the list. A network error shows the list's error state; a server
     * failure shows the first error in a dialog as well.
     */
    private FundCallBack<FundBarBaseBean<ArrayList<FundUserListBean>>> listCallback = new FundCallBack<FundBarBaseBean<ArrayList<FundUserListBean>>>() {
        @Override
        public void onError(Response call, Throwable t) {
            super.onError(call, t);
            loading = false;
            recyclerView.setVisibility(View.VISIBLE);
            closeProgress();
            recyclerView.onError();
        }

        @Override
        public void onSuccess(FundBarBaseBean<ArrayList<FundUserListBean>> result) {
            closeProgress();
            loading = false;
            recyclerView.setVisibility(View.VISIBLE);
            if (result.isSuccess()) {
                if (result.getData() != null) {
                    List<FundUserListBean> info = result.getData();
                    FundLogger.debug("AAA", "result-->" + result.getData());
                    // Page 1 replaces the adapter's rows, so a reload after a removal shows the
                    // fresh list. Any later page is appended.
                    if (pager.pageIndex == 1) {
                        adapter.setData2(info);
                    } else {
                        adapter.addData(info);
                    }
                    recyclerView.getAdapter().notifyDataSetChanged();
                    int totalCount = result.getTotalCount();
                    // The list is complete once the adapter holds at least totalCount rows.
                    // Example: totalCount 25 with pages of 10, 10 and 5 gives 25 >= 25, so noMore
                    // is shown and load-more is blocked. With totalCount 0 and an empty page, the
                    // count is 0, so the no-data view is shown instead.
                    if (adapter.getItemCount() >= totalCount) {
                        if (adapter.getItemCount() == 0) {
                            recyclerView.noData();
                        } else {
                            recyclerView.noMore(true);
                        }
                        pager.setLoading(true);
                    } else {
                        pager.setLoading(false);
                        // The page index only advances here, after a page succeeds with rows still
                        // remaining. A failed page is therefore requested again with the same
                        // index.
                        pager.pageIndex++;
                        recyclerView.noMore(false);
                        recyclerView.notifyMoreFinish(true);
                    }
                } else {
                    // A successful response with no data clears the list to userList and shows the
                    // no-data view.
                    adapter.setData2(userList);
                    recyclerView.getAdapter().notifyDataSetChanged();
                    recyclerView.noData();
                }
            } else {
                fundDialogUtil.showErrorDialog(result.getFirstError());
                recyclerView.onError();
            }
            FundLogger.debug("AAA", "result-->" + result);
        }
    };

    @Override
    public void onLeftButtonClick() {
        finishPage();
    }

    @Override
    protected void initView() {
        initTitleBar();

        recyclerView = (FundMoreRecyclerView) mFindViewById(R.id.rv_userlist);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAutoLoadMoreEnable(true);// 设置自动加载更多
        recyclerView.addItemDecoration(new ListDividerDecoration(this, DisplayFormatUtil.dpToPx(this, 15f)));
        // Load-more is delayed by 100 ms, and is skipped once pager reports loading true, which
        // listCallback sets when all rows are shown. loadBlacklist still applies its own loading
        // guard.
        recyclerView.setLoadMoreListener(new FundMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!pager.isLoading()) {
                            loadBlacklist();
                        }

                    }
                }, 100);
            }
        });

        adapter = new BlacklistAdapter();
        recyclerView.setAdapter(adapter);

        // Builds the empty-state view at full width and height (-1 is MATCH_PARENT) and zeroes the
        // hint's top margin, so the hint sits at the top of the list area.
        View noDataView = LayoutInflater.from(this).inflate(R.layout.f_layout_hint_not_found, null);
        noDataView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        View notFound = noDataView.findViewById(R.id.hint_not_fund);
        LinearLayout.LayoutParams noDataLayoutParams = (LinearLayout.LayoutParams) notFound.getLayoutParams();
        noDataLayoutParams.topMargin = 0;
        notFound.setLayoutParams(noDataLayoutParams);
        recyclerView.setNoDataView(noDataView);
    }

    private void initTitleBar() {
        titleBar = (GTitleBar) mFindViewById(R.id.title_bar);
        TitleBarHelper.setup(this, titleBar, 10, "黑名单");

    }

    /**
     * Pushes a record holding this class name under "back2" onto ActivityBackStack. The row click
     * calls this before opening a profile.
     */
    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    /**
     * Logs the click, then leaves through ActivityBackStack.goBack rather than finish(). Both the
     * title bar button and the hardware back key come here.
     */
    private void finishPage() {
        EventLogger.logClick(this, "yssz.hmdan.nav.return");
        ActivityBackStack.goBack(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so the default finish() is not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishPage();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Asks for confirmation before removal. On the positive button the dialog closes, the shared
     * loading flag is checked and set, and the request is sent. removeBlacklistUser itself does
     * not touch the flag, so any other caller must set it.
     */
    private void confirmRemove(final String passportId) {
        Dialog dialog = fundDialogUtil.showMessageDialogWithResIds(null, "解除黑名单", null, R.color.f_c6, null, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (loading) {
                    return;
                }
                loading = true;

                removeBlacklistUser(passportId);
                EventLogger.logClick(FundBarCommunityBlacklistActivity.this, "yssz.hmdan.jiechu");
            }
        }, null);
        dialog.setCanceledOnTouchOutside(true);
        fundDialogUtil.showDialogNotCancelable(dialog);
    }

    /**
     * Sends the current user's ids together with the target's passport id under followUidKey. The
     * answer is handled by removeCallback.
     */
    private void removeBlacklistUser(String passportId) {
        startProgress();
        Hashtable<String, String> h = new Hashtable<>();
        h.put(TradeParamUtil.userIdKey, AccountManager.getInstance().getUser().getCustomerNo(this));
        h.put(TradeParamUtil.followUidKey, passportId);
        h.put(TradeParamUtil.passportIdKey, FundUserManager.getInstance().getUser().getUid());
        TradeParamUtil.fillTradeParams(this, h, true);
        addRequest(FundRetrofit.getService(FundBarApi.class).removeMyBlackUser(UrlConfig.getFundMcNewUrl() + "RemoveMyBlackUser", h),
                removeCallback);
    }

    /**
     * A removal counts as done only when isSuccess holds and the data is Boolean.TRUE. A false or
     * null data value shows the server's first error instead. A null result only clears progress
     * and the flag.
     */
    private FundCallBack<FundBarBaseBean<Boolean>> removeCallback = new FundCallBack<FundBarBaseBean<Boolean>>() {
        @Override
        public void onError(Response call, Throwable t) {
            super.onError(call, t);
            loading = false;
            closeProgress();
        }

        @Override
        public void onSuccess(FundBarBaseBean<Boolean> result) {
            closeProgress();
            loading = false;

            if (result == null) {
                return;
            }
            if (result.isSuccess() && Boolean.TRUE.equals(result.getData())) {
                ToastUtil.showDefaultToast(FundBarCommunityBlacklistActivity.this, "解除成功");
                reloadFromStart();
            } else {
                fundDialogUtil.showMessage(result.getFirstError());
            }
        }
    };

    /**
     * Resetting to page 1 makes the next success replace the adapter's rows instead of appending
     * to them.
     */
    private void reloadFromStart() {
        pager.pageIndex = 1;
        loadBlacklist();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 13579 is the request code used when a row opens the profile page. On RESULT_OK the list
        // reloads from page 1.
        if (requestCode == 13579 && resultCode == Activity.RESULT_OK) {
            reloadFromStart();
        }
    }

    /**
     * Binds one blacklisted user per row: avatar, nickname, intro text, an optional tag, a V icon,
     * a remove button and a tap target that opens the profile.
     */
    class BlacklistAdapter extends BaseRecyclerAdapter<FundUserListBean> {
        ImageLoader2 imageCache = new ImageLoader2("news");


        public BlacklistAdapter() {
            super(FundBarCommunityBlacklistActivity.this, R.layout.f_item_fundbar_blacklist);
        }


        @Override
        protected void convert(RecyclerViewHolder h, final FundUserListBean item, int pos) {
            FundCircularImage iv_portrait = (FundCircularImage) h.getView(R.id.iv_portrait);
            FundBarUtils.loadAvatar(iv_portrait.getContext(), imageCache, iv_portrait, item.getPassportid());
            h.getTextView(R.id.tv_nickname).setText(item.getUser_nickname());
            String user_introduce = item.getUser_introduce();
            h.getTextView(R.id.tv_otherinfo).setText(user_introduce);
            LinearLayout mTagContainer = (LinearLayout) h.getView(R.id.ll_tag_container);
            // The tag is shown only when mgrid is non-empty. Otherwise the container is emptied,
            // so a recycled row does not keep the tag of a previous item.
            boolean isFundManager = !DisplayFormatUtil.isEmptyValue(item.getMgrid());
            if (isFundManager) {
                DisplayFormatUtil.addTagArrayColor(mTagContainer, new String[]{"基金经理"}, "#FAA007");
            } else {
                mTagContainer.removeAllViews();
            }
            ImageView mVIcon = h.getImageView(R.id.vIcon);
            // user_v 1 picks the blue icon and 2 the red one. Any other value keeps 0, which
            // leaves the ImageView with no image, so recycled rows are cleared too.
            int resId = 0;
            if (item.getUser_v() == 1) {// 蓝色V
                resId = R.drawable.f_icon_blue_v;
            } else if (item.getUser_v() == 2) {
                resId = R.drawable.f_icon_red_v;
            }
            mVIcon.setImageResource(resId);

            h.getTextView(R.id.tv_dissolute).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventLogger.logClick(FundBarCommunityBlacklistActivity.this, "yssz.hmdan.btn.jiechu");
                    // The item is captured as final, so the dialog acts on this row's passport id
                    // even after the row is rebound.
                    confirmRemove(item.getPassportid());
                }
            });
            h.getView(R.id.ll_userinfo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs the tap, records this page for back navigation, then opens the profile
                    // by class name with the user's passport id as "uid" and request code 13579,
                    // which onActivityResult checks.
                    EventLogger.logContextEvent(context, "yssz.hmdan.detail", "27", item.getPassportid());
                    setGoBack();
                    Intent i = new Intent();
                    i.setClassName(FundBarCommunityBlacklistActivity.this,
                            "com.elveza.android.fund.fundbar.activity.FundBarProfileActivity");
                    i.putExtra("uid", item.getPassportid());
                    startActivityForResult(i, 13579);
                }
            });
        }
    }
}
