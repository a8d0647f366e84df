/*
 * Base for portfolio grid sections. setData parses a JSON message into dateBean, then builds an
 * optional top divider, a grid whose column count and adapter come from the subclass, and a
 * closing divider. It hands these to the superclass and wires the footer to open dateBean's more
 * link. The title, hint and footer texts are read from dateBean and fall back to "" while it is
 * null. notifyDataChanged re-parses the message and either rebinds the existing items or rebuilds
 * the section through setData.
 */
package com.elveza.android.fund.centralis.ui.subaccount;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.adapter.CombinationHotAdapter;
import com.elveza.android.fund.centralis.ui.bean.FundCombiationHotBean;
import com.elveza.android.fund.ui.FundHomeBaseItemView;
import com.elveza.android.fund.ui.MyGridView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.SharedPrefsHelper;

import java.util.ArrayList;

/**
 * 基金组合-热门，推荐组合模块基本布局
 *
 * @see FundHomeBaseItemView
 */
public abstract class FundHomeBaseGridItemView extends FundHomeBaseItemView {

    /**
     * This field is public so that subclasses can read the parsed items in getGridAdapter. It is
     * replaced on each setData or notifyDataChanged call that gets a non-null message.
     */
    public FundCombiationHotBean dateBean;
    class ItemHolder {




    }


    private int spacing;
    private MyGridView gridView;

    private ArrayList<FundHomeBaseGridItemView.ItemHolder> items = new ArrayList<ItemHolder>();

    protected Context viewContext;
    protected SharedPreferences prefs;



    private String cacheKey = "f_market_high_quality_key";
    private long cacheDuration = 1000 * 3600 * 48;
    private ArrayList<View> contentViews = new ArrayList<>();
    private String statCode = "jjsy.rqzt.zt";
    private String fromKey = "zhcs.theme.more";
    /**
     * This default source id and the fromKey above are used by the footer click until a non-null
     * setData replaces them.
     */
    private String sourceId = "19";


    public FundHomeBaseGridItemView(Context context) {
        super(context);
        init(context);
    }

    public FundHomeBaseGridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FundHomeBaseGridItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The spacing of 15dp, converted to pixels, is used for both the horizontal and the vertical
     * grid spacing.
     */
    private void init(Context context) {
        this.viewContext = context;
        spacing = DisplayFormatUtil.dpToPx(viewContext, 15.0F);
        prefs = SharedPrefsHelper.getPreferences(context);
    }

    @Override
    protected String getTitleName() {
        return dateBean == null ? "" : dateBean.getTitle();
    }

    @Override
    protected String getTitleHint() {
        return dateBean == null ? "" : dateBean.getSubTitle();
    }

    @Override
    protected boolean isTitleMoreVisible() {
        return false;
    }

    @Override
    protected boolean isFootMoreVisible() {
        return true;
    }

    @Override
    protected String getFootName() {
        return dateBean == null ? "" : dateBean.getMoreText();
    }

    public abstract int getNumColumns();

    public abstract CombinationHotAdapter getGridAdapter();


    /**
     * Both lists are cleared first, so each call starts the content from scratch.
     */
    public void setData(String msg, String fromkey, String sourceId) {
        contentViews.clear();
        items.clear();
        if (msg != null) {
            dateBean = JsonUtil.fromJson(msg, FundCombiationHotBean.class);
            if (dateBean != null) {
                // A missing title zeroes this view's margins. This cast requires the view to
                // already carry LinearLayout params, so it must be attached to a LinearLayout
                // parent first.
                if (dateBean.getTitle() == null || dateBean.getTitle().length() <= 0) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
                    params.setMargins(0, 0, 0, 0);
                    contentViews.add(getDivider());
                }


                // The grid and its trailing divider are added only when there is at least one
                // item.
                if (dateBean.getItems() != null && dateBean.getItems().size() > 0) {
                    contentViews.add(createGridView());
                    contentViews.add(getDivider());
                }

            }
            // The navigation keys are updated only for a non-null message, and a null one keeps
            // the previous values.
            this.fromKey = fromkey;
            this.sourceId = sourceId;
        }
        // This block runs on every call, so a null message still sets an empty content list and
        // rewires the footer.
        if (contentViews.size() >= 0) {
            setContentViews(contentViews);
            getFootView().setBackgroundResource(R.drawable.bg_item_9grid_click_grey);
            getFootView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeat taps are dropped, and navigation happens only when a more link
                    // exists. from_type 1 is passed in the bundle.
                    if (CommonUtils.isRapidClick()) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("from_type", 1);
                    if (dateBean != null && dateBean.getMoreLink() != null) {
                        LinkRouter.openWithLog(viewContext, dateBean.getMoreLink(), bundle, fromKey, sourceId, dateBean.getMoreLink().getLinkTo());
                    }

                }

            });
        }
        // The title area's bottom divider is hidden on every call.
        getTitleHintLayout().findViewById(R.id.f_tittle_layout_bottom_divider).setVisibility(View.GONE);
    }


    /**
     * Re-parses the message and refreshes through the superclass. Only when every item already has
     * a holder are the items rebound in place; otherwise setData rebuilds the content.
     */
    public void notifyDataChanged(String msg) {
        if (msg != null) {
            dateBean = JsonUtil.fromJson(msg, FundCombiationHotBean.class);
            // The superclass refreshes its title and footer texts from the new dateBean before the
            // items are rebound or rebuilt.
            super.refreshViews();
            if (canReuseData()) {
                rebindItems();
            } else {
                setData(msg, fromKey, this.sourceId);
            }

        } else {
            setData(msg, fromKey, this.sourceId);
        }
    }

    private void rebindItems() {
        // Rebinding requires the holder count to equal the new item count and to be non-zero,
        // which is the same test as canReuseData.
        if (items != null && items.size() > 0 && dateBean != null && dateBean.getItems() != null && items.size() == dateBean.getItems().size()) {
            for (int i = 0; i < items.size(); i++) {
                bindItem(items.get(i), dateBean.getItems().get(i), i);
            }
        }

    }

    /**
     * Each call replaces the gridView field with a new grid that has a 15dp margin on every side.
     * It calls getNumColumns and getGridAdapter, which read dateBean, so it runs only after
     * parsing.
     */
    private View createGridView() {
        gridView = new MyGridView(viewContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DisplayFormatUtil.dpToPx(viewContext, 15.0F);
        layoutParams.rightMargin = DisplayFormatUtil.dpToPx(viewContext, 15.0F);
        layoutParams.bottomMargin = DisplayFormatUtil.dpToPx(viewContext, 15.0F);
        layoutParams.topMargin = DisplayFormatUtil.dpToPx(viewContext, 15.0F);
        gridView.setLayoutParams(layoutParams);
        gridView.setNumColumns(getNumColumns());
        gridView.setHorizontalSpacing(spacing);
        gridView.setVerticalSpacing(spacing);
        gridView.setAdapter(getGridAdapter());
        return gridView;
    }


    private boolean canReuseData() {
        return items.size() > 0 && dateBean != null && dateBean.getItems() != null
                && items.size() == dateBean.getItems().size();
    }

    private void bindItem(ItemHolder holder, FundCombiationHotBean.FundCombiationHotItemBean bean, int postion) {


    }

}
