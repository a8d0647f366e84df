/*
 * Shows a list of recommended funds. Each row has the fund name, a yield for a chosen period and a
 * buy button, and the list is loaded by one form POST sent as soon as the view is built. The
 * response callback parses the "Data" JSON into a bean, and renderRecommend rebuilds every row;
 * picking another period only rebinds the existing rows through refreshList and sends no new
 * request. selectedPeriod is shared state that bindItem reads each time a row is bound, so a
 * period picked before the response arrives still applies when the rows are first built. Tapping a
 * row or its buy button pushes a back-stack record, then opens fund detail or the purchase screen.
 */
package com.elveza.android.fund.fundtrade.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.bean.FundTradePurchaseQuickBuyBean;
import com.elveza.android.fund.fundtrade.bean.FundTradePurchaseQuickBuyItem;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundApi;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class FundTradePurchaseQuickBuyView extends LinearLayout {

    private Context context;
    private View rootView;
    private LinearLayout fundContainer;
    FundRefreshView refreshView;
    /**
     * Read only when a buy button is tapped, so setting it after construction still takes effect,
     * even though the first request has already been sent by then.
     */
    private String subAccountNo;
    /**
     * One holder per rendered row, in the same order as recommendFunds; refreshList requires both
     * lists to have the same size.
     */
    private ArrayList<ItemHolder> itemHolders = new ArrayList();

    TextView timeText;
    TimeFilterPopup periodPicker;

    /**
     * The popup reports an index into these seven labels, and bindItem maps that index to a yield
     * field.
     */
    String[] periodLabels = {"近一周", "近一月", "近三月", "近六月", "近一年", "近二年", "近三年"};

    /**
     * Index into periodLabels; the starting value 2 selects the third label and the SYL_3Y yield.
     */
    private int selectedPeriod = 2;
    List<FundTradePurchaseQuickBuyItem> recommendFunds;

    public FundTradePurchaseQuickBuyView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public FundTradePurchaseQuickBuyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public FundTradePurchaseQuickBuyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Every constructor ends here, so the layout, the period popup, the retry handler and the
     * first request are all set up before a caller can call setSubAccountNo.
     */
    private void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.f_view_fundtrade_purchase_quickbuy, this);
        fundContainer = (LinearLayout) rootView.findViewById(R.id.table_fund_content);
        timeText = (TextView) rootView.findViewById(R.id.tv_time);
        timeText.setText(periodLabels[selectedPeriod]);
        periodPicker = new TimeFilterPopup(context, periodLabels);
        periodPicker.setSelectionListener(new TimeFilterPopup.SelectionListener() {
            @Override
            public void onSelected(int labelIndex) {
                // The index is stored before refreshList because bindItem reads selectedPeriod to
                // choose which yield to show.
                timeText.setText(periodLabels[labelIndex]);
                selectedPeriod = labelIndex;
                EventLogger.logClick(context,"trade.buy.date");
                refreshList();
            }
        });
        rootView.findViewById(R.id.headerview_time_limit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The popup is created once and kept, so its highlighted entry is re-synced with
                // the current period before each show.
                periodPicker.setSelectedIndex(selectedPeriod);
                periodPicker.show(FundTradePurchaseQuickBuyView.this);
            }
        });

        refreshView = (FundRefreshView) findViewById(R.id.loading_board);
        refreshView.setOnRefreshClick(new FundRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignores retry taps while a request is still in flight, so repeated taps do not
                // start parallel requests.
                if (!refreshView.isLoading()) {
                    quickBuyRequest();
                }
            }
        });

        quickBuyRequest();
    }

    public void setSubAccountNo(String subAccountNo) {
        this.subAccountNo = subAccountNo;
    }

    /**
     * Posts the customer number, merged with the common parameters from fillCommonParams, to the
     * recommendation endpoint. The result goes to quickBuyCallback, which either renders rows or
     * switches the indicator to its error state.
     */
    public void quickBuyRequest() {
        refreshView.startProgress();
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(context));
        String url = FundApiUrls.homeUrl451 + "RecommendFundsByBigData";
        Call<String> call = FundRetrofit.getService(FundApi.class).postForm(url, TradeUrlUtil.fillCommonParams(context, params));
        new FundCall<String>(call, quickBuyCallback).enqueue();
    }


    private FundCallBack<String> quickBuyCallback = new FundCallBack<String>() {
        @Override
        public void onSuccess(String response) {

            try {
                // The indicator is dismissed before parsing. An empty body, a missing "Data" value
                // or a parse failure therefore leaves the old rows in place with no error state
                // shown, and exceptions are only printed.
                refreshView.dismissProgress();
                if (!TextUtils.isEmpty(response)) {
                    JSONObject jsonObject = new JSONObject(response);
                    String data = jsonObject.optString("Data");
                    if (!TextUtils.isEmpty(data)) {
                        FundTradePurchaseQuickBuyBean bean = JsonUtil.fromJson(data, FundTradePurchaseQuickBuyBean.class);
                        if (bean != null) {
                            renderRecommend(bean);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onError(Response response, Throwable t) {
            FundLogger.warn("FundTradePurchaseQuickBuyView", "retrofitRequests onError");
            refreshView.dismissProgressByError();
        }
    };

    class ItemHolder {
        TextView leftText;
        TextView centerText;
        TextView purchaseButton;
        View rootView;
    }

    /**
     * Clears both the holder list and the container's children, so a repeated response never
     * duplicates rows. A divider follows every row, so three funds give six child views.
     */
    private void renderRecommend(FundTradePurchaseQuickBuyBean bean) {
        recommendFunds = bean.getRecommendFunds();
        itemHolders.clear();
        fundContainer.removeAllViews();
        for (int i = 0; i < recommendFunds.size(); i++) {
            ItemHolder h = createItemView(i, recommendFunds.get(i));
            itemHolders.add(h);
            fundContainer.addView(h.rootView);
            fundContainer.addView(createDivider(0));
        }
    }

    private ItemHolder createItemView(final int index, final FundTradePurchaseQuickBuyItem item) {

        ItemHolder h = new ItemHolder();
        // Inflated without a parent, so the root layout parameters from the XML are dropped and
        // addView applies the container's defaults.
        View rootView = LayoutInflater.from(context).inflate(R.layout.f_view_purchase_recommend_item_jj, null);
        h.rootView = rootView;
        h.rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the row click is guarded against rapid repeat taps; the buy button has no
                // such guard.
                if (CommonUtils.isRapidClick()) {
                    return;
                }
                setGoBack();
                FundInfo fundInfo = new FundInfo();
                fundInfo.setCode(item.getFCODE());
                fundInfo.setName(item.getSHORTNAME());
                FundNavigator.FundDetailNavigator.startFundDetail(getContext(),fundInfo);
            }
        });
        h.leftText = (TextView) rootView.findViewById(R.id.tv_left);

        h.centerText = (TextView) rootView.findViewById(R.id.tv_center);
        h.purchaseButton = (TextView) rootView.findViewById(R.id.purchase);
        h.purchaseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setGoBack();
                Fund fund = new Fund();
                fund.setmFundCode(item.getFCODE());
                // Passes the sub-account number held at tap time, which is still null if
                // setSubAccountNo was never called.
                NavigationHelper.startFundActivityForSubAccount(context, "com.elveza.android.fund.fundtrade.activity.trade.FundPurchaseActivity", fund,subAccountNo);
                // The event name carries the row index, so the first row logs "trade.buy.btn0".
                EventLogger.logClick(context,"trade.buy.btn"+String.valueOf(index));
            }
        });

        rootView.setTag(h);
        bindItem(h, item);
        return h;
    }


    /**
     * Rebinds the existing rows after a period change instead of recreating them. If no data or
     * rows exist yet, for example while the first request is pending, it only logs; the stored
     * selectedPeriod is then applied when renderRecommend builds the rows. A size mismatch between
     * the two lists also only logs.
     */
    private void refreshList() {
        if (recommendFunds != null && recommendFunds.size() > 0 && itemHolders != null && itemHolders.size() > 0) {
            if (recommendFunds.size() != itemHolders.size()) {
                FundLogger.warn("FundTradePurchaseQuickBuyView", "refreshList onError");
                return;
            }
            for (int index = 0; index < itemHolders.size(); index++) {
                ItemHolder fundDetailHolder = itemHolders.get(index);
                bindItem(fundDetailHolder, recommendFunds.get(index));
            }
        } else {
            FundLogger.warn("FundTradePurchaseQuickBuyView", "refreshList onError");
        }
    }

    /**
     * A null holder or item is skipped. A non-buyable item gets the disabled colour and
     * background, and setClickable(false) makes its button stop taking the click set in
     * createItemView.
     */
    private void bindItem(ItemHolder holder, FundTradePurchaseQuickBuyItem item) {
        if (holder == null || item == null) {
            return;
        }

        holder.leftText.setText(item.getSHORTNAME());
        if (item.isBUY()) {
            holder.purchaseButton.setBackgroundResource(R.drawable.rowbtn_apply);
            holder.purchaseButton.setClickable(true);
        } else {
            holder.purchaseButton.setTextColor(context.getResources().getColor(com.elveza.android.fund.base.R.color.fund_list_buy_disable));
            holder.purchaseButton.setBackgroundResource(com.elveza.android.fund.base.R.drawable.curve_reg_bg);
            holder.purchaseButton.setClickable(false);
        }
        // The selected period decides which yield field is shown
        switch (selectedPeriod) {
            // Example: with selectedPeriod 4 the row shows getSYL_1N(); any index not listed falls
            // back to getSYL_Y().
            case 0:
                setYieldText(holder.centerText, item.getSYL_Z());
                break;
            case 1:
                setYieldText(holder.centerText, item.getSYL_Y());
                break;
            case 2:
                setYieldText(holder.centerText, item.getSYL_3Y());
                break;
            case 3:
                setYieldText(holder.centerText, item.getSYL_6Y());
                break;
            case 4:
                setYieldText(holder.centerText, item.getSYL_1N());
                break;
            case 5:
                setYieldText(holder.centerText, item.getSYL_2N());
                break;
            case 6:
                setYieldText(holder.centerText, item.getSYL_3N());
                break;
            case 7:
                setYieldText(holder.centerText, item.getSYL_JN());
                break;
            case 8:
                setYieldText(holder.centerText, item.getSYL_LN());
                break;
            default:
                setYieldText(holder.centerText, item.getSYL_Y());
        }

    }

    /**
     * Only null and the exact strings "", "0.0" and "0.00" show the placeholder; "0" or "0.000" go
     * through formatting. Any other value is coloured by defaultColorForChange and shown as the
     * formatted number followed by "%". Exceptions are swallowed, so the TextView may be left
     * unchanged or only partly updated.
     */
    private void setYieldText(TextView t, String yield) {
        try {
            // Empty or zero yields show a placeholder
            if (yield == null || yield.equals("") || yield.equals("0.0") || yield.equals("0.00")) {
                t.setTextColor(context.getResources().getColor(R.color.f_c6));
                t.setText("--");
            } else {
                t.setTextColor(context.getResources().getColor(DisplayFormatUtil.defaultColorForChange(yield)));
                t.setText(DisplayFormatUtil.formatDoubleString(yield) + "%");
            }
        } catch (Exception e) {}
    }

    /**
     * Pushes a bundle whose "back2" entry is the host context's class name onto ActivityBackStack.
     * Both the row tap and the buy-button tap call this before navigating.
     */
    public void setGoBack() {
        FundLogger.debug("GoBackStack", "Fragment.setGoBack:" + context.getClass().getName());
        Bundle b = new Bundle();
        b.putString("back2", context.getClass().getName());
        ActivityBackStack.pushRecord(b);
    }


    protected View createDivider(int type) {
        View view = new View(context);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        view.setBackgroundColor(getResources().getColor(R.color.grey_eeeeee));
        return view;
    }


}
