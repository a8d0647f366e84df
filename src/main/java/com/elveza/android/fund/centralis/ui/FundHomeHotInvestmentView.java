/*
 * Shows a hot-investment module of seven clickable titles in a fixed inflated grid, with its
 * heading taken from the parsed module. setData and notifyDataChanged both parse module JSON
 * through parseItems, which stores the bean in data and keeps the item list only for module type
 * 8. When there are at least seven items, the fifth item is moved to the seventh slot, and items
 * are then bound to slots by index. setData must run first, because it inflates the layout and
 * fills titleViews and holders, which notifyDataChanged and updateData later restyle. A title
 * click maps the view id back to its slot, logs a click code and opens that item's link.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.bean.FundHomeHotInvestmentBean;
import com.elveza.android.fund.centralis.ui.bean.FundHomeHotInvestmentItem;
import com.elveza.android.fund.ui.FundHomeBaseItemView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;

import java.util.ArrayList;

/**
 * 热点投资
 */
public class FundHomeHotInvestmentView extends FundHomeBaseItemView implements View.OnClickListener {
    /**
     * The last bean parsed by parseItems. It is stored even when its module type or items are
     * rejected, so the heading getters follow the newest JSON whether or not the titles change.
     */
    private FundHomeHotInvestmentBean data;

    private class TitleHolder {
        TextView title;
        ColorStateList defaultColors;
    }

    /**
     * Slot order for the whole view: a position in this array is the index used in items,
     * titleViews, holders and onClick. The last entry is slot 6, which receives the moved fifth
     * item.
     */
    private int[] titleIds = new int[]{R.id.up_left_main_title, R.id.up_middle_main_title, R.id.up_right_main_title, R.id.down_left_main_title, R.id.down_middle_main_title, R.id.down_right_main_title, R.id.bottom_more_hot_main_title};
    /**
     * Filled only by setData, and only for slots whose item is non-null; updateData skips any slot
     * that is still null here.
     */
    private TextView[] titleViews = new TextView[titleIds.length];
    private ArrayList<FundHomeHotInvestmentItem> items = new ArrayList<>();
    private ArrayList<View> views = new ArrayList<>();
    /**
     * setData appends one holder per slot, in slot order, with no title for a slot it does not
     * bind. notifyDataChanged reads the
     * holders back by slot index.
     */
    private ArrayList<TitleHolder> holders = new ArrayList<>();



    public FundHomeHotInvestmentView(Context context) {
        this(context, null);
    }

    public FundHomeHotInvestmentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FundHomeHotInvestmentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected String getTitleName() {
        // Falls back to the fixed heading when nothing has been parsed or the parsed title is
        // empty.
        if (data != null) {
            return DisplayFormatUtil.isEmptyValue(data.getTitle()) ? "热点投资" : data.getTitle();
        }
        return "热点投资";
    }

    @Override
    protected String getTitleHint() {
        // An empty subtitle is returned as null, the same as having no data.
        if (data != null) {
            return DisplayFormatUtil.isEmptyValue(data.getSubTitle()) ? null : data.getSubTitle();
        }
        return null;
    }

    @Override
    protected String getFootName() {
        return null;
    }

    @Override
    protected boolean isTitleMoreVisible() {
        return false;
    }

    public void setData(final String data1) {
        // Each call starts a new content list with a freshly inflated layout, so title views from
        // an earlier call are not reused.
        views.clear();
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.hot_investment_layout, getContentView(), false);
        views.add(v);

        items = parseItems(data1);

        // With no usable items the method returns before setContentViews, so the new layout is
        // never shown and holders keep their earlier contents.
        if (items == null) {
            return;
        }

