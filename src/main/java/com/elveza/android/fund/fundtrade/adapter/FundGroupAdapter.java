/*
 * Feeds a RecyclerView with one header row, one row per fund group and one footer row, all drawn
 * from a FundGroupBean and a few texts set from outside. setGroupBean fills the shared groups
 * list; getItemCount and getItemViewType turn that list into positions, and onBindViewHolder sends
 * each position to bindHeader, bindItem or bindFooter. The header shows account totals and the
 * profit strings given to setProfitText and setSmartDtProfitText, each of which redraws the whole
 * list. The footer shows an ad taken once from setAdModel plus a help link. Clicks go to the
 * GroupClickListener from setListener, which must be set before rows are tapped, and pages opened
 * from here first record the current page through rememberCurrentPage.
 */
package com.elveza.android.fund.fundtrade.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.bean.FundModuleModel;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.bean.FundGroupBean;
import com.elveza.android.fund.fundtrade.bean.FundGroupInfo;
import com.elveza.android.fund.fundtrade.ui.FundHoldGroupChart;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.WeexUrlHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are laid out as header at position 0, groups at 1..n and footer at n+1; with three groups
 * there are five rows, and position 2 shows groups index 1.
 */
public class FundGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String COMMENT_PREFIX = "点评：";
    private static final String ADVICE_TEXT = "，建议调整配置提升收益，";
    private static final String VIEW_ADVICE_LINK = "查看配置建议>";
    private static final String ACCOUNT_READY_TEXT = "账户准备就绪，您可随时开始管理这个账户";
    private static final String CALC_CONFIRM_TEXT = " 确认后开始计算收益";

    /**
     * These ids are returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder, so all three places must agree on them.
     */
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_HEADER = 2;
    private static final int VIEW_TYPE_FOOTER = 3;
    /**
     * The header reads account amounts straight from this bean, so setGroupBean must be called
     * before the header is bound.
     */
    private FundGroupBean groupBean;
    /**
     * The list object is never replaced; setGroupBean clears and refills it in place.
     */
    private List<FundGroupInfo> groups = new ArrayList<>();
    private Context context;
    private Resources resources;
    private boolean todayProfit;//资产部分是否是今日收益
    private boolean headerHidden;
    /**
     * Package-private and not null-checked; header blocks and item rows call it directly on click.
     */
    GroupClickListener listener;
    /**
     * Built once in the constructor and reused in every on-way text built by bindItem, so these
     * two colours are fixed for the adapter's life.
     */
    private ForegroundColorSpan primarySpan;
    private ForegroundColorSpan secondarySpan;
    private String profitText;//资产收益部分的文案
    /**
     * Stays null until setSmartDtProfitText is called, unlike profitText, which the constructor
     * sets to an empty string.
     */
    private String smartDtProfitText;
    private boolean smartDtTodayProfit;//智慧定投部分是否是今日收益
    private boolean smartDtHidden;
    /**
     * Created lazily; read it through getDialogHelper rather than directly.
     */
    private DialogManager dialogHelper;
    /**
     * adText and adLink are set together by setAdModel and read by bindFooter; once adText is
     * non-empty, later ad models are ignored.
     */
    private String adText;
    private FundHomeMoreLinkItem adLink;

    /**
     * 初始化group Bean
     *
     * @param groupBean
     */
    public void setGroupBean(FundGroupBean groupBean) {
        this.groupBean = groupBean;
        if (null != groups) {
            // Clearing before adding makes the list hold only the new bean's groups.
            groups.clear();
        }
        // getListGroup must return a non-null list, since ArrayList.addAll rejects null; nothing
        // is notified here, so the caller must refresh the adapter afterwards.
        groups.addAll(groupBean.getListGroup());
    }

    public FundGroupAdapter(Context context) {
        this.context = context;
        resources = this.context.getResources();
        // Starting with an empty string means a header bound before setProfitText formats ""
        // rather than null.
        profitText = "";
        primarySpan = new ForegroundColorSpan(context.getResources().getColor(R.color.f_c1));
        secondarySpan = new ForegroundColorSpan(context.getResources().getColor(R.color.f_c7));
    }

    public DialogManager getDialogHelper() {
        // One DialogManager per adapter, reused for every info dialog the header opens.
        if (dialogHelper == null) {
            dialogHelper = new DialogManager(context);
        }
        return dialogHelper;
    }

    /**
     * 返回对应类型的view holder
     *
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            try {
                // Inflating with the parent but attachToRoot false gives the view RecyclerView
                // layout params without adding it, as RecyclerView adds item views itself.
                View view = LayoutInflater.from(context).inflate(R.layout.f_group_list_header, parent, false);
                HeaderViewHolder headerViewHolder = new HeaderViewHolder(view);
                return headerViewHolder;
            } catch (Exception e) {
                View view = LayoutInflater.from(context).inflate(R.layout.f_group_list_header, parent, false);
                HeaderViewHolder headerViewHolder = new HeaderViewHolder(view);
                return headerViewHolder;
            }
        } else if (viewType == VIEW_TYPE_FOOTER) {
            try {
                View view = LayoutInflater.from(context).inflate(R.layout.f_group_list_footer, parent, false);
                FooterViewHolder footerViewHolder = new FooterViewHolder(view);
                return footerViewHolder;
            } catch (Exception e) {
                View view = LayoutInflater.from(context).inflate(R.layout.f_group_list_footer, parent, false);
                FooterViewHolder footerViewHolder = new FooterViewHolder(view);
                return footerViewHolder;
            }
        } else {
            try {
                View view = LayoutInflater.from(context).inflate(R.layout.f_group_list_item, parent, false);
                ItemViewHolder viewHolder = new ItemViewHolder(view);
                return viewHolder;
            } catch (Exception e) {
                View view = LayoutInflater.from(context).inflate(R.layout.f_group_list_item, parent, false);
                ItemViewHolder viewHolder = new ItemViewHolder(view);
                return viewHolder;
            }
        }
    }

    /**
     * 隐藏资产
     */
    public void hideAssetHeader() {
        // These four visibility setters only change flags and do not notify; the change shows on
        // the next bind, for example after setProfitText or notifyDataSetChanged.
        headerHidden = true;
    }

    /**
     * 显示资产
     */
    public void showAssetHeader() {
        headerHidden = false;
    }

    /**
     * 隐藏智慧定投
     */
    public void hideSmartDt() {
        smartDtHidden = true;
    }

    /**
     * 显示智慧定投
     */
    public void showSmartDt() {
        smartDtHidden = false;
    }

    /**
     * 给不同类型的view holder绑定数据
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The view type is worked out again from the position to pick the holder cast, which
        // relies on onCreateViewHolder having built the matching holder type.
        if (getItemViewType(position) == VIEW_TYPE_HEADER) {
            bindHeader((HeaderViewHolder) holder);
        } else if (getItemViewType(position) == VIEW_TYPE_FOOTER) {
            bindFooter((FooterViewHolder) holder);
        } else {
            // Subtracting one turns the adapter position into a groups index, because the header
            // takes position 0.
            bindItem((ItemViewHolder) holder, position - 1);
        }
    }

    private void bindHeader(HeaderViewHolder holder) {
        holder.totalAssetText.setText(DisplayFormatUtil.formatNumberWithCommas(groupBean.getBaseAccountAmount()));
        // The label follows the todayProfit flag given with the profit text.
        holder.rateLabelText.setText(todayProfit ? "今日收益:" : "昨日收益:");
        holder.assetRateText.setText(DisplayFormatUtil.formatSignedNumber(profitText));
        // The colour resource is picked by defaultColorForChange from the same profit string that
        // is shown.
        holder.assetRateText.setTextColor(context.getResources().getColor(DisplayFormatUtil.defaultColorForChange(profitText)));

        // Listeners are set again on every bind, and both header blocks send the clicked view to
        // the same onButtonClick.
        holder.assetsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onButtonClick(view);
            }
        });
        // Visibility is set both ways because a rebound holder keeps whatever state it was last
        // given.
        if (headerHidden) {
            holder.assetsLayout.setVisibility(View.GONE);
        } else {
            holder.assetsLayout.setVisibility(View.VISIBLE);
        }

        // An empty smart investment amount shows "--" instead of a formatted number.
        if (DisplayFormatUtil.isEmptyValue(groupBean.getConditionTradeAmount())) {
            holder.smartDtAssetText.setText("--");
        } else {
            holder.smartDtAssetText.setText(DisplayFormatUtil.formatNumberWithCommas(groupBean.getConditionTradeAmount()));
        }
        holder.smartDtRateLabelText.setText(smartDtTodayProfit ? "今日收益:" : "昨日收益:");
        holder.smartDtRateText.setText(DisplayFormatUtil.formatSignedNumber(smartDtProfitText));
        holder.smartDtRateText.setTextColor(context.getResources().getColor(DisplayFormatUtil.defaultColorForChange(smartDtProfitText)));
        holder.smartDtLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onButtonClick(view);
            }
        });
        // The info icon logs a click, then shows a two-button dialog: the first button opens a
        // help page and dismisses, the second only dismisses.
        holder.smartDtInfoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventLogger.logClick(context, "jjcp.combo.zhdt.info");
                Dialog dialog = getDialogHelper().createDialog(null, "为保证策略的有效执行，智慧定投的资产和收益会单独计算。", "了解详情",
                        context.getResources().getColor(R.color.f_c6), "知道了", context.getResources().getColor(R.color.f_c1),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The help address is FundApiUrls.helpMobUrl followed by a fixed
                                // path and query.
                                FundNavigator.AdPageNavigator.openCommonUrl(context, FundApiUrls.helpMobUrl + "m/q_1102.html?WeixinType=");
                                dialog.dismiss();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });
                getDialogHelper().showDialog(dialog);
            }
        });
        if (smartDtHidden) {
            holder.smartDtLayout.setVisibility(View.GONE);
        } else {
            holder.smartDtLayout.setVisibility(View.VISIBLE);
        }
        // When both blocks are hidden, the whole header row collapses through
        // setAssetVisible(false); otherwise its normal size is restored.
        if (headerHidden && smartDtHidden) {
            holder.setAssetVisible(false);
        } else {
            holder.setAssetVisible(true);
        }
    }

    /**
     * 给资产相关的设置文案部分
     *
     * @param profitText
     * @param todayProfit
     */
    public void setProfitText(String profitText, boolean todayProfit) {
        this.profitText = profitText;
        this.todayProfit = todayProfit;
        // Redraws every row, not only the header, so each new profit text rebinds all visible
        // groups too.
        notifyDataSetChanged();
    }

    /**
     * 给智慧定投相关的设置文案
     *
     * @param profitText
     * @param todayProfit
     */
    public void setSmartDtProfitText(String profitText, boolean todayProfit) {
        this.smartDtProfitText = profitText;
        this.smartDtTodayProfit = todayProfit;
        // Like setProfitText, this redraws the whole list.
        notifyDataSetChanged();
    }

    private void bindFooter(FooterViewHolder holder) {
        // The ad text and its click listener are set only when an ad has been given; otherwise the
        // view keeps what the layout defines.
        if (!DisplayFormatUtil.isEmptyValue(adText)) {
            holder.adTextView.setText(adText + "  ");
            holder.adTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //页面返回标识
                    rememberCurrentPage();
                    // The page record is pushed before the link opens, so it is in place when the
                    // new page starts.
                    LinkRouter.open(context, adLink);
                }
            });
        }
        holder.helpTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //页面返回标识
                rememberCurrentPage();
                // The help page is started by explicit class name, passing the address under
                // "commonurl" and 6 under "html5type"; if no activity of that name exists,
                // startActivity throws ActivityNotFoundException.
                String commonurl = FundApiUrls.helpMobUrl + "m/DataCenterSubClass.aspx?type=5&tid=1080&WeixinType=";
                Intent intent = new Intent();
                intent.putExtra("commonurl", commonurl);
                intent.putExtra("html5type", 6);
                intent.setClassName(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                context.startActivity(intent);
            }
        });
    }

    public void setAdModel(FundModuleModel adModel) {
        // Only the first ad model with a non-empty text is kept; later calls do nothing.
        if (DisplayFormatUtil.isEmptyValue(adText)) {
            // Only the first item is read, so the model's item list must hold at least one entry.
            this.adText = adModel.getItems().get(0).getC2();
            this.adLink = adModel.getItems().get(0).getLink();
            notifyDataSetChanged();
        }
    }

    /**
     * 为item view holder绑定数据
     *
     * @param holder
     * @param position
     */
    private void bindItem(ItemViewHolder holder, final int position) {
        // position is already a groups index, converted in onBindViewHolder.
        final FundGroupInfo info = groups.get(position);
        holder.groupNameText.setText(info.getGroupName());
        if (DisplayFormatUtil.isEmptyValue(info.getScore())) {
            holder.groupMarkText.setVisibility(View.INVISIBLE);//设置为Invisible是为了在View没有显示的时候，仍然占有一定的位置
        } else {
            holder.groupMarkText.setVisibility(View.VISIBLE);
            holder.groupMarkText.setText(info.getScore() + "分");
        }
        // With no total rate, the rate and its label are hidden and the chart is given null data.
        if (DisplayFormatUtil.isEmptyValue(info.getTotalProfitRate())) {
            holder.totalRateText.setVisibility(View.GONE);
            holder.rateLabelText.setVisibility(View.GONE);
            holder.profitChart.setDatas(null);
        } else {
            holder.totalRateText.setVisibility(View.VISIBLE);
            holder.rateLabelText.setVisibility(View.VISIBLE);
            String totalProfitRate = DisplayFormatUtil.formatSignedNumber(info.getTotalProfitRate());
            // When the formatted rate is the "--" placeholder, no percent sign is added; otherwise
            // "%" is appended.
            holder.totalRateText.setText(totalProfitRate.equals("--") ? "--" : totalProfitRate + "%");
            holder.totalRateText.setTextColor(context.getResources().getColor(DisplayFormatUtil.defaultColorForChange(info.getTotalProfitRate())));
            holder.profitChart.setDatas(info.getListProfit());

        }
        // The asset branch runs only when totalAmount is present and parses to a non-zero double,
        // so "0" or "0.00" takes the no-asset branch; a non-numeric value makes parseDouble throw
        // NumberFormatException.
        if (!DisplayFormatUtil.isEmptyValue(info.getTotalAmount()) && Double.parseDouble(info.getTotalAmount()) != 0) {
            holder.profitChart.setVisibility(View.VISIBLE);
            holder.assetLayout.setVisibility(View.VISIBLE);
            holder.assetText.setText(DisplayFormatUtil.formatNumberWithCommas(info.getTotalAmount()));
            // The size comes from judgeTextSize for the numeric amount; the same is done for the
            // day and total profits below.
            holder.assetText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, info.judgeTextSize(info.getTotalAmountDouble()));
            if (info.isToOrYesDayProfit()) {
                holder.lastEarningLabelText.setText("今日收益");
                // The update hint can show only while the row displays today's profit and the
                // group reports that its fund is updating.
                if (info.isFundUpdating()) {
                    holder.updateHintText.setVisibility(View.VISIBLE);
                } else {
                    holder.updateHintText.setVisibility(View.GONE);
                }
            } else {
                holder.lastEarningLabelText.setText("昨日收益");
                holder.updateHintText.setVisibility(View.GONE);
            }
            holder.lastEarningText.setText(DisplayFormatUtil.formatSignedNumber(info.getDayProfit()));
            holder.lastEarningText.setTextColor(context.getResources().getColor(DisplayFormatUtil.defaultColorForChange(info.getDayProfit())));
            holder.lastEarningText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, info.judgeTextSize(info.getDayProfitDouble()));
            holder.totalEarningText.setText(DisplayFormatUtil.formatNumberWithCommas(info.getTotalProfit()));
            holder.totalEarningText.setTextColor(context.getResources().getColor(DisplayFormatUtil.defaultColorForChange(info.getTotalProfit())));
            holder.totalEarningText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, info.judgeTextSize(info.getTotalProfitDouble()));
            // Padding is set in both branches because holders are recycled: here only 15dp on the
            // left, while the no-asset branch adds 10dp on top.
            holder.onWayTradeText.setPadding(DisplayFormatUtil.dpToPx(context, 15.0F), 0, 0, 0);
            if (DisplayFormatUtil.isEmptyValue(info.getOnWayTradeDesc())) {
                holder.onWayTradeText.setVisibility(View.GONE);
            } else {
                holder.onWayTradeText.setVisibility(View.VISIBLE);
                holder.onWayTradeText.setText(info.getOnWayTradeDesc());
                holder.onWayTradeText.setTextColor(context.getResources().getColor(R.color.f_c1));
            }
        } else {//说明定投账户未持有资产
            holder.profitChart.setVisibility(View.GONE);
            holder.assetLayout.setVisibility(View.GONE);
            holder.onWayTradeText.setPadding(DisplayFormatUtil.dpToPx(context, 15.0F), DisplayFormatUtil.dpToPx(context, 10.0F), 0, 0);
            if (DisplayFormatUtil.isEmptyValue(info.getOnWayTradeDesc())) {
                // With no pending trade text, a fixed ready message is shown in the secondary
                // colour.
                holder.onWayTradeText.setVisibility(View.VISIBLE);
                holder.onWayTradeText.setText(ACCOUNT_READY_TEXT);
                holder.onWayTradeText.setTextColor(context.getResources().getColor(R.color.f_c7));
            } else {
                holder.onWayTradeText.setVisibility(View.VISIBLE);
                // The pending trade text and the confirm text are coloured separately; a
                // 6-character pending text gets primarySpan over 0..6 and secondarySpan over
                // 6..16, as CALC_CONFIRM_TEXT is 10 characters including its leading space.
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ssb.append(info.getOnWayTradeDesc());
                ssb.append(CALC_CONFIRM_TEXT);
                ssb.setSpan(primarySpan, 0, info.getOnWayTradeDesc().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                ssb.setSpan(secondarySpan, info.getOnWayTradeDesc().length(), info.getOnWayTradeDesc().length() + CALC_CONFIRM_TEXT.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                holder.onWayTradeText.setText(ssb);
            }
        }
        // Tags are rebuilt on every bind so a recycled row never shows another group's tags.
        setGroupTypeTags(info.getGroupTypes(), holder.tipsLayout);
        //组合点评
        if (!DisplayFormatUtil.isEmptyValue(info.getComment())) {
            // The text is prefix, comment, advice and link text in that order; a 4-character
            // comment gives 3 + 4 + 12 + 7 = 26 characters.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(COMMENT_PREFIX);
            spannableStringBuilder.append(info.getComment());
            spannableStringBuilder.append(ADVICE_TEXT);
            spannableStringBuilder.append(VIEW_ADVICE_LINK);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.f_c1));
            // The link does nothing when the group has no sub-account number.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // 打开Weex 界面
                    if (!TextUtils.isEmpty(info.getSubAccountNo())) {
                        openWeexPage(info.getSubAccountNo());
                    }
                }
            };
            // Only the prefix gets the primary colour; the comment and advice keep the view's own
            // colour.
            spannableStringBuilder.setSpan(colorSpan, 0, COMMENT_PREFIX.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // The clickable range is the last VIEW_ADVICE_LINK.length() characters; for the
            // 26-character example that is 19..26.
            spannableStringBuilder.setSpan(clickableSpan, spannableStringBuilder.length() - VIEW_ADVICE_LINK.length(), spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // On the same range as the clickable span, this span sets the link colour to f_c12 and
            // turns the underline off.
            UnderlineSpan underlineSpan = new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(context.getResources().getColor(R.color.f_c12));
                    ds.setUnderlineText(false);
                }
            };
            spannableStringBuilder.setSpan(underlineSpan, spannableStringBuilder.length() - VIEW_ADVICE_LINK.length(), spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.commentText.setText(spannableStringBuilder);
            // LinkMovementMethod is what lets the ClickableSpan receive taps inside the TextView.
            holder.commentText.setMovementMethod(LinkMovementMethod.getInstance());
            holder.commentText.setVisibility(View.VISIBLE);
            // The gap line is shown or hidden together with the comment.
            holder.gapLine.setVisibility(View.VISIBLE);
        } else {
            holder.commentText.setVisibility(View.GONE);
            holder.gapLine.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured here is the groups index from bind time, not the adapter
                // position.
                listener.onItemClick(view, position);
            }
        });
    }

    private void openWeexPage(String subAccId) {
        String requestUrl = WeexUrlHelper.getAccountIndexUrl(subAccId);
        // When canOpenWeex refuses the address, nothing opens and no page record is pushed.
        if (!WeexUrlHelper.canOpenWeex(context, requestUrl)) {
            return;
        }
        Bundle bundle = WeexUrlHelper.buildWxBundle(requestUrl);
        NavigationHelper.startActivitySimple(context, "com.elveza.android.fund.hybrid.weex.activity.FundWxActivity", bundle);
        // Here the record is pushed after the activity is started, unlike the footer links, which
        // push it first.
        rememberCurrentPage();
    }


    @Override
    public int getItemCount() {
        // With no groups the list has no rows at all, so the header and footer are not shown
        // either.
        if (groups == null || groups.size() == 0) {
            return 0;
        }
        // Two extra rows hold the header and the footer.
        return groups.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        } else if (position == getItemCount() - 1) {
            return VIEW_TYPE_FOOTER;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    /**
     * Holds the header's two blocks, the asset block and the smart investment block, looked up
     * once per inflated view.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private View assetsLayout;
        private TextView totalAssetText;
        private TextView rateLabelText;
        private TextView assetRateText;
        private View smartDtLayout;
        private ImageView smartDtInfoImage;
        private TextView smartDtAssetText, smartDtRateLabelText, smartDtRateText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            assetsLayout = itemView.findViewById(R.id.rl_assets);
            totalAssetText = (TextView) itemView.findViewById(R.id.tvTatalAsset);
            rateLabelText = (TextView) itemView.findViewById(R.id.tvRateLabel);
            assetRateText = (TextView) itemView.findViewById(R.id.tvTotleAssetRate);
            smartDtLayout = itemView.findViewById(R.id.rl_assets_smart_dt);
            smartDtInfoImage = (ImageView) itemView.findViewById(R.id.iv_smtdt_info);
            smartDtAssetText = (TextView) itemView.findViewById(R.id.tvTatalAsset_dt);
            smartDtRateLabelText = (TextView) itemView.findViewById(R.id.tvRateLabel_dt);
            smartDtRateText = (TextView) itemView.findViewById(R.id.tvTotleAssetRate_dt);
        }

        public void setAssetVisible(boolean visible) {
            // The cast relies on RecyclerView.LayoutParams, which the parent-aware inflate in
            // onCreateViewHolder supplies.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (visible) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                // Zeroing width and height removes the row's space as well as hiding it; the
                // visible branch restores WRAP_CONTENT height and MATCH_PARENT width.
                itemView.setVisibility(View.GONE);
                params.height = 0;
                params.width = 0;
            }
            // Setting the params back is needed for the size change to take effect in layout.
            itemView.setLayoutParams(params);
        }
    }

    /**
     * Holds every view bindItem writes for one group row.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView groupNameText, groupMarkText, rateLabelText, totalRateText, assetText, lastEarningLabelText, lastEarningText, totalEarningText, updateHintText, commentText;
        LinearLayout tipsLayout, assetLayout;
        FundHoldGroupChart profitChart;
        TextView onWayTradeText;
        ImageView gapLine;//点评上方的间隔线

        public ItemViewHolder(View itemView) {
            super(itemView);
            groupNameText = (TextView) itemView.findViewById(R.id.tvGroupName);
            groupMarkText = (TextView) itemView.findViewById(R.id.tvGroupMark);
            tipsLayout = (LinearLayout) itemView.findViewById(R.id.llTips);
            rateLabelText = (TextView) itemView.findViewById(R.id.tvRateLabel);
            totalRateText = (TextView) itemView.findViewById(R.id.tvTotleEarningRate);
            profitChart = (FundHoldGroupChart) itemView.findViewById(R.id.holdGroupChart);
            assetLayout = (LinearLayout) itemView.findViewById(R.id.llAsset);
            assetText = (TextView) itemView.findViewById(R.id.tvAsset);
            lastEarningLabelText = (TextView) itemView.findViewById(R.id.tvLastEarningLabel);
            lastEarningText = (TextView) itemView.findViewById(R.id.tvLastEarning);
            updateHintText = (TextView) itemView.findViewById(R.id.update_hiht);
            totalEarningText = (TextView) itemView.findViewById(R.id.tvTotalEarning);
            onWayTradeText = (TextView) itemView.findViewById(R.id.tvOnWayTrade);
            gapLine = (ImageView) itemView.findViewById(R.id.gap_line);
            commentText = (TextView) itemView.findViewById(R.id.tv_comment);
        }
    }

    /**
     * 为每个组合设置标签tag
     *
     * @param groupTypes
     * @param layout
     */
    private void setGroupTypeTags(List<FundGroupInfo.GroupType> groupTypes, LinearLayout layout) {
        // A null or empty list hides the tag row; old tag views stay inside it, hidden.
        if (groupTypes == null || groupTypes.size() <= 0) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
            // Removing old views first stops a recycled row from piling up tags.
            layout.removeAllViews();
            for (int i = 0; i < groupTypes.size(); i++) {
                FundGroupInfo.GroupType type = groupTypes.get(i);
                TextView text = new TextView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Each tag gets a 5dp right margin, 5dp horizontal padding and 10dip text.
                params.rightMargin = DisplayFormatUtil.dpToPx(context, 5.0F);
                text.setLayoutParams(params);
                text.setPadding(DisplayFormatUtil.dpToPx(context, 5.0F), 0, DisplayFormatUtil.dpToPx(context, 5.0F), 0);
                text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                text.setText(type.getGroupTypeName());
                // Color.parseColor throws IllegalArgumentException if the tag colour is not a
                // string it accepts, such as "#RRGGBB".
                text.setTextColor(Color.parseColor(type.getColor()));
                // The tag's background is applied by DisplayFormatUtil after its text colour is
                // set.
                DisplayFormatUtil.applyTextColorBackground(context, text);
                layout.addView(text);
            }
        }
    }

    /**
     * footer的view holder
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        /**
         * adTextView shows the ad from setAdModel; helpTextView opens the help page.
         */
        private TextView adTextView;
        private TextView helpTextView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            adTextView = (TextView) itemView.findViewById(R.id.zzh);
            helpTextView = (TextView) itemView.findViewById(R.id.cjwt);
        }
    }

    /**
     * 点击监听的接口
     */
    public interface GroupClickListener {
        /**
         * Receives the tapped header block, either the asset block or the smart investment block.
         */
        void onButtonClick(View v);

        /**
         * position is a groups index, with the header row already taken off.
         */
        void onItemClick(View v, int position);
    }

    public void rememberCurrentPage(){
        // The record holds the current context's class name under "back2" and is pushed onto
        // ActivityBackStack.
        Bundle extras = new Bundle();
        extras.putString("back2", context.getClass().getName());
        ActivityBackStack.pushRecord(extras);
    }

    public void setListener(GroupClickListener listener) {
        // Replaces any earlier listener; clicks always go to the one set last.
        this.listener = listener;
    }
}
