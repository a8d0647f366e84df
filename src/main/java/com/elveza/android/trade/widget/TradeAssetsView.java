/*
 * Shows an account's asset summary (total assets, securities market value, day profit and buying
 * power) together with a currency label, an eye toggle and a tip line. setAssetsData stores the
 * four values as strings, and refreshValues writes them out, each rounded to two decimals or shown
 * as '-' when empty. While values are hidden, refreshValues replaces all four with the four-star
 * string instead. Two flags hide values: assetsHidden is flipped by the eye icon, saved through
 * HkTradeLocalManager and read back from there at construction, and eyesInvisible is set by the
 * host and also hides the icon. Tapping the currency label cycles HKD, USD and RMB and reports the
 * new label to the registered BottomListDialog listener.
 */
package com.elveza.android.trade.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.BottomListDialog;
import com.elveza.android.trade.util.DecimalUtils;
import com.elveza.android.util.DialogUtils;
import com.elveza.service.hk.trade.bean.TotalFundInfo;
import com.elveza.service.hk.trade.common.HkTradeRule;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;

/**
 * 类描述：交易资产信息控件
 */
public class TradeAssetsView extends LinearLayout {

    /**
     * Kept for the dialog, which casts it to Activity, so the view must be created with an
     * Activity context for the explanation dialog to open.
     */
    private Context context;

    /**
     * At most one explanation dialog is tracked; showDialog dismisses the previous one first.
     */
    private AlertDialog dialog;
    private TextView assetTypeView;//资产类型展示的textview
    private TextView totalAssetTitle;//总资产标题
    private TextView totalAssetValue;//总资产
    private TextView stockValueView;//证券市值
    private TextView freeAssetValue;//当日盈亏
    private TextView purchasePowerValue;//可用购买力
    private ImageView eyeIcon;
    private TextView tipsView;

    private LinearLayout fdykLayout;
    private LinearLayout purchasePowerLayout;
    private BottomListDialog currencyPicker;
    private BottomListDialog.OnItemSelectListener popupListener;   //底部选币popWindow的切币监听器

    /**
     * Raw values from the last setAssetsData; they are empty strings until then and display as
     * '-'.
     */
    private String stockValue = "";//证券市值
    private String totalAssetsText = "";//总资产
    private String dayProfitText = "";//当日盈亏
    private String buyingPowerText = "";//购买力

    /**
     * Set by the host through setmEyesInvisible; masks the values and hides the eye icon, taking
     * precedence over assetsHidden.
     */
    private boolean eyesInvisible = false;//其他情况下需要隐藏眼睛的情况
    /**
     * Toggled by the eye icon; it starts as the negation of the saved visibility preference.
     */
    private boolean assetsHidden = false;//selection情况下用户操作隐藏资产五角星，此为隐藏标志

    private View rootView;

    private OnClickListener tipsClickListener;

