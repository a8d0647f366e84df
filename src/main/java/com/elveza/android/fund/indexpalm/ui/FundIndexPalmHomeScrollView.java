/*
 * Builds the scrolling home screen for index-fund holdings: a total-assets header, a row of action
 * buttons and a list of held and unconfirmed products. All constructors inflate one layout and
 * look up its views once. After that, the host drives the screen through paired state calls:
 * valueBean, then setValue or valueOverTime for the header, and fixedProductBean, then
 * addIndexProduct or fixedProductOverTime for the list. Taps either go through the listeners the
 * host registers (retry, withdraw) or push a back-stack record and start another activity. The
 * fundBeans list is shared between the row renderer and the item-click handler, so both read the
 * same positions.
 */
package com.elveza.android.fund.indexpalm.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.fundtrade.AssetsData;
import com.elveza.android.fund.bean.palmbeans.FundIndexPalmFundBean;
import com.elveza.android.fund.indexpalm.R;
import com.elveza.android.fund.indexpalm.activity.FundIndexPalmPurchaseChooseActivity;
import com.elveza.android.fund.ui.trade.FundProductList;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 指数宝首页
 * 
 */
public class FundIndexPalmHomeScrollView extends ScrollView implements
        View.OnClickListener {
    // 总资产的view
    private TextView assetsText;

    /**
     * Legend above the list explaining expiry-date colours; fixedProductBean hides it.
     */
    private TextView alerterText;
    // 上下文
    private Context context;
    // 资产列表部分
    private FundProductList<FundIndexPalmFundBean> productList;
    /**
     * Only one of dataLayout, emptyLayout and noDataLayout is meant to show at a time; each state
     * method sets all three.
     */
    private LinearLayout dataLayout;
    private RelativeLayout emptyLayout;
    // 跟布局
    private LinearLayout rootLayout;
    // 加载感叹号自定义控件
    private LinearLayout noDataLayout;
    private ProgressBar loadingBar;
    private TextView noDataText;

    /**
     * System inflater kept from init so the row renderer can inflate rows later without a Context
     * lookup.
     */
    private LayoutInflater inflater;
    // 当前所有产品list
    private List<FundIndexPalmFundBean> fundBeans;

    /**
     * Filled in place by addIndexProduct, so productList always holds this same list object.
     */
    private List<AssetsData> unconfirmedList;
    private TextView searchInfoView;

    // 需要绑定OnClick事件的按钮
    private Button[] buttons = new Button[5];

    /**
     * Built once, on the first call to addIndexProduct, and reused on every later call; it reads
     * fundBeans when each row is bound, not when it is created.
     */
    private FundProductList.ProductViewFactory itemRenderer;
    // 按钮id
    private int[] buttonIds = new int[] {
            R.id.fund_index_palm_content_deposit_btn,
            R.id.fund_index_palm_content_withdrawl_btn,
            R.id.fund_index_palm_content_trade_search_btn,
            R.id.fund_aip_btn, R.id.fund_index_palm_content_withdrawals_btn };

    /**
     * The listener stored here is only kept; no code in this class calls it.
     */
    public void setSafeOnClick(SafeClickListener listener) {
        this.safeClickListener = listener;
    }

    private SafeClickListener safeClickListener;

    /**
     * Called by both the sell button and the search-info text; it must be set before either is
     * tapped, or onClick throws a NullPointerException.
     */
    private WithdrawlListener withdrawlListener;

    public void setOrderwithdrawlClick(WithdrawlListener listener) {
        this.withdrawlListener = listener;
    }

    /**
     * Called from the retry links built by valueOverTime and fixedProductOverTime, so it must be
     * set before those links can be tapped.
     */
    private RefreshListener refreshListener;

    public RefreshListener getMyRefreshListener() {
        return refreshListener;
    }

    private int redColor = 0;

    public void setMyRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public interface RefreshListener {
        /** 当总资产数据超时时,重新加载 */
        public void onValueRetry();

        /** 当产品返回数据超时时 */
        public void onProductRetry();
    }

    private final int pullThreshold = 50;

    public interface SafeClickListener {
        void onSafeClick();
    }

    public interface WithdrawlListener {
        void onWithdrawl();
    }

    /**
     * Each constructor passes its arguments to ScrollView and then runs the same init, so
     * inflating from XML and building in code give the same view tree.
     */
    public FundIndexPalmHomeScrollView(Context context) {
        super(context);
        init(context);
    }

    public FundIndexPalmHomeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FundIndexPalmHomeScrollView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Order matters here: rootLayout must be added as this view's child before bindViews, because
     * that method also calls this.findViewById for assetsText, which only searches attached
     * children.
     */
    private void init(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootLayout = (LinearLayout) inflater.inflate(
                R.layout.fund_index_palm_home_scrollview, null);
        addView(rootLayout);

        redColor = context.getResources().getColor(R.color.myassert_color_red);

        bindViews();
        bindMoreViews();
        // These lists are created after the click listener is registered; that works only because
        // the listener reads fundBeans when a tap happens, not when it is registered.
        fundBeans = new ArrayList<FundIndexPalmFundBean>();
        unconfirmedList = new ArrayList<AssetsData>();
    }

    /*
     * 解析成view,绑定点击事件
     */
    private void bindViews() {

        // buttons and buttonIds are paired by index, so buttons must be at least as long as
        // buttonIds; adding a sixth id without growing the array throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0, j = buttonIds.length; i < j; i++) {
            buttons[i] = (Button) rootLayout.findViewById(buttonIds[i]);
            buttons[i].setOnClickListener(this);
        }

        searchInfoView = (TextView) rootLayout
                .findViewById(R.id.textview_title_search_info);
        // Only when the first value returned by getScreenMetrics is exactly 800 is the text
        // switched to the smallest normal size, in raw pixels; every other value keeps the size
        // from the layout.
        if (DeviceUtil.getScreenMetrics(context)[0] == 800) {
            searchInfoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context
                    .getResources().getDimensionPixelSize(
                            R.dimen.textSize_normal_smallest));
        }
        searchInfoView.setOnClickListener(this);

        assetsText = (TextView) findViewById(R.id.fund_all_asserts);
    }

    private void bindMoreViews() {
        noDataLayout = (LinearLayout) findViewById(R.id.nodata_update_layout);
        // 感叹号
        alerterText = (TextView) rootLayout
                .findViewById(R.id.fixed_content_alerter_text);
        alerterText
                .setText(Html
                        .fromHtml("到期日:<font color=#ff0000>红色</font>表示到期, <font color=#ff6600>橙色</font>表示将到期。"));
        // 产品主体布局
        dataLayout = (LinearLayout) rootLayout
                .findViewById(R.id.data_up_layout);
        // 没有购买产品的布局
        emptyLayout = (RelativeLayout) rootLayout
                .findViewById(R.id.textView_noFund);
        // 资产部分
        productList = (FundProductList) rootLayout
                .findViewById(R.id.listview_myProduct);
        // The weight is the share of row width given to the name column of unconfirmed records.
        productList.setUnconfirmedNameWeight(0.625f);
        productList
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // position indexes fundBeans directly, so this relies on the held products
                        // being the list's first rows, in the same order as in fundBeans.
                        FundIndexPalmFundBean bean = fundBeans.get(position);
                        Fund fund = new Fund();
                        Intent intent = new Intent();
                        intent.setClassName(
                                context,
                                "com.elveza.android.fund.fundtrade.activity.hold.FundHoldDetailActivity");
                        intent.putExtra("business_module", 4);
                        Bundle bundle = new Bundle();
                        String code = bean.getFundCode();
                        String title = bean.getFundName();
                        String type = StockQueryHelper.getInstance(context)
                                .getUserFundCode(code);

                        // If StockQueryHelper finds no type for the code, the user sees a warning
                        // and nothing opens; no back-stack record is pushed on this path.
                        if (DisplayFormatUtil.isEmptyValue(type)) {
                            DialogManager dialogManager = new DialogManager(
                                    context);
                            dialogManager.sendWarningMessage("暂无数据");
                            return;
                        }

                        fund.setmFundCode(code);
                        fund.setmFundName(title);
                        fund.setmFundType(type);
                        bundle.putSerializable("fund", fund);
                        intent.putExtra("business_module", 4);
                        intent.putExtras(bundle);
                        // The back-stack record is pushed just before the launch, so the detail
                        // screen can find which activity to go back to.
                        saveBackState();
                        context.startActivity(intent);
                    }

                });

        // 去买入
        rootLayout.findViewById(R.id.goto_deposit).setOnClickListener(this);

        // These two views form the loading and retry area inside noDataLayout, which
        // fixedProductBean and fixedProductOverTime switch between.
        loadingBar = (ProgressBar) rootLayout
                .findViewById(R.id.low_progress_bar);
        noDataText = (TextView) rootLayout
                .findViewById(R.id.nodata_update_txt);
    }

    /**
     * 添加产品
     * 
     * @param unconfirmedData
     * @param fundData
     */
    public void addIndexProduct(List<AssetsData> unconfirmedData,
            List<FundIndexPalmFundBean> fundData) {
        // Copies into the existing lists instead of replacing them, so the references already
        // given to productList and the row renderer stay valid; passing null for either argument
        // throws a NullPointerException from addAll.
        this.fundBeans.clear();
        this.fundBeans.addAll(fundData);
        this.unconfirmedList.clear();
        this.unconfirmedList.addAll(unconfirmedData);

        // Shows the data layout by default; the empty-state check at the end may override this.
        noDataLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        dataLayout.setVisibility(View.VISIBLE);
        if (itemRenderer == null) {
            itemRenderer = new FundProductList.ProductViewFactory() {
                @Override
                public View getProductView(int position, View convertView,
                        ViewGroup parent) {
                    ItemHolder holder;
                    // Standard holder recycling: a new row is inflated only when the list has no
                    // recycled view to reuse, and the holder saved in the tag avoids repeated
                    // findViewById calls.
                    if (convertView == null) {
                        convertView = inflater.inflate(
                                R.layout.index_home_list_item, parent, false);
                        holder = new ItemHolder(convertView);
                        convertView.setTag(holder);
                    } else {
                        holder = (ItemHolder) convertView.getTag();
                    }
                    FundIndexPalmFundBean item = fundBeans.get(position);

                    // splitTextPair must return at least two entries; index 0 goes to the name
                    // label and index 1 to the code label.
                    String[] ss = DisplayFormatUtil.splitTextPair(
                            item.getFundName(), item.getFundCode());
                    holder.codeMsgText.setText(ss[0]);
                    holder.codeText.setText(ss[1]);

                    // Reset to black on every bind, so a recycled row never keeps a colour set for
                    // an earlier item.
                    holder.dateText.setTextColor(Color.BLACK);
                    holder.availableText.setText(item.getAvailableVol());
                    holder.holdText.setText(item.getTotalVol());
                    holder.dateText.setText(item.getMarketValue());

                    // The profit string must be a plain number: a value with commas or a
                    // placeholder such as "--" throws NumberFormatException here, unlike setValue,
                    // which strips commas first.
                    double profitLoss = Double.parseDouble(item
                            .getProfitValue());

                    // Sign picks the colour: "-12.5" gives green_dark, "3.2" gives red_fund and
                    // "0.00" gives the neutral f_c6.
                    if (profitLoss < 0) {
                        holder.profitText.setTextColor(context.getResources()
                                .getColor(R.color.green_dark));
                    } else if (profitLoss > 0) {
                        holder.profitText.setTextColor(context.getResources()
                                .getColor(R.color.red_fund));
                    } else {
                        holder.profitText.setTextColor(context.getResources()
                                .getColor(R.color.f_c6));
                    }
                    holder.profitText.setText(item.getProfitValue());

                    return convertView;
                }
            };
        }

        // The renderer and the unconfirmed records are handed over on every call, so the list
        // rebuilds from the freshly copied data.
        productList.setProductList(fundBeans, itemRenderer);
        productList.setUnconfirmedList(unconfirmedList);

        // The empty layout shows only when there are neither held products nor unconfirmed
        // records.
        if (fundBeans.size() <= 0 && unconfirmedData.size() <= 0) {
            // With 0 held products and 2 unconfirmed records the else branch runs and the list
            // shows; only 0 and 0 leads here.
            emptyLayout.setVisibility(View.VISIBLE);
            searchInfoView.setVisibility(View.GONE);
            dataLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            searchInfoView.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.VISIBLE);
        }
    }

    /** 当产品数据超时 */
    public void fixedProductOverTime() {
        // Switches the loading area from a spinner to a tappable retry link; fixedProductBean must
        // have run first so that noDataLayout is visible.
        loadingBar.setVisibility(View.GONE);
        noDataText.setText(Html.fromHtml("<u>网络不给力,点此重试</u>"));
        noDataText.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Restores the loading look before asking the host to retry, then removes the
                // listener so repeated taps cannot start more than one retry.
                loadingBar.setVisibility(View.VISIBLE);
                noDataText.setText(Html.fromHtml("数据加载中..."));
                refreshListener.onProductRetry();
                noDataText.setOnClickListener(null);
            }
        });
    }

    /**
     * Puts the list area into its loading state and clears any retry listener left by an earlier
     * timeout.
     */
    public void fixedProductBean() {
        noDataLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        dataLayout.setVisibility(View.GONE);
        alerterText.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        noDataText.setText(Html.fromHtml("数据加载中..."));
        noDataText.setOnClickListener(null);
    }

    /** 对界面顶部总资产和预估收益赋值 */
    public void setValue(String[] total) {
        // 设置总资产
        assetsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context
                .getResources().getDimensionPixelSize(R.dimen.sp_50));
        assetsText.setTextColor(context.getResources().getColor(
                R.color.dqb_home_yellow));
        // 赋值
        double sum = Double.parseDouble(total[0].replace(",", ""));
        assetsText.setText("" + DisplayFormatUtil.formatAdaptiveDecimal(sum));

        // The profit view is looked up on every call rather than stored in a field.
        String profitString = total[1];
        TextView profiView = (TextView) rootLayout
                .findViewById(R.id.fund_index_palm_content_estimates_sum_value);
        profiView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context
                .getResources().getDimensionPixelSize(R.dimen.sp_35));
        profiView.setTextColor(context.getResources().getColor(
                R.color.dqb_home_yellow));
        profiView
                .setText(DisplayFormatUtil
                        .formatAdaptiveDecimal(Double
                                .parseDouble(profitString.replace(",", ""))));
    }

    /**
     * Turns the asset figure into an underlined retry link; the text colour is not changed here,
     * so it keeps whatever the last state set.
     */
    public void valueOverTime() {
        assetsText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        assetsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context
                .getResources().getDimensionPixelSize(
                        R.dimen.textSize_smaller));
        assetsText.setText(Html.fromHtml("<u>网络不给力,点此重试</u>"));

        assetsText
                .setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Shows the loading text, asks the host to reload, then removes this
                        // listener so one tap starts exactly one retry.
                        assetsText.setText(Html.fromHtml("数据加载中..."));
                        assetsText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                context.getResources()
                                        .getDimensionPixelSize(
                                                R.dimen.textSize_smaller));
                        refreshListener.onValueRetry();
                        assetsText.setOnClickListener(null);
                    }
                });
    }

    /**
     * Loading state for the header: white, normal-weight, smaller text, and not clickable.
     */
    public void valueBean() {
        assetsText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        assetsText.setTextColor(Color.WHITE);
        assetsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context
                .getResources().getDimensionPixelSize(
                        R.dimen.textSize_smaller));
        assetsText.setText(Html.fromHtml("数据加载中..."));
        assetsText.setOnClickListener(null);
    }

    /**
     * Records the class name of the hosting context under "back2" on ActivityBackStack; every
     * navigation in onClick except the two withdraw paths calls it before starting the next
     * activity.
     */
    private void saveBackState() {
        Bundle bundleSaved = new Bundle();
        bundleSaved.putString("back2", context.getClass().getName());
        ActivityBackStack.pushRecord(bundleSaved);
    }

    /**
     * Disables the sell button and gives it the disabled look; no method here enables it again.
     */
    public void setRedeemButtonState() {
        Button redButton = (Button) rootLayout
                .findViewById(R.id.fund_index_palm_content_withdrawl_btn);
        redButton.setEnabled(false);
        redButton.setBackgroundResource(R.drawable.curve_reg_bg);
        redButton.setTextColor(getResources().getColor(
                R.color.fund_list_buy_disable));
    }

    @Override
    public void onClick(View v) {
        // Sends each tap by view id: every branch logs its own event tag first, and most then push
        // a back-stack record and start an activity.
        int id = v.getId();
        if (id == R.id.fund_index_palm_content_deposit_btn) {
            EventLogger.logClick(context, "zsb.btn.buy");
            saveBackState();
            context.startActivity(new Intent(context,
                    FundIndexPalmPurchaseChooseActivity.class));
            // Only this buy path sets the logged-in flag, and it does so after the purchase screen
            // has been asked to start; the goto_deposit path opens the same screen without setting
            // it.
            AccountManager.getInstance().setHasLogined(context, true);
        } else if (id == R.id.fund_index_palm_content_withdrawl_btn) {
            EventLogger.logClick(context, "zsb.btn.sell");
            // Selling is left to the host through withdrawlListener; this class starts no activity
            // for it.
            withdrawlListener.onWithdrawl();
        } else if (id == R.id.fund_index_palm_content_trade_search_btn) {
            EventLogger.logClick(context, "zsb.trade.record");
            saveBackState();
            Intent intent = new Intent();
            // Target activities here are named by class-name string rather than class literal, so
            // a wrong name only fails when the button is tapped.
            intent.setClassName(context,
                    "com.elveza.android.fund.fundmore.activity.FundAdActivity");
            // html5type 4 is passed unchanged to the target activity, which decides its meaning.
            intent.putExtra("html5type", 4);
            context.startActivity(intent);
        } else if (id == R.id.fund_index_palm_content_withdrawals_btn) {
            EventLogger.logClick(context, "zsb.trade.repeal");
            saveBackState();
            Intent intent = new Intent();
            intent.setClassName(context,
                    "com.elveza.android.fund.fundtrade.activity.trade.FundWithdrawalsActivity");
            intent.putExtra("business_module", 4);
            context.startActivity(intent);
        } else if (id == R.id.fund_aip_btn) {
            EventLogger.logClick(context, "zsb.trade.regular");
            saveBackState();
            Intent intent = new Intent();
            intent.setClassName(context,
                    "com.elveza.android.fund.fundthrow.activity.FundThrowHomeActivity");
            context.startActivity(intent);
        } else if (id == R.id.textview_title_search_info) {
            EventLogger.logClick(context, "zsb.bottom.detail");
            // The search-info text goes to the same host callback as the sell button, under a
            // different event tag.
            withdrawlListener.onWithdrawl();
        } else if (id == R.id.goto_deposit) {
            EventLogger.logClick(context, "zsb.bottom.buy");
            saveBackState();
            context.startActivity(new Intent(context,
                    FundIndexPalmPurchaseChooseActivity.class));
        }

    }

    /**
     * 列表项的视图缓存
     */
    private class ItemHolder {
        /**
         * Despite its name, this field shows the market value, not a date.
         */
        TextView dateText;
        TextView profitText;
        TextView codeMsgText;
        TextView codeText;
        TextView holdText;
        TextView availableText;

        /**
         * All six lookups use ids from index_home_list_item, the layout inflated by the row
         * renderer; using the holder with any other layout would leave these fields null.
         */
        public ItemHolder(View view) {

            codeMsgText = (TextView) view
                    .findViewById(R.id.fixed_home_list_item_code_msg);

            availableText = (TextView) view.findViewById(R.id.availavle_num);

            holdText = (TextView) view.findViewById(R.id.hold_num);

            dateText = (TextView) view
                    .findViewById(R.id.fixed_home_list_item_todate);

            profitText = (TextView) view.findViewById(R.id.textView_handle);

            codeText = (TextView) view
                    .findViewById(R.id.fixed_home_list_item_code);
        }

    }

}
