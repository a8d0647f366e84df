/*
 * Shows a fund holdings summary header (asset total, profit row and an expiry or holding-profit
 * row) above a sortable list of fund rows, and fades host-supplied top and bottom menus in and out
 * while the user drags. setData keeps the group, fills the header according to whether it is a
 * FundGroupDetail or a FundGroupAmount, then builds a fresh adapter over a copy of its items,
 * sorts it and wires row clicks to detail screens. The adapter binds each row from
 * FundHoldingSummary or FundGroupSymbol fields, plus optional coupon, tip and report blocks.
 * onTouchEvent changes menu alpha from drag distance, but only after setButtomMenu and once
 * onLayout finds the content taller than the space left; setTopMenu, setLvOption, setRlBank and
 * setRlOther must be called before that, because that path uses them without null checks. Every
 * navigation first calls setGoBack.
 */
package com.elveza.android.fund.fundtrade.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.activity.FundExpireProductsActivity;
import com.elveza.android.fund.fundtrade.bean.FundBaseInfo;
import com.elveza.android.fund.fundtrade.bean.FundExplainBean;
import com.elveza.android.fund.fundtrade.bean.FundGroupAmount;
import com.elveza.android.fund.fundtrade.bean.FundGroupBase;
import com.elveza.android.fund.fundtrade.bean.FundGroupDetail;
import com.elveza.android.fund.fundtrade.bean.FundGroupSymbol;
import com.elveza.android.fund.fundtrade.bean.FundHoldingSummary;
import com.elveza.android.fund.fundtrade.bean.Tip;
import com.elveza.android.fund.fundtrade.util.sort.DescendingVComparator;
import com.elveza.android.fund.fundtrade.util.sort.DescendingXComparator;
import com.elveza.android.fund.fundtrade.util.sort.TextKeyComparator;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements OnClickListener for a single target: the asset hint layout, which is registered only
 * while a FundGroupDetail is shown.
 */
public class FundProductListView extends ListView implements View.OnClickListener {

    /**
     * Replaced on every setData call and null until the first one, which doSort and
     * changeAssetLabel test for before using it.
     */
    private FundProductAdapter adapter;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Added as a non-selectable header, so list position 0 is always the header and adapter index
     * i sits at list position i + 1.
     */
    private LinearLayout headerView;
    /**
     * Blank spacer row that checkContentFill adds at most once, guarded by getFooterViewsCount()
     * == 0.
     */
    private View footerView;

    private TextView assetLabel;   // 资产label
    private TextView myAsset;   // 资产
    private TextView totalEarning;  // 总收益
    private TextView expireDateText;  //  到期日一览

    /**
     * Last group passed to setData; its concrete subtype decides which texts and listeners the
     * header gets.
     */
    private FundGroupBase fundData;

    private RelativeLayout expireDateLayout;
    private RelativeLayout ljykDqrylLayout;  // 持仓盈亏行
    /**
     * True for any visibility other than VISIBLE (INVISIBLE counts as hidden); getView reads it to
     * hide the earning block of each FundHoldingSummary row.
     */
    private boolean ljykHidden;

	/**
	 * Only stored and returned by its accessors; nothing in this class reads it.
	 */
	private boolean hasRefreshed;

    private TextView ljykLabel;
    private TextView expireDateLabel;
    /**
     * Sent as the string extra "fundtype" when the expiry row opens FundExpireProductsActivity.
     */
    private int fundType;

    public void setFundType(int fundType) {
        this.fundType = fundType;
    }

    public FundProductListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public FundProductListView(Context context) {
        super(context);
        initialize(context);
    }

