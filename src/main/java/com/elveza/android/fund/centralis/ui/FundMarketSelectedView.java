/*
 * Renders a module of selected funds in which each row shows either a tip text or a yield figure
 * in a square tinted badge, beside a title and subtitle. setData parses the JSON, inflates a row
 * per item with dividers, picks click-stat keys by page id and wires the footer link.
 * notifyDataChanged either rebinds the existing holders in place or rebuilds through setData.
 * bindItemView sizes and colors the badge according to tip width, or to the yield's magnitude and
 * sign.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.bean.FundMarkeSelectedItemBean;
import com.elveza.android.fund.centralis.ui.bean.FundMarketSelectedBean;
import com.elveza.android.fund.ui.FundHomeBaseItemView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.util.ArrayList;

public class FundMarketSelectedView extends FundHomeBaseItemView {
    /**
     * Views of one row, kept so notifyDataChanged can rebind them without inflating again.
     */
    class SelectedItemHolder {
        View itemView;
        TextView leftTopText;
        TextView leftBottomText;
        LinearLayout leftLayout;
        LinearLayout leftBgLayout;

        TextView rightTopText;
        TextView rightBottomText;
    }

    /**
     * Rows and dividers from the latest setData, in display order; cleared on each call.
     */
    private ArrayList<View> contentViews = new ArrayList<>();
    /**
     * Holders in item order, so holder i binds item i in refreshItemViews.
     */
    private ArrayList<SelectedItemHolder> itemHolders = new ArrayList<>();

    private FundMarketSelectedBean bean;
    private int itemSpacing;


    public FundMarketSelectedView(Context context) {
        super(context);
        init();
    }

    public FundMarketSelectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FundMarketSelectedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        itemSpacing = DisplayFormatUtil.dpToPx(context, 15);
    }

    @Override
    protected boolean isTitleMoreVisible() {
        return false;
    }

    /**
     * Title, hint and footer text come from the parsed bean and are null until one has been
     * parsed.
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

    // 市场精选
    public void setData(String data, String pageId) {
        // Clears earlier rows before parsing; each item then becomes a row followed by a 15
        // divider, and the last by the base class divider.
        contentViews.clear();
        itemHolders.clear();

        if (data != null) {
            bean = JsonUtil.fromJson(data, FundMarketSelectedBean.class);
            if (bean != null) {

                if (bean.getItems() != null && bean.getItems().size() > 0) {
                    int len = bean.getItems().size();
                    for (int i = 0; i < len; i++) {
                        contentViews.add(createItemView(bean.getItems().get(i), i));
                        if (i == len - 1) {
                            contentViews.add(getDivider());
                        } else {
                            contentViews.add(createDivider(15));
                        }
                    }
                }
            }
        }

        // Page "20" uses "jjsy.jjjx.<code>", "19" uses "market.jjjx.<code>" and "48" uses
        // "gdlc.hot.<code>". Any other id, or no bean, keeps the earlier keys. The stat page id is
        // set to "19" for every non-empty id when a bean is present.
        if (bean != null && !DisplayFormatUtil.isEmptyValue(pageId)) {
            if (pageId.equals("20")) {
                clickStatKey = "jjsy.jjjx." + bean.getModuleCode();
                moreStatKey = clickStatKey + ".more";
            } else if (pageId.equals("19")) {
                clickStatKey = "market.jjjx." + bean.getModuleCode();
                moreStatKey = clickStatKey + ".more";
            } else if (pageId.equals("48")) {
                clickStatKey = "gdlc.hot." + bean.getModuleCode();
                moreStatKey = "gdlc.hot." + bean.getModuleCode() + ".more";
            }
            statPageId = "19";
        }

        // The base class receives views, and the footer is wired, only when at least one row was
        // built; otherwise the earlier content stays as it was.
        if (contentViews.size() > 0) {
            setContentViews(contentViews);
            getFootView().setBackgroundResource(R.drawable.bg_item_9grid_click_grey);
            getFootView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isRapidClick()) {
                        return;
                    }
                    // Footer taps do nothing without a more link; otherwise goBack runs first and
                    // the link opens with the current more key and stat page id.
                    if (bean.getMoreLink() == null)
                        return;
                    goBack();
                    LinkRouter.openWithLog(context, bean.getMoreLink(), moreStatKey, statPageId, bean.getMoreLink().getLinkTo());
                }
            });
        }
    }

    private String clickStatKey = "jjsy.rqzt.zt";
    private String moreStatKey = "jjsy.rqzt.more";
    private String statPageId = "19";

    /**
     * Rebinds the existing rows when canReuseData allows it, otherwise rebuilds through setData
     * with the given page id; null data goes straight to setData.
     */
    public void notifyDataChanged(String data, String pageId) {
        if (data != null) {
            this.bean = JsonUtil.fromJson(data, FundMarketSelectedBean.class);
            super.refreshViews();
            if (canReuseData())
                refreshItemViews();
            else
                setData(data, pageId);
        } else {
            setData(data, pageId);
        }
    }

    private boolean canReuseData() {
        // 检测重新设置bean影响的数据：
        // 1数量是否改变
        boolean result = true;
        if (bean == null)
            return false;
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

    /**
     * Rebinds by position, and only when there is one holder per item.
     */
    private void refreshItemViews() {
        if (itemHolders != null && itemHolders.size() > 0 && bean != null && bean.getItems() != null
                && itemHolders.size() == bean.getItems().size()) {
            for (int i = 0; i < itemHolders.size(); i++) {
                bindItemView(itemHolders.get(i), bean.getItems().get(i), i);
            }
        }
    }

    private View createItemView(FundMarkeSelectedItemBean bean, int pos) {
        final LayoutInflater inflater = getLayoutInflater();
        // Inflated against the content view to get its layout params but not attached; setData
        // adds it through contentViews.
        final View itemview = inflater.inflate(R.layout.f_market_selected_vies_item, getContentView(), false);
        SelectedItemHolder holder = new SelectedItemHolder();
        holder.itemView = itemview;
        holder.leftLayout = (LinearLayout) itemview.findViewById(R.id.left_layout);
        holder.leftBgLayout = (LinearLayout) itemview.findViewById(R.id.left_layout_bg);
        holder.leftTopText = (TextView) itemview.findViewById(R.id.f_left_top);
        holder.leftBottomText = (TextView) itemview.findViewById(R.id.f_left_bottom);

        holder.rightTopText = (TextView) itemview.findViewById(R.id.f_right_top);
        holder.rightBottomText = (TextView) itemview.findViewById(R.id.f_right_bottom);

        itemview.setTag(holder);
        // Added before binding so that holder order matches item order.
        itemHolders.add(holder);
        bindItemView(holder, bean, pos);

        return itemview;
    }


    /**
     * Measures display width: each character outside 0x00–0xFF becomes two asterisks, so wide
     * characters count twice. For example, two Latin letters plus two CJK characters give 2 + 4 =
     * 6. A null content throws.
     */
    public int getWordCount(String content) {
        String temp = content.replaceAll("[^\\x00-\\xff]", "**");
        return temp.length();
    }

    private void bindItemView(SelectedItemHolder holder, final FundMarkeSelectedItemBean bean, final int pos) {
        // mutate() gives this row its own copy of the badge drawable, so the size and color set
        // below do not reach other rows sharing the same background; the casts expect a
        // GradientDrawable background inside a FrameLayout.
        GradientDrawable gd = (GradientDrawable) holder.leftBgLayout.getBackground().mutate();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.leftBgLayout.getLayoutParams();
        params.width = DisplayFormatUtil.dpToPx(context, 72);
        params.height = DisplayFormatUtil.dpToPx(context, 72);
        // Tip mode needs the exact string "true"; any other value, including null, falls through
        // to the yield branch.
        if (bean.getIsTipText() != null && bean.getIsTipText().equals("true")) {
            /**
             * 显示文本
             */
            holder.leftBottomText.setVisibility(View.GONE);
            holder.leftTopText.setText(bean.getTip());

            // Wider tips get smaller text: width 10 or more gives 14 dp, 8–9 gives 16, 6–7 gives
            // 18, and shorter tips keep their current size.
            if (getWordCount(bean.getTip()) >= 10) {
                holder.leftTopText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            } else if (getWordCount(bean.getTip()) >= 8) {
                holder.leftTopText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            } else if (getWordCount(bean.getTip()) >= 6) {
                holder.leftTopText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            }
            // Text color and badge tint share one try, so a null or unparsable tip color leaves
            // both unchanged.
            try {
                holder.leftTopText.setTextColor(Color.parseColor(bean.getTipColor()));
                gd.setSize(DisplayFormatUtil.dpToPx(context, 72), DisplayFormatUtil.dpToPx(context, 72));
                // The tint is the tip color with alpha 10 inserted after '#', e.g. "#3366CC"
                // becomes "#103366CC", a faint version of the same color.
                gd.setColor(Color.parseColor(new StringBuilder(bean.getTipColor()).insert(1, "10").toString()));
            } catch (Exception e) {}

        } else {
            // 显示收益率
            String yieldStr = DisplayFormatUtil.formatDoubleString(bean.getYieldRate());
            DisplayFormatUtil.setPercentText(context, holder.leftTopText, yieldStr);

            try {
                // Size follows the formatted value: "1234.5" gives 15 dp, "123.4" gives 18 dp, and
                // anything below 100 gives 22 dp; unparsable text keeps the current size.
                double yieldDouble = Double.valueOf(yieldStr);
                if (yieldDouble >= 1000) {
                    holder.leftTopText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                } else if (yieldDouble >= 100) {
                    holder.leftTopText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                } else {
                    holder.leftTopText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                }
            } catch (Exception e) {}


            gd.setSize(DisplayFormatUtil.dpToPx(context, 72), DisplayFormatUtil.dpToPx(context, 72));
            // Default tint for a zero, empty or unparsable yield; positive and negative raw rates
            // each get their own tint below.
            String bgColor = "#F2F2F2";

            if(bean.getYieldRate()!=null&&bean.getYieldRate().length()>0){
                try {
                    double yield=  Float.valueOf(bean.getYieldRate());
                    if(yield>0){
                        bgColor = "#FFF3EE";
                    }else  if(yield<0){
                        bgColor = "#EFF8EF";
                    }
                } catch (Exception e) {

                }
            }

            gd.setColor(Color.parseColor(bgColor));

            // A non-empty syl text replaces the yield figure: the bottom line hides, and text
            // longer than two characters breaks after the second ("ABCD" shows as "AB" over "CD").
            // Its red color and warm tint override the ones set above.
            if (!DisplayFormatUtil.isEmptyValue(bean.getSylText())) {
                // 设置成红色
                holder.leftBottomText.setVisibility(View.GONE);
                String content = bean.getSylText();
                String newstr = content;
                if (content.length() > 2) {
                    newstr = content.substring(0, 2) + "\n" + content.substring(2);
                    holder.leftTopText.setSingleLine(false);
                    holder.leftTopText.setMaxLines(2);
                }
                holder.leftTopText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                holder.leftTopText.setText(newstr);
                holder.leftTopText.setTextColor(context.getResources().getColor(R.color.datecolor_red));

                gd.setColor(Color.parseColor("#FFF3EE"));
            } else {
                // Without syl text, the period text shows under the yield, or the line hides when
                // there is none.
                if (!DisplayFormatUtil.isEmptyValue(bean.getPeriodText())) {
                    holder.leftBottomText.setVisibility(View.VISIBLE);
                    holder.leftBottomText.setText(bean.getPeriodText());
                } else {
                    holder.leftBottomText.setVisibility(View.GONE);
                }
            }
        }

        // Title and subtitle are set in every mode.
        holder.rightTopText.setText(DisplayFormatUtil.emptyIfInvalid(bean.getTitle()));
        holder.rightBottomText.setText(DisplayFormatUtil.emptyIfInvalid(bean.getSubTitle()));

        holder.itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (CommonUtils.isRapidClick()) {
                    return;
                }
                // Rows without a link ignore taps. Otherwise the link opens first, with the row
                // index appended to the stat key (e.g. "market.jjjx.<code>.0"), and goBack runs
                // after.
                if (bean.getLink() == null)
                    return;

                LinkRouter.openWithLog(context, bean.getLink(), clickStatKey + "." + pos, statPageId, bean.getLink().getLinkTo());
                goBack();
            }
        });
    }
}
