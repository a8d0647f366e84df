/*
 * Builds a scrolling screen section that shows header amounts, five action buttons, and a list of
 * held products with unconfirmed entries, each row colored by its expiry state. The host pushes
 * data in through setValue and addFixedProduct, or calls fixedProductOverTime and valueOverTime on
 * failure, which turn a label into a one-shot retry link. Retries and the withdrawal buttons call
 * back into the host through RefreshListener and WithdrawalListener, so both must be set before
 * the user can tap them. Every navigation first pushes the hosting context's class name onto
 * ActivityBackStack, then starts the target activity.
 */
package com.elveza.android.fund.fixedpalm.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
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
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.fundtrade.AssetsData;
import com.elveza.android.fund.bean.fundtrade.FixedHomeBean;
import com.elveza.android.fund.fixedpalm.R;
import com.elveza.android.fund.fixedpalm.activity.FundFixedFundPurchaseChooseActivity;
import com.elveza.android.fund.fixedpalm.activity.FundFixedFundSellAndAppointActivity;
import com.elveza.android.fund.ui.ElasticScrollView;
import com.elveza.android.fund.ui.trade.FundProductList;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.ArrayList;
import java.util.List;

public class FixedContentList extends ElasticScrollView implements View.OnClickListener {
    private Context context;

    private RelativeLayout noFundLayout;
    private LinearLayout dataUpLayout, dataLayout, noDataLayout;
    private TextView alerterText, noDataText, allAssetsText,
            allYuanText;

    /**
     * Receives the unconfirmed list and the product list together with the row factory in
     * addFixedProduct.
     */
    private FundProductList<FixedHomeBean> productList;

    private ProgressBar loadingBar;
    private RefreshListener refreshListener2;
    private LayoutInflater inflater;
    private TextView searchInfoView;
    private LinearLayout contentView;
    /**
     * 我的产品适配
     */
    private FundProductList.ProductViewFactory productAdapter;
    /**
     * Owned copies of the caller's lists; addFixedProduct clears and refills them, so list
     * positions always match the latest call.
     */
    private List<FixedHomeBean> fixedProducts;
    private List<AssetsData> unconfirmedList;
    /**
     * Filled in the same order as buttonIds, so buttons[i] is the view with id buttonIds[i].
     */
    private Button[] buttons = new Button[5];
    private int[] buttonIds = {R.id.fixed_content_deposit_btn,// 存钱
            R.id.fixed_content_withdrawl_btn,// 取现
            R.id.fixed_content_trade_withdrawl_appointment_btn,// 撤销单
            R.id.fixed_content_trade_search_btn,// 交易记录
            R.id.fixed_content_withdrawals_btn// 历史撤单
    };
    /**
     * Resolved once in initView; the other row colors are looked up each time a row is bound.
     */
    private int redColor = 0, sumRedColor = 0;
    /**
     * Both shorter constructors chain into this one, so initView runs exactly once for each
     * instance.
     */
    public FixedContentList(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
        initView(context);
    }

    private WithdrawalListener withdrawalListener;

    public void setOrderwithdrawlClick(WithdrawalListener withdrawalListener) {
        this.withdrawalListener = withdrawalListener;
    }

    public RefreshListener getMyRefreshListener() {
        return refreshListener2;
    }

    public void setMyRefreshListener(RefreshListener refreshListener) {
        this.refreshListener2 = refreshListener;
    }

    public FixedContentList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixedContentList(Context context) {
        this(context, null);
    }

    /**
     * Order matters: the layout must be inflated and added before the two setup methods look up
     * views inside it.
     */
    private void initView(Context context){
        this.context=context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView= (LinearLayout) inflater.inflate(R.layout.fixed_content_layout,null);
        this.addChild(contentView);
        redColor = context.getResources().getColor(R.color.myassert_color_red);
        sumRedColor = context.getResources().getColor(R.color.dqb_color_sum_red);
        updateHeaderState();
        notifyRefresh();
        // The lists are created after notifyRefresh, which is fine because the item click listener
        // reads fixedProducts only when a row is tapped.
        fixedProducts=new ArrayList<>();
        unconfirmedList=new ArrayList<>();

    }

