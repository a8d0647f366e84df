/*
 * Builds a home-page card that lists fixed-term fund items parsed from a JSON string. setData
 * turns the string into a FundMarketFixedBean and inflates one row per item, each followed by a
 * divider. It hands the rows to the base class through setContentViews and wires the footer to
 * open the "more" link. Each row's views sit in an ItemHolder kept in itemHolders in item order.
 * notifyDataChanged uses those holders to rebind new data into the existing rows when the item
 * count is unchanged, and rebuilds through setData otherwise. Click handlers pick a log key and
 * log type depending on whether the hosting context is the cash home activity.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.FundMarketFixedBean;
import com.elveza.android.fund.bean.FundMarketFixedItemBean;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.ArrayList;

public class FundMarketFixedView extends FundHomeBaseItemView {
    private Context mContext;

    private FundMarketFixedBean marketData;

    /**
     * Rows and dividers are interleaved here, two views per item, while itemHolders keeps exactly
     * one holder per item.
     */
    private ArrayList<View> contentViews = new ArrayList<View>();
    private ArrayList<ItemHolder> itemHolders = new ArrayList<ItemHolder>();
    private int itemSpacing;

    /**
     * Read by bindItem on every bind, so a change only shows on rows bound afterwards.
     */
    private boolean distinguishTagColor;// 是否用颜色区分标签

    /**
     * Item clicks log as key.moduleCode.position and the footer as key.moduleCode.more;
     * setLogEvent replaces both prefixes.
     */
    private String itemLogKey = "market.label.gsdetail";
    private String moreLogKey = "market.label.moregs";

    class ItemHolder {
        /**
         * 整个holder的根view
         */
        View rootView;
        /**
         * 上方，左边，年化
         */
        TextView titleView;
        /**
         * 上方，右边，产品名称
         */
        TextView nameView;
        /**
         * 左下角，周期
         */
        TextView periodView;
        /**
         * 右边，标签
         */
        TextView labelView;
        /**
         * Its background is chosen from the item's sell state in bindItem and cleared when that
         * state is empty or "0".
         */
        ImageView sellStateView;
        /**
         * 标签容器
         */
        LinearLayout tagLayout;
        /**
         * 热门
         */
        View hotView;

        /**
         * 净值提示
         */
        TextView netWorthTipView;
    }

    public FundMarketFixedView(Context context) {
        super(context);
        init(context);
    }

    public FundMarketFixedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    public FundMarketFixedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setLogEvent(String itemLogKey, String moreLogKey) {
        this.itemLogKey = itemLogKey;
        this.moreLogKey = moreLogKey;
    }

    /**
     * Every constructor calls this after super, so mContext is set before any data arrives.
     */
    private void init(Context context) {
        mContext = context;
        itemSpacing = DisplayFormatUtil.dpToPx(mContext, 15.0F);
    }

    @Override
    protected boolean isTitleMoreVisible() {
        return false;
    }

    @Override
    protected String getTitleName() {
        // The title, hint and footer text are null until a bean has been parsed.
        return marketData == null ? null : marketData.getTitle();
    }

    @Override
    protected String getTitleHint() {
        return marketData == null ? null : marketData.getSubTitle();
    }

    @Override
    protected String getFootName() {
        return marketData == null ? null : marketData.getMoreText();
    }

    public void setData(String data) {
        // Both lists are cleared first so a rebuild does not append to old rows; otherwise the
        // holder count would no longer match the item count used by canReuseData.
        contentViews.clear();
        itemHolders.clear();

        if (data != null) {
            // When data is null this line is skipped and the previous bean stays in marketData; a
            // failed parse leaves no rows to build.
            marketData = JsonUtil.fromJson(data, FundMarketFixedBean.class);

            if (marketData != null && marketData.getItems() != null && marketData.getItems().size() > 0) {

                int len = marketData.getItems().size();
                for (int i = 0; i < len; i++) {

                    contentViews.add(createItemView(marketData.getItems().get(i), i));
                    // The last item gets the base class divider instead of the 15 one. For
                    // example, 3 items give 6 views: row, divider, row, divider, row, final
                    // divider.
                    if (i == len - 1) {
                        contentViews.add(getDivider());
                    } else {
                        contentViews.add(createDivider(15));
                    }
                }
            }

        }

        // With no rows, setContentViews is not called and the footer gets no new listener.
        if (contentViews.size() > 0) {
            setContentViews(contentViews);
            getFootView().setBackgroundResource(R.drawable.bg_item_9grid_click_grey);
            getFootView().setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (CommonUtils.isRapidClick()) {
                        // 防止快速重复点击
                        return;
                    }

                    // Any exception, such as one from a missing more link, is swallowed, so the
                    // click then does nothing.
                    try {
                        // 现金宝使用自己的打点
                        if (mContext.getClass().getName()
                                .equals("com.elveza.android.fund.cashpalm.activity.FundCashHomeActivity")) {
                            // In the cash home activity the footer logs under a fixed key, with no
                            // log type or target.
                            LinkRouter.openWithLog(mContext, marketData.getMoreLink(), "hqb.trade.more", null, null);
                        } else {
                            // For example, the default key with module code "A1" logs
                            // "market.label.moregs.A1.more" with type "19" and the link's target.
                            LinkRouter.openWithLog(mContext, marketData.getMoreLink(), moreLogKey + "."
                                    + marketData.getModuleCode() + ".more", "19", marketData.getMoreLink().getLinkTo());
                        }
                    } catch (Exception e) {
                    }
                }
            });

        }
    }

    /**
     * 刷新界面数据
     */
    public void notifyDataChanged(String data) {
        if (data != null) {
            // The bean is replaced before the base refresh and before canReuseData, so both work
            // against the new data.
            marketData = JsonUtil.fromJson(data, FundMarketFixedBean.class);
            super.refreshViews();
            // 条目数量未变时只重新绑定数据，否则重建
            if (canReuseData()) {
                rebindItems();
            } else {
                // The item count changed, so the same string is parsed again and all rows are
                // rebuilt.
                setData(data);
            }
        } else {
            // Null data only clears the lists; the previous bean is kept and no content views are
            // set.
            setData(data);
        }
    }

    /**
     * True only when the new bean parsed and its item count equals the holder count. For example,
     * 3 holders and 3 items give a rebind, while 4 items or a null list give a rebuild.
     */
    private boolean canReuseData() {
        boolean r = false;
        if (marketData != null) {
            r = true;
        }

        if (marketData != null && (marketData.getItems() == null || marketData.getItems().size() != itemHolders.size())) {
            r = false;
        }
        return r;
    }

    private void rebindItems() {
        // The same count check is repeated here, so a mismatch or an empty holder list binds
        // nothing.
        if (itemHolders != null && itemHolders.size() > 0) {
            if (marketData != null && marketData.getItems() != null) {
                if (itemHolders.size() == marketData.getItems().size()) {
                    for (int i = 0; i < itemHolders.size(); i++) {
                        bindItem(itemHolders.get(i), marketData.getItems().get(i), i);
                    }
                }
            }
        }
    }

    /**
     * 创建条目view
     */
    private View createItemView(final FundMarketFixedItemBean item, final int position) {
        // The row is inflated against the content container without attaching, so it gets that
        // parent's layout params; it is attached later through setContentViews.
        View content = getLayoutInflater().inflate(R.layout.f_market_fixed_item, getContentView(), false);

        ItemHolder holder = new ItemHolder();
        holder.rootView = content;
        holder.titleView = (TextView) content.findViewById(R.id.f_left_top);
        holder.netWorthTipView = (TextView) content.findViewById(R.id.f_net_worth_tip);
        holder.periodView = (TextView) content.findViewById(R.id.f_left_bottom);
        holder.nameView = (TextView) content.findViewById(R.id.f_right_top);
        holder.labelView = (TextView) content.findViewById(R.id.f_right_center);
        holder.sellStateView = (ImageView) content.findViewById(R.id.f_item_right_img2);
        holder.tagLayout = (LinearLayout) content.findViewById(R.id.bottom_layout);
        holder.hotView = content.findViewById(R.id.f_hot);
        content.setTag(holder);
        // Holder order must match item order for rebindItems to rebind correctly.
        itemHolders.add(holder);

        // The holder is registered before binding, so its index equals the item's position.
        bindItem(holder, item, position);
        return content;
    }

    /**
     * Used both for the first bind and for rebinds, so each view it touches is set from the
     * current item's data on every call.
     */
    private void bindItem(final ItemHolder holder, final FundMarketFixedItemBean item, final int position) {

        DisplayFormatUtil.applyDinTypeface(mContext, holder.titleView);
        // 年化
        DisplayFormatUtil.setPercentText(mContext, holder.titleView, DisplayFormatUtil.formatTwoDecimals(item.getYieldRate()));

        // 期限格式调整
        String period = DisplayFormatUtil.emptyIfInvalid(item.getPeriodText());
        holder.periodView.setText(period);
        // Longer period texts get smaller type: a 4-character text shows at 14dp, 6 to 7
        // characters at 12dp, 8 or more at 10dp.
        if (period.length() >= 8) {
            holder.periodView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        } else if (period.length() >= 6) {
            holder.periodView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        } else {
            holder.periodView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }

        // The hot badge is hidden for an empty value or "0" and shown for any other value.
        if (DisplayFormatUtil.isEmptyValue(item.getIsHot()) || item.getIsHot().equals("0")) {
            holder.hotView.setVisibility(View.GONE);
        } else {
            holder.hotView.setVisibility(View.VISIBLE);
        }

        String fundName = item.getFundName();

        // isLogin为1且未登录时，基金名称用星号遮挡
        if ("1".equals(item.getIsLogin())) {
            // Only the last 4 characters stay readable: "ABCDEFGH" shows "****EFGH", while "ABC"
            // shows "****ABC".
            if (!AccountManager.getInstance().hasLogined(mContext)) {
                if (!DisplayFormatUtil.isEmptyValue(fundName)) {
                    if (fundName.length() > 4)
                        holder.nameView.setText("****" + fundName.substring(fundName.length() - 4, fundName.length()));
                    else
                        holder.nameView.setText("****" + fundName);
                } else {
                    holder.nameView.setText("");
                }
            } else {
                //基金名称
                holder.nameView.setText(DisplayFormatUtil.emptyIfInvalid(fundName));
            }
        } else {
            //基金名称
            holder.nameView.setText(DisplayFormatUtil.emptyIfInvalid(fundName));
        }


        if (!DisplayFormatUtil.isEmptyValue(item.getLableText())) {
            holder.labelView.setText(item.getLableText());
            holder.labelView.setVisibility(View.VISIBLE);
        } else {
            holder.labelView.setVisibility(View.GONE);
        }

        if (item.getTag() != null) {
            String[] tagarrays = item.getTag();
            // When this flag is set, the tags alternate between the two given colours; otherwise
            // the default tag style is used.
            if (getDistinguishTagColor()) {
                DisplayFormatUtil.addTagArrayAlternate(holder.tagLayout, tagarrays, "#52A2FF", "#FF7748");
            } else {
                DisplayFormatUtil.addTagArray(holder.tagLayout, tagarrays);
            }
        }

        String sellState = item.getSellState();
        if (!DisplayFormatUtil.isEmptyValue(sellState) && !sellState.equals("0")) {
            if (sellState.equals("3")) {
                holder.sellStateView.setBackgroundResource(R.drawable.f_item_willopen);
            } else if (sellState.equals("2")) {
                holder.sellStateView.setBackgroundResource(R.drawable.f_item_sold);
            } else if (sellState.equals("1")) {
                holder.sellStateView.setBackgroundResource(R.drawable.f_item_appointment);
            }
        } else {
            holder.sellStateView.setBackgroundDrawable(null);
        }

        if (!DisplayFormatUtil.isEmptyValue(item.getNavMark())) {
            holder.netWorthTipView.setText(item.getNavMark());
            holder.netWorthTipView.setVisibility(VISIBLE);
        } else {
            holder.netWorthTipView.setVisibility(GONE);
        }


        // The listener captures this item and position, and every bind replaces it, so clicks
        // always use the latest bound bean.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isRapidClick()) {
                    return;
                }

                try {
                    if (mContext.getClass().getName()
                            .equals("com.elveza.android.fund.cashpalm.activity.FundCashHomeActivity")) {
                        // The cash home activity logs "hqb.gs.fund." plus the position with type
                        // "5", and takes the fund code from the current bean at that position.
                        LinkRouter.openWithLog(mContext, item.getLink(),
                                "hqb.gs.fund." + position, "5",
                                marketData.getItems().get(position).getFundCode());
                    } else {
                        // For example, the default key with module "A1" and position 2 logs
                        // "market.label.gsdetail.A1.2" with type "19".
                        LinkRouter.openWithLog(mContext, item.getLink(),
                                itemLogKey + "." + marketData.getModuleCode() + "." + position, "19",
                                item.getLink().getLinkTo());
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Builds a 10dp blue tag on a rounded background. Every tag after the first gets a 5dp left
     * margin, so tags in a row are spaced apart, and 5dp horizontal padding keeps the text off the
     * border.
     */
    private TextView createTagView(String tag, int position) {
        TextView tagView = new TextView(mContext);
        tagView.setText(tag);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        tagView.setTextColor(Color.parseColor("#51A2FF"));
        tagView.setBackgroundResource(R.drawable.orange_blue_line_round_corner);

        LinearLayout.LayoutParams tagViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int padding = DisplayFormatUtil.dpToPx(mContext, 5.0F);
        tagViewParams.gravity = Gravity.CENTER;
        if (position != 0) {
            tagViewParams.setMargins(padding, 0, 0, 0);
        }
        DisplayFormatUtil.dpToPx(mContext, 5.0F);
        tagView.setLayoutParams(tagViewParams);
        tagView.setPadding(padding, 0, padding, 0);
        tagView.setGravity(Gravity.CENTER);
        return tagView;
    }


    public boolean getDistinguishTagColor() {
        return distinguishTagColor;
    }

    public void setDistinguishTagColor(boolean distinguishTagColor) {
        this.distinguishTagColor = distinguishTagColor;
    }
}