    /**
     * The header is registered before findViews runs, because findViews resolves its ids through
     * this ListView, which searches its header views; it is also registered before updateSummary
     * ever calls setAdapter.
     */
    private void initialize(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerView = (LinearLayout) inflater.inflate(R.layout.f_layout_fund_products, null);
        addHeaderView(headerView, null, false);
        dialogHelper = new DialogManager(context);
        findViews();
        // System scaled touch slop in pixels; a move must exceed it before onTouchEvent starts
        // fading the menus.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    private ImageView assetHintIcon; // 资产提示
    private ImageView expireDateArrow ;
    /**
     * Every id looked up here belongs to the inflated header layout, not to list rows.
     */
    private void findViews() {
        assetLabel = (TextView) findViewById(R.id.tv_asset_label);
        myAsset = (TextView) findViewById(R.id.tv_myasset);
        totalEarning = (TextView) findViewById(R.id.tv_totalearning);
        expireDateText = (TextView) findViewById(R.id.tv_expire_date);

        ljykLabel = (TextView) findViewById(R.id.ljyk);
        expireDateLabel = (TextView) findViewById(R.id.tv_lb_expire_date);

        expireDateLayout = (RelativeLayout) findViewById(R.id.rl_expire_date);
        this.setFadingEdgeLength(0);
        ljykDqrylLayout = (RelativeLayout) findViewById(R.id.rl_ljyk_dqryl);
        assetHintIcon = (ImageView) findViewById(R.id.iv_asset_hint);
        assetHintLayout = (LinearLayout) findViewById(R.id.ll_asset_hint);
        expireDateArrow = (ImageView) findViewById(R.id.iv_expiredate_arror);

    }

    /**
     * Shows or hides the header profit row and redraws all rows so their earning blocks follow via
     * ljykHidden; adapter must already exist, so call it only after setData.
     */
    public void setLJYK_DQRLY_LayoutVisibility(int visibility) {
        ljykDqrylLayout.setVisibility(visibility);
        ljykHidden = !(visibility == View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Pushes a bundle whose "back2" key holds the hosting context's class name onto
     * ActivityBackStack; each click handler here calls it before starting another screen.
     */
    public void setGoBack() {
        Bundle b = new Bundle();
        b.putString("back2", context.getClass().getName());
        ActivityBackStack.pushRecord(b);
    }

	public void setHasRefreshed(boolean hasRefreshed) {
		this.hasRefreshed = hasRefreshed;
	}

	public boolean getHasRefreshed() {
		return hasRefreshed;
	}

	/**
	 * A null group is ignored and the previous data stays shown. Afterwards the bottom menu is
	 * forced fully visible, but the top menu only while the filter list lvOption is GONE, so
	 * lvOption must be set before the first call.
	 */
	public void setData(FundGroupBase group, int sortType) {
        if (group == null)
            return;

        fundData = group;
        updateSummary(sortType);
        // 设置上下菜单可见透明度为1
        if(bottomMenu!=null){
            bottomMenu.setVisibility(VISIBLE);
            bottomMenu.setAlpha(1);
        }
        if(lvOption.getVisibility()==View.GONE){
            if(topMenu!=null){
            topMenu.setVisibility(VISIBLE);
            topMenu.setAlpha(1);
            }
        }
    }

    /**
     * Only the two known subtypes update the profit and expiry rows; for any other group only the
     * asset text changes and the other header views keep their earlier values and listeners.
     */
    private void updateSummary(int sortType) {
        myAsset.setText(DisplayFormatUtil.formatNumberWithCommas(fundData.getLabel()));
        if (fundData instanceof FundGroupDetail) {
            final FundGroupDetail gd = (FundGroupDetail) fundData;
            
            // For detail groups the profit row shows holding profit, and the second row shows the
            // expiry overview as HTML text coloured by the group's category.
            ljykLabel.setText("持仓盈亏");
            totalEarning.setText(DisplayFormatUtil.formatNumberWithCommas(gd.getDailyProfit()));
            totalEarning.setTextColor(context.getResources().getColor(gd.getDailyProfitColor()));
            
            expireDateLabel.setText("到期日一览");          
            expireDateText.setText(Html.fromHtml(DisplayFormatUtil.wrapFontColorName(gd.getDescription(), gd.getCategory())));
            
            
            // The listener is replaced on each update; it logs the click, records the way back and
            // opens the expiry list with "from" set to "fundlist" and the current fundType.
            expireDateLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventLogger.logClick(context, "jjcp.btn.djr");
                    setGoBack();
                    Intent i = new Intent(context, FundExpireProductsActivity.class);
                    i.putExtra("from", "fundlist");
                    i.putExtra("fundtype", String.valueOf(fundType));
                    ((Activity) context).startActivity(i);
                }
            });

            // 显示资产提示
            assetHintIcon.setVisibility(VISIBLE);
            // 控制资产提示点击事件
            assetHintLayout.setOnClickListener(this);
            // 控制到期日一览指示箭头可见
            expireDateArrow.setVisibility(VISIBLE);
            
        } else if (fundData instanceof FundGroupAmount) {
            
            // For amount groups the rows shift: the first shows the latest daily profit and the
            // second holding profit, each in its own colour.
            final FundGroupAmount ga = (FundGroupAmount) fundData;

            ljykLabel.setText("最新日盈亏");
            totalEarning.setText(DisplayFormatUtil.formatNumberWithCommas(ga.getAmount()));
            totalEarning.setTextColor(context.getResources().getColor(ga.getAmountColor()));
            
            expireDateLabel.setText("持仓盈亏");
            expireDateText.setText(DisplayFormatUtil.formatNumberWithCommas(ga.getDailyProfit()));
            expireDateText.setTextColor(context.getResources().getColor(ga.getDailyProfitColor()));
            
            // Cleared so a previous detail group's expiry listener cannot fire on this layout.
            expireDateLayout.setOnClickListener(null);

            // 隐藏资产提示
            assetHintIcon.setVisibility(GONE);
            // 取消资产提示点击事件
            assetHintLayout.setOnClickListener(null);
            // 控制到期日一览指示箭头不可见
            expireDateArrow.setVisibility(GONE);
            
        }

        // A new adapter is built on every call and sorted before setAdapter, so the first draw
        // already uses sortType.
        adapter = new FundProductAdapter(fundData.getItems());
        adapter.sortBy(sortType);
        setAdapter(adapter);
        adapter.notifyDataSetChanged();
        invalidate();
        // The click listener is reinstalled on each update but reads the adapter field at click
        // time, so it always uses the newest list. Rapid repeat clicks are dropped.
        setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (CommonUtils.isRapidClick()) {
                    return;
                }
                FundLogger.debug("--->" + position);
                setGoBack();
                Fund fund = new Fund();
                // position counts the header, so the product index is position - 1; tapping the
                // first fund row gives position 1 and product 0.
                fund.setmFundCode(adapter.getProduct(position - 1).getFundName());
                fund.setmFundName(adapter.getProduct(position - 1).getFundCode());
                EventLogger.logContextEvent(context, "jjcp.ccdp", "5", fund.getmFundCode());
                Intent i = new Intent();
                FundBaseInfo base = adapter.getProduct(position - 1);
                // Holding rows open the hold detail screen with the Fund extra; group rows open a
                // web page whose URL is the property URL plus pfId and bkAccNo query parameters.
                // Any other type starts nothing, though setGoBack has already run.
                if (base instanceof FundHoldingSummary) {
                    FundHoldingSummary summary = (FundHoldingSummary) base;
                    i.setClassName(context, "com.elveza.android.fund.fundtrade.activity.hold.FundHoldDetailActivity");
                    i.putExtra("fund", fund);
                    ((Activity) context).startActivity(i);
                } else if (base instanceof FundGroupSymbol) {
                    FundGroupSymbol symbol = (FundGroupSymbol) base;
                    i.setClassName(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity");

                    i.putExtra("commonurl",
                            UrlConfig.getPropertyUrl() + "?pfId=" + ((FundGroupSymbol) base).getFundName() + "&bkAccNo=" + symbol.getFundStatus());
                    ((Activity) context).startActivity(i);
                }
            }
        });
    }

    /**
     * Sorts the current adapter in place and jumps to position 0, which is the header; it does
     * nothing before the first setData.
     */
    public void doSort(int sortType) {
        if (adapter != null) {
            adapter.sortBy(sortType);
            setSelection(0);
        }
    }

    /**
     * Changes the header asset label and redraws rows; the label is left unchanged while no
     * adapter exists yet.
     */
    public void changeAssetLabel(String str) {
        if (assetLabel != null && adapter != null) {
            assetLabel.setText(str);
            adapter.notifyDataSetChanged();
        }
    }

    private DialogManager dialogHelper;

    /**
     * Shows a single-button dialog that cannot be cancelled and explains that asset totals follow
     * the chosen filter.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == assetHintLayout.getId()) {
            dialogHelper.showDialogNotCancelable(dialogHelper.showSingleButtonTextDialog(null, "根据您选择的筛选条件来统计资产，不同分类可能会有交叉。", "知道了", null));
        }
    }

    /**
     * Keeps its own list so sorting never reorders the group's list; ArrayList.clone copies the
     * list but shares the FundBaseInfo objects.
     */
    class FundProductAdapter extends BaseAdapter {
        ArrayList<FundBaseInfo> products = new ArrayList<FundBaseInfo>();

        public FundProductAdapter(ArrayList<FundBaseInfo> list) {
            products = (ArrayList<FundBaseInfo>) list.clone();
        }

        /**
         * Types 0, 1 and 2 pick DescendingVComparator, DescendingXComparator and
         * TextKeyComparator; any other value keeps the current order but still triggers a redraw.
         */
        public void sortBy(int type) {
            if (type == 0) {
                Collections.sort(products, new DescendingVComparator());
            } else if (type == 1) {
                Collections.sort(products, new DescendingXComparator());
            } else if (type == 2) {
                Collections.sort(products, new TextKeyComparator());
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int position) {
            return getProduct(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they do not follow an item when the list is re-sorted.
            return position;
        }

        public FundBaseInfo getProduct(int position) {
            return products.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProductViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.f_item_fund_products, parent, false);
                holder = new ProductViewHolder(convertView);
                convertView.setTag(holder);
            }
            else {
                holder = (ProductViewHolder) convertView.getTag();
            }

            // 绑定基金数据
            final FundBaseInfo base = products.get(position);
            holder.productName.setText(products.get(position).getFundCode());
            holder.totalEarning.setText(DisplayFormatUtil.formatNumberWithCommas(products.get(position).getIncome()));
            holder.totalEarning.setTextColor(context.getResources().getColor(products.get(position).getIncomeColor()));
            // The text size in dip comes from getDecimalDigits of the numeric income, so longer
            // values can get a different size.
            holder.totalEarning.setTextSize(TypedValue.COMPLEX_UNIT_DIP, products.get(position).getDecimalDigits(products.get(position).getIncomeDouble()));

            if (base instanceof FundHoldingSummary) {
                FundHoldingSummary summary = (FundHoldingSummary) base;

                holder.productCode.setText(summary.getFundName());

                // Type 1 shows the latest NAV without a date and clears the rate; type 2 adds the
                // NAV date and shows the coloured daily rise unless it is "--"; every other value
                // shows the per-ten-thousand accrual at four decimals with the date.
                int onWayType = summary.getOnWayTransactionCount();
                if (onWayType == 1) {
                    holder.netValueDate.setText("最新净值");
                    holder.netValue.setText(summary.getFundNav());
                    holder.rate.setText("");
                    // A zero or "--" income shows "--" instead of a formatted zero.
                    if (summary.getIncome().equals("--")||summary.getIncomeDouble()==0){
                        holder.totalEarning.setText("--");
                    }
                } else if (onWayType == 2) {
                    holder.netValueDate.setText("最新净值 " + summary.getNavDate());
                    holder.netValue.setText(summary.getFundNav());
                    if(summary.getDailyRise().equals("--")){
                        holder.rate.setText("");
                    }else{
                        holder.rate.setText(summary.getDailyRise());
                        holder.rate.setTextColor(context.getResources().getColor(summary.getDailyRiseColor()));
                    }
                }else {
                    holder.netValueDate.setText("万份收益 " + summary.getNavDate());
                    holder.netValue.setText(DisplayFormatUtil.formatFourDecimalsString(summary.getUnitAccrual()));
                    holder.rate.setText("");
                }

                holder.assetLabel.setText("资产");
                holder.asset.setText(DisplayFormatUtil.formatNumberWithCommas(summary.getNetValue()));
                // Restores the colour captured when the row was inflated, because group rows
                // recolour this same view.
                holder.asset.setTextColor(holder.assetDefaultColors);
                holder.asset.setTextSize(TypedValue.COMPLEX_UNIT_DIP, summary.getDecimalDigits(summary.getNetValueDouble()));

                // The waiting block is only for group badges, so holding rows always hide it.
                holder.waitingLayout.setVisibility(View.GONE);
                // Counts below 1 hide the pending badge; a value of 3 shows "3笔交易待确认" with its
                // coloured background.
                if (summary.getModelType()<1) {
                    holder.incomingConfirm.setVisibility(View.GONE);
                } else {
                    holder.incomingConfirm.setVisibility(View.VISIBLE);
                    holder.incomingConfirm.setText(summary.getModelType() + "笔交易待确认");
                    DisplayFormatUtil.applyTextColorBackground(context, holder.incomingConfirm);
                }

                ArrayList<Tip> tips = summary.getTips();
                // 设置提示语
                bindTips(tips, holder.tipsLayout);

                // Keeps each row's earning block in step with the header profit row toggled by
                // setLJYK_DQRLY_LayoutVisibility.
                if (ljykHidden) {
                    holder.totalEarningLayout.setVisibility(View.GONE);
                } else {
                    holder.totalEarningLayout.setVisibility(View.VISIBLE);
                }

            } else if (base instanceof FundGroupSymbol) {

                // Group rows reuse the holding layout with other meanings: the NAV slot shows
                // asset value and the asset slot shows the coloured latest daily profit. Tips and
                // the pending badge are hidden, and the earning block is always shown whatever
                // ljykHidden says.
                FundGroupSymbol symbol = (FundGroupSymbol) base;

                holder.productCode.setText(symbol.getSymbol());
                holder.netValueDate.setText("资产");
                holder.netValue.setText(DisplayFormatUtil.formatNumberWithCommas(symbol.getNetValue()));
                holder.rate.setText("");

                holder.assetLabel.setText("最新日盈亏");
                holder.asset.setText(DisplayFormatUtil.formatNumberWithCommas(symbol.getValue()));
                holder.asset.setTextColor(context.getResources().getColor(symbol.getValueColor()));
                holder.asset.setTextSize(TypedValue.COMPLEX_UNIT_DIP, symbol.getDecimalDigits(symbol.getValueDouble()));
                holder.incomingConfirm.setVisibility(View.GONE);
                holder.tipsLayout.setVisibility(View.GONE);
                // A badge turns on the waiting block showing only its tip text in grey and the
                // info icon, with the waiting-to-confirm text hidden.
                if (symbol.getBadge() == null) {
                    holder.waitingLayout.setVisibility(View.GONE);
                } else {
                    holder.waitingLayout.setVisibility(View.VISIBLE);
                    holder.waitingToConfirm.setVisibility(View.GONE);
                    holder.assetTip.setText(symbol.getBadge().getTipContent());
                    holder.assetTip.setTextColor(context.getResources().getColor(R.color.grey_666666));
                    holder.infoIcon.setVisibility(View.VISIBLE);
                }
                holder.totalEarningLayout.setVisibility(View.VISIBLE);
            }

            // The coupon block appears only when the fortune, its company name, and a name other
            // than the literal text "null" are all present.
            if (base.getFortune() != null && base.getFortune().getFundCompanyName() != null && !base.getFortune().getFundCompanyName().equals("null")) {
                holder.couponLayout.setVisibility(View.VISIBLE);
                holder.couponText.setText(base.getFortune().getFundCompanyName());
                holder.couponEnable.setText(base.getFortune().getFortuneDesc());
                DisplayFormatUtil.applyTextColorBackground(getContext(), holder.couponEnable);
                // Picasso loads the company logo, using the default picture both while it loads
                // and if it fails.
                ImageUtils.loadPicassoRequest(context, base.getFortune().getFundCompanyLog()).placeholder(R.drawable.f_pic_no_load_default).error(R.drawable.f_pic_no_load_default)
                        .into(holder.couponIcon);
                // Each bind installs a new listener that captures this row's item, so a recycled
                // row opens the current item's fortune URL.
                holder.couponLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getContext() != null) {
                            EventLogger.logClick(getContext(), "jjcp.cfh.kq");
                        }
                        setGoBack();
                        Intent intent = new Intent();
                        intent.setClassName(getContext(), "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                        intent.putExtra("commonurl", base.getFortune().getFortuneUrl());

                        getContext().startActivity(intent);
                    }
                });
            } else {
                holder.couponLayout.setVisibility(View.GONE);
            }

            // Runs for both row types after the type-specific binding.
            bindReport(holder, base);
            return convertView;
        }

        /**
         * The report block is shown only when the explain title is non-null and non-empty. Types
         * "0" to "3" each set the tag text, background and colour, with "2" and "3" sharing the
         * same style; other type strings leave the tag's text and style as they were.
         */
        private void bindReport(ProductViewHolder holder, FundBaseInfo base) {
            if (holder == null || base == null)
                return;
            if (base.getExplainBean() != null && base.getExplainBean().getExplainTitle() != null && !"".equals(base.getExplainBean().getExplainTitle())) {
                final FundExplainBean explainBean = base.getExplainBean();
                holder.reportContainer.setVisibility(View.VISIBLE);

                if ("0".equals(explainBean.getExplainType())) {
                    holder.reportTag.setText("市场");
                    holder.reportTag.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_product_report_market));
                    holder.reportTag.setTextColor(getResources().getColor(R.color.f_F45454));
                } else if ("1".equals(explainBean.getExplainType())) {
                    holder.reportTag.setText("必读");
                    holder.reportTag.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_product_report_read));
                    holder.reportTag.setTextColor(getResources().getColor(R.color.f_FF700E));
                } else if ("2".equals(explainBean.getExplainType())) {
                    holder.reportTag.setText("研报");
                    holder.reportTag.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_product_report_unscramble));
                    holder.reportTag.setTextColor(getResources().getColor(R.color.f_5682F6));
                } else if ("3".equals(explainBean.getExplainType())) {
                    holder.reportTag.setText("解读");
                    holder.reportTag.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_product_report_unscramble));
                    holder.reportTag.setTextColor(getResources().getColor(R.color.f_5682F6));
                }

                // Titles over 15 characters are cut to their first 15 plus "..."; a 20-character
                // title shows 15 characters and the ellipsis.
                if (explainBean.getExplainTitle().length() > 15) {
                    holder.reportTitle.setText(DisplayFormatUtil.safeSubstring(explainBean.getExplainTitle(), 0, 15) + "...");
                } else {
                    holder.reportTitle.setText(explainBean.getExplainTitle());
                }

                holder.reportTime.setText(explainBean.getCreateTime());

                // The click handler skips rapid repeats, records the way back, then lets
                // LinkRouter open the explain link and log it with the link target.
                holder.reportContainer.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CommonUtils.isRapidClick()) {
                            return;
                        }
                        setGoBack();
                        LinkRouter.openWithLog(context, explainBean.getLink(), "jjcp.jdnr.0", "19", explainBean.getLink().getLinkTo());
                    }
                });
            } else {
                holder.reportContainer.setVisibility(View.GONE);
            }
        }

        /**
         * The container is recycled, so its old tip views are removed before one TextView is added
         * per tip; an empty or null list hides the container.
         */
        private void bindTips(ArrayList<Tip> tips, LinearLayout layout) {
            if (tips != null && tips.size() > 0) {
                layout.setVisibility(View.VISIBLE);
                layout.removeAllViews();
                for (int i = 0; i < tips.size(); i++) {
                    TextView text = new TextView(context);
                    // Each tip wraps its content with a 5 dp right margin and 12 dip HTML text in
                    // the tip's colour.
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    param.rightMargin = DisplayFormatUtil.dpToPx(context, 5.0f);
                    text.setLayoutParams(param);
                    text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    text.setText(Html.fromHtml(DisplayFormatUtil.wrapFontColorName(tips.get(i).getTipContent(), tips.get(i).getTipColour())));
                    Drawable draw;
                    // The colour check ignores case, so "#FF0000" and "#ff0000" both choose the
                    // small red icon; every other colour uses the other icon.
                    if (tips.get(i).getTipColour().toLowerCase().equals("#ff0000")) {
                        // 使用red图片
                        draw = context.getResources().getDrawable(R.drawable.f_icon_info_small_red);
                    } else {
                        // 使用普通图片
                        draw = context.getResources().getDrawable(R.drawable.ic_info_red);
                    }
                    // setCompoundDrawables draws using the drawable's own bounds, so they are set
                    // to its minimum size first.
                    draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
                    text.setCompoundDrawables(draw, null, null, null);
                    layout.addView(text);
                }
            } else {
                layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Caches one row's view lookups so getView can rebind recycled rows without searching again.
     */
    private class ProductViewHolder {
        RelativeLayout netInfoLayout, assetInfoLayout, totalEarningLayout, waitingLayout;
        TextView productName, productCode, netValue, rate, asset, totalEarning, waitingToConfirm, netValueDate;
        LinearLayout tipsLayout;
        TextView assetLabel, assetTip;
        ImageView infoIcon;
        TextView incomingConfirm;
        ColorStateList assetDefaultColors;

        private RelativeLayout reportContainer;
        private TextView reportTag, reportTitle, reportTime;

        RelativeLayout couponLayout;
        ImageView couponIcon;
        TextView couponText, couponEnable;

        public ProductViewHolder(View itemView) {
            productName = (TextView) itemView.findViewById(R.id.tvProductName);
            productCode = (TextView) itemView.findViewById(R.id.tvProductCode);
            netValue = (TextView) itemView.findViewById(R.id.tvNet);
            netValueDate = (TextView) itemView.findViewById(R.id.tvNetDate);
            rate = (TextView) itemView.findViewById(R.id.tvRate);
            asset = (TextView) itemView.findViewById(R.id.tvAsset);
            // Captured right after inflation, before any binding, so holding rows can reset the
            // asset colour that group rows change.
            assetDefaultColors = asset.getTextColors();
            totalEarning = (TextView) itemView.findViewById(R.id.tvTotleEarning);
            waitingToConfirm = (TextView) itemView.findViewById(R.id.tvWaitingToComfirm);
            netInfoLayout = (RelativeLayout) itemView.findViewById(R.id.rlNetInfo);
            assetInfoLayout = (RelativeLayout) itemView.findViewById(R.id.rlAssetInfo);
            totalEarningLayout = (RelativeLayout) itemView.findViewById(R.id.rlTotelEarning);
            waitingLayout = (RelativeLayout) itemView.findViewById(R.id.rlWaitingToComfirm);
            tipsLayout = (LinearLayout) itemView.findViewById(R.id.llTips);

            assetLabel = (TextView) itemView.findViewById(R.id.tvAssetLabel);
            assetTip = (TextView) itemView.findViewById(R.id.tv_fundassets_tip1);
            infoIcon = (ImageView) itemView.findViewById(R.id.ivInfo);
            incomingConfirm = (TextView) itemView.findViewById(R.id.tv_incoming_confirm);

            reportContainer = (RelativeLayout) itemView.findViewById(R.id.rl_report_container);
            reportTag = (TextView) itemView.findViewById(R.id.report_tag);
            reportTitle = (TextView) itemView.findViewById(R.id.report_title);
            reportTime = (TextView) itemView.findViewById(R.id.report_time);

            couponLayout = (RelativeLayout) itemView.findViewById(R.id.rcoupon);
            couponIcon = (ImageView) itemView.findViewById(R.id.ivCoupon);
            couponText = (TextView) itemView.findViewById(R.id.tv_Coupon);
            couponEnable = (TextView) itemView.findViewById(R.id.tv_Coupon_Enable);
        }
    }

    /**
     * Host-supplied menus: topMenu and bottomMenu fade during drags, and lvOption's visibility
     * decides whether the top menu is restored or hidden.
     */
    private View topMenu;
    private View lvOption;
    private View bottomMenu;

    public void setTopMenu(View view) {
        this.topMenu = view;
    }

    public void setLvOption(View view) {
        this.lvOption = view;
    }

    /**
     * Returns the inflated summary header.
     */
    public View getRoot() {
        return headerView;
    }

    /**
     * Host views made unclickable while a drag is tracked and clickable again on ACTION_UP.
     */
    private View rlBank;
    private View rlOther;
    public void setRlBank(View view) {
        this.rlBank = view;
    }
    public void setRlOther(View view) {
        this.rlOther = view;
    }

    /**
     * Both are set only while the menu-fading path is active; getMoveDistanceY is positive when
     * the finger lifted lower than it went down.
     */
    private float downY;
    private float upY;

    public float getMoveDistanceY() {
        return upY - downY;
    }

    /**
     * 设置底部菜单
     */
    public void setButtomMenu(View view) {
        this.bottomMenu = view;
    }

    /**
     * slideDistance sets the rate: a 200 px drag changes alpha by 1, so a 50 px downward move
     * raises it by 0.25.
     */
    private float lastTouchY = 0;
    private boolean showAnimation; // 是否显示透明度动画
    /**
     * Holds the product of the previous and current non-zero deltas, which is negative when the
     * latest move reversed direction.
     */
    private float suddenReverse; // 是否突然反向运动，通过计算lastDeltaY与本次偏移量的乘积来加以判断
    private float slideDistance = 200; // 滑动距离，用来转换成透明度为1所需的滑动距离的字段

    private float lastDeltaY; // 最后一次触摸事件的偏移量
    private int touchSlop; // 判定为滑动的阈值，单位是像素
    /**
     * Set after every layout from checkContentFill; while true, onTouchEvent leaves the menus
     * alone.
     */
    private boolean contentFits; // 判定内容部分是否未超出可用高度的标志

    /**
     * The drag path starts only when a bottom menu is set and the content overflows. ACTION_DOWN
     * sets the reference point, ACTION_MOVE fades both menus by the drag distance, and ACTION_UP
     * animates them fully in or out. super.onTouchEvent is always called, so normal scrolling
     * keeps working.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 底部隐藏菜单初始化完成，且列表内容超出可用高度才会触发上下滚动出现隐藏菜单的事件
        if (null != bottomMenu && !contentFits) {
            // 触摸点的Y坐标
            float topArea = event.getY();
            // 滑动期间禁用标签点击
            rlBank.setClickable(false);
            rlOther.setClickable(false);

            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                lastTouchY = topArea;

                downY = event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // 通过与lastTouch事件的Y轴偏移量来判定是否是滑动操作
                if (Math.abs(topArea - lastTouchY) > touchSlop) {
                    // 如果是滑动并且还不是处于透明度动画之中，则重新初始化动画参数
                    if (!showAnimation) {
                        // 重新初始化
                        lastTouchY = topArea;
                        bottomMenu.setVisibility(View.VISIBLE);
                        topMenu.setVisibility(View.VISIBLE);
                    }
                    // 标记为动画进行之中
                    showAnimation = true;
                }
                FundLogger.debug("fff", "shouldShowAnimation:" + showAnimation);
                if (showAnimation) {
                    // 计算y轴偏移量
                    float deltaY = topArea - lastTouchY;
                    // 计算要设置的透明度
                    float alpha = bottomMenu.getAlpha() + deltaY / slideDistance;

                    if (alpha < 0) {
                        alpha = 0;
                    } else if (alpha > 1) {
                        alpha = 1;
                    }
                    bottomMenu.setAlpha(alpha);
                    topMenu.setAlpha(alpha);

                    lastTouchY = topArea;
                    // Zero moves are skipped so they do not clear the last known direction.
                    if (deltaY != 0) {
                        suddenReverse = lastDeltaY * deltaY;
                        lastDeltaY = deltaY;
                    }
                    FundLogger.debug("fff", "mLastDeltaY:" + lastDeltaY + " judgeSuddenReverce:" + suddenReverse);
                }
            }
            // ACTION_UP事件处理
            else if (event.getAction() == MotionEvent.ACTION_UP) {
                rlBank.setClickable(true);
                rlOther.setClickable(true);

                upY = event.getY();

                if (showAnimation) {
                    ObjectAnimator bAnimator;
                    ObjectAnimator tAnimator;
                    // 解决快速触摸问题，判断最后一次移动方向和当前的触摸动作是否矛盾，若矛盾则取反当前动画
                    if ((lastDeltaY < 0 && suddenReverse > 0) || (lastDeltaY > 0 && suddenReverse < 0)) {
                        bAnimator = ObjectAnimator.ofFloat(bottomMenu, "alpha", 0);
                        tAnimator = ObjectAnimator.ofFloat(topMenu, "alpha", 0);
                    } else {
                        bAnimator = ObjectAnimator.ofFloat(bottomMenu, "alpha", 1);
                        tAnimator = ObjectAnimator.ofFloat(topMenu, "alpha", 1);
                    }
                    // Both menus animate for 100 ms at linear speed, starting from whatever alpha
                    // the drag left.
                    bAnimator.setDuration(100);
                    tAnimator.setDuration(100);
                    bAnimator.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.interpolator.linear));
                    tAnimator.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.interpolator.linear));

                    // Only the bottom animator's end clears showAnimation, which lets the next
                    // drag start fresh; a fully faded bottom menu becomes GONE.
                    bAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // 移除标志
                            showAnimation = false;
                            // 透明度为0的时候将view隐藏
                            if (bottomMenu.getAlpha() == 0) {

                                bottomMenu.setVisibility(View.GONE);


                            }
                        }
                    });
                    // When the top menu fades out while the filter list is showing, it stays
                    // VISIBLE at zero alpha and only topMenuAniFinished is set.
                    tAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // 顶部菜单已透明且筛选列表可见时，标记顶部菜单动画完成
                            if (topMenu.getAlpha() == 0 && lvOption.getVisibility() == View.VISIBLE) {
                                setTopMenuAniFinished(true);
                                return;
                            }
                            // 透明度为0的时候将view隐藏
                            if (topMenu.getAlpha() == 0) {
                                topMenu.setVisibility(View.GONE);
                                // 上下滚动
                                if ((getFirstVisiblePosition() == 0) && (topMenu.getHeight() + headerView.getTop()) > 0) {
                                    smoothScrollBy(topMenu.getHeight() + headerView.getTop(), 800);
                                }

                            }
                        }
                    });
                    bAnimator.start();
                    tAnimator.start();
                }
            }

            return super.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }


    /**
     * 顶部菜单滑动出现动画是否完成，即是否形成
     */
    private boolean topMenuAniFinished;
    private LinearLayout assetHintLayout;

    /**
     * 设置顶部菜单出现动画完成
     */
    public void setTopMenuAniFinished(boolean topMenuAniFinished) {
        this.topMenuAniFinished = topMenuAniFinished;
    }

    public boolean getTopMenuAniFinished() {
        return topMenuAniFinished;
    }


    /**
     * Content size can change with each layout, so the overflow check is repeated after every
     * pass.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // 布局完成后判断列表内容是否超出可用高度
        contentFits = checkContentFill();
    }

    /**
     * 检查内容区域的高度是否超出可用高度
     *
     * @return true: 内容未超出可用高度，或者数据源内容为空；false: 内容超出可用高度
     */
    private boolean checkContentFill() {
        if (null == bottomMenu)
            return false;
        if (null != adapter && 0 == adapter.getCount())
            return true;
        if (getChildCount() == 0)
            return true;
        // 控件高度
        int height = getMeasuredHeight() - bottomMenu.getMeasuredHeight();
        int total = getMeasuredHeight();
        int childHeight = getChildAt(1).getMeasuredHeight();
        // 内容高度
        int contentLength = adapter.getCount() * childHeight + getChildAt(0).getMeasuredHeight();

        // With a 1800 px list and a 200 px bottom menu, 8 rows of 150 px plus a 400 px header give
        // 1600, which is not more than 1600, so it returns true. With 10 rows the 1900 px total
        // overflows.
        if (height < contentLength) {
            // 内容超出不多时，添加一个占位的子view，高度与列表项相同，使内容足以超出屏幕高度
            if (total > (contentLength - topMenu.getMeasuredHeight()) && getFooterViewsCount() == 0) {
                footerView = new View(getContext());
                footerView.setEnabled(false);
                LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, childHeight);
                footerView.setLayoutParams(params);
                addFooterView(footerView, null, false);
            }
            return false;
        } else {
            // 内容不足

            return true;
        }
    }


}
