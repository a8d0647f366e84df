/*
 * Shows a card of selected funds parsed from JSON, keeping the displayed set for up to a day
 * through SharedPreferences. setData parses the bean and either shows all items when fund codes
 * are present, restores the saved set of fund codes, or draws a random set through
 * showRandomItems. Each path ends in showItems. showItems builds each row through createItemView
 * and bindItemView, passes rows and dividers to the base class, points the footer at
 * FundMarketChildPageOptiFundActivity, and saves the shown count, codes and time. itemHolders,
 * contentViews and selectedItems are shared by these steps and cleared by each accepted setData.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.activity.market.FundMarketChildPageOptiFundActivity;
import com.elveza.android.fund.centralis.ui.bean.FundMarketChildPageFundOptiFdBean;
import com.elveza.android.fund.centralis.ui.bean.FundMarketChildPageFundOptiFdItem;
import com.elveza.android.fund.ui.FundHomeBaseItemView;
import com.elveza.android.fund.ui.FundYieldRateView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.GoBackListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FundMarketChildPageOptimizationFundView extends FundHomeBaseItemView {
    /**
     * These three keys store the count of funds last shown, their fund codes joined by commas, and
     * the time of that save. showItems writes them and setData reads them back to decide whether
     * to reuse the set.
     */
    private static final String OPTI_SHARE_CODE_NUM_KEY = "FUNDMAEKETOPTI_SHARE_MARKET_FUND_CODE_NUM";
    private static final String OPTI_SHARE_CODE_KEY = "FUNDMAEKETOPTI_SHARE_MARKET_FUND_CODE";
    private static final String OPTI_SHARE_CODE_TIME_KEY = "FUNDMAEKETOPTI_SHARE_MARKET_FUND_CODE_TIME";

    /**
     * Context from the constructor, used for inflating, preferences, starting activities, routing
     * links and logging clicks.
     */
    Context context10;
    FundMarketChildPageFundOptiFdBean optimizationBean;

    private ArrayList<OptimizationItemHolder> itemHolders = new ArrayList<>();
    /**
     * Row views and dividers in display order, handed to setContentViews: each row, then its
     * divider.
     */
    private ArrayList<View> contentViews = new ArrayList<>();
    SharedPreferences prefs;
    /**
     * Funds chosen for display, either matched from the saved codes or drawn at random.
     */
    private List<FundMarketChildPageFundOptiFdItem> selectedItems = new ArrayList<>();

    public FundMarketChildPageOptimizationFundView(Context context) {
        super(context);
        this.context10 = context;
        init();
    }

    public FundMarketChildPageOptimizationFundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context10 = context;
        init();
    }

    public FundMarketChildPageOptimizationFundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context10 = context;
        init();
    }

    /**
     * Every constructor calls this, so prefs exists before setData reads or writes it.
     */
    private void init() {
        prefs = SharedPrefsHelper.getPreferences(context10);
    }

    /**
     * Nothing changes for empty input, a failed parse or a bean without items, since the lists are
     * cleared only after these checks.
     */
    public void setData(String data) {
        if (TextUtils.isEmpty(data)) return;

        optimizationBean = JsonUtil.fromJson(data, FundMarketChildPageFundOptiFdBean.class);

        if (null != optimizationBean && optimizationBean.getItems().size() > 0) {

            itemHolders.clear();
            contentViews.clear();
            selectedItems.clear();

            // When fund codes are present, all items are shown in server order and the saved set
            // is not consulted; the codes are only logged.
            if (!TextUtils.isEmpty(optimizationBean.getFundCodes())){
                FundLogger.warn("FundMarketChildPageOptimizationFundView" ," funcCodes = "  + optimizationBean.getFundCodes());
                showItems(optimizationBean.getItems());
            }else {

                // The page size sets how many funds to draw. An empty size shows nothing, and a
                // non-numeric one ends in the catch below with nothing shown.
                String pageSizeStr = optimizationBean.getPageSize();

                if (!TextUtils.isEmpty(pageSizeStr)){
                    try {
                        int serverNum = Integer.parseInt(pageSizeStr);
                        int pfNum = prefs.getInt(OPTI_SHARE_CODE_NUM_KEY, 0);

                        FundLogger.warn("FundMarketChildPageOptimizationFundView"," serverNum = " + serverNum + " , pfNum = " + pfNum);
                        // A stored count different from the page size, or the default 0 when
                        // nothing is stored, leads straight to a new random draw.
                        if (serverNum == pfNum){
                            String sharcodeTemp = prefs.getString(OPTI_SHARE_CODE_KEY, "");
                            long sharcodeTimeTemp = prefs.getLong(OPTI_SHARE_CODE_TIME_KEY, 0);

                            FundLogger.warn("FundMarketChildPageOptimizationFundView"," sharcodeTemp = " + sharcodeTemp + " , sharcodeTimeTemp = " + sharcodeTimeTemp);

                            // 86400000L is 24 hours in milliseconds. A stored time of 0, meaning
                            // nothing was saved, always fails this check.
                            if (!TextUtils.isEmpty(sharcodeTemp) && (System.currentTimeMillis() - sharcodeTimeTemp < 86400000L)){

                                String[] sharecodes = sharcodeTemp.split(",");

                                // Each saved code is matched against every item's fund code,
                                // keeping the saved order: codes F2,F4 over F1..F4 give [F2, F4].
                                // A missing code or a code shared by two items makes the count
                                // differ from the split length, and that sends the flow to a
                                // random draw.
                                for (int i=0; i<sharecodes.length; i++){
                                    for (int j=0; j<optimizationBean.getItems().size(); j++){
                                        if (sharecodes[i].equals(optimizationBean.getItems().get(j).getFundCode())){
                                            selectedItems.add(optimizationBean.getItems().get(j));
                                        }
                                    }
                                }

                                if (sharecodes.length == selectedItems.size()){
                                    showItems(selectedItems);
                                }else {
                                    showRandomItems(serverNum, optimizationBean.getItems());
                                }

                            }else {
                                showRandomItems(serverNum, optimizationBean.getItems());
                            }
                        }else {
                            showRandomItems(serverNum, optimizationBean.getItems());
                        }

                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Picks serverNum distinct funds by removing each chosen one from the given list, which is the
     * bean's item list, so it ends serverNum items shorter. Example: five items and serverNum 3
     * use nextInt(5), nextInt(4), nextInt(3). A page size of zero, a negative one or one above the
     * item count shows nothing.
     */
    private void showRandomItems(int serverNum, List<FundMarketChildPageFundOptiFdItem> items){
        if (null != items && items.size() > 0){

            if (serverNum > 0 && serverNum <= items.size()){

                selectedItems.clear();

                Random random = new Random();
                for (int i=0; i<serverNum; i++){

                    int numtemp = random.nextInt(items.size());

                    selectedItems.add(items.get(numtemp));

                    items.remove(numtemp);

                    FundLogger.warn("FundMarketChildPageOptimizationFundView random", "serverNum = " + serverNum + "|| items.size() = " + items.size() + " || numtemp = " + numtemp);
                }

                showItems(selectedItems);

            }
        }
    }

    /**
     * createItemView adds each row to contentViews itself, and this loop adds the divider after
     * it. The last row gets the base class divider and the rest get createDivider(15).
     */
    private void showItems(List<FundMarketChildPageFundOptiFdItem> items){
        if (null != items && items.size() > 0){

            StringBuffer sharecodes = new StringBuffer();

            for (int i=0; i<items.size(); i++){
                itemHolders.add(createItemView(i, items.get(i)));

                if (i == items.size() - 1){
                    contentViews.add(getDivider());
                    // The saved string has commas between codes and none at the end, matching the
                    // split in setData.
                    sharecodes.append(items.get(i).getFundCode());
                }else {
                    contentViews.add(createDivider(15));
                    sharecodes.append(items.get(i).getFundCode() + ",");
                }
            }
            if (contentViews.size() > 0) {

                setContentViews(contentViews);

                getFootView().setBackgroundResource(R.drawable.bg_item_9grid_click_grey);
                getFootView().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rapid taps are dropped. Otherwise FundMarketChildPageOptiFundActivity is
                        // started, the click logged as fund.yxjj.detail.more, and setGoBack is
                        // called when the context is a GoBackListener.
                        if (CommonUtils.isRapidClick()) return;

                        context10.startActivity(new Intent(context10, FundMarketChildPageOptiFundActivity.class));

                        EventLogger.logClick(context10, "fund.yxjj.detail.more");
                        if (context10 instanceof GoBackListener) {
                            ((GoBackListener) context10).setGoBack();
                        }
                    }
                });
            }

            // Every display, including the all-items path, overwrites the saved count, codes and
            // time, so the next setData within a day with the same page size can reuse this set.
            prefs.edit().putInt(OPTI_SHARE_CODE_NUM_KEY, items.size()).apply();
            prefs.edit().putString(OPTI_SHARE_CODE_KEY, sharecodes.toString()).apply();
            prefs.edit().putLong(OPTI_SHARE_CODE_TIME_KEY, System.currentTimeMillis()).apply();

            FundLogger.warn("FundMarketChildPageOptimizationFundView  commit", " SHARECODENUMBIGDATA = " + items.size() + " , SHARECODEBIGDATA = " + sharecodes.toString() + " , SHARECODETIMEBIGDATA = " + System.currentTimeMillis());
        }
    }

    /**
     * Inflates one row, caps the description at two lines, hides the opti bottom block, fills the
     * row through bindItemView, and appends the row view to contentViews before returning its
     * holder.
     */
    private OptimizationItemHolder createItemView(final int position, final FundMarketChildPageFundOptiFdItem item){
        OptimizationItemHolder holder = new OptimizationItemHolder();
        View v = LayoutInflater.from(context10).inflate(R.layout.f_view_layout_market_cp_optimizationfund_item, null);
        holder.rootView = v;
        holder.yieldRateView = (FundYieldRateView) v.findViewById(R.id.f_yield_rate_view);
        holder.rightTopText = (TextView) v.findViewById(R.id.tv_right_top);
        holder.rightBottomLayout = (LinearLayout) v.findViewById(R.id.ll_right_bottom);
        holder.bottomText = (TextView) v.findViewById(R.id.tv_bottom);
        holder.bottomText.setMaxLines(2);
        holder.optiBottomLayout = (RelativeLayout) v.findViewById(R.id.opti_bottom);
        holder.optiBottomLayout.setVisibility(View.GONE);
        holder.optiTimeText = (TextView) v.findViewById(R.id.tvOptiTime);
        holder.optiRateText = (TextView) v.findViewById(R.id.tvOptiRate);
        v.setTag(holder);
        bindItemView(position, holder, item);
        contentViews.add(holder.rootView);
        return holder;
    }

    private void bindItemView(final int position, OptimizationItemHolder holder, final FundMarketChildPageFundOptiFdItem item){
        holder.yieldRateView.setData(item.getYieldRateList());
        // The yield rate view gets the item's rate list, then a rate size of 22.
        holder.yieldRateView.setYieldRateSize(22);
        holder.rightTopText.setText(DisplayFormatUtil.emptyIfInvalid(item.getFundName()));
        if(item.getTag() != null){
            String[] tags = item.getTag();
            // Tags are added to the right bottom layout only when the array is non-empty.
            if (tags != null && tags.length > 0) {
                DisplayFormatUtil.addTagArray(holder.rightBottomLayout, tags);
            }
        }

        holder.bottomText.setText(DisplayFormatUtil.isEmptyValue(item.getDescription()) ? "" : item.getDescription());
        // Rapid taps are dropped. Otherwise the item's link is opened and the click logged as
        // fund.yxjj.detail. plus the row position, counted from 0 in the shown list.
        holder.rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isRapidClick()) return;
                LinkRouter.open(context10, item.getLink());
                EventLogger.logClick(context10, "fund.yxjj.detail." + String.valueOf(position));
            }
        });
    }

    /**
     * Builds one tag label: 10dip text, centred, with 5dp padding on both sides converted to
     * pixels. The first tag (index 0) has no left margin and each later one gets a 5dp left
     * margin. An empty tag yields a plain TextView with no text or styling.
     */
    private TextView createTagView(String tag, int index) {
        if (TextUtils.isEmpty(tag)) {
            return new TextView(context10);
        }

        TextView tv = new TextView(context10);
        tv.setText(tag);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
        tv.setTextColor(Color.parseColor("#51A2FF"));
        tv.setBackgroundResource(R.drawable.orange_blue_line_round_corner);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int tagPadding = DisplayFormatUtil.dpToPx(context10, 5.0F);
        lp.gravity = Gravity.CENTER;
        if (index != 0) {
            lp.setMargins(tagPadding, 0, 0, 0);
        }
        tv.setLayoutParams(lp);
        tv.setPadding(tagPadding, 0, tagPadding, 0);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    /**
     * Title, hint and footer text come from the parsed bean and are null until a parse succeeds.
     */
    @Override
    protected String getTitleName() {
        return optimizationBean == null ? null : optimizationBean.getTitle();
    }

    @Override
    protected String getTitleHint() {
        return optimizationBean == null ? null : optimizationBean.getSubTitle();
    }

    @Override
    protected String getFootName() {
        return optimizationBean == null ? null : optimizationBean.getMoreText();
    }

    @Override
    protected boolean isTitleMoreVisible() {
        return false;
    }

    /**
     * Holds each row's views, looked up once after inflating, for bindItemView to fill.
     */
    class OptimizationItemHolder{
        View rootView;
        FundYieldRateView yieldRateView;
        TextView rightTopText;
        LinearLayout rightBottomLayout;
        TextView bottomText;
        RelativeLayout optiBottomLayout;
        TextView optiTimeText;
        TextView optiRateText;
    }
}
