/*
 * Renders a market-page list of rows parsed from a JSON payload: each row has a coloured 60dp
 * badge holding a tip, beside a title and subtitle, with dividers between rows and a footer that
 * opens a "more" link. When the payload has no fund codes and a positive page size,
 * restoreCachedPick narrows the items to a page-size subset. It reuses the subset saved in
 * SharedPreferences if that entry is under 12 hours old and every saved code still matches;
 * otherwise it picks a fresh random subset and saves its codes. setData rebuilds rows and records
 * a LineItemHolder per row, and notifyDataChanged reuses those holders when the item count is
 * unchanged.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.bean.FundCacheDateBean;
import com.elveza.android.fund.centralis.ui.bean.FundMarketBigDataBean;
import com.elveza.android.fund.centralis.ui.bean.FundMarketBigDataItemBean;
import com.elveza.android.fund.ui.FundHomeBaseItemView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

/**
 * Description：市场页，大数据图标自定义UI
 */
public class FundMarketBigDataView extends FundHomeBaseItemView {

    private Context context7;

    /**
     * 15dp converted to pixels once in init.
     */
    private int spacing;

    private FundMarketBigDataBean data;

    /**
     * Row views and dividers in display order, handed to setContentViews; cleared at the start of
     * each setData.
     */
    private ArrayList<View> views = new ArrayList<View>();

    /**
     * One holder per item row, in item order; its size is what hasMatchingHolders compares with
     * the new item count to choose between rebinding and rebuilding.
     */
    private ArrayList<LineItemHolder> holders = new ArrayList<LineItemHolder>();

    protected SharedPreferences prefs;

    /**
     * Preferences key under which the JSON of a FundCacheDateBean, holding the save time and the
     * chosen clType codes, is stored.
     */
    private String cacheKey = "f_market_big_data_key";

    /**
     * 12 * 60 * 60 * 1000 = 43,200,000 ms, twelve hours; a saved pick older than this is not
     * reused.
     */
    private long cacheDuration = 12 * 60 * 60 * 1000;

    public FundMarketBigDataView(Context context) {
        super(context);
        init(context);
    }

    public FundMarketBigDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FundMarketBigDataView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Shared by all three constructors, so every instance has its context, spacing and preferences
     * before setData runs.
     */
    private void init(Context context) {
        context7 = context;
        spacing = DisplayFormatUtil.dpToPx(context7, 15.0F);
        prefs = SharedPrefsHelper.getPreferences(context);
    }

    @Override
    protected String getTitleName() {
       return data == null ? null : data.getTitle();
    }

    @Override
    protected String getTitleHint() {
        return data == null ? null : data.getSubTitle();
    }

    @Override
    protected String getFootName() {
        return data == null ? null : data.getMoreText();
    }

