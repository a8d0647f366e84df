/*
 * A dialog panel of fund filters for one tab, sliding in from the right. The caller sets the tab,
 * event key, URL suffix, optional sort column and result listener before showing it. Creating the
 * view builds one FundFilterItemView per filter option group of the tab. Each selection change,
 * reset or rebuild then posts a first-page query and shows its TotalCount on the confirm button.
 * Confirm copies the selections into FundConst.selectedFilters, passes the last successful
 * response JSON to the listener and dismisses. requestSeq keeps only the newest response.
 */
package com.elveza.android.fund.fundmarket.activity.rank;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.elveza.android.fund.FundFilterSelectedBean;
import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.FundListConfig;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.bean.FundIndexGroupBean;
import com.elveza.android.fund.fundmarket.bean.FundTabType;
import com.elveza.android.fund.fundmarket.ui.FundFilterItemView;
import com.elveza.android.fund.fundmarket.util.FundListApi;
import com.elveza.android.fund.fundmarket.util.MarketFilterOptions;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.FundAddViewLayout;
import com.elveza.android.fund.ui.FundLisenerScrollView;
import com.elveza.android.fund.ui.swipe.FundSwipeRefreshLayout;
import com.elveza.android.fund.util.DeviceInfoUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * 基金筛选
 */
public class FundFilterFragment extends DialogFragment {

    /**
     * This is the sort column sent with each count request. A style position of 2 means ascending
     * and anything else descending; its title is sent as the column. When it is null, both sort
     * values are empty strings.
     */
    public FundListConfig sortInfo;
    private List<FundIndexGroupBean> filterBeans;
    private Context context;
    private View rootView;
    private FundAddViewLayout contentLayout;
    private TextView resetButton;
    private TextView confirmButton;
    private FundTabType tabType;
    private Hashtable<String, Integer> selectedIndexes = new Hashtable<>();
    private FundSwipeRefreshLayout refreshLayout;
    private FundLisenerScrollView scrollView;
    /**
     * Prefix for click-log keys such as ".choice.reset". It is also passed to each item view.
     */
    private String eventKey;

    public void setSortInfo(FundListConfig sortInfo) {
        this.sortInfo = sortInfo;
    }

    /**
     * Receives the raw response text. It gets null if confirm is pressed while a request is in
     * flight or after a failed one.
     */
    public interface ResultListener{
        void onResult(String jsonStrResult);
    }

