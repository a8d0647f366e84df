/*
 * Shows a vertical list of fund holdings, one inflated row per FundIndexPalmFundBean, inside a
 * content layout that is inflated once at construction. Callers pass the whole list to
 * setIndexFundInfo, which reuses existing rows by index, inflates rows only when the list has
 * grown, and removes surplus rows from the end, so itemHolders and the rows in contentLayout stay
 * in step. Each row's buy, regular-investment and redeem buttons either start a trade activity by
 * class name after recording a back target, or show a single-button tip dialog when the bean's
 * flag forbids the action. Tapping a row's head opens the fund detail list at that row's position.
 * reset drops every row, so the next bind rebuilds them all.
 */
package com.elveza.android.fund.indexpalm.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.fundtrade.AssetsData;
import com.elveza.android.fund.bean.palmbeans.FundIndexPalmFundBean;
import com.elveza.android.fund.indexpalm.R;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.logevent.EMLogEvent;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Implements View.OnClickListener, but its own onClick is empty; the row buttons get their own
 * anonymous listeners instead.
 */
public class FundIndexPalmRedeemChooseScrollView extends LinearLayout implements View.OnClickListener {
    private LayoutInflater inflater;
    private Context context;
    private LinearLayout contentLayout;
    /**
     * Holds the most recent tip dialog built by a button listener; each refused tap overwrites it,
     * and the dialog's button dismisses through dialogManager rather than through this field.
     */
    private Dialog tipDialog;
    private DialogManager dialogManager;
    /**
     * Keeps one holder per row, in the same order as the rows added to contentLayout; index i
     * always serves bean i of the most recently bound list.
     */
    private ArrayList<ItemHolder> itemHolders = new ArrayList<ItemHolder>();
    public static final int ITEM_HEIGHT = 45;

    /**
     * Caches the red colour resource; the constructors' zero is overwritten by initView before any
     * use.
     */
    private int redColor;
    /**
     * Tip area inside the content layout, hidden whenever a non-null list is bound.
     */
    private LinearLayout tipTextLayout;

    public FundIndexPalmRedeemChooseScrollView(Context context) {
        super(context);
        redColor = 0;
        initView(context);
    }