    /**
     * Clears old rows and holders, parses the payload, narrows the items, then builds one row per
     * item. With a null payload or no items, views stays empty and neither setContentViews nor the
     * footer setup runs.
     */
    public void setData(String jsonString) {
        views.clear();
        holders.clear();
        if (jsonString != null) {
            FundLogger.warn("FundMarketChildPageOptimizationFundView ---:", jsonString);
            data = JsonUtil.fromJson(jsonString, FundMarketBigDataBean.class);
            // Must run before the row loop, because restoreCachedPick may narrow data's items to pageSize.
            // The rows are built from the narrowed list.
            restoreCachedPick();
            if (data != null && data.getItems() != null && data.getItems().size() > 0) {
                int count = data.getItems().size();
                // Example with 3 items: views becomes row0, divider(15), row1, divider(15), row2,
                // getDivider(), six entries in all.
                for (int i = 0; i < count; i++) {
                    views.add(createItemView(data.getItems().get(i), i));
                    if (i == count - 1) {
                        views.add(getDivider());
                    } else {
                        views.add(createDivider(15));
                    }
                }
            }
        }
        if (views.size() > 0) {
            setContentViews(views);
            getFootView().setBackgroundResource(R.drawable.bg_item_9grid_click_grey);
            // The footer listener reads data when clicked, so it follows whatever payload was
            // parsed last; its log tag is "market.label.bigdata".
            getFootView().setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (CommonUtils.isRapidClick()) {
                        return;
                    }
                    if (data.getMoreLink() != null)
                        LinkRouter.openWithLog(context7, data.getMoreLink(), "market.label.bigdata", "19", data.getMoreLink().getLinkTo());
                }
            });
        }
    }

    /**
     * If the new item count equals the existing holder count, rows are rebound in place. Otherwise
     * they are rebuilt through setData. The in-place path does not call restoreCachedPick, so the parsed
     * item list is used as it stands.
     */
    public void notifyDataChanged(String jsonString) {
        if (jsonString != null) {
            data = JsonUtil.fromJson(jsonString, FundMarketBigDataBean.class);
            super.refreshViews();
            // A null parse result makes hasMatchingHolders false, so that case also goes through
            // setData and clears the rows.
            if (hasMatchingHolders()) {
                rebindHolders();
            } else {
                setData(jsonString);
            }
        } else {
            setData(jsonString);
        }
    }

    /**
     * Acts only when fundCodes is empty and pageSize is above 0; otherwise the parsed items are
     * left as they are. Each miss falls through to pickRandomItems: no stored string, an
     * unparsable or expired entry, a code count other than pageSize, or codes that no longer all
     * match items. Example: pageSize 3 with 2 saved codes leads to a new random pick.
     */
    private void restoreCachedPick() {
        if (data == null) {
            return;
        }
        if (DisplayFormatUtil.isEmptyValue(data.getFundCodes()) && data.getPageSize() > 0) {
            String cache = prefs.getString(cacheKey, null);
            if (cache != null && cache.length() > 0) {
                FundCacheDateBean cacheDateBean = JsonUtil.fromJson(cache, FundCacheDateBean.class);
                // An entry saved 13 hours ago gives a difference above cacheDuration and is
                // treated like no cache.
                if (cacheDateBean != null && System.currentTimeMillis() - cacheDateBean.getSaveTime() <= cacheDuration) {
                    String[] cacheCodes = cacheDateBean.getSaveCodes();
                    if (cacheCodes.length != data.getPageSize()) {
                        pickRandomItems();
                    } else {
                        List<FundMarketBigDataItemBean> list = loadCachedItems(cacheCodes);
                        // Only a full match of exactly pageSize items replaces the list, and it
                        // keeps the saved code order.
                        if (list == null || list.size() == 0 || list.size() != data.getPageSize()) {
                            pickRandomItems();
                        } else {
                            data.setItems(list);
                        }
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
     * Returns without change when pageSize is 0 or not smaller than the item count. For example,
     * with pageSize 5 and 4 items, all 4 stay and nothing is saved.
     */
    private void pickRandomItems() {
        if (data == null || data.getItems() == null || data.getPageSize() == 0 || data.getPageSize() >= data.getItems().size()) {
            return;
        }
        ArrayList<Integer> indexes = pickRandomIndexes(data.getPageSize(), data.getItems().size());
        if (indexes == null) {
            return;
        }
        List<FundMarketBigDataItemBean> list = new ArrayList<FundMarketBigDataItemBean>();
        String[] saveCodes = new String[indexes.size()];
        // Walking the items rather than the index set keeps the chosen items in their original
        // order. Example: 6 items, indexes {4, 1} gives [item1, item4].
        for (int i = 0; i < data.getItems().size(); i++) {
            if (containsIndex(i, indexes)) {
                list.add(data.getItems().get(i));
            }
        }
        for (int i = 0; i < list.size(); i++) {
            saveCodes[i] = list.get(i).getClType();
        }
        data.setItems(list);

        // The codes stored are the items' clType values, which loadCachedItems later matches
        // against.
        FundCacheDateBean cacheDateBean = new FundCacheDateBean();
        // Saving the codes with the current time lets later restoreCachedPick calls within 12 hours show
        // the same subset.
        cacheDateBean.setSaveTime(System.currentTimeMillis());
        cacheDateBean.setSaveCodes(saveCodes);
        prefs.edit().putString(cacheKey, JsonUtil.toJson(cacheDateBean)).apply();
    }

    /**
     * Linear scan; the index list is at most pageSize long.
     */
    private boolean containsIndex(int index, ArrayList<Integer> indexes) {
        for (int i = 0; i < indexes.size(); i++) {
            if (index == indexes.get(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns items in cache-code order, taking for each code the first item whose trimmed clType
     * equals the trimmed code. Returns null if any code finds no item, so a partly matching cache
     * counts as a miss.
     */
    private List<FundMarketBigDataItemBean> loadCachedItems(String[] cacheCodes) {
        if (data == null || data.getItems() == null || cacheCodes == null) {
            return null;
        }
        List<FundMarketBigDataItemBean> list = new ArrayList<FundMarketBigDataItemBean>();
        for (int i = 0; i < cacheCodes.length; i++) {
            for (int j = 0; j < data.getItems().size(); j++) {
                if (cacheCodes[i].trim().equals(data.getItems().get(j).getClType().trim())) {
                    list.add(data.getItems().get(j));
                    break;
                }
            }
        }
        if (list.size() != cacheCodes.length) {
            list = null;
        }
        return list;
    }

    /**
     * True only when data was parsed and its item count equals the number of holders; null data or
     * a null item list gives false.
     */
    private boolean hasMatchingHolders() {
        boolean result = (data != null);
        if (data != null && (data.getItems() == null || data.getItems().size() != holders.size())) {
            result = false;
        }
        return result;
    }

    /**
     * Rebinds each holder to the item at the same index. The size check repeats
     * hasMatchingHolders, so nothing happens when the counts differ.
     */
    private void rebindHolders() {
        if (holders == null || holders.size() <= 0 || data == null || data.getItems() == null) {
            return;
        }
        if (holders.size() == data.getItems().size()) {
            for (int i = 0; i < holders.size(); i++) {
                bindItemView(holders.get(i), data.getItems().get(i), i);
            }
        }
    }

    /**
     * Inflates without attaching to the content view so setContentViews can add it. The holder is
     * added to holders in the same order as items, and it is also kept as the row's tag.
     */
    private View createItemView(final FundMarketBigDataItemBean item, final int index) {
        View result = getLayoutInflater().inflate(R.layout.f_market_big_data_line_item, getContentView(), false);
        LineItemHolder holder = new LineItemHolder();
        holder.rootView = result;
        holder.leftLayout = (LinearLayout) result.findViewById(R.id.left_layout);
        holder.leftTopText = (TextView) result.findViewById(R.id.f_left_top);
        holder.leftBottomText = (TextView) result.findViewById(R.id.f_left_bottom);


        holder.rightTopText = (TextView) result.findViewById(R.id.f_right_top);
        holder.rightBottomText = (TextView) result.findViewById(R.id.f_right_bottom);
        result.setTag(holder);
        holders.add(holder);
        bindItemView(holder, item, index);
        return result;
    }

    /**
     * Sets every shown field on each call, so a holder reused by rebindHolders shows only the new
     * item's values and a fresh click target.
     */
    private void bindItemView(LineItemHolder holder, final FundMarketBigDataItemBean item, final int index) {
        // An empty tip clears the text, so a rebind does not keep the previous item's tip.
        if (item.getTip() != null && item.getTip().length() > 0) {
            holder.leftTopText.setText(item.getTip());
        } else {
            holder.leftTopText.setText("");
        }
        holder.leftBottomText.setTextColor(getResources().getColor(R.color.grey_999999));

        holder.leftLayout.setBackgroundResource(R.drawable.bg_round_bg);
        // mutate() gives this row its own drawable state, so setting size and colour here does not
        // alter the bg_round_bg background of other rows.
        GradientDrawable layout = (GradientDrawable) holder.leftLayout.getBackground().mutate();
        layout.setSize(DisplayFormatUtil.dpToPx(context7, 60.0F), DisplayFormatUtil.dpToPx(context7, 60.0F));
        // parseColorSafe tolerates a missing or malformed colour
        // string.
        layout.setColor(DisplayFormatUtil.parseColorSafe(item.getTipColor()));
        holder.leftTopText.setTextColor(Color.WHITE);
        holder.leftBottomText.setTextColor(Color.WHITE);

        LinearLayout.LayoutParams  lp = (LinearLayout.LayoutParams) holder.leftLayout.getLayoutParams();
        // The bottom-left text is hidden, so the badge shows only the tip.
        holder.leftBottomText.setVisibility(View.GONE);
        lp.width = DisplayFormatUtil.dpToPx(context7, 60.0F);
        lp.height = DisplayFormatUtil.dpToPx(context7, 60.0F);
        holder.leftBottomText.setTextColor(DisplayFormatUtil.parseColorSafe("#999999"));


        holder.rightTopText.setText(DisplayFormatUtil.emptyIfInvalid(item.getTitle()));
        holder.rightBottomText.setText(DisplayFormatUtil.emptyIfInvalid(item.getSubTitle()));
        holder.rightBottomText.setTextColor(DisplayFormatUtil.parseColorSafe(item.getSubColor()));
        // The log tag carries the row index; for example, the third row logs
        // "market.label.bigdata.2". Rapid repeat clicks are ignored.
        holder.rootView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CommonUtils.isRapidClick()) {
                    return;
                }
                if (item.getLink() != null)
                    LinkRouter.openWithLog(context7, item.getLink(), "market.label.bigdata." + index, "19", item.getLink().getLinkTo());
            }
        });
    }

    /**
     * Draws values in [0, bound) into a set until it holds size distinct ones, so repeats are
     * simply redrawn. Returns null unless 0 < size < bound, which also ensures the loop can
     * finish. The list follows HashSet iteration order, not draw order.
     */
    private ArrayList<Integer> pickRandomIndexes(int size, int bound) {
        if (size > 0 && size < bound) {
            Random r = new Random();
            HashSet<Integer> hashSet = new HashSet<Integer>();
            while (hashSet.size() < size) {
                hashSet.add(r.nextInt(bound));
            }
            ArrayList<Integer> list = new ArrayList<Integer>();
            for (int i : hashSet) {
                list.add(i);
                System.out.print("   " + i);
            }
            return list;
        } else {
            return null;
        }
    }

    @Override
    protected boolean isTitleMoreVisible() {
        return false;
    }

    /**
     * Views of one row, looked up once at inflation so later rebinds need no findViewById calls.
     */
    class LineItemHolder {
        View rootView;
        LinearLayout leftLayout;
        TextView leftTopText;
        TextView leftBottomText;
        TextView rightTopText;
        TextView rightBottomText;
    }
}