    public TradeAssetsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context);
    }


    public TradeAssetsView(Context context) {
        super(context);
        this.context = context;
        initViews(context);
    }

    /**
     * Only a true value redraws; setting it back to false leaves the masked text until
     * refreshValues next runs, through setAssetsData or an eye tap.
     */
    public void setmEyesInvisible(boolean eyeInvisible) {
        this.eyesInvisible = eyeInvisible;

        if (eyeInvisible)
            refreshValues();
    }


    public void setmBottomPopupWindowListener(BottomListDialog.OnItemSelectListener popupListener) {
        this.popupListener = popupListener;
    }

    private void initViews(Context context) {

        // Inflating with this view as root attaches the layout's children directly to this view.
        rootView = LayoutInflater.from(context).inflate(R.layout.ui_account_assets_view_smooth, this);

        assetTypeView = (TextView) rootView.findViewById(R.id.text_assets_type);

        totalAssetTitle = (TextView) rootView.findViewById(R.id.title_all_asset);
        totalAssetValue = (TextView) rootView.findViewById(R.id.value_all_asset);
        stockValueView = (TextView) rootView.findViewById(R.id.value_total_sz);
        freeAssetValue = (TextView) rootView.findViewById(R.id.value_reference_free_asset);
        purchasePowerValue = (TextView) rootView.findViewById(R.id.value_purchase_power);
        eyeIcon = (ImageView) rootView.findViewById(R.id.see_assets);
        eyeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon and the saved preference already reflect the state after the toggle
                // (hiding stores visibility false, showing stores true); then the flag flips and
                // the values are redrawn.
                if (!assetsHidden) {
                    eyeIcon.setImageResource(R.drawable.trade_refuse_see_assets);
                    HkTradeLocalManager.setDefaultTradeHomeAssetsVisibility(TradeAssetsView.this.context, false);
                } else {
                    eyeIcon.setImageResource(R.drawable.trade_allow_see_assets);
                    HkTradeLocalManager.setDefaultTradeHomeAssetsVisibility(TradeAssetsView.this.context, true);
                }
                assetsHidden = !assetsHidden;
                refreshValues();
            }
        });

        tipsView = (TextView) rootView.findViewById(R.id.tips_txz);
        // The tip text is a string resource parsed as HTML, so any markup in it is rendered.
        tipsView.setText(Html.fromHtml(context.getResources().getString(R.string.trade_tips_login_no_bind_txz)));
        tipsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipsClickListener != null) {
                    tipsClickListener.onClick(v);
                }
            }
        });

        fdykLayout = (LinearLayout) rootView.findViewById(R.id.fdyk_ll);
        purchasePowerLayout = (LinearLayout) rootView.findViewById(R.id.purchase_power_ll);

        purchasePowerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // One help text covers both day profit and buying power, and it is left-aligned in
                // the dialog.
                StringBuilder content = new StringBuilder()
                        .append("当日盈亏：<br/>1.未计入交易费用，实时计算，仅供盘中参考；<br/>2.9:30-16:30显示港股参考盈亏，21:30(夏令时)/22:30(冬令时)-次日8:30显示美股参考盈亏，非交易日不显示。<br/>")
                        .append("<br/>购买力：<br/>指用于购买股票的支付能力，即证券账户（包括美股和港股账户）中能用来购买股票的资金之和。");
                showDialog(content.toString(), Gravity.LEFT);
            }
        });
        assetTypeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label on screen changes first, then the listener receives the new label, so
                // it sees the same value the user sees.
                String nextText = getNextMoneyType();
                assetTypeView.setText(nextText);

                if (popupListener != null) {
                    popupListener.onItemSelected(nextText);
                }
            }
        });


        // The saved preference stores visibility, so hidden is its negation; the value fields show
        // '-' until data arrives, even when hidden, because refreshValues isn't called here.
        assetsHidden = !HkTradeLocalManager.getDefaultTradeHomeAssetsVisibility(context);
        eyeIcon.setImageResource(assetsHidden ? R.drawable.trade_refuse_see_assets : R.drawable.trade_allow_see_assets);
        totalAssetValue.setText("-");
        stockValueView.setText("-");
        purchasePowerValue.setText("-");
        freeAssetValue.setText("-");


    }

    /**
     * 设置资产类型
     */
    public void setAssetType(String assetType) {
        // null leaves the current label; an empty string is accepted and makes the next tap start
        // at HKD.
        if (assetType != null) {
            assetTypeView.setText(assetType);
        }
    }

    /**
     * 切换资产类型
     */
    private String getNextMoneyType() {
        //选择下一种资产类型
        String nextText;
        String currentText = (String) assetTypeView.getText();
        // The cycle runs HKD to USD to RMB and back to HKD; an empty or any other label restarts
        // at HKD.
        if (TextUtils.isEmpty(currentText)) {
            nextText = HkTradeRule.BZ.HKD.getLabel();
        } else if (HkTradeRule.BZ.HKD.getLabel().equals(currentText)) {
            nextText = HkTradeRule.BZ.USD.getLabel();
        } else if (HkTradeRule.BZ.USD.getLabel().equals(currentText)) {
            nextText = HkTradeRule.BZ.RMB.getLabel();
        } else {
            nextText = HkTradeRule.BZ.HKD.getLabel();
        }

        return nextText;
    }

    private void showDialog(String strMsg, int gravity) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Empty title, the given gravity for the message, and a single confirm button that
        // dismisses the dialog.
        dialog = DialogUtils.createGravityMessageDialog((Activity) context, "", strMsg, gravity, "确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TradeAssetsView.this.dialog.dismiss();
                    }
                });
        dialog.show();
    }

    private void refreshValues() {

        // The masked branch returns before the real values are written, so data set while hidden
        // is kept but not shown.
        if (eyesInvisible || assetsHidden) {
            totalAssetValue.setText(R.string.trade_four_star);
            stockValueView.setText(R.string.trade_four_star);
            freeAssetValue.setText(R.string.trade_four_star);
            purchasePowerValue.setText(R.string.trade_four_star);
            // The eye stays visible when only the user hid the values, so they can unhide them;
            // the host flag removes it.
            if (eyesInvisible) {
                eyeIcon.setVisibility(View.GONE);
            } else {
                eyeIcon.setVisibility(View.VISIBLE);
            }

            return;
        }

        eyeIcon.setVisibility(View.VISIBLE);
        /*********************总资产**************************/
        if (TextUtils.isEmpty(totalAssetsText)) {
            totalAssetValue.setText("-");
        } else {
            // Non-empty strings go through DecimalUtils.roundHalfUpScale with scale 2, as do the
            // other three values below.
            totalAssetValue.setText(DecimalUtils.roundHalfUpScale(totalAssetsText, 2));
        }

        /*********************证券资产**************************/
        if (TextUtils.isEmpty(stockValue)) {
            stockValueView.setText("-");
        } else {
            stockValueView.setText(DecimalUtils.roundHalfUpScale(stockValue, 2));
        }

        /*********************可购买力**************************/
        if (TextUtils.isEmpty(buyingPowerText)) {
            purchasePowerValue.setText("-");
        } else {
            purchasePowerValue.setText(DecimalUtils.roundHalfUpScale(buyingPowerText, 2));
        }

        /*********************当日盈亏**************************/
        if (freeAssetValue != null) {
            // TextUtils.isEmpty is true for null as well as empty, so a missing day profit also
            // shows as '-'.
            if (!TextUtils.isEmpty(dayProfitText)) {
                freeAssetValue.setText(DecimalUtils.roundHalfUpScale(dayProfitText, 2));
            } else {
                freeAssetValue.setText("-");
            }
        }
    }

    /**
     * 设置资产数据
     */
    public void setAssetsData(TotalFundInfo totalFundInfo) {
        // A null argument is ignored and the previously stored values remain; otherwise all four
        // are replaced, and a null getter result displays as '-'.
        if (totalFundInfo != null) {
            stockValue = totalFundInfo.getZqsz();
            dayProfitText = totalFundInfo.getDrckyk();
            totalAssetsText = totalFundInfo.getZzc();
            buyingPowerText = totalFundInfo.getKygml();

            refreshValues();
        }
    }

    /**
     * GONE removes the tip line from the layout entirely rather than leaving blank space.
     */
    public void showNoBindTxzTips(boolean show) {
        if (show) {
            tipsView.setVisibility(View.VISIBLE);
        } else {
            tipsView.setVisibility(View.GONE);
        }
    }


}