        // With fewer than seven items no content is set, because every slot index up to 6 is read
        // from items below. Example of the move: A,B,C,D,E,F,G becomes A,B,C,D,F,G,E once index 4
        // is removed and reinserted at 6.
        if (items.size() >= 7) {
            // 将第5项移到第7位
            FundHomeHotInvestmentItem item = items.get(4);
            items.remove(4);
            items.add(6, item);
            holders.clear();
            for (int i = 0; i < titleIds.length; i++) {
                TitleHolder holder = new TitleHolder();
                holders.add(holder);
                // A null item still gets an empty holder, so holder positions keep matching slot
                // indices.
                if (items.get(i) == null) {
                    continue;
                }
                titleViews[i] = (TextView) v.findViewById(titleIds[i]);
                if (titleViews[i] != null) {
                    holder.title = titleViews[i];
                    // The layout's original colors are kept so that notifyDataChanged can restore
                    // them when a later color string fails to parse.
                    holder.defaultColors = titleViews[i].getTextColors();
                    titleViews[i].setText(items.get(i).getTitle());
                    titleViews[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, items.get(i).getSize());
                    // An unparseable color string skips only the color; the title, size and click
                    // listener still apply.
                    try {
                        titleViews[i].setTextColor(Color.parseColor((items.get(i).getColor())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    titleViews[i].setOnClickListener(this);
                }

            }
            setContentViews(views);
        }
    }

    @Override
    public void onClick(final View v) {

        // Repeated taps inside the rapid-click window are dropped before anything is logged.
        if (CommonUtils.isRapidClick()) {
            return;
        }

        final int id = v.getId();
        int index = -1;

        String logCode = "";

        if (id == titleIds[0]) {
            EventLogger.logClick(context, "jjsy.hot2.zt0");
            logCode = "jjsy.hot2.zt0";
            index = 0;
        } else if (id == titleIds[1]) {
            EventLogger.logClick(context, "jjsy.hot2.zt1");
            logCode = "jjsy.hot2.zt1";
            index = 1;
        } else if (id == titleIds[2]) {
            EventLogger.logClick(context, "jjsy.hot2.zt2");
            logCode = "jjsy.hot2.zt2";
            index = 2;
        } else if (id == titleIds[3]) {
            EventLogger.logClick(context, "jjsy.hot2.zt3");
            logCode = "jjsy.hot2.zt3";
            index = 3;
        } else if (id == titleIds[4]) {
            // Slots 4 and 5 log zt5 and zt6, and slot 6 logs zt4, because of the reorder in
            // setData. Slot 4 holds the original sixth item, slot 5 the seventh and slot 6 the
            // original fifth, so each code follows the item's position in the JSON.
            EventLogger.logClick(context, "jjsy.hot2.zt5");
            logCode = "jjsy.hot2.zt5";
            index = 4;
        } else if (id == titleIds[5]) {
            EventLogger.logClick(context, "jjsy.hot2.zt6");
            logCode = "jjsy.hot2.zt6";
            index = 5;
        } else if (id == titleIds[6]) {
            EventLogger.logClick(context, "jjsy.hot2.zt4");
            logCode = "jjsy.hot2.zt4";
            index = 6;
        }
        // Keeps the slot index within a list shorter than seven, which items can be after a short
        // parse.
        if (items == null || index > items.size() - 1)
            return;

        if (items.get(index) != null && items.get(index).getLink() != null) {
            LinkRouter.openWithLog(context, items.get(index).getLink(), logCode, "19", items.get(index).getLink().getLinkTo());
        }

    }

    /**
     * Returns null for null input, a failed parse, a module type other than 8 or a missing item
     * list. The local list shadows the field, and callers assign the result to the field.
     */
    private ArrayList<FundHomeHotInvestmentItem> parseItems(final String obj) {
        ArrayList<FundHomeHotInvestmentItem> items = null;
        if (obj == null) {
            return items;
        }

        data = JsonUtil.fromJson(obj, FundHomeHotInvestmentBean.class);
        if (data != null) {
            if (data.getModuldType() == 8 && data.getItems() != null) {
                items = data.getItems();
            }
        }
        return items;
    }

    public void notifyDataChanged(final String json) {
        items = parseItems(json);
        if (items == null) {
            // No items at all clears the views, the same as having fewer than seven items.
            clearViews();
        } else if (items.size() >= 7) {
            // 将第5项移到第7位
            FundHomeHotInvestmentItem item = items.get(4);
            items.remove(4);
            items.add(6, item);
            for (int i = 0; i < titleIds.length; i++) {
                // Skips slots that setData never bound: holders shorter than seven, a holder
                // without a title view, or a null item now. Only text, size and color are
                // refreshed; the listeners set in setData stay.
                if (i >= holders.size() || holders.get(i).title == null || items.get(i) == null) {
                    continue;
                }
                holders.get(i).title.setText(items.get(i).getTitle());
                holders.get(i).title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, items.get(i).getSize());
                try {
                    holders.get(i).title.setTextColor(Color.parseColor((items.get(i).getColor())));
                } catch (Exception e) {
                    // A bad color here restores the colors captured in setData instead of keeping
                    // the previous item's color.
                    holders.get(i).title.setTextColor(holders.get(i).defaultColors);
                    e.printStackTrace();
                }
            }
        } else {
            clearViews();
        }
    }

    /**
     * Takes an already built list as it is. It does not move the fifth item, so the caller
     * supplies items in slot order.
     */
    public void updateData(ArrayList<FundHomeHotInvestmentItem> datas) {
        ArrayList<FundHomeHotInvestmentItem> itms = datas;
        this.items = itms;
        if (items.size() >= 7) {
            for (int i = 0; i < titleIds.length; i++) {
                if (items.get(i) == null || titleViews[i] == null) {
                    continue;
                }
                titleViews[i].setText(items.get(i).getTitle());
                // The one-argument setTextSize uses Android's default sp unit, while setData and
                // notifyDataChanged apply sizes in dip.
                titleViews[i].setTextSize(items.get(i).getSize());
                try {
                    titleViews[i].setTextColor(Color.parseColor((items.get(i).getColor())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The fade-in animation plays only when the view was hidden before, so refreshing a
            // visible view does not animate.
            if (getVisibility() == GONE) {
                startAnimation(AnimationUtils.loadAnimation(context, R.anim.s_show_gradually));
            }
            setVisibility(VISIBLE);
        } else {
            // Fewer than seven items hides the whole view rather than showing partly filled slots.
            setVisibility(GONE);
        }

    }

}