    /**
     * 更新head各个按钮点击事件
     */
    private void updateHeaderState(){
        // 5个按钮
        Button btn = null;
        // Each id gets this view as its click listener, and onClick tells the ids apart.
        int length = buttonIds.length;
        for (int i = 0; i < length; i++) {
            btn = (Button) contentView.findViewById(buttonIds[i]);
            buttons[i] = btn;
            btn.setOnClickListener(this);
        }
        contentView.findViewById(R.id.fixed_content_unbalance_help).setOnClickListener(this);// 帮助

        searchInfoView=contentView.findViewById(R.id.textview_title_search_info);
        // Only when the first value from DeviceUtil.getScreenMetrics is exactly 800 does the info
        // text switch to the smallest normal text size, given in pixels.
        if (DeviceUtil.getScreenMetrics(context)[0] == 800) {
            searchInfoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.textSize_normal_smallest));

        }
        searchInfoView.setOnClickListener(this);

        // Looked up from this view rather than contentView; both searches reach it because
        // contentView is a child of this view.
        allAssetsText=findViewById(R.id.fund_all_asserts);
        allYuanText=contentView.findViewById(R.id.fund_all_yuan);
    }

    /**
     * 初始化列表区域的视图与点击事件
     */
    private void notifyRefresh() {
        noDataLayout = (LinearLayout) this.findViewById(R.id.nodata_update_layout);
        dataLayout= contentView.findViewById(R.id.list_layout_Content);
        alerterText=contentView.findViewById(R.id.fixed_content_alerter_text);
        // Uses HTML font tags so the words for red and orange show in the colors they describe.
        alerterText.setText(Html.fromHtml("到期日:<font color=#ff0000>红色</font>表示到期, <font color=#ff6600>橙色</font>表示将到期。到期不取，自动滚存到下一存期，收益滚存。"));

        Paint mPaint = new Paint();
        mPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
        // Widths above 640 size the guide label to nine sample characters plus 8 pixels; other
        // widths use eight characters with no padding.
        double i = DeviceUtil.getScreenMetrics(context)[0];
        if (i > 640) {
            ((TextView)contentView.findViewById(R.id.fixed_bottom_guide_one)).setWidth((int)mPaint.measureText("长虹长虹长虹长虹长") + 8);

        } else {
            ((TextView)contentView.findViewById(R.id.fixed_bottom_guide_one)).setWidth((int)mPaint.measureText("长虹长虹长虹长虹"));
        }
        dataUpLayout= contentView.findViewById(R.id.data_up_layout);
        noFundLayout= contentView.findViewById(R.id.textView_noFund);
        productList= contentView.findViewById(R.id.listview_myProduct);
        productList.setBackgroundColorChange(true);
        productList.setUnconfirmedNameWeight(0.58823526F);
        productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the tapped position directly as an index into fixedProducts.
                FixedHomeBean bean= fixedProducts.get(position);
                Fund fund = new Fund();
                Intent intent = new Intent();
                intent.setClassName(context, "com.elveza.android.fund.fundtrade.activity.hold.FundHoldDetailActivity");
                intent.putExtra("business_module", 3);
                Bundle bundle = new Bundle();
                String fundCode = bean.getFundCode();
                String fundName = bean.getFundName();
                // The fund type comes from StockQueryHelper by code; an empty result shows a
                // warning and returns before the back route is recorded or any activity starts.
                String fundType = StockQueryHelper.getInstance(context).getUserFundCode(fundCode);
                if (DisplayFormatUtil.isEmptyValue(fundType)) {
                    new DialogManager(context).sendWarningMessage("暂无数据");
                    return;
                }
                fund.setmFundCode(fundCode);
                fund.setmFundName(fundName);
                fund.setmFundType(fundType);
                bundle.putSerializable("fund", fund);
                intent.putExtras(bundle);
                // Records the back route only after validation, so a failed tap leaves the back
                // stack unchanged.
                recordBackRoute();
                context.startActivity(intent);
            }
        });

        contentView.findViewById(R.id.goto_deposit).setOnClickListener(this);
        loadingBar= contentView.findViewById(R.id.low_progress_bar);
        noDataText= contentView.findViewById(R.id.nodata_update_txt);

    }

    /**
     * Both lists are copied, so later changes to the caller's lists do not reach the adapter; it
     * also switches from the no-data layout to the data layout.
     */
    public void addFixedProduct(List<AssetsData> unconfirmedList,List<FixedHomeBean> list){
        fixedProducts.clear();
        fixedProducts.addAll(list);
        this.unconfirmedList.clear();
        this.unconfirmedList.addAll(unconfirmedList);
        dataLayout.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        // The factory is built once and reused on later calls, keeping recycled rows consistent
        // with the current fixedProducts.
        if(productAdapter==null){
            productAdapter=new FundProductList.ProductViewFactory() {
                @Override
                public View getProductView(int position, View convertView, ViewGroup parent) {
                    ItemHolder itemHolder;
                    // A new row is inflated and its holder stored as a tag; a recycled row reuses
                    // its holder, which saves the three findViewById lookups.
                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.fixed_home_list_item, parent, false);
                        itemHolder = new ItemHolder(convertView);
                        convertView.setTag(itemHolder);
                    } else {
                        itemHolder = (ItemHolder) convertView.getTag();
                    }
                    FixedHomeBean bean = fixedProducts.get(position);
                    // Names under 9 characters go on one line above the code; longer names break
                    // after 8 characters, so a 10-character name becomes its first 8 characters, a
                    // newline, then the last 2 characters, a space and the code.
                    if (bean.getFundName().length() < 9) {
                        itemHolder.nameView.setText(bean.getFundName() + "\n" + bean.getFundCode());
                    } else {
                        itemHolder.nameView.setText(bean.getFundName().substring(0, 8) + "\n" + bean.getFundName().substring(8) + " " + bean.getFundCode());
                    }
                    // Resets the date color first, because recycled rows may still hold a color
                    // from an earlier bind.
                    itemHolder.dateView.setTextColor(Color.BLACK);
                    // A total volume that cannot be parsed leaves amount at 0, so the row still
                    // renders.
                    double amount = 0;
                    try {
                        amount = Double.parseDouble(bean.getTotalVol());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // The state color string picks the text color and label: "red" means expired,
                    // "orange" means expiring, and any other value means not yet due.
                    if (bean.getStateColor().equals("red")) {
                        itemHolder.dateView.setTextColor(redColor);
                        itemHolder.amountView.setTextColor(redColor);
                        itemHolder.amountView.setText(DisplayFormatUtil.formatAdaptiveDecimal(amount)+"\n到期");
                    } else {
                        if (bean.getStateColor().equals("orange")) {
                            itemHolder.dateView.setTextColor(context.getResources().getColor(R.color.myassert_color_yellow));
                            itemHolder.amountView.setTextColor(context.getResources().getColor(R.color.myassert_color_yellow));
                            itemHolder.amountView.setText(DisplayFormatUtil.formatAdaptiveDecimal(amount)+"\n将到期");
                        } else {
                            itemHolder.dateView.setTextColor(context.getResources().getColor(R.color.f_c6));
                            itemHolder.amountView.setTextColor(context.getResources().getColor(R.color.f_c6));
                            itemHolder.amountView.setText(DisplayFormatUtil.formatAdaptiveDecimal(amount)+"\n未到期");
                        }
                    }
                    // Splits the expiry field at its first "~", so "A~B" becomes "A至", a newline,
                    // then "B "; the field is expected to contain "~".
                    itemHolder.dateView.setText(bean.getExpireField().substring(0, bean.getExpireField().indexOf("~")) + "至\n" + bean.getExpireField().substring(bean.getExpireField().indexOf("~")+1)+" ");

                    return convertView;
                }
            };
        }

        // The unconfirmed list is set before the product list, so it is already in place when the
        // products are laid out.
        productList.setUnconfirmedList(this.unconfirmedList);
        productList.setProductList(fixedProducts,productAdapter);
        // The no-fund layout shows only when both lists are empty; a single unconfirmed entry is
        // enough to show the data header and the info link.
        if (fixedProducts.size() <= 0&&this.unconfirmedList.size() <= 0) {
            noFundLayout.setVisibility(View.VISIBLE);
            searchInfoView.setVisibility(View.GONE);
            dataUpLayout.setVisibility(View.GONE);

        } else {
            alerterText.setVisibility(View.VISIBLE);
            searchInfoView.setVisibility(View.VISIBLE);
            noFundLayout.setVisibility(View.GONE);
            dataUpLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Holds the three text views of one row so recycled rows skip repeated lookups.
     */
    private class ItemHolder {

        TextView nameView;
        TextView amountView;
        TextView dateView;
        public ItemHolder(View convertView) {
            nameView = convertView.findViewById(R.id.fixed_home_list_item_code_msg);
            amountView = convertView.findViewById(R.id.fixed_home_list_item_availavle_num);
            dateView = convertView.findViewById(R.id.fixed_home_list_item_todate);
        }
    }

    /**
     *获取定期宝异常
     */
    public void fixedProductOverTime(){
        // Stops the spinner and turns the no-data text into a tappable retry link.
        loadingBar.setVisibility(View.GONE);
        noDataText.setText(Html.fromHtml("<u>网络不给力,点此重试</u>"));
        noDataText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // The tap restores the loading state and asks the host for products again, so
                // refreshListener2 must be set first.
                loadingBar.setVisibility(View.VISIBLE);
                noDataText.setText(Html.fromHtml("数据加载中..."));
                refreshListener2.refreshProducts();
                // Removes the listener after one tap, so repeated taps cannot send duplicate
                // requests; a later failure sets it again.
                noDataText.setOnClickListener(null);
            }
        });
    }

    /**
     *设置头部金额数据
     */
    public void setValue(double[] values){
        // values must hold at least four entries: index 0 fills the headline, 1 and 2 fill the two
        // current fields, and 3 fills the estimate sum.
        allYuanText.setVisibility(VISIBLE);
        allAssetsText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        allAssetsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.textSize_largeest));
        // A negative total is shown dark green and zero or above in yellow; NaN matches neither
        // branch and keeps its earlier color.
        if(values[0]<0){
            allAssetsText.setTextColor(context.getResources().getColor(R.color.green_dark));
        }else if(values[0]>=0){
            allAssetsText.setTextColor(context.getResources().getColor(R.color.dqb_home_yellow));
        }
        allAssetsText.setText(DisplayFormatUtil.formatDoubleToString(values[0], 2));

        ((TextView)contentView.findViewById(R.id.fixed_content_current_desirable)).setText(DisplayFormatUtil.formatDoubleToString(values[1], 2) + " 元");

        ((TextView)contentView.findViewById(R.id.fixed_content_current_unuseable)).setText(DisplayFormatUtil.formatDoubleToString(values[2], 2) + " 元");
        // A zero amount in index 1 or 2 is colored yellow; nonzero amounts keep whatever color the
        // view already has.
        if (values[1] == 0) {
            ((TextView)contentView.findViewById(R.id.fixed_content_current_desirable)).setTextColor(context.getResources().getColor(R.color.dqb_home_yellow));
        }
        if (values[2] == 0) {
            ((TextView)contentView.findViewById(R.id.fixed_content_current_unuseable)).setTextColor(context.getResources().getColor(R.color.dqb_home_yellow));
        }
        TextView tv= ((TextView)contentView.findViewById(R.id.fixed_content_estimates_sum_value));
        // A negative estimate is wrapped in a green font tag and a positive one in a yellow font
        // tag; exactly zero is plain text colored with the yellow resource.
        if(values[3]<0){
            tv.setText(Html.fromHtml("<font color=#009900>"+DisplayFormatUtil.formatDoubleToString(values[3], 2)+"</font> 元"));
        }else if(values[3]>0){
            tv.setText(Html.fromHtml("<font color=#FFCC00>"+DisplayFormatUtil.formatDoubleToString(values[3], 2)+"</font> 元"));
        }else{
            tv.setText(DisplayFormatUtil.formatDoubleToString(values[3], 2) + " 元");
            tv.setTextColor(context.getResources().getColor(R.color.dqb_home_yellow));
        }
    }

    /**
     *获取定期宝金额异常
     */
    public void valueOverTime(){
        // Turns the headline amount into a one-shot retry link that calls refreshValue.
        allAssetsText.setText(Html.fromHtml("<u>网络不给力,点此重试</u>"));
        allAssetsText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                allAssetsText.setText(Html.fromHtml("数据加载中..."));
                // The smaller loading text size stays until setValue sets the large size again.
                allAssetsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.textSize_smaller));
                refreshListener2.refreshValue();
                // Cleared after the first tap so only one value request is sent for each failure.
                allAssetsText.setOnClickListener(null);
            }
        });
    }

    /**
     *重置定期宝金额
     */
    public void valueBean(){
        // Puts the headline back in its loading look: normal weight, white, smaller size, with the
        // currency label hidden so it takes no space from the text.
        allAssetsText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        allYuanText.setVisibility(INVISIBLE);
        allAssetsText.setTextColor(Color.WHITE);
        allAssetsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.textSize_smaller));

        allAssetsText.setText(Html.fromHtml("数据加载中..."));
        // Removes any retry listener left by valueOverTime, so tapping the loading text does
        // nothing.
        allAssetsText.setOnClickListener(null);
    }

    /**
     * Called by the retry links: refreshValue from the headline amount and refreshProducts from
     * the no-data text.
     */
    public interface RefreshListener {
        void refreshValue();
        void refreshProducts();

    }

    /**
     * Used by both the withdraw button and the withdrawal-appointment button.
     */
    public interface WithdrawalListener {
        void onWithdrawal();
    }
    /**
     * Stores the class name of the hosting context under "back2" on ActivityBackStack, so the
     * opened screen can return here; each navigation calls it before startActivity.
     */
    private void recordBackRoute() {
        Bundle bundle = new Bundle();
        String back2 = context.getClass().getName();
        bundle.putString("back2", back2);
        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    public void onClick(View view) {
        int viewId=view.getId();
        // Logs the buy event, records the route, opens the purchase chooser, then marks the
        // account as logged in through AccountManager.
        if (viewId == R.id.fixed_content_deposit_btn){// 存钱
            EventLogger.logClick(context,"dqb.btn.buy");
            recordBackRoute();
            context.startActivity(new Intent(context,FundFixedFundPurchaseChooseActivity.class));
            AccountManager.getInstance().setHasLogined(context,true);

        }else if(viewId == R.id.fixed_content_withdrawl_btn ){// 取现
            EventLogger.logClick(context,"dqb.btn.sell");
            withdrawalListener.onWithdrawal();
        }else if(viewId == R.id.fixed_content_trade_withdrawl_appointment_btn){// 撤销
            withdrawalListener.onWithdrawal();
        }else if(viewId == R.id.fixed_content_trade_search_btn ){// 交易记录

            EventLogger.logClick(context,"dqb.trade.record" );
            recordBackRoute();
            Intent intent = new Intent();
            // Opens by class name with html5type 4, so no compile-time reference to that activity
            // is needed.
            intent.setClassName(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
            intent.putExtra("html5type", 4);
            context.startActivity(intent);
        }else if(viewId == R.id.fixed_content_withdrawals_btn){// 历史撤单
            EventLogger.logClick(context,"dqb.trade.repeal" );
            recordBackRoute();
            Intent intent = new Intent();
            // Opens the withdrawals screen with business_module 3, the same module value the
            // product detail screen receives.
            intent.setClassName(context, "com.elveza.android.fund.fundtrade.activity.trade.FundWithdrawalsActivity");
            intent.putExtra("business_module", 3);
            context.startActivity(intent);
        }else if(viewId == R.id.textview_title_search_info){
            EventLogger.logClick(context,"dqb.bottom.detail" );
            recordBackRoute();
            // The info link under the title opens the sell and appointment screen.
            context.startActivity(new Intent(context,FundFixedFundSellAndAppointActivity.class));
        }else if(viewId == R.id.fixed_content_unbalance_help){
            // 帮助按钮不做处理
        }else if(viewId == R.id.goto_deposit){
            EventLogger.logClick(context,"dqb.bottom.buy" );
            recordBackRoute();
            context.startActivity(new Intent(context,FundFixedFundPurchaseChooseActivity.class));
        }
    }
}
