/*
 * Shows a paged list of popular fund community boards with pull-to-refresh and automatic
 * load-more, and lets the user follow or unfollow each fund from its row. onCreate wires the list,
 * its adapter and both loaders, then fetches page 1. loadData sends each page request through a
 * wrapper that drops replies older than the latest refresh, and the shared callBack appends rows
 * and advances pageIndex. Tapping a row records this screen on ActivityBackStack and opens the
 * product page. The follow button either updates FundUserManager at once or first syncs through
 * FundSyncManager, depending on loadPassFlag().
 */
package com.elveza.android.fund.fundbar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.activity.product.FundBarProductActivity;
import com.elveza.android.fund.fundbar.bean.FundBarBaseBean;
import com.elveza.android.fund.fundbar.bean.FundBarHotBarBean;
import com.elveza.android.fund.fundbar.retrofit.FundBarApi;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.FundSelfOperBean;
import com.elveza.android.fund.ui.FundMoreRecyclerView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.selfmanager.FundSyncManager;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Response;

/**
 * 基金吧热点吧列表
 *
 */
public class FundBarHotBarListActivity extends BaseActivity implements
        BaseNavigationCallback, GoBackListener {
    /**
     * Log tag used by FundLogger and Log calls below.
     */
    private static final String TAG = FundBarHotBarListActivity.class.getSimpleName();

    protected SwipeRefreshLayout refreshLayout;
    protected FundMoreRecyclerView recyclerView;

    private GTitleBar titleBar;

    private LayoutInflater inflater;
    private HotBarAdapter adapter;

    /**
     * Sent as pageSize and also used with pageIndex to decide whether the server has more rows, so
     * it must match what the request asks for.
     */
    private static final int PAGE_SIZE = 10;

    private List<FundBarHotBarBean> hotBarList;
    /**
     * 1-based page that the next request asks for; reset to 1 on refresh and advanced only after a
     * page arrives with more remaining, so a failed load-more retries the same page.
     */
    private int pageIndex = 1;
    /**
     * Grows on every refresh, so responses to requests sent before it can be told apart.
     */
    private int refreshSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.f_activity_fundbar_hotbar_list);
        initTitleBar();

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (FundMoreRecyclerView) findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        // The adapter keeps this same list reference, so appendData and clear() here change what
        // the adapter shows without copying.
        hotBarList = new ArrayList<FundBarHotBarBean>();
        adapter = new HotBarAdapter(this, hotBarList);
        recyclerView.setAdapter(adapter);

        // Positions come from the item view's tag, which bindViewHolder sets on every bind.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public boolean onItemLongClick(View itemView, int position) {
                return false;
            }

            @Override
            public void onItemClick(View v, int position) {

                if (hotBarList != null && hotBarList.size() > 0) {
                    FundBarHotBarBean fundBean = hotBarList.get(position);

                    EventLogger.logContextEvent(
                            FundBarHotBarListActivity.this, "bdan.hotbar.detail", "25", "of" + fundBean.getFCode());

                    // Pushes a back-stack record naming this class before leaving, so the product
                    // screen can navigate back here.
                    FundBarHotBarListActivity.this.setGoBack();
                    Intent intent = new Intent(FundBarHotBarListActivity.this, FundBarProductActivity.class);
                    intent.putExtra("fundname", fundBean.getSHORTNAME());
                    intent.putExtra("fundcode", fundBean.getFCode());
                    startActivity(intent);
                }
            }

        });

        recyclerView.setHeaderEnable(false);
        inflater = LayoutInflater.from(this);
        // Inflated with a null parent, which drops the layout's root params, so width and height
        // are set explicitly before use as the empty-state view.
        View viewNoData = inflater.inflate(R.layout.f_layout_hint_not_found, null);
        viewNoData.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        recyclerView.setNoDataView(viewNoData);
        recyclerView.setAutoLoadMoreEnable(true);
        recyclerView.setLoadMoreListener(new FundMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests the current pageIndex without clearing the list; callBack advances it
                // once the page arrives.
                loadData(false);
            }
        });

        refreshLayout.setColorSchemeResources(R.color.f_c1);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
        // setRefreshing(true) does not fire onRefresh, so the spinner is shown by hand and the
        // first page is requested directly.
        refreshLayout.setRefreshing(true);
        loadData(true);
    }


    private void initTitleBar() {
        titleBar = (GTitleBar) mFindViewById(R.id.title_bar);

        // Title text is a literal; the numeric argument is passed through to the helper unchanged.
        TitleBarHelper.setup(this, titleBar, 10,
                "热门基金吧榜");
    }

    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent event) {
        // The back key is consumed so leaving always goes through exitPage, which logs the click
        // and uses ActivityBackStack instead of the default finish.
        if (KeyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }
        return super.onKeyDown(KeyCode, event);
    }

    @Override
    public void onLeftButtonClick() {
        exitPage();
    }

    private void exitPage() {
        EventLogger.logClick(FundBarHotBarListActivity.this, "bdan.hotbar.retrun");
        ActivityBackStack.goBack(FundBarHotBarListActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * refresh=true starts over from page 1 and invalidates replies still in flight; refresh=false
     * fetches the next page onto the current list.
     */
    public void loadData(boolean refresh) {
        if (refresh) {
            pageIndex = 1;

            refreshSeq++;
            // Rows are removed immediately so old data is not visible while page 1 loads.
            if(hotBarList != null){
                hotBarList.clear();
                adapter.notifyDataSetChanged();
            }
        }
        // The sequence is captured at send time; the callback compares it with the field when the
        // reply arrives. Example: a load-more goes out with seq 2, the user pulls to refresh
        // (refreshSeq becomes 3), and when the page-2 reply arrives 2 != 3, so it is dropped
        // instead of appending old rows or bumping pageIndex.
        final int seq = refreshSeq;

        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize",
                String.valueOf(PAGE_SIZE));

        // The cast back to Hashtable relies on fillParamsMap returning a Hashtable.
        params = (Hashtable<String, String>) TradeUrlUtil.fillParamsMap(this, params);
        String url = UrlConfig.getFundMcNewUrl() + "CommunityBoardHotBarList";

        // Responses to requests sent before the latest refresh are dropped.
        addRequest(FundRetrofit.getService(FundBarApi.class).getHotBars(url, params),
                new FundCallBack<FundBarBaseBean<List<FundBarHotBarBean>>>() {
                    @Override
                    public void onSuccess(FundBarBaseBean<List<FundBarHotBarBean>> baseBean) {
                        if (seq == refreshSeq) {
                            callBack.onSuccess(baseBean);
                        }
                    }

                    @Override
                    public void onError(Response call, Throwable t) {
                        if (seq == refreshSeq) {
                            callBack.onError(call, t);
                        }
                    }
                });

    }

    /**
     * Shared result handler, reached only through the sequence-checking wrapper in loadData; it
     * reads pageIndex as the page that was just requested.
     */
    FundCallBack<FundBarBaseBean<List<FundBarHotBarBean>>> callBack = new FundCallBack<FundBarBaseBean<List<FundBarHotBarBean>>>() {
        @Override
        public void onSuccess(FundBarBaseBean<List<FundBarHotBarBean>> baseBean) {
            // The spinner is stopped on every reply, including null or failed ones, so it cannot
            // stay spinning.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }

            if (baseBean == null) {
                FundLogger.warn(TAG, "onSuccess = result is null");
            } else {
                FundLogger.warn(TAG, "onSuccess = " + baseBean.toString());

                if(baseBean.isSuccess()) {

                    List<FundBarHotBarBean> datas = baseBean.getData();

                    if (datas != null && datas.size() > 0) {
                        // Page 1 notifies the adapter explicitly because the list was cleared and
                        // refilled.
                        if (pageIndex == 1) {
                            appendData(datas);
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }else{
                            appendData(datas);
                        }

                        // Last-page test. Example with totalCount 25: page 1 gives 10 < 25 so
                        // pageIndex becomes 2, page 2 gives 20 < 25 so it becomes 3, page 3 gives
                        // 30 >= 25 so the list is marked as having no more.
                        if (pageIndex * PAGE_SIZE >= baseBean.getTotalCount()) {
                            if(adapter.getItemCount() == 0){
                                recyclerView.noData();
                            }else {
                                recyclerView.noMore(true);
                            }
                        } else {
                            // The only place pageIndex advances, so the next loadData(false) asks
                            // for the following page.
                            pageIndex++;

                            recyclerView.noMore(false);

                            recyclerView.notifyMoreFinish(true);
                            Log.i(TAG, "notifyMoreFinish: ");
                        }

                    } else {
                        // An empty page 1 shows the no-data view only when nothing is listed; an
                        // empty later page just ends load-more.
                        if (pageIndex == 1) {
                            if(adapter.getItemCount() == 0) {
                                recyclerView.noData();
                            }
                        } else {
                            recyclerView.noMore(true);
                        }
                    }
                }else{
                    // When the server reports failure, a later page shows the list's error footer,
                    // while page 1 shows the first error message in a warning dialog.
                    if(pageIndex > 1) {
                        recyclerView.onError();

                    } else {
                        fundDialogUtil.showWarning(baseBean.getFirstError());
                    }
                }
            }
        }

        @Override
        public void onError(Response call, Throwable t) {
            FundLogger.warn(TAG, "onError = " + t.getMessage());

            // The base callback's error handling runs before the spinner is stopped; a page-1
            // network error leaves the list as it is, without the no-data view.
            super.onError(call, t);

            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }

            if(pageIndex > 1) {
                recyclerView.onError();
            }
        }
    };

    /**
     * Appends in server order to the shared list without notifying the adapter; callers decide how
     * the view is refreshed.
     */
    private void appendData(List<FundBarHotBarBean> datas) {

        for (FundBarHotBarBean myBean : datas) {
            FundLogger.warn(TAG, "FundBarHotBarBean:  " + myBean.toString());

            hotBarList.add(myBean);
        }
    }

    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", this.getClass().getName());

        ActivityBackStack.pushRecord(bundle);
    }

    //recycleview adapter

    private class HotBarAdapter extends RecyclerView.Adapter implements View.OnClickListener{
        List<FundBarHotBarBean> data;
        OnItemClickListener listener;
        Context context;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((HotBarViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return createHotBarViewHolder(parent, viewType);
        }

        HotBarAdapter(Context c, List<FundBarHotBarBean> list){
            this.data =list;
            this.context = c;
        }

        public HotBarViewHolder createHotBarViewHolder(final ViewGroup parent, int viewType) {
            // Inflated against the parent with attach=false so the row gets RecyclerView layout
            // params without being added twice.
            View view = inflater.inflate(R.layout.f_item_fundbar_hot_bar, parent, false);
            HotBarViewHolder holder = new HotBarViewHolder(view);
            return holder;
        }

        public void bindViewHolder(final HotBarViewHolder holder, int position) {
            // Tags on the button and item view are reset on each bind because holders are reused
            // for other positions.
            final FundBarHotBarBean bean = this.data.get(position);
            holder.followButton.setTag(position);
            holder.nameView.setText(bean.getSHORTNAME() !=null ? bean.getSHORTNAME() : "");
            holder.discussView.setText(bean.getPostCount() + "讨论");
            holder.exploreView.setText(bean.getFavoriteCount() + "关注");
            // Three display modes: a fund with isImgShowFCode 0 shows its trend image, a fund with
            // isImgShowFCode 1 shows its code as text, and a non-fund shows a default head. Any
            // other combination leaves the views as the reused holder last had them.
            if(bean.getIsImgShowFCode()==0 && bean.getIsFund()==1) {
                holder.image.setVisibility(View.VISIBLE);
                holder.fundCodeView.setVisibility(View.GONE);
                ImageUtils.loadPicassoRequest(context, bean.getFCodeTrendImgUrl()).placeholder(R.drawable.f_placeholder_listitem_square).error(R.drawable.f_placeholder_listitem_square).into(holder.image);
            }
            else if(bean.getIsImgShowFCode()==1 && bean.getIsFund()==1){
                holder.image.setVisibility(View.GONE);
                holder.fundCodeView.setVisibility(View.VISIBLE);
                holder.fundCodeView.setText(""+bean.getFCode());
            }
            else if(bean.getIsFund() ==0){
                holder.image.setVisibility(View.VISIBLE);
                holder.fundCodeView.setVisibility(View.GONE);
                // Cancelling any pending Picasso load on this view keeps an earlier trend-image
                // request from replacing the default head once the holder is reused.
                Picasso.with(context).cancelRequest(holder.image);
                holder.image.setImageDrawable(null);
                holder.image.setBackgroundResource(R.drawable.f_hot_bar_list_head_default);
            }

            // Button state is read from FundUserManager on every bind, and a new listener captures
            // this row's bean and holder.
            refreshFollowButton(holder, bean.getFCode());
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Follow or unfollow is chosen at click time from current membership, not from
                    // the state when the row was bound.
                    if (!FundUserManager.getInstance().containsFund(bean.getFCode())) {
                        handleFollow(holder, bean.getFCode(), "a");
                    } else {
                        handleFollow(holder, bean.getFCode(), "d");
                    }
                }
            });

            holder.itemView.setTag(position);
        }

        // type: "a" 关注, "d" 取消关注
        private void handleFollow(final HotBarViewHolder holder, final String fCode,
                                  final String type) {

            // Rows with an empty fund code do nothing when the button is tapped.
            if (DisplayFormatUtil.isEmptyValue(fCode)) {
                return;
            }

            // When loadPassFlag() is false, the change is applied locally and the button updated
            // at once; otherwise it is sent through FundSyncManager and applied only on success.
            if (!FundUserManager.getInstance().loadPassFlag()) {
                FundLogger.warn(TAG, "handleFollow:  1" );

                if (type.equals("a")) {
                    FundUserManager.getInstance().addFundByCode(FundBarHotBarListActivity.this, fCode);
                    setFollowButtonState(holder,true);
                } else {
                    FundUserManager.getInstance().removeFundAndSave(FundBarHotBarListActivity.this, fCode);
                    setFollowButtonState(holder,false);
                }

            } else {

                FundSyncManager.getInstance(FundBarHotBarListActivity.this).sendFunds(
                        new FundSyncManager.SyncCallback<List<FundSelfOperBean>>() {

                            @Override
                            public void onSuccess3(List<FundSelfOperBean> result) {
                                FundLogger.warn(TAG, "handleFollow:  2" );

                                if (type.equals("a")) {
                                    FundUserManager.getInstance().addFundByCode(FundBarHotBarListActivity.this, fCode);
                                } else {
                                    FundUserManager.getInstance().removeFundAndSave(FundBarHotBarListActivity.this, fCode);
                                }
                                // Rebinds every row instead of touching the captured holder, so
                                // each button reflects membership even if the holder was reused
                                // for another row meanwhile.
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onFailure(List<FundSelfOperBean> data, String errorCode, String message) {
                                // On sync failure only the message is shown; local membership and
                                // the button stay unchanged.
                                Toast.makeText(FundBarHotBarListActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        }, fCode, type);
            }

        }


        /**
         * Sets the button from whether FundUserManager currently lists the fund.
         */
        private void refreshFollowButton(final HotBarViewHolder holder, String fCode) {

            boolean isContains = FundUserManager.getInstance().containsFund(fCode);

            setFollowButtonState(holder, isContains);

        }

        /**
         * false shows the "关注" style and true the "已关注" style, each with matching text colour and
         * background.
         */
        private void setFollowButtonState(final HotBarViewHolder holder, boolean boolState) {

            if (!boolState) {
                holder.followButton.setText("关注");
                holder.followButton.setTextColor(ContextCompat.getColor(FundBarHotBarListActivity.this, R.color.f_c1));
                holder.followButton.setBackgroundDrawable(ContextCompat
                        .getDrawable(FundBarHotBarListActivity.this, R.drawable.f_bg_fundbar_item_not_focus));
            } else {
                holder.followButton.setText("已关注");
                holder.followButton.setTextColor(ContextCompat.getColor(FundBarHotBarListActivity.this, R.color.f_c8));
                holder.followButton.setBackgroundDrawable(ContextCompat
                        .getDrawable(FundBarHotBarListActivity.this, R.drawable.f_bg_fundbar_item_focus));
            }

        }

        @Override
        public int getItemCount() {
            // Null-safe, though the activity always passes a non-null list.
            return this.data != null?this.data.size():0;
        }

        class HotBarViewHolder extends RecyclerView.ViewHolder {
            private ImageView image;
            private TextView nameView;
            private TextView fundCodeView;
            private TextView discussView;
            private TextView exploreView;

            private Button followButton;

            HotBarViewHolder(View view) {
                super(view);
                // Every row's click goes to the adapter's onClick, which needs the Integer tag set
                // in bindViewHolder.
                view.setOnClickListener(HotBarAdapter.this);
                image = (ImageView) view.findViewById(R.id.img);
                nameView = (TextView) view.findViewById(R.id.tvName);
                discussView = (TextView) view.findViewById(R.id.tvDiscuss);
                exploreView = (TextView) view.findViewById(R.id.tvExplore);
                followButton = (Button) view.findViewById(R.id.btn_focus);
                fundCodeView = (TextView) view.findViewById(R.id.tv_fund_code);
            }
        }

        @Override
        public void onClick(View v) {
            // Assumes setOnItemClickListener was called first, as onCreate does before any rows
            // load.
            listener.onItemClick(v, (Integer) v.getTag());
        }

        public void setOnItemClickListener(OnItemClickListener listener){
            this.listener = listener;
        }

    }

    /**
     * The adapter shown only ever calls onItemClick; onItemLongClick is never invoked by it.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
        boolean onItemLongClick(View view, int pos);
    }

}