    public FundIndexPalmRedeemChooseScrollView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        redColor = 0;
        initView(context);
    }

    /**
     * Holds the setup shared by both constructors. The list layout is inflated without a parent
     * and then added as this view's child, so rows added later to contentLayout appear inside this
     * view.
     */
    private void initView(Context context) {
        dialogManager = new DialogManager(context);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentLayout = (LinearLayout) inflater.inflate(R.layout.view_fixedfundlist, null);
        addView(contentLayout);
        tipTextLayout = (LinearLayout) contentLayout.findViewById(R.id.lltiptext);
        redColor = this.context.getResources().getColor(R.color.myassert_color_red);
    }

    /**
     * Pushes a bundle holding the hosting context's class name under key "back2" onto
     * ActivityBackStack; the listeners call it around each startActivity so the target screen can
     * refer back to this host.
     */
    private void recordBackTarget() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", context.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    /**
     * Binds the given beans to rows. A null list changes nothing, not even the tip area. An empty
     * list skips the loop, removes every existing row and hides the tip area. Listeners are
     * replaced on every call and capture fundBeans itself, so later taps read whatever that list
     * holds at tap time.
     */
    public void setIndexFundInfo(final ArrayList<FundIndexPalmFundBean> fundBeans) {
        if (fundBeans != null) {
            ItemHolder itemholder;
            for (int i = 0; i < fundBeans.size(); i++) {
                // Applies the reuse rule: with 3 existing rows and 5 beans, rows 0 to 2 are
                // rebound and rows 3 and 4 are inflated and appended.
                if (i >= itemHolders.size()) {
                    itemholder = new ItemHolder();
                    // Inflated with a null parent, so the item layout's own root layout_
                    // attributes are not applied when it is added to contentLayout.
                    itemholder.itemView = inflater.inflate(R.layout.item_fund_index_palm_redeem_choose,
                            null);
                    itemholder.nameCodeText = (TextView) itemholder.itemView
                            .findViewById(R.id.tv_fixedfund_fundname_fundcode);
                    itemholder.noFundLayout = (RelativeLayout) itemholder.itemView
                            .findViewById(R.id.textView_noFund);
                    itemholder.upLayout = (LinearLayout) itemholder.itemView.findViewById(R.id.data_up_layout);
                    itemholder.alertText = (TextView) itemholder.itemView
                            .findViewById(R.id.myassert_alerter_text);
                    itemholder.navText = (TextView) itemholder.itemView.findViewById(R.id.tv_fixedfund_wfsy_qrnh);
                    itemholder.availableVolText = (TextView) itemholder.itemView
                            .findViewById(R.id.view_fixdfund_dqkq_cyzfe);
                    itemholder.floatProfitText = (TextView) itemholder.itemView
                            .findViewById(R.id.view_float);
                    itemholder.dateText = (TextView) itemholder.itemView.findViewById(R.id.tv_fixedfund_date);
                    // Shrinks the date text only when the first value returned by
                    // DeviceUtil.getScreenMetrics is exactly 640.
                    if (DeviceUtil.getScreenMetrics(context)[0] == 640F) {
                        itemholder.dateText.setTextSize(11F);
                    }
                    itemholder.marketValueText = (TextView) itemholder.itemView
                            .findViewById(R.id.view_fixedfund_fdsy);
                    itemholder.headLayout = (LinearLayout) itemholder.itemView
                            .findViewById(R.id.myassert_head_layout);
                    itemholder.buyButton = (TextView) itemholder.itemView.findViewById(R.id.btn_purchase_fund);
                    itemholder.regularButton = (TextView) itemholder.itemView.findViewById(R.id.btn_api_fund);
                    itemholder.redeemButton = (TextView) itemholder.itemView.findViewById(R.id.btn_redeem_fund);
                    // Remembers the redeem button's original background and text colours at
                    // inflation, so a reused row that was disabled for an earlier list can be
                    // restored below.
                    itemholder.redeemDefaultBg = itemholder.redeemButton.getBackground();
                    itemholder.redeemDefaultTextColors = itemholder.redeemButton.getTextColors();
                    itemHolders.add(itemholder);
                    contentLayout.addView(itemholder.itemView);
                } else {
                    itemholder = itemHolders.get(i);
                }
                itemholder.nameCodeText.setText((new StringBuilder()).append(fundBeans.get(i).getFundName())
                        .append("(").append(fundBeans.get(i).getFundCode()).append(")").toString());
                itemholder.navText.setText((new StringBuilder()).append("单位净值:")
                        .append(fundBeans.get(i).getNav()).toString());
                itemholder.dateText.setText(fundBeans.get(i).getNavdate());
                // Shows available over total volume, for example "100.00/250.00"; Html.fromHtml
                // interprets any markup the bean strings contain, as it does for the profit text
                // below.
                itemholder
                        .availableVolText.setText(
                                Html.fromHtml((new StringBuilder()).append(fundBeans.get(i).getAvailableVol())
                                        .append("/").append(fundBeans.get(i).getTotalVol()).toString()));
                itemholder.marketValueText.setText(fundBeans.get(i).getMarketValue());
                itemholder.floatProfitText.setText(Html.fromHtml(fundBeans.get(i).getProfitValue()));
                // Only the exact strings "0", "0.0" and "0.00" disable redemption; any other text,
                // such as "0.000", leaves the button enabled. Disabling uses fixed resources,
                // while enabling restores the saved originals so a reused row does not keep the
                // disabled look.
                if (fundBeans.get(i).getAvailableVol().equals("0.0") || fundBeans.get(i).getAvailableVol().equals("0.00") || fundBeans.get(i).getAvailableVol().equals("0")) {
                    itemholder.redeemButton.setEnabled(false);
                    itemholder.redeemButton.setBackgroundResource(R.drawable.curve_reg_bg);
                    itemholder.redeemButton.setTextColor(getResources().getColor(R.color.fund_list_buy_disable));
                } else {
                    itemholder.redeemButton.setEnabled(true);
                    itemholder.redeemButton.setBackgroundDrawable(itemholder.redeemDefaultBg);
                    itemholder.redeemButton.setTextColor(itemholder.redeemDefaultTextColors);
                }

                // Copy of the loop index captured by the listeners below, so each row's taps refer
                // to its own bean.
                final int position = i;
                itemholder.buyButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Every button logs its event name first, whether or not the action then
                        // goes ahead.
                        EMLogEvent.w(context, "zsb.sell.buy");
                        // Purchase opens when either enable flag is set; the screen receives only
                        // a Fund carrying the code and name, under key "fund".
                        if (fundBeans.get(position).isEnableSg() || fundBeans.get(position).isEnableRg()) {
                            Fund fund = new Fund();
                            fund.setmFundCode(fundBeans.get(position).getFundCode());
                            fund.setmFundName(fundBeans.get(position).getFundName());
                            Intent intent = new Intent();
                            intent.setClassName(context, "com.elveza.android.fund.fundtrade.activity.trade.FundPurchaseActivity");
                            intent.putExtra("fund", fund);
                            recordBackTarget();
                            context.startActivity(intent);
                        } else {
                            // Otherwise shows a tip dialog whose text is chosen by isEnableSg; its
                            // single button closes it through dialogManager.dismissCurrentDialog.
                            String dialogContent = "";
                            if (!fundBeans.get(position).isEnableSg())
                                dialogContent = "该基金暂停申购";
                            else {
                                dialogContent = "该基金暂停认购";
                            }
                            tipDialog = dialogManager.showSingleButtonTextDialog("温馨提示", dialogContent, "确定",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialogManager.dismissCurrentDialog();
                                        }
                                    });
                            dialogManager.showDialogNotCancelable(tipDialog);
                        }
                    }
                });

                itemholder.regularButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EMLogEvent.w(context, "zsb.sell.regular");
                        // Regular investment depends only on isEnableDt and passes the same
                        // code-and-name Fund that purchase uses.
                        if (fundBeans.get(position).isEnableDt()) {
                            Fund fund = new Fund();
                            fund.setmFundCode(fundBeans.get(position).getFundCode());
                            fund.setmFundName(fundBeans.get(position).getFundName());

                            Intent intent = new Intent();
                            intent.setClassName(context,
                                    "com.elveza.android.fund.fundthrow.activity.FundThrowCreateActivity");

                            intent.putExtra("fund", fund);
                            recordBackTarget();
                            context.startActivity(intent);
                        } else {
                            tipDialog = dialogManager.showSingleButtonTextDialog("温馨提示", "该基金暂停定投",
                                    "确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialogManager.dismissCurrentDialog();
                                        }
                                    });
                            dialogManager.showDialogNotCancelable(tipDialog);
                        }
                    }
                });

                itemholder.redeemButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EMLogEvent.w(context, "zsb.sell.sell");
                        // Redemption needs isEnableSh. The redeem screen receives business_module
                        // 4 and, under key "assert", an AssetsData built from the bean's code,
                        // name, bank fields, available volume and share id.
                        if (fundBeans.get(position).isEnableSh()) {
                            Intent intent;
                            intent = new Intent();
                            intent.setClassName(context, "com.elveza.android.fund.fundtrade.activity.trade.FundRedemptionNextActivity");
                            intent.putExtra("business_module", 4);

                            FundIndexPalmFundBean fundBean = fundBeans.get(position);
                            AssetsData assetsData = new AssetsData();
                            assetsData.setFundCode(fundBean.getFundCode());
                            assetsData.setFundName(fundBean.getFundName());
                            assetsData.setBankName(fundBean.getBankName());
                            assetsData.setBankCardNo(fundBean.getBankCardNo());
                            assetsData.setAvailableShare(fundBean.getAvailableVol());
                            assetsData.setShareID(fundBean.getShareId());
                            assetsData.setBankCode(fundBean.getBankCode());
                            intent.putExtra("assert", assetsData);
                            recordBackTarget();
                            context.startActivity(intent);
                        } else {
                            tipDialog = dialogManager.showSingleButtonTextDialog("温馨提示", "该基金不能赎回",
                                    "确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialogManager.dismissCurrentDialog();
                                        }
                                    });
                            dialogManager.showDialogNotCancelable(tipDialog);
                        }
                    }
                });

                // Builds a code-and-name FundInfo for every bean, not just this row, so the detail
                // list receives all listed funds with position marking the tapped one.
                itemholder.headLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EMLogEvent.w(context, "zsb.sell.detail");
                        ArrayList<FundInfo> arrayList = new ArrayList<FundInfo>();
                        for (FundIndexPalmFundBean item : fundBeans) {
                            FundInfo fundInfo = new FundInfo();
                            fundInfo.setCode(item.getFundCode());
                            fundInfo.setName(item.getFundName());
                            arrayList.add(fundInfo);
                        }
                        FundNavigator.FundDetailNavigator.startFundDetailList(context, arrayList, position);
                    }
                });
                // Attached only when the holder has a detailView. This listener passes the bean
                // itself as a Serializable extra and records the back target after startActivity
                // rather than before it.
                if (itemholder.detailView != null)
                    itemholder.detailView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.setClassName(context, "com.elveza.android.fund.fixedpalm.activity.FundFixedFundSellDetailActivity");
                            intent.putExtra("FixedFundAssetsFundData", (Serializable) fundBeans.get(position));
                            context.startActivity(intent);
                            recordBackTarget();
                        }
                    });
            }

            // Trims rows beyond the new list size; for example, 5 rows and 2 beans removes rows 4,
            // 3 and 2, in that order.
            if (itemHolders.size() > fundBeans.size()) {
                // Walk backwards so removals do not shift the remaining indices
                for (int i2 = itemHolders.size() - 1; i2 >= fundBeans.size(); i2--) {
                    ItemHolder itemholder1 = itemHolders.get(i2);
                    contentLayout.removeView(itemholder1.itemView);
                    itemHolders.remove(itemholder1);
                }

            }
            tipTextLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Number of rows currently built. It equals the size of the last non-null list bound since the
     * last reset.
     */
    public int getCount() {
        return itemHolders.size();
    }

    /**
     * Removes every row view and forgets the holders, so the next setIndexFundInfo inflates all
     * rows again and captures fresh default redeem styling.
     */
    public void reset() {
        for (ItemHolder itemholder : itemHolders) {
            contentLayout.removeView(itemholder.itemView);
        }
        itemHolders.clear();

    }

    /**
     * Always uses two decimals; for example, 3.14159 gives "3.14".
     */
    private String formatPrice(double d) {
        return (new DecimalFormat("#0.00")).format(d);
    }

    /**
     * Drops decimals for large values: 1234.567 gives "1234.57", 2500000 gives "2500000.0" and
     * 12345678.9 gives "12345679". Negative inputs never reach the thresholds and keep two
     * decimals.
     */
    private String formatAmount(double d) {
        DecimalFormat decimalformat = new DecimalFormat("#0.00");
        if (1000000D <= d && d < 10000000D)
            decimalformat = new DecimalFormat("#0.0");
        if (d >= 10000000D)
            decimalformat = new DecimalFormat("#0");
        return decimalformat.format(d);
    }

    /**
     * Applies thresholds one tenth of formatAmount's to the absolute value: -250000 gives
     * "-250000.0" and 1500000 gives "1500000". Zero counts as not positive, so it is formatted as
     * -0.0. A "-0.00" result, which tiny negatives such as -0.001 also produce, is cut to "0.00".
     */
    private String formatSignedAmount(double d) {
        boolean flag = true;
        if (d > 0.0D) {
            flag = true;
        } else {
            flag = false;
        }
        d = Math.abs(d);
        DecimalFormat decimalformat = new DecimalFormat("#0.00");
        if (100000D <= d && d < 1000000D)
            decimalformat = new DecimalFormat("#0.0");
        if (d >= 1000000D)
            decimalformat = new DecimalFormat("#0");
        String s;
        if (flag)
            s = decimalformat.format(d);
        else
            s = decimalformat.format(-d);
        if (s.equals("-0.00"))
            s = s.substring(1);
        return s;
    }

    /**
     * Formats today and parses it back to get today's date with no time part, then compares it
     * with dateStr parsed by the same yyyy-MM-dd pattern. A quotient of 0 colours the text red and
     * 1 colours it yellow. Any other value, including a negative one for an earlier date, leaves
     * the colour as it was. A string that does not parse prints its stack trace and changes
     * nothing.
     */
    private void setDateColor(TextView textview, String dateStr) {
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd");
        String s = simpledateformat.format(Calendar.getInstance().getTime());
        try {
            Date sysDate = simpledateformat.parse(s);
            Date fundDate = simpledateformat.parse(dateStr);
            long dayMillis = fundDate.getTime() - sysDate.getTime();
            dayMillis /= 0x5265c00L;
            if (dayMillis == 0L)
                textview.setTextColor(redColor);
            else if (dayMillis == 1L)
                textview.setTextColor(context.getResources().getColor(R.color.myassert_color_yellow));
        } catch (ParseException parseexception) {
            parseexception.printStackTrace();
        }
    }

    /**
     * Required by View.OnClickListener; does nothing.
     */
    public void onClick(View view) {

    }

    /**
     * Caches the views of one row. Each holder is filled once when its row is inflated and reused
     * on every later bind, so rebinding does not search the layout again.
     */
    class ItemHolder {
        View itemView;
        TextView nameCodeText;
        RelativeLayout noFundLayout;
        LinearLayout upLayout;
        TextView alertText;
        TextView navText;
        TextView availableVolText;
        TextView floatProfitText;
        TextView dateText;
        TextView marketValueText;
        View detailView;
        TextView extraText;
        TextView buyButton;
        TextView regularButton;
        TextView redeemButton;
        /**
         * Captured before any disabled styling is applied, and used to undo that styling when the
         * row is enabled again.
         */
        Drawable redeemDefaultBg;
        ColorStateList redeemDefaultTextColors;
        LinearLayout headLayout;

        ItemHolder() {
        }
    }
}