    private ResultListener resultListener;
    private String urlSuffix;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Activity is kept as the context for building item views, logging and request
        // parameters.
        context = getActivity();

    }

    @Override
    public void onAttach(Context context) {
        // The Activity is also taken here, before onCreate, because onCreateView and
        // buildItemViews need a non-null context.
        this.context = getActivity();
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(0x00000000));
                // The window is 85% of the screen width at full height. For example, a 1080 px
                // screen gives 918 px, placed at the top right over a transparent background.
                window.setLayout((int) (DeviceInfoUtil.getScreenWidth(getActivity()) * 0.85), ViewGroup.LayoutParams.MATCH_PARENT);
                window.setGravity(Gravity.RIGHT | Gravity.TOP);
            }
        }
    }

    private String lastResult = "";
    private int requestSeq;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // A subclass can return 0 from getAnimationStyle to keep the default window animation.
        if (getAnimationStyle() != 0)
            getDialog().getWindow().setWindowAnimations(getAnimationStyle());
        // rootView is reused across re-creations. A reused view is first removed from its old
        // parent, because Android will not add a view that already has a parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.f_fragment_filter, container, false);
            initViews();
        } else {
            if (rootView != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                if (parent != null)
                    parent.removeView(rootView);
            }
        }
        // Items are rebuilt and counted on every view creation, including when rootView is reused.
        buildItemViews();
        return rootView;
    }

    private void initViews() {
        refreshLayout = (FundSwipeRefreshLayout) rootView.findViewById(R.id.refresh_container);
        refreshLayout.setColorSchemeResources(FundConst.ListRequestCodes);
        // Pull-to-refresh is turned off, so its listener does nothing useful.
        refreshLayout.setRefreshEnabled(false);
        refreshLayout.setOnRefreshListener(new FundSwipeRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                getActivity();
            }

        });
        scrollView = (FundLisenerScrollView) rootView.findViewById(R.id.scrollview);
        contentLayout = (FundAddViewLayout) rootView.findViewById(R.id.market_content);
        resetButton = (TextView) rootView.findViewById(R.id.btn_reset);
        confirmButton = (TextView) rootView.findViewById(R.id.btn_yes);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFilters();
                EventLogger.logClick(context, eventKey + ".choice.reset");
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilters();
                EventLogger.logClick(context, eventKey + ".choice.done");
            }
        });
    }

    /**
     * itemViews is never null, so a reset always clears every item and then asks for a fresh
     * count.
     */
    public void resetFilters() {
        if (itemViews != null) {
            for (FundFilterItemView itemView : itemViews) {
                itemView.reSetItem();
            }
            requestFundList();
        }
    }

    /**
     * Each item's selection is written into the shared static map, keyed by its filter type value,
     * and overwrites an earlier entry with the same key. An item whose value is empty writes
     * nothing.
     */
    public void applyFilters() {
        if (itemViews != null) {
            for (FundFilterItemView itemView : itemViews) {
                FundFilterSelectedBean bean = itemView.yesClick();
                if (bean != null && !DisplayFormatUtil.isEmptyValue(bean.getFilterTypeValue())) {
                    FundConst.selectedFilters.put(bean.getFilterTypeValue(), bean);
                }
            }
        }
        if (this.resultListener != null){
            this.resultListener.onResult(lastResult);
        }
        // The listener is called before dismissal, with whatever lastResult holds at that moment.
        getDialog().dismiss();
    }

    private List<FundFilterItemView> itemViews = new ArrayList<>();
    /**
     * Returns early until initViews has run and a context exists.
     */
    public void buildItemViews() {
        if (contentLayout == null || context == null) {
            return;
        }
        // If the tab has no options, the current items are kept and only the count is requested
        // again.
        if (MarketFilterOptions.getInstance().getOptionsByTab(tabType) != null) {
            // The scroll back to the top is posted so that it runs after the new items have been
            // laid out.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, 0);
                }
            });
            contentLayout.removeAllViews();
            itemViews.clear();
            filterBeans = MarketFilterOptions.getInstance().getOptionsByTab(tabType);
            for (int i = 0; i < filterBeans.size(); i++) {
                FundFilterItemView itemVew = new FundFilterItemView(context);
                itemVew.setEventKeyType(eventKey);
                itemVew.setFilterTypeBean(filterBeans.get(i));
                if (itemVew == null) {
                    continue;
                }
                // addViewInLayout with preventRequestLayout set to true does not trigger layout.
                // This is why requestLayout and invalidate are called after each add.
                contentLayout.addViewInLayout(itemVew, -1, itemVew.getLayoutParams() == null ? new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) : itemVew.getLayoutParams(), true);
                itemViews.add(itemVew);
                // Each selection change sends a new count request, so fast taps can send several
                // requests. Only the latest one is kept.
                itemVew.setOnSelectedChangeListener(new FundFilterItemView.SelectedChangeListener() {
                    @Override
                    public void onSelectionChanged() {
                        requestFundList();
                    }
                });
                contentLayout.requestLayout();
                contentLayout.invalidate();
            }
        }
        requestFundList();
    }

    //请求数量
    public void requestFundList() {
        if(tabType==null)return;
        // Selections are collected into a local map here. Unlike applyFilters, this does not touch
        // FundConst.selectedFilters.
        Map<String, FundFilterSelectedBean> fundFilterSelectedBeans = new HashMap<>();
        if (itemViews != null) {
            for (FundFilterItemView itemView : itemViews) {
                FundFilterSelectedBean bean = itemView.yesClick();
                if (bean != null && !DisplayFormatUtil.isEmptyValue(bean.getFilterTypeValue())) {
                    fundFilterSelectedBeans.put(bean.getFilterTypeValue(),bean);
                }
            }
        }

        if(fundFilterSelectedBeans ==null)return;
        Hashtable<String, String> params = FundListApi.applyFilters(tabType.getTabType(), null, fundFilterSelectedBeans);
        String sort;
        String column;
        // Ascending is chosen only when the sort tag position is 2, for example an "RZDF" column
        // with position 2 gives Sort "asc".
        if(sortInfo==null){
            sort = "";
            column = "";
        }else if(sortInfo.getStyle().getPosition() == 2){// 正序
            sort = "asc";
            column = sortInfo.getTitle();
        }else{
            sort = "desc";
            column = sortInfo.getTitle();
        }
        if(params != null){
            params.put("FundType",tabType.getTabType());
            params.put("SortColumn",column);
            params.put("Sort",sort);
            // Only page 1 with 30 rows is requested. The same response goes to the listener on
            // confirm.
            params.put("pageIndex","1");
            params.put("pageSize","30");
        }
        String url = UrlConfig.getFundMNewApiUrl() + urlSuffix;
        // lastResult is cleared here so that a confirm pressed during this request passes null,
        // not a result from older filters.
        lastResult = null;
        // The request id is captured at send time. If selections A and B send ids 1 and 2 and the
        // response for 1 arrives last, it is dropped because requestSeq is already 2.
        final int requestId = ++requestSeq;
        retrofit2.Call<String> urlRetrofitCall = FundRetrofit.getDefaultService().postForm(url, TradeUrlUtil.fillCommonParams(context, params));
        FundCall<String> fundCall = new FundCall<>(urlRetrofitCall, new FundCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                if(result != null && requestId == requestSeq){
                    try {
                        JSONObject object = new JSONObject(result);
                        // optInt returns 0 when ErrCode is missing, so a response without that
                        // field counts as success.
                        int errCode = object.optInt("ErrCode");
                        if(errCode == 0){
                            lastResult = result;
                            String totalCount = object.optString("TotalCount");
                            if(confirmButton != null){
                                // The button shows "查看" followed by TotalCount and "只基金". It is
                                // left unchanged when the request fails or cannot be parsed.
                                confirmButton.setText("查看"+totalCount+"只基金");
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure leaves lastResult null.
                        e.printStackTrace();
                    }
                }
            }

            // Errors are ignored: lastResult stays null and the button keeps its previous count.
            @Override
            public void onError(Response rtError, Throwable ex) {

            }
        });
        fundCall.enqueue();
    }

    public void setTabType(FundTabType tabType) {
        this.tabType = tabType;
    }

    /**
     * This style drives the slide animation set in onCreateView; returning 0 turns it off.
     */
    protected int getAnimationStyle() {
        return R.style.AnimationLeftInOut;
    }

    public void setEventKey(String eventKey) {
        this.eventKey = eventKey;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setUrlSuffix(String urlSuffix) {
        this.urlSuffix = urlSuffix;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
