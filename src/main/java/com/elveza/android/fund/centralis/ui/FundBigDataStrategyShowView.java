/*
 * Shows one section of ranked strategy funds: a title, up to three header tags and a list whose
 * row layout and fields depend on the template string "1" to "8". The caller sets the template,
 * the detail bean, cltype, position and maxShowNum, then calls setDatas, which fills the header
 * from the StrategyTotalListBean and hands its strategy list to the inner adapter. The adapter
 * shows at most maxShowNum rows until the look-more bar is tapped, binds each row through a holder
 * looked up for the current template, and sends row taps either to a combo detail page or to the
 * fund detail screen. Both taps log analytics events built from cltype and the section position.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.bean.FundBigDataDetailBean;
import com.elveza.android.fund.centralis.bean.FundBigDataDetailBean.DatasBean.StrategyTotalListBean;
import com.elveza.android.fund.centralis.bean.FundBigDataDetailBean.DatasBean.StrategyTotalListBean.StrategyListBean;
import com.elveza.android.fund.ui.MyListView;
import com.elveza.android.fund.ui.circleportrait.FundCircularImage;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 按模板展示策略基金列表的View
 */
public class FundBigDataStrategyShowView extends LinearLayout {


    /**
     * Kept so the inner adapter and holder can inflate rows, load head images, log events and
     * navigate without reaching through the parent view.
     */
    private Context context;
    private TextView tabTypeView;
    private TextView leftTagView;
    private TextView centerTagView;
    private TextView rightTagView;
    private MyListView fundListView;
    private LinearLayout lookMoreLayout;
    /**
     * Created once in initView and attached to fundListView; it reads strategyList, template,
     * expanded and maxShowNum from this view each time the list asks for rows.
     */
    private StrategyAdapter adapter;
    /**
     * Starts true. Only the look-more click sets it to false, and nothing sets it back, so once
     * expanded the section stays expanded.
     */
    private boolean expanded = true;// 为true时只显示前maxShowNum条
    /**
     * Selects header tags in setDatas, the row layout in getView and the view lookups in
     * StrategyItemHolder; a value outside "1" to "8" matches no branch anywhere.
     */
    String template = "1"; // 列表模板--应对不同的对应模板
    /**
     * Set by setDatas and read by the adapter on every getCount, getView and row click, so it must
     * be the list whose rows are on screen.
     */
    private List<StrategyTotalListBean.StrategyListBean> strategyList;
    private StrategyTotalListBean strategyTotal;
    String cltype; //类型
    /**
     * Supplies the unit and mark strings: templates 3, 5 and 6 read it in the header, and
     * templates 2, 3, 5, 6 and 8 read it while binding rows, so setBean must come before setDatas
     * for those templates.
     */
    FundBigDataDetailBean.DatasBean dataBean;
    /**
     * Chooses the row-tap path: true opens a combo detail page by fund code, false opens the fund
     * detail list.
     */
    public boolean isComboDataDetai;

    public void setComboDataDetai(boolean comboDataDetai) {
        isComboDataDetai = comboDataDetai;
    }

    /**
     * Index of this section among its siblings, used only inside event ids; the adapter's own
     * position parameter is the row index and shadows this field there.
     */
    private int position; //位置

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Row cap while collapsed; it also decides in setDatas whether the look-more bar is hidden.
     */
    private int maxShowNum = 5;

    public FundBigDataStrategyShowView(Context context) {
        super(context);
        initView(context);
    }

