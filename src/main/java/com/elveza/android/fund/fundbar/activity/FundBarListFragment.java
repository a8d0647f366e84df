/*
 * Loads posts for one category into the base list, paging by page number plus the time point of
 * the last shown post, or with a fixed parameter set when extraParams is given. Each request gets
 * its own callback bound to its page number, which onPageLoaded uses to replace or append items
 * and decide whether more pages exist. The first post of each page 1 is kept in memory so
 * saveLatest can store it; insertLatestItem later compares it with the stored one and places a
 * "点击刷新" header row where the previously seen posts begin. The log prefix of each row depends on
 * which subclass shows it.
 */
package com.elveza.android.fund.fundbar.activity;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.activity.home.FundBarBoardFragment;
import com.elveza.android.fund.fundbar.activity.home.FundBarFindFragment;
import com.elveza.android.fund.fundbar.activity.home.FundBarFollowFragment;
import com.elveza.android.fund.fundbar.bean.FundBarBaseBean;
import com.elveza.android.fund.fundbar.bean.FundBarLatestBean;
import com.elveza.android.fund.fundbar.bean.FundBarListBean;
import com.elveza.android.fund.fundbar.retrofit.FundBarApi;
import com.elveza.android.fund.fundbar.ui.FundBarItemView;
import com.elveza.android.fund.fundbar.ui.GenericItemAdapter;
import com.elveza.android.fund.fundbar.util.FundBarUtils;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.Hashtable;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 帖子列表
 */

public class FundBarListFragment extends FundBarListBaseFragment<FundBarListBean, FundBarItemView> implements GenericItemAdapter.ItemBinder<FundBarListBean, FundBarItemView> {

    /**
     * When set, these replace the built parameters entirely and paging is switched off.
     */
    private Hashtable<String, String> extraParams;//额外参数
    private String categoryId;
    /**
     * One adapter for the fragment's lifetime; createAdapter returns it so base-class emptiness
     * checks see the real list.
     */
    private GenericItemAdapter<FundBarListBean, FundBarItemView> adapter = new GenericItemAdapter<>(this);
    /**
     * Applied to the root in initViews and cleared after the first successful load.
     */
    protected int backgroundRes = 0;
    public View headerView;

