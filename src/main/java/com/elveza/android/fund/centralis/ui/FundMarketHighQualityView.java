/*
 * Renders a home-feed module of highlighted funds from a JSON payload, and can show only a random
 * subset of the listed funds. setData parses the payload. restoreCachedPick then either reuses a
 * subset of fund codes stored in SharedPreferences for up to two days, or draws a fresh one
 * through pickRandomItems and randomIndexes. setData inflates one row per remaining item,
 * separated by dividers, and hands the rows to the base class. Each row's holder is kept in
 * itemHolders in item order, so notifyDataChanged can rebind rows in place or else rebuild through
 * setData. Stat keys chosen from the page id are read only when a row or the footer is clicked.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.bean.FundCacheDateBean;
import com.elveza.android.fund.centralis.ui.bean.FundMarketHighQualityBean;
import com.elveza.android.fund.centralis.ui.bean.FundMarketHighQualityItemBean;
import com.elveza.android.fund.ui.FundHomeBaseItemView;
import com.elveza.android.fund.ui.FundYieldRateView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

public class FundMarketHighQualityView extends FundHomeBaseItemView {
    /**
     * Keeps the views of one inflated row so they can be rebound without another findViewById;
     * there is one holder per row, in item order.
     */
    class HighQualityItemHolder {
        LinearLayout tagLayout;
        View itemView;
        FundYieldRateView yieldRateView;
        TextView titleText;
        TextView descText;
    }

    /**
     * Rows and dividers built by the latest setData, in display order, handed to setContentViews;
     * cleared at the start of every setData call.
     */
    private ArrayList<View> contentViews = new ArrayList<>();
    /**
     * Holders in the same order as the bean's items, so holder i binds item i in refreshItemViews.
     */
    private ArrayList<HighQualityItemHolder> itemHolders = new ArrayList<>();
    private Context viewContext;
    private FundMarketHighQualityBean bean;
    private int itemSpacing;
    protected SharedPreferences prefs;
    /**
     * Single preferences key under which pickRandomItems stores the chosen fund codes and their
     * save time as JSON.
     */
    private String cacheKey = "f_market_high_quality_key";
    /**
     * Two days in milliseconds: 2*24*60*60*1000 = 172,800,000, which fits in int before being
     * widened to long.
     */
    private long cacheDuration = 2 * 24 * 60 * 60 * 1000;

    /**
     * Called from each constructor after super, so prefs is ready before setData reads or writes
     * the cache.
     */
    private void init(Context context) {
        this.viewContext = context;
        itemSpacing = DisplayFormatUtil.dpToPx(viewContext, 15);
        prefs = SharedPrefsHelper.getPreferences(context);

    }

    @Override
    protected boolean isTitleMoreVisible() {
        return false;
    }

    public FundMarketHighQualityView(Context context) {
        super(context);
        init(context);
    }

    public FundMarketHighQualityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FundMarketHighQualityView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Title, hint and footer text come from the parsed bean and are null until setData has parsed
     * one.
     */
    @Override
    protected String getTitleName() {
        return bean == null ? null : bean.getTitle();
    }

    @Override
    protected String getTitleHint() {
        return bean == null ? null : bean.getSubTitle();
    }

    @Override
    protected String getFootName() {
        return bean == null ? null : bean.getMoreText();
    }

    /**
     * Rebuilds the whole module from scratch: earlier rows and holders are dropped, then the
     * payload is parsed, trimmed to a subset if configured, turned into rows and handed to the
     * base class.
     */
    public void setData(String data, String pageId) {
        lastPageId = pageId;
        contentViews.clear();
        itemHolders.clear();

        if (data != null) {
            bean = JsonUtil.fromJson(data, FundMarketHighQualityBean.class);
            if (bean != null) {
                // Must run before the rows are built, because it may replace the bean's item list
                // with the subset that will be shown.
                restoreCachedPick();

                // With no title the module drops its margins and starts with a divider; the cast
                // assumes the view already sits in a LinearLayout parent.
                if (bean.getTitle()==null||bean.getTitle().length()<=0) {
                    ((LinearLayout.LayoutParams) getLayoutParams()).setMargins(0, 0, 0, 0);
                    contentViews.add(getDivider());
                }

                if (bean.getItems() != null && bean.getItems().size() > 0) {
                    int len = bean.getItems().size();
                    for (int i = 0; i < len; i++) {
                        contentViews.add(createItemView(bean.getItems().get(i), i));
                        // Every row but the last is followed by a 15 divider and the last by the
                        // base class divider, e.g. 3 items give row, div15, row, div15, row,
                        // divider.
                        if (i == len - 1) {
                            contentViews.add(getDivider());
                        } else {
                            contentViews.add(createDivider(15));
                        }
                    }
                }
            }
            if(!DisplayFormatUtil.isEmptyValue(pageId)) {

                // Page "48" gives keys like "gdlc.jxcp.<module code>", any other non-empty id the
                // market keys; they are read at click time, so setting them after the rows were
                // bound still takes effect.
                if(pageId.equals("48")){
                    clickStatKey="gdlc.jxcp."+(bean == null ? null : bean.getModuleCode());
                    moreStatKey="gdlc.jxcp."+(bean == null ? null : bean.getModuleCode())+".more";
                }else{
                    clickStatKey="market.label.jjjxcp";
                    moreStatKey="market.label.morejj";
                }
                statPageId = "19";
            }



        }

        if (contentViews.size() >= 0) {
            setContentViews(contentViews);
            getFootView().setBackgroundResource(R.drawable.bg_item_9grid_click_grey);
            getFootView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Drops taps that come too soon after a previous one.
                    if (CommonUtils.isRapidClick()) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    // The more page opens with from_type 1 and the literal stat page "19"; goBack
                    // runs first, and nothing happens when the bean has no more link.
                    bundle.putInt("from_type", 1);
                    if (bean.getMoreLink() != null) {
                        goBack();
                        LinkRouter.openWithLog(viewContext, bean.getMoreLink(), bundle, moreStatKey, "19", bean.getMoreLink().getLinkTo());
                    }

                }
            });
        }
    }

    /**
     * Default stat keys, kept until setData sees a non-empty page id.
     */
    private String clickStatKey="jjsy.rqzt.zt";
    private String moreStatKey="jjsy.rqzt.more";
    private String statPageId="19";
    /**
     * Page id from the last setData, reused by notifyDataChanged when it has to rebuild.
     */
    private String lastPageId=statPageId;


    /**
     * The cached subset is reused only if every check passes: fund codes empty, page size > 0, a
     * cache entry that parses, age ≤ cacheDuration, exactly pageSize codes, and each code still
     * present among the items. Any failure falls through to pickRandomItems, which draws a new subset.
     */
    private void restoreCachedPick() {
        if (bean == null)
            return;
        if (DisplayFormatUtil.isEmptyValue(bean.getFundCodes()) && bean.getPageSize() > 0) {
            String codesJson = prefs.getString(cacheKey, null);
            if (codesJson != null && codesJson.length() > 0) {
                FundCacheDateBean cacheBean = JsonUtil.fromJson(codesJson, FundCacheDateBean.class);
                if (cacheBean != null && ((System.currentTimeMillis() - cacheBean.getSaveTime()) <= cacheDuration)) {
                    String[] lastCodes = cacheBean.getSaveCodes();
                    if (lastCodes.length == bean.getPageSize()) {
                        List<FundMarketHighQualityItemBean> resultItem = findItemsByCodes(lastCodes);
                        if (resultItem == null
                                || resultItem.size() == 0
                                || resultItem.size() !=bean.getPageSize()) {
                            pickRandomItems();
                        } else {
                            bean.setItems(resultItem);
                        }
                    } else {
                        pickRandomItems();
                    }
                } else {
                    pickRandomItems();
                }
            } else {
                pickRandomItems();
            }
        }
    }

    /**
     * Keeps pageSize items picked at random and saves their codes with the current time. The list
     * is left untouched when pageSize is 0 or the list holds no more items than pageSize. Picked
     * items keep list order, not draw order: with 5 items, pageSize 2 and drawn indexes {3, 1},
     * items 1 and 3 are kept in that order.
     */
    private void pickRandomItems() {
        if (bean == null || bean.getPageSize() == 0) {
            return;
        }
        if (bean.getItems() == null || bean.getPageSize() >= bean.getItems().size()) {
            return;
        }
        ArrayList<Integer> newIndexArray = randomIndexes(bean.getPageSize(), bean.getItems().size());
        if (newIndexArray == null)
            return;
        List<FundMarketHighQualityItemBean> resultList =new ArrayList< FundMarketHighQualityItemBean>();
        String[] newCodes = new String[newIndexArray.size()];
        for (int i = 0; i < bean.getItems().size(); i++) {
            if(containsIndex(i,newIndexArray)){
                resultList.add(bean.getItems().get(i));
            }
        }
        // newCodes has exactly pageSize slots, matching resultList, because each drawn index is
        // distinct and below the item count.
        for (int j = 0; j < resultList.size(); j++) {
            newCodes[j] = resultList.get(j).getFundCode();
        }
        bean.setItems(resultList);
        FundCacheDateBean saveBean = new FundCacheDateBean();
        saveBean.setSaveTime(System.currentTimeMillis());
        saveBean.setSaveCodes(newCodes);
        // apply() writes asynchronously; these codes are what restoreCachedPick compares against
        // on later loads.
        prefs.edit().putString(cacheKey, JsonUtil.toJson(saveBean)).apply();
    }

    /**
     * Linear scan over the drawn indexes; each Integer is unboxed for the comparison with index.
     */
    private boolean containsIndex(int index, ArrayList<Integer> newIndexArray){
        for (int i=0;i<newIndexArray.size();i++){
            if(index==newIndexArray.get(i)){
                return true;
            }
        }
        return false;
    }

    // 根据code交集

    private List<FundMarketHighQualityItemBean> findItemsByCodes(String[] lastCodes) {
        // Builds the cached subset in cached-code order, taking for each code the first item whose
        // trimmed fund code matches. It returns null unless every code found an item, so a fund
        // missing from the payload forces a new random pick.
        if (bean == null || bean.getItems() == null || lastCodes == null)
            return null;
        List<FundMarketHighQualityItemBean> resultList = new ArrayList<FundMarketHighQualityItemBean>();
        for (int i = 0; i < lastCodes.length; i++) {
            for (int j = 0; j < bean.getItems().size(); j++) {
                if (lastCodes[i].trim().equals(bean.getItems().get(j).getFundCode().trim())) {
                    resultList.add(bean.getItems().get(j));
                    break;
                }
            }
        }
        if (resultList.size() == lastCodes.length)
            return resultList;
        return null;
    }

    /**
     * Draws count distinct indexes in [0, max) by retrying until the set is full; count must be at
     * least 1 and below max, otherwise null is returned. The returned order is HashSet iteration
     * order, not draw order.
     */
    private ArrayList<Integer> randomIndexes(int count, int max) {
        if (count <= 0 || count >= max)
            return null;
        int i;
        Random rand = new Random();
        HashSet<Integer> set = new HashSet<Integer>();
        while (set.size() < count) {
            i = rand.nextInt(max);// 生成0到max-1的随机数
            set.add(i);// 存入set，如果存在则存入不成功
        }
        ArrayList<Integer>  resultArray = new ArrayList<Integer>();
        for (int j : set) {
            resultArray.add(j);
            System.out.print("   " + j);
        }
        return resultArray;
    }


    /**
     * Replaces the bean and refreshes the base views; rows are rebound in place only when
     * canRefreshItems allows it, otherwise the module is rebuilt with the last page id. The
     * in-place path does not run restoreCachedPick.
     */
    public void notifyDataChanged(String data) {
        if (data != null) {
            this.bean = JsonUtil.fromJson(data, FundMarketHighQualityBean.class);
            super.refreshViews();
            if (canRefreshItems())
                refreshItemViews();
            else
                setData(data, lastPageId);
        } else {
            setData(data, lastPageId);
        }
    }

    private boolean canRefreshItems() {
        boolean result = true;
        if (bean == null)
            return false;
        // In-place rebinding needs exactly one existing holder per item.
        if (bean.getItems() == null || bean.getItems().size() != itemHolders.size()) {
            result = false;
        }
        if (bean.getImageUrl() != null && bean.getImageUrl().length() > 0) {
            result = false;
        }
        if (bean.getImageUrl() == null || bean.getImageUrl().length() == 0) {
            result = false;
        }
        return result;
    }

    private void refreshItemViews() {
        // Binds item i to holder i; nothing happens when the counts differ or no rows exist.
        if (itemHolders != null && itemHolders.size() > 0 && bean != null && bean.getItems() != null
                && itemHolders.size() == bean.getItems().size()) {
            for (int i = 0; i < itemHolders.size(); i++) {
                bindItemView(itemHolders.get(i), bean.getItems().get(i), i);
            }
        }

    }

    private View createItemView(FundMarketHighQualityItemBean bean, int pos) {
        final LayoutInflater inflater = getLayoutInflater();
        // Inflated against the content view to get its layout params but not attached; the caller
        // adds it through contentViews.
        final View itemview = inflater.inflate(R.layout.f_market_high_quality_item, getContentView(), false);
        HighQualityItemHolder holder = new HighQualityItemHolder();
        holder.itemView = itemview;
        holder.yieldRateView = (FundYieldRateView) itemview.findViewById(R.id.f_yield_rate_view);
        holder.titleText = (TextView) itemview.findViewById(R.id.f_right_top);
        holder.descText = (TextView) itemview.findViewById(R.id.f_bottom_des);
        holder.tagLayout = (LinearLayout) itemview.findViewById(R.id.bottom_layout);

        itemview.setTag(holder);
        // Registering the holder before binding keeps itemHolders in the same order as the items
        // passed in by setData.
        itemHolders.add(holder);
        bindItemView(holder, bean, pos);

        return itemview;
    }

    private void bindItemView(HighQualityItemHolder holder, final FundMarketHighQualityItemBean bean, final int pos) {
        holder.yieldRateView.setData(bean.getYieldRateList());
        holder.yieldRateView.setYieldRateSize(22);
        // A non-empty description gets a trailing space; an empty one clears the text.
        holder.descText.setText(DisplayFormatUtil.isEmptyValue(bean.getDescription()) ? "" : bean.getDescription() + " ");
        if (bean.getTag() != null) {
            final String[] tags = bean.getTag();
            if (tags != null && tags.length > 0) {
                // Tags are added only for a non-empty array.
                DisplayFormatUtil.addTagArray(holder.tagLayout, tags);
            }
        }
        holder.titleText.setText(DisplayFormatUtil.emptyIfInvalid(bean.getFundName()));
        holder.itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (CommonUtils.isRapidClick()) {
                    return;
                }
                // goBack runs on every accepted tap, before the link opens; the stat key gets the
                // row index, e.g. "market.label.jjjxcp.2" for the third row.
                goBack();
                if (bean.getLink() != null)
                    LinkRouter.openWithLog(viewContext, bean.getLink(), clickStatKey+"."+pos, "19", bean.getLink().getLinkTo());
            }
        });
    }

    /**
     * Builds a small tag label: the first tag (index 0) gets no left margin, each later one a 5 dp
     * left margin, and all get 5 dp horizontal padding.
     */
    private TextView createTagView(String content, int index) {
        TextView tvItem = new TextView(viewContext);
        tvItem.setText(content);// 设置内容
        tvItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        tvItem.setTextColor(Color.parseColor("#51A2FF"));
        tvItem.setBackgroundResource(R.drawable.orange_blue_line_round_corner);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int leftMargin = DisplayFormatUtil.dpToPx(viewContext, 5f);

        params.gravity = Gravity.CENTER;
        if (index != 0)
            params.setMargins(leftMargin, 0, 0, 0);

        int lraPadding = DisplayFormatUtil.dpToPx(viewContext, 2f);
        int utbPadding = DisplayFormatUtil.dpToPx(viewContext, 5f);
        tvItem.setLayoutParams(params);
        // 设置item间距
        tvItem.setPadding(utbPadding, 0, utbPadding, 0);
        tvItem.setGravity(Gravity.CENTER);

        return tvItem;
    }
}