    public FundBigDataStrategyShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FundBigDataStrategyShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the section layout into this LinearLayout, caches its child views and wires the
     * adapter and the look-more tap; every constructor goes through here.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.f_big_data_stragety_show_item, this);
        tabTypeView = (TextView) findViewById(R.id.f_tab_type);
        leftTagView = (TextView) findViewById(R.id.f_left_type_tag);
        centerTagView = (TextView) findViewById(R.id.f_center_type_tag);
        rightTagView = (TextView) findViewById(R.id.f_right_type_tag);
        fundListView = (MyListView) findViewById(R.id.f_fund_list);
        lookMoreLayout = (LinearLayout) findViewById(R.id.f_look_more_layout);
        adapter = new StrategyAdapter();
        fundListView.setAdapter(adapter);
        lookMoreLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The guard makes the tap act once; after it the bar is hidden, so it can't be
                // tapped again anyway.
                if (expanded) {
                    expanded = false;
                    // Refreshing after clearing expanded makes getCount return the full list size
                    // instead of the cap.
                    adapter.notifyDataSetChanged();
                    lookMoreLayout.setVisibility(View.GONE);
                    // With cltype "2" and position 3 the event id is "yszt2.3.more".
                    EventLogger.logContextEvent(FundBigDataStrategyShowView.this.context, "yszt" + cltype + "." + position + ".more", "5", null);

                }
            }
        });
    }

    /**
     * Fills the header and swaps in a new row list; template, dataBean and maxShowNum must already
     * be set, because this method and the rows it triggers read them.
     */
    public void setDatas(StrategyTotalListBean strategyTotal) {
        // A null argument leaves the previous header and rows exactly as they were.
        if (strategyTotal == null) {
            return;
        }
        // Each header text below falls back to "--" when DisplayFormatUtil reports the value as
        // empty.
        this.strategyTotal = strategyTotal;
        //设置大标题
        tabTypeView.setText(DisplayFormatUtil.isEmptyValue(strategyTotal.getFTypeName()) ? "--" : strategyTotal.getFTypeName());
        //设置对应模板
        if (template.equals("1")) {
            // Templates 1, 2, 4, 7 and 8 all show the fund-name label on the left, the period
            // label on the right and hide the centre tag.
            leftTagView.setText(DisplayFormatUtil.isEmptyValue(strategyTotal.getFundName()) ? "--" : strategyTotal.getFundName());
            centerTagView.setVisibility(GONE);
            rightTagView.setText(DisplayFormatUtil.isEmptyValue(strategyTotal.getPeriodText()) ? "--" : strategyTotal.getPeriodText());
        } else if (template.equals("2")) {
            leftTagView.setText(DisplayFormatUtil.isEmptyValue(strategyTotal.getFundName()) ? "--" : strategyTotal.getFundName());
            centerTagView.setVisibility(GONE);
            rightTagView.setText(DisplayFormatUtil.isEmptyValue(strategyTotal.getPeriodText()) ? "--" : strategyTotal.getPeriodText());
        } else if (template.equals("3")) {
            leftTagView.setText(DisplayFormatUtil.isEmptyValue(strategyTotal.getFundName()) ? "--" : strategyTotal.getFundName());
            // Template 3 takes its centre label from the detail bean rather than the strategy
            // total, so dataBean must be non-null here.
            centerTagView.setText(DisplayFormatUtil.isEmptyValue(dataBean.getDisplay3Mark()) ? "--" : dataBean.getDisplay3Mark());
            rightTagView.setText(DisplayFormatUtil.isEmptyValue(strategyTotal.getPeriodText()) ? "--" : strategyTotal.getPeriodText());
        } else if (template.equals("4")) {
            leftTagView.setText(DisplayFormatUtil.isEmptyValue(strategyTotal.getFundName()) ? "--" : strategyTotal.getFundName());
            centerTagView.setVisibility(GONE);
            rightTagView.setText(DisplayFormatUtil.isEmptyValue(strategyTotal.getPeriodText()) ? "--" : strategyTotal.getPeriodText());
        } else if (template.equals("5")) {
            leftTagView.setText(DisplayFormatUtil.isEmptyValue(strategyTotal.getFundName()) ? "--" : strategyTotal.getFundName());
            // Template 5 shows the detail bean's second mark in the centre.
            centerTagView.setText(DisplayFormatUtil.isEmptyValue(dataBean.getDisplay2Mark()) ? "--" : dataBean.getDisplay2Mark());
            rightTagView.setText(DisplayFormatUtil.isEmptyValue(strategyTotal.getPeriodText()) ? "--" : strategyTotal.getPeriodText());
        } else if (template.equals("6")) {
            leftTagView.setText(DisplayFormatUtil.isEmptyValue(strategyTotal.getFundName()) ? "--" : strategyTotal.getFundName());
            // Template 6 shifts the period label to the centre and puts the detail bean's second
            // mark on the right.
            centerTagView.setText(DisplayFormatUtil.isEmptyValue(strategyTotal.getPeriodText()) ? "--" : strategyTotal.getPeriodText());
            rightTagView.setText(DisplayFormatUtil.isEmptyValue(dataBean.getDisplay2Mark()) ? "--" : dataBean.getDisplay2Mark());
        } else if ("7".equals(template)) {
            leftTagView.setText(DisplayFormatUtil.isEmptyValue(strategyTotal.getFundName()) ? "--" : strategyTotal.getFundName());
            centerTagView.setVisibility(GONE);
            rightTagView.setText(DisplayFormatUtil.isEmptyValue(strategyTotal.getPeriodText()) ? "--" : strategyTotal.getPeriodText());
        } else if ("8".equals(template)) {
            leftTagView.setText(DisplayFormatUtil.isEmptyValue(strategyTotal.getFundName()) ? "--" : strategyTotal.getFundName());
            centerTagView.setVisibility(GONE);
            rightTagView.setText(DisplayFormatUtil.isEmptyValue(strategyTotal.getPeriodText()) ? "--" : strategyTotal.getPeriodText());
        }
        // The adapter reads this same reference later, so the rows reflect this list as it is when
        // they are drawn.
        strategyList = strategyTotal.getStrategyList();
        // The bar is only hidden here, when there is nothing beyond the cap: with maxShowNum 5 a
        // list of 5 hides it, a list of 6 leaves it as it was.
        if (strategyList == null || strategyList.size() <= maxShowNum) {
            lookMoreLayout.setVisibility(View.GONE);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Should be set before setDatas and before any row is created, because the holder cached on
     * each row only looks up the views of the template in effect when that row was inflated.
     */
    public void setTemplate(String template) {
        this.template = template;
    }

    public void setBean(FundBigDataDetailBean.DatasBean dataBean) {
        this.dataBean = dataBean;
    }

    public void setCltype(String cltype) {
        this.cltype = cltype;
    }

    /**
     * Call before setDatas, which compares the list size against this value.
     */
    public void setMaxShowNum(int maxShowNum) {
        this.maxShowNum = maxShowNum;
    }

    /**
     * Binds strategyList rows for the current template, reusing each inflated row through the
     * holder stored in its tag.
     */
    class StrategyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // 收起时最多显示maxShowNum条, 展开后显示全部
            if (expanded && strategyList != null && strategyList.size() > maxShowNum) {
                // With 8 strategies and maxShowNum 5 this returns 5 while collapsed and 8 after
                // the look-more tap; a null list gives 0.
                return maxShowNum;
            } else {
                return strategyList == null ? 0 : strategyList.size();
            }
        }

        @Override
        public Object getItem(int position) {
            // Returns the row index itself, not the bean, so getItem can't be used to fetch row
            // data.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // position is always below getCount, so it stays inside the list even while collapsed.
            final StrategyListBean bean = strategyList.get(position);
            StrategyItemHolder holder = null;
            // Each template branch inflates its own row layout only when there is no row to reuse;
            // otherwise it takes the holder stored in the row's tag.
            if (template.equals("1")) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.f_item_stragety_show, null);
                    holder = new StrategyItemHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (StrategyItemHolder) convertView.getTag();
                }
                if (bean != null) {
                    // The first three ranks get colour f_c1 and every later rank f_c8; both cases
                    // are set so a reused row never keeps the wrong colour.
                    if (position == 0 || position == 1 || position == 2) {
                        holder.leftNumView.setTextColor(getResources().getColor(R.color.f_c1));
                    } else {
                        holder.leftNumView.setTextColor(getResources().getColor(R.color.f_c8));
                    }
                    // Ranks are shown from 1, so row index 0 reads "1".
                    holder.leftNumView.setText("" + (position + 1));
                    // The ternary binds before the concatenation, so the trailing space is added
                    // only to a real name and "--" stays bare.
                    holder.nameView.setText(DisplayFormatUtil.isEmptyValue(bean.getShortName()) ? "--" : bean.getShortName() + " ");
                    holder.codeView.setText(DisplayFormatUtil.isEmptyValue(bean.getFCode()) ? "--" : bean.getFCode());
                    // Template 1 has no centre value, so that column is hidden and the yield goes
                    // in the right column.
                    holder.rightCenterView.setVisibility(GONE);
                    DisplayFormatUtil.setPercentText(FundBigDataStrategyShowView.this.context, holder.rightView, DisplayFormatUtil.formatDoubleString(bean.getYieldRate()));
                }
            } else if (template.equals("2")) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.f_item_stragety_show_one, null);
                    holder = new StrategyItemHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (StrategyItemHolder) convertView.getTag();
                }
                if (bean != null) {
                    if (position == 0 || position == 1 || position == 2) {
                        holder.leftNumView.setTextColor(getResources().getColor(R.color.f_c1));
                    } else {
                        holder.leftNumView.setTextColor(getResources().getColor(R.color.f_c8));
                    }
                    holder.leftNumView.setText("" + (position + 1));
                    holder.nameView.setText(DisplayFormatUtil.isEmptyValue(bean.getShortName()) ? "--" : bean.getShortName() + " ");
                    holder.monthView.setText(DisplayFormatUtil.isEmptyValue(bean.getPeriodText()) ? "--" : bean.getPeriodText());
                    DisplayFormatUtil.setPercentByType(FundBigDataStrategyShowView.this.context, holder.yieldView, DisplayFormatUtil.formatDoubleString(bean.getYieldRate()), null, 2);
                    // With a unit from the detail bean the value is scaled, without one it is
                    // shown raw with the second mark, and with no value at all the column shows
                    // "--".
                    if (!DisplayFormatUtil.isEmptyValue(dataBean.getShowunit()) && !DisplayFormatUtil.isEmptyValue(bean.getDisplay2())) {
                        String displayNum = "--";
                        try {
                            int showUnit = Integer.parseInt(dataBean.getShowunit());
                            float f = Float.parseFloat(bean.getDisplay2());
                            // With showunit "10000" and display2 "25000", 25000 is at least 10000,
                            // so the text is 2 followed by both marks; with display2 "800" it is
                            // 800 plus only the second mark.
                            if (f >= showUnit) {
                                displayNum = (int) (f / showUnit) + dataBean.getShowunitMark() + dataBean.getShowunitMark2();
                            } else {
                                displayNum = (int) f + dataBean.getShowunitMark2();
                            }

                        } catch (NumberFormatException e) {
                            // If either string fails to parse, displayNum keeps its initial "--",
                            // which is what the row then shows.
                            e.printStackTrace();
                        }

                        holder.rightView.setText(displayNum);
                    } else if (DisplayFormatUtil.isEmptyValue(dataBean.getShowunit()) && !DisplayFormatUtil.isEmptyValue(bean.getDisplay2())) {
                        // Only reached when display2 is non-empty, so this shows display2 followed
                        // by the second mark.
                        String displayNum = DisplayFormatUtil.isEmptyValue(bean.getDisplay2()) ? "--" : bean.getDisplay2() + dataBean.getShowunitMark2();
                        holder.rightView.setText(displayNum);
                    } else {
                        holder.rightView.setText("--");
                    }
                }

            } else if (template.equals("3")) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.f_item_stragety_show_two, null);
                    holder = new StrategyItemHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (StrategyItemHolder) convertView.getTag();
                }
                if (bean != null) {
                    if (position == 0 || position == 1 || position == 2) {
                        holder.leftNumView.setTextColor(getResources().getColor(R.color.f_c1));
                    } else {
                        holder.leftNumView.setTextColor(getResources().getColor(R.color.f_c8));
                    }
                    holder.leftNumView.setText("" + (position + 1));
                    holder.nameView.setText(DisplayFormatUtil.isEmptyValue(bean.getShortName()) ? "--" : bean.getShortName() + " ");
                    holder.monthView.setText(DisplayFormatUtil.isEmptyValue(bean.getPeriodText()) ? "--" : bean.getPeriodText());
                    DisplayFormatUtil.setPercentByType(FundBigDataStrategyShowView.this.context, holder.yieldView, DisplayFormatUtil.formatDoubleString(bean.getYieldRate()), null, 2);
                    // Template 3 adds display3 as plain text in the centre column; the unit logic
                    // for the right column matches template 2.
                    holder.dataView.setText(DisplayFormatUtil.isEmptyValue(bean.getDisplay3()) ? "--" : bean.getDisplay3());
                    if (!DisplayFormatUtil.isEmptyValue(dataBean.getShowunit()) && !DisplayFormatUtil.isEmptyValue(bean.getDisplay2())) {
                        String displayNum = "--";
                        try {
                            int showUnit = Integer.parseInt(dataBean.getShowunit());
                            float f = Float.parseFloat(bean.getDisplay2());
                            if (f >= showUnit) {
                                displayNum = (int) (f / showUnit) + dataBean.getShowunitMark() + dataBean.getShowunitMark2();
                            } else {
                                displayNum = (int) f + dataBean.getShowunitMark2();
                            }

                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        holder.rightView.setText(displayNum);
                    } else if (DisplayFormatUtil.isEmptyValue(dataBean.getShowunit()) && !DisplayFormatUtil.isEmptyValue(bean.getDisplay2())) {
                        String displayNum = DisplayFormatUtil.isEmptyValue(bean.getDisplay2()) ? "--" : bean.getDisplay2() + dataBean.getShowunitMark2();
                        holder.rightView.setText(displayNum);
                    } else {
                        holder.rightView.setText("--");
                    }

                }

            } else if (template.equals("4")) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.f_item_stragety_show_three, null);
                    holder = new StrategyItemHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (StrategyItemHolder) convertView.getTag();
                }
                if (bean != null) {
                    if (position == 0 || position == 1 || position == 2) {
                        holder.leftNumView.setTextColor(getResources().getColor(R.color.f_c1));
                    } else {
                        holder.leftNumView.setTextColor(getResources().getColor(R.color.f_c8));
                    }
                    holder.leftNumView.setText("" + (position + 1));
                    holder.nameView.setText(DisplayFormatUtil.isEmptyValue(bean.getShortName()) ? "--" : bean.getShortName() + " ");
                    holder.monthView.setText(DisplayFormatUtil.isEmptyValue(bean.getPeriodText()) ? "--" : bean.getPeriodText());
                    DisplayFormatUtil.setPercentByType(FundBigDataStrategyShowView.this.context, holder.yieldView, DisplayFormatUtil.formatDoubleString(bean.getYieldRate()), null, 2);

                    // Template 4 expects display3 as two parts joined by "/", shown in two
                    // colours, and otherwise shows "--".
                    if (!DisplayFormatUtil.isEmptyValue(bean.getDisplay3()) && bean.getDisplay3().contains("/")) {
                        String[] strings = bean.getDisplay3().split("/");
                        // For "12/" the split drops the trailing empty part and yields one
                        // element, so "--" is shown; "12/30" passes.
                        if (strings.length < 2 || DisplayFormatUtil.isEmptyValue(strings[0]) || DisplayFormatUtil.isEmptyValue(strings[1])) {
                            holder.dataView.setText("--");
                        } else {
                            // "12/30" renders as "12/" in black followed by "30" in grey through
                            // Html.fromHtml.
                            String userNum = "<font color=#000000>" + strings[0] + "/</font>" + "<font color=#999999>" + strings[1] + "</font>";
                            holder.dataView.setText(Html.fromHtml(userNum));
                        }

                    } else {
                        holder.dataView.setText("--");
                    }
                    // Template 4 shows display2 on the right unchanged, with no unit scaling.
                    holder.rightView.setText(DisplayFormatUtil.isEmptyValue(bean.getDisplay2()) ? "--" : bean.getDisplay2());
                }

            } else if ("5".equals(template)) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.f_item_stragety_show_four, null);
                    holder = new StrategyItemHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (StrategyItemHolder) convertView.getTag();
                }
                if (bean != null) {
                    if (position == 0 || position == 1 || position == 2) {
                        holder.leftNumView.setTextColor(getResources().getColor(R.color.f_c1));
                    } else {
                        holder.leftNumView.setTextColor(getResources().getColor(R.color.f_c8));
                    }
                    holder.leftNumView.setText("" + (position + 1));
                    holder.nameView.setText(DisplayFormatUtil.isEmptyValue(bean.getShortName()) ? "--" : bean.getShortName() + " ");
                    holder.codeView.setText(DisplayFormatUtil.isEmptyValue(bean.getFCode()) ? "--" : bean.getFCode());
                    // For values longer than four characters every character after the leading
                    // length-mod-4 ones is turned into '0', except a '.'.
                    char[] userNum = bean.getDisplay2() == null ? null : bean.getDisplay2().toCharArray();
                    if (userNum != null && userNum.length > 4) {
                        // For "1234567" the length is 7 and 7 % 4 is 3, so indexes 6 down to 3
                        // become '0' and the result is "1230000"; for "12345678" the remainder is
                        // 0 and every digit becomes '0'.
                        for (int i = userNum.length - 1; i >= userNum.length % 4; i--) {
                            String s = String.valueOf(userNum[i]);
                            if (!(".").equals(s)) {
                                userNum[i] = '0';
                            }
                        }
                        String replace = new String(userNum);
                        // The zeroed text is written back into the bean, so later binds of the
                        // same row start from it; zeros stay zeros, so the result does not change
                        // again.
                        bean.setDisplay2(replace);
                    }
                    // Template 5 puts the formatted count in the centre column and the yield, with
                    // a "%" suffix, on the right.
                    holder.rightCenterView.setText(DisplayFormatUtil.formatLargeNumber(bean.getDisplay2(), dataBean.getShowunitMark2(), 0));
                    DisplayFormatUtil.setPercentByType(FundBigDataStrategyShowView.this.context, holder.rightView, DisplayFormatUtil.formatDoubleString(bean.getYieldRate()), "%", 2);
                }

            } else if ("6".equals(template)) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.f_item_stragety_show_five, null);
                    holder = new StrategyItemHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (StrategyItemHolder) convertView.getTag();
                }
                if (bean != null) {
                    if (position == 0 || position == 1 || position == 2) {
                        holder.leftNumView.setTextColor(getResources().getColor(R.color.f_c1));
                    } else {
                        holder.leftNumView.setTextColor(getResources().getColor(R.color.f_c8));
                    }
                    holder.leftNumView.setText("" + (position + 1));
                    holder.nameView.setText(DisplayFormatUtil.isEmptyValue(bean.getShortName()) ? "--" : bean.getShortName() + " ");
                    holder.codeView.setText(DisplayFormatUtil.isEmptyValue(bean.getFCode()) ? "--" : bean.getFCode());

                    char[] userNum = bean.getDisplay2() == null ? null : bean.getDisplay2().toCharArray();
                    if (userNum != null && userNum.length > 4) {
                        for (int i = userNum.length - 1; i >= userNum.length % 4; i--) {
                            String s = String.valueOf(userNum[i]);
                            if (!(".").equals(s)) {
                                userNum[i] = '0';
                            }
                        }
                        String replace = new String(userNum);
                        bean.setDisplay2(replace);
                    }
                    // Template 6 uses the same zeroing but swaps the columns: the count goes on
                    // the right and the yield in the centre.
                    holder.rightView.setText(DisplayFormatUtil.formatLargeNumber(bean.getDisplay2(), dataBean.getShowunitMark2(), 0));
                    DisplayFormatUtil.setPercentByType(FundBigDataStrategyShowView.this.context, holder.rightCenterView, DisplayFormatUtil.formatDoubleString(bean.getYieldRate()), "%", 2);
                }

            } else if ("7".equals(template)) {
                if (convertView == null) {
                    // Templates 7 and 8 share this layout; 7 shows the yield on the right and
                    // ignores the badge view that template 8 fills.
                    convertView = LayoutInflater.from(context).inflate(R.layout.f_item_stragety_show_seventh, null);
                    holder = new StrategyItemHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (StrategyItemHolder) convertView.getTag();
                }
                if (bean != null) {
                    if (position == 0 || position == 1 || position == 2) {
                        holder.leftNumView.setTextColor(getResources().getColor(R.color.f_c1));
                    } else {
                        holder.leftNumView.setTextColor(getResources().getColor(R.color.f_c8));
                    }
                    holder.leftNumView.setText("" + (position + 1));
                    holder.nameView.setText(DisplayFormatUtil.isEmptyValue(bean.getShortName()) ? "--" : bean.getShortName() + " ");

                    // The nickname falls back to "--" like the other text fields.
                    holder.managerNameView.setText(DisplayFormatUtil.isEmptyValue(bean.getUserNickname()) ? "--" : bean.getUserNickname());
                    if (bean.getPassportID() != null) {
                        // The image URL is built from the passport id with size argument 50.
                        Glide.with(FundBigDataStrategyShowView.this.context).load(ImageUtils.buildImageUrl(bean.getPassportID(), 50)).into(holder.headImageView);
                    } else {
                        // Loading a null model through Glide still replaces any request on this
                        // view, so a reused row doesn't keep the previous person's head image.
                        Glide.with(FundBigDataStrategyShowView.this.context).load((String) null).into(holder.headImageView);
                    }
                    holder.rightCenterView.setVisibility(GONE);
                    DisplayFormatUtil.setPercentText(FundBigDataStrategyShowView.this.context, holder.rightView, DisplayFormatUtil.formatDoubleString(bean.getYieldRate()));
                }
            } else if ("8".equals(template)) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.f_item_stragety_show_seventh, null);
                    holder = new StrategyItemHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (StrategyItemHolder) convertView.getTag();
                }
                if (bean != null) {
                    if (position == 0 || position == 1 || position == 2) {
                        holder.leftNumView.setTextColor(getResources().getColor(R.color.f_c1));
                    } else {
                        holder.leftNumView.setTextColor(getResources().getColor(R.color.f_c8));
                    }
                    holder.leftNumView.setText("" + (position + 1));
                    holder.nameView.setText(DisplayFormatUtil.isEmptyValue(bean.getShortName()) ? "--" : bean.getShortName() + " ");

                    holder.managerNameView.setText(DisplayFormatUtil.isEmptyValue(bean.getUserNickname()) ? "--" : bean.getUserNickname());
                    if (bean.getPassportID() != null) {
                        Glide.with(FundBigDataStrategyShowView.this.context).load(ImageUtils.buildImageUrl(bean.getPassportID(), 50)).into(holder.headImageView);

                    } else {
                        Glide.with(FundBigDataStrategyShowView.this.context).load((String) null).into(holder.headImageView);
                    }
                    // userV "1" shows the blue badge, "2" the red one and anything else clears the
                    // background, so a reused row drops a stale badge.
                    if ("1".equals(bean.getUserV())) {
                        holder.vipView.setBackgroundResource(R.drawable.f_icon_blue_v);
                    } else if ("2".equals(bean.getUserV())) {
                        holder.vipView.setBackgroundResource(R.drawable.f_icon_red_v);
                    } else {
                        holder.vipView.setBackgroundDrawable(null);
                    }
                    holder.rightCenterView.setVisibility(GONE);
                    // Same unit scaling as templates 2 and 3, applied to display2 in the right
                    // column.
                    if (!DisplayFormatUtil.isEmptyValue(dataBean.getShowunit()) && !DisplayFormatUtil.isEmptyValue(bean.getDisplay2())) {
                        String displayNum = "--";
                        try {
                            int showUnit = Integer.parseInt(dataBean.getShowunit());
                            float f = Float.parseFloat(bean.getDisplay2());
                            if (f >= showUnit) {
                                displayNum = (int) (f / showUnit) + dataBean.getShowunitMark() + dataBean.getShowunitMark2();
                            } else {
                                displayNum = (int) f + dataBean.getShowunitMark2();
                            }

                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        holder.rightView.setText(displayNum);
                    } else if (DisplayFormatUtil.isEmptyValue(dataBean.getShowunit()) && !DisplayFormatUtil.isEmptyValue(bean.getDisplay2())) {
                        String displayNum = DisplayFormatUtil.isEmptyValue(bean.getDisplay2()) ? "--" : bean.getDisplay2() + dataBean.getShowunitMark2();
                        holder.rightView.setText(displayNum);
                    } else {
                        holder.rightView.setText("--");
                    }
                }

            }
            // A new listener is set on every bind, replacing the old one on a reused row, so each
            // tap uses the position of the row it belongs to now.
            if (holder != null && holder.itemLayout != null) {
                holder.itemLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps that come too quickly in a row are dropped before any list is built
                        // or any screen opens.
                        if (CommonUtils.isRapidClick()) return;
                        // The list covers every strategy, including rows hidden while collapsed,
                        // so the detail screen gets the whole section and position still points at
                        // the tapped fund.
                        ArrayList<FundInfo> fundInfos = new ArrayList<FundInfo>();
                        for (Object tSource : strategyList) {
                            if (tSource instanceof StrategyListBean) {
                                StrategyListBean eftItem = (StrategyListBean) tSource;
                                FundInfo fi = new FundInfo();
                                fi.setCode(eftItem.getFCode());
                                fi.setName(eftItem.getShortName());
                                fundInfos.add(fi);
                            }
                        }
                        // The combo path opens its page by the tapped fund code and logs that
                        // code; it does not use the list built above.
                        if (isComboDataDetai) {
                            FundNavigator.AdPageNavigator.openAdDetailById(context, strategyList.get(position).getFCode());
                            EventLogger.logContextEvent(context, "zhcs.combo.detail", "19", strategyList.get(position).getFCode());

                        } else {
                            //打点并跳转基金详情
                            EventLogger.logContextEvent(FundBigDataStrategyShowView.this.context, "yszt" + cltype + "." + FundBigDataStrategyShowView.this.position + "." + position, "5", strategyList.get(position).getFCode());
                            // The detail screen receives the full list with the tapped row's index
                            // as its start.
                            FundNavigator.FundDetailNavigator.startFundDetailList(FundBigDataStrategyShowView.this.context, fundInfos, position);
                        }
                    }
                });
            }
            // For a template outside "1" to "8" this returns the row passed in unchanged, which
            // may be null.
            return convertView;
        }
    }

    /**
     * Holds the child views of one inflated row; only the fields used by the template in effect at
     * construction are looked up, and the rest stay null.
     */
    class StrategyItemHolder {
        LinearLayout itemLayout;
        TextView leftNumView;
        FundCircularImage headImageView;
        TextView nameView;
        TextView codeView;
        TextView monthView;
        TextView yieldView;
        TextView dataView;
        TextView managerNameView;
        TextView rightView;
        TextView rightCenterView;
        ImageView vipView;
        public StrategyItemHolder(View view) {

            // Templates 1, 5 and 6 share one set of ids: rank, name, code, a centre column and a
            // right column.
            if (template.equals("1")) {
                itemLayout = (LinearLayout) view.findViewById(R.id.item);
                leftNumView = (TextView) view.findViewById(R.id.f_left_num);
                nameView = (TextView) view.findViewById(R.id.f_name);
                codeView = (TextView) view.findViewById(R.id.f_code);
                rightCenterView = (TextView) view.findViewById(R.id.f_right_center);
                rightView = (TextView) view.findViewById(R.id.f_right_right);

            } else if (template.equals("2")) {
                // Templates 2 to 4 add the period (f_month) and yield (f_zf) views in place of the
                // code view.
                itemLayout = (LinearLayout) view.findViewById(R.id.item);
                leftNumView = (TextView) view.findViewById(R.id.f_left_num);
                nameView = (TextView) view.findViewById(R.id.f_name);
                monthView = (TextView) view.findViewById(R.id.f_month);
                yieldView = (TextView) view.findViewById(R.id.f_zf);
                rightView = (TextView) view.findViewById(R.id.f_right_right);

            } else if (template.equals("3")) {
                itemLayout = (LinearLayout) view.findViewById(R.id.item);
                leftNumView = (TextView) view.findViewById(R.id.f_left_num);
                nameView = (TextView) view.findViewById(R.id.f_name);
                monthView = (TextView) view.findViewById(R.id.f_month);
                yieldView = (TextView) view.findViewById(R.id.f_zf);
                // In templates 3 and 4 the f_right_center id is held as dataView, while templates
                // 1, 5 and 6 hold the same id as rightCenterView.
                dataView = (TextView) view.findViewById(R.id.f_right_center);
                rightView = (TextView) view.findViewById(R.id.f_right_right);
            } else if (template.equals("4")) {
                itemLayout = (LinearLayout) view.findViewById(R.id.item);
                leftNumView = (TextView) view.findViewById(R.id.f_left_num);
                nameView = (TextView) view.findViewById(R.id.f_name);
                monthView = (TextView) view.findViewById(R.id.f_month);
                yieldView = (TextView) view.findViewById(R.id.f_zf);
                dataView = (TextView) view.findViewById(R.id.f_right_center);
                rightView = (TextView) view.findViewById(R.id.f_right_right);
            } else if ("5".equals(template)) {
                itemLayout = (LinearLayout) view.findViewById(R.id.item);
                leftNumView = (TextView) view.findViewById(R.id.f_left_num);
                nameView = (TextView) view.findViewById(R.id.f_name);
                codeView = (TextView) view.findViewById(R.id.f_code);
                rightCenterView = (TextView) view.findViewById(R.id.f_right_center);
                rightView = (TextView) view.findViewById(R.id.f_right_right);
            } else if ("6".equals(template)) {
                itemLayout = (LinearLayout) view.findViewById(R.id.item);
                leftNumView = (TextView) view.findViewById(R.id.f_left_num);
                nameView = (TextView) view.findViewById(R.id.f_name);
                codeView = (TextView) view.findViewById(R.id.f_code);
                rightCenterView = (TextView) view.findViewById(R.id.f_right_center);
                rightView = (TextView) view.findViewById(R.id.f_right_right);
            } else if ("7".equals(template)) {
                // Templates 7 and 8 look up the same views, including the manager name, head image
                // and badge.
                itemLayout = (LinearLayout) view.findViewById(R.id.item);
                leftNumView = (TextView) view.findViewById(R.id.f_left_num);
                nameView = (TextView) view.findViewById(R.id.f_name);
                managerNameView = (TextView) view.findViewById(R.id.tv_manger_name);

                headImageView = (FundCircularImage) view.findViewById(R.id.iv_head_image);
                rightCenterView = (TextView) view.findViewById(R.id.f_right_center);

                rightView = (TextView) view.findViewById(R.id.f_right_right);
                vipView = (ImageView) view.findViewById(R.id.vip);
            } else if ("8".equals(template)) {
                itemLayout = (LinearLayout) view.findViewById(R.id.item);
                leftNumView = (TextView) view.findViewById(R.id.f_left_num);
                nameView = (TextView) view.findViewById(R.id.f_name);
                managerNameView = (TextView) view.findViewById(R.id.tv_manger_name);

                headImageView = (FundCircularImage) view.findViewById(R.id.iv_head_image);
                rightCenterView = (TextView) view.findViewById(R.id.f_right_center);

                rightView = (TextView) view.findViewById(R.id.f_right_right);
                vipView = (ImageView) view.findViewById(R.id.vip);
            }


        }
    }
}