    @Override
    public void initViews() {
        super.initViews();
        if (backgroundRes != 0) {
            rootView.setBackgroundResource(backgroundRes);
        }
        // Inflated against the recycler but not attached; insertLatestItem decides where, if
        // anywhere, it goes.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.f_item_fundbar_list_refresh, getRecyclerView(), false);
        TextView textView = (TextView) headerView.findViewById(R.id.text);
        textView.setText("刚刚看到这里，点击刷新");

        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventLogger.logClick(getContext(), "sqsy.refresh");
                getRefreshLayout().setRefreshing(true);
                onRefresh();
            }
        });
    }

    @Override
    public FundCall<FundBarBaseBean<List<FundBarListBean>>> createRequest(final int page) {
        return new FundCall<>(requestCall(page), createCallBack(page));
    }

    @Override
    public GenericItemAdapter<FundBarListBean, FundBarItemView> createAdapter() {
        return adapter;
    }


    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public Call<FundBarBaseBean<List<FundBarListBean>>> requestCall(int page) {
        // The category id is appended to the base URL as the endpoint path.
        return FundRetrofit.getService(FundBarApi.class).getBarList(UrlConfig.getFundMcNewUrl() + getCategoryId(), buildParams(page));
    }

    public Hashtable<String, String> buildParams(int pageIndex) {
        if (extraParams != null) {
            // Returned as-is, so page number, TimePoint and user ids are not added for such lists.
            return extraParams;
        }
        if (pageIndex <= 1) {
            pageIndex = 1;
        }
        int pageSize = 20;
        Hashtable<String, String> params = new Hashtable<>();
        TradeParamUtil.fillTradeParams(AppContextHolder.getContext(), params, true);
        params.put("pageSize", pageSize + "");
        params.put("pageIndex", pageIndex + "");
        List<FundBarListBean> items = createAdapter().getItems();
        // Later pages send the time point of the last shown post so the server can continue after
        // it; page 1 sends an empty string.
        params.put("TimePoint", pageIndex > 1 && items != null && items.size() > 0 ? "" + items.get(items.size() - 1).getTimePoint() : "");
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(AppContextHolder.getContext()));
        params.put("PassportId", FundUserManager.getInstance().getUser().getUid());
        return params;
    }

    public void setExtraParams(Hashtable<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    public FundCallBack<FundBarBaseBean<List<FundBarListBean>>> createCallBack(final int page) {
        return new FundCallBack<FundBarBaseBean<List<FundBarListBean>>>() {
            @Override
            public void onSuccess(FundBarBaseBean<List<FundBarListBean>> result) {
                onPageLoaded(page, result);
            }

            @Override
            public void onError(Response call, Throwable t) {
                super.onError(call, t);
                onLoadFailed(call, t);
            }
        };
    }

    public void onPageLoaded(int page, FundBarBaseBean<List<FundBarListBean>> result) {
        if (page == 1) {
            // Only page 1 turns the pull spinner off, since load-more does not use it.
            getRefreshLayout().setRefreshing(false);
        }
        if (result.isSuccess()) {
            rootView.setBackgroundResource(0);
            if (page == 1) {
                if (result.getData() != null && result.getData().size() > 0) {
                    // Remembered for saveLatest and insertLatestItem; an empty page 1 keeps the
                    // earlier value.
                    latestItem = result.getData().get(0);
                }
                createAdapter().setItems(result.getData());
            } else {
                createAdapter().addItems(result.getData());
            }

            // Example: page 1 with 12 posts gives hasMore false (under 20); page 2 with 5 posts
            // gives true, since only page 1 checks the size and later pages stop only on an empty
            // result.
            boolean hasMore = extraParams == null && !(result.getData() == null || result.getData().size() == 0 || (page == 1 && result.getData().size() < 20));
            getRecyclerView().getAdapter().notifyDataSetChanged();
            boolean empty = createAdapter().getItemCount() == 0;
            // Shows the base class's "暂无文章" header only when the list is empty.
            setHeaderVisible(empty);
            if (!hasMore) {
                if (!empty) {
                    getRecyclerView().notifyMoreFinish(true);
                    getRecyclerView().noMore(true);
                }
            } else {
                getRecyclerView().noMore(false);
                getRecyclerView().notifyMoreFinish(true);
            }
            // Reads the field, which the base class set when the latest request was sent, rather
            // than this response's page.
            if (pageIndex == 1) {
                getRecyclerView().scrollToPosition(0);
            }
        } else {
            // An unsuccessful response keeps the current items and leaves the spinner state as set
            // above.
            loadingHelper.showMessage(result.getFirstError());
        }
    }

    public void setHeaderVisible(boolean visible) {
        getRecyclerView().setHeaderEnable(visible);
    }

    public void onLoadFailed(Response call, Throwable t) {
        // Only the spinner is reset; load-more state is left unchanged on failure.
        if (getRefreshLayout().isRefreshing()) {
            getRefreshLayout().setRefreshing(false);
        }
    }

    @Override
    public void bindItem(FundBarListBean bean, FundBarItemView item, int position) {
        item.setTag(position);
        item.setBean(bean);
    }

    @Override
    public FundBarItemView createItemView() {
        FundBarItemView item = new FundBarItemView(this);
        // 按所在列表区分打点前缀
        if (this instanceof FundBarFollowFragment) {
            item.setLogEventPrefix("sqsy.gzhu.");
        } else if (this instanceof FundBarFindFragment) {
            item.setLogEventPrefix("sqsy.fxian.");
        } else if (this instanceof FundBarBoardFragment) {
            item.setLogEventPrefix("sqsy.bdan.");
        }
        return item;
    }

    private FundBarListBean latestItem;

    public void notifyAdapterChanged() {
        if (getRecyclerView() != null && getRecyclerView().getAdapter() != null) {
            getRecyclerView().getAdapter().notifyDataSetChanged();
        }
    }

    public String getLatestKey() {
        // Keyed by the runtime subclass name, so each list type keeps its own stored post.
        return getClass().getSimpleName() + "LatestBean";
    }

    public void saveLatest() {
        // Stores post id and publish time of the newest page 1 post as JSON in default shared
        // preferences; nothing is written before a non-empty page 1.
        if (latestItem == null) {
            return;
        }
        String key = getLatestKey();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        FundBarLatestBean latestInfo = new FundBarLatestBean(latestItem.getPostId(), latestItem.getPublishTimeMillisecond());
        String latestJson = JsonUtil.toJson(latestInfo);
        preferences.edit().putString(key, latestJson).apply();
        FundBarUtils.logDebug(key + ":" + latestJson);
    }

    public void insertLatestItem() {
        if (latestItem == null) {
            return;
        }

        String key = getLatestKey();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        String latestJson = preferences.getString(key, null);
        FundBarLatestBean latestInfo = null;
        // A missing or empty stored value ends here with no change to the header.
        if (!TextUtils.isEmpty(latestJson)) {
            latestInfo = JsonUtil.fromJson(latestJson, FundBarLatestBean.class);
            FundBarUtils.logDebug(key + ":" + latestInfo.toString());
        }
        if (latestInfo == null) {
            return;
        }
        boolean inserted = false;
        List<FundBarListBean> items = createAdapter().getItems();
        // Newer posts exist: first look for the stored post by id; the loops start at index 1 for
        // the match, so the header never goes above the first item.
        if (latestItem.getPublishTimeMillisecond() > latestInfo.publishTime) {
            for (int i = 0; i < items.size(); i++) {
                int nextIndex = i + 1;
                if (nextIndex < items.size()) {
                    FundBarListBean nextItem = items.get(nextIndex);
                    if (latestInfo.postId != null && latestInfo.postId.equals(nextItem.getPostId())) {
                        inserted = true;
                        createAdapter().detachView(headerView);
                        // When the item before has getZhiDing() equal to 1, the header is only
                        // removed, not re-inserted.
                        if (items.get(i).getZhiDing() != 1) {
                            createAdapter().attachView(headerView, nextIndex);
                        }
                        break;
                    }
                }
            }

            // Fallback by time. Example: stored time 1000 and items at 1500, 1200, 900 with no id
            // match; at i=1, 1200 > 1000 and 900 <= 1000, so the header goes at index 2, above the
            // 900 post.
            if (inserted == false) {
                for (int i = 0; i < items.size(); i++) {
                    int nextIndex = i + 1;
                    if (nextIndex < items.size()) {
                        FundBarListBean curItem = items.get(i);
                        FundBarListBean nextItem = items.get(nextIndex);
                        if (curItem.getPublishTimeMillisecond() > latestInfo.publishTime && nextItem.getPublishTimeMillisecond() <= latestInfo.publishTime) {
                            inserted = true;
                            createAdapter().detachView(headerView);
                            if (items.get(i).getZhiDing() != 1) {
                                createAdapter().attachView(headerView, nextIndex);
                            }
                            break;
                        }
                    }
                }
            }

            if (inserted == false) {
                createAdapter().detachView(headerView);
            }
        } else if (latestItem.getPublishTimeMillisecond() == latestInfo.publishTime) {
            for (int i = 0; i < items.size(); i++) {
                int nextIndex = i + 1;
                if (nextIndex < items.size()) {
                    FundBarListBean nextItem = items.get(nextIndex);
                    if (latestInfo.postId != null && latestInfo.postId.equals(nextItem.getPostId())) {
                        inserted = true;
                        createAdapter().detachView(headerView);
                        if (items.get(i).getZhiDing() != 1) {
                            createAdapter().attachView(headerView, nextIndex);
                        }
                        break;
                    }
                }
            }

            if (inserted == false) {
                createAdapter().detachView(headerView);
            }
        } else {
            // The current newest post is older than the stored one, so the header is removed.
            createAdapter().detachView(headerView);
        }
        // Attach and detach change the adapter's rows, so the list is redrawn once after all
        // cases.
        createAdapter().notifyDataSetChanged();
    }

}
