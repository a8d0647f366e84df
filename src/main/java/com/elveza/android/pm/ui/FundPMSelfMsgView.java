/*
 * Shows a holding alert row with fund name, fund code, net value, change percentage and alert
 * text, all read by key from the bean's trade map. Each constructor inflates the layout and caches
 * the text views before setBean runs. The net value is rounded half-up to four decimals, and the
 * change to two decimals with a percent sign. The sign of the change picks one text colour, which
 * is shared by the change and net value views. Values that cannot be parsed are shown as received.
 */
package com.elveza.android.pm.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.elveza.android.ecm.R;
import com.elveza.android.fund.bean.pushmessage.FundPMBeanV2;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Map;

/**
 * 持仓预警
 */

public class FundPMSelfMsgView extends FundPMBaseItemView {

    private TextView fundNameView;
    private TextView fundCodeView;
    private TextView netValueView;
    private TextView zdfView;
    private TextView alertTipView;
    private TextView alertValueView;

    public FundPMSelfMsgView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public FundPMSelfMsgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FundPMSelfMsgView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.f_item_self_msg, this);
        fundNameView = (TextView) findViewById(R.id.FundName);
        fundCodeView = (TextView) findViewById(R.id.FundCode);
        netValueView = (TextView) findViewById(R.id.NetValue);
        zdfView = (TextView) findViewById(R.id.Zdf);
        alertTipView = (TextView) findViewById(R.id.AlertTip);
        alertValueView = (TextView) findViewById(R.id.AlertValue);
    }

    @Override
    public void setBean(FundPMBeanV2 bean) {
        if (bean == null) return;
        this.bean = bean;
        setNameLayout(this, bean, imageLoader);
        this.setOnClickListener(this);
        Map<String, String> map = bean.getTradeMap();
        // Without a trade map, the bean and click listener are set, but no field is filled.
        if (map == null) return;

        fundNameView.setText(map.get("FundName"));
        fundCodeView.setText(map.get("FundCode"));

        String zdf = map.get("Zdf");
        String netvalue = map.get("NetValue");
        try {//净值
            // For example, "1.23456" parses and formats as "1.2346". An empty or null value skips
            // formatting. A parse failure is caught, so the finally block writes either the
            // formatted string or the raw one.
            if (!TextUtils.isEmpty(netvalue)) {
                double nvLong = Double.parseDouble(netvalue);
                DecimalFormat df = new DecimalFormat("0.0000");//格式化到小数点后四位
                df.setRoundingMode(RoundingMode.HALF_UP);//四舍五入
                netvalue = df.format(nvLong);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            netValueView.setText(netvalue);
        }
        // The default colour f_c6 stays in effect when the change is empty or fails to parse.
        int colorResId = R.color.f_c6;
        try {//涨跌幅
            if (!TextUtils.isEmpty(zdf)) {
                // Traced cases: "0.5" gives "0.50%" with f_c14, "-1.2" gives "-1.20%" with f_c15,
                // and "0" gives "0.00%" with f_c6. The colour is chosen from the parsed value, not
                // from the rounded text.
                double zdfDouble = Double.parseDouble(zdf);
                boolean isZero = zdfDouble == 0;
                boolean isNegative = zdfDouble < 0;
                DecimalFormat df = new DecimalFormat("0.00");//格式化到小数点后两位
                df.setRoundingMode(RoundingMode.HALF_UP);//四舍五入
                zdf = df.format(zdfDouble) + "%";
                zdfView.setText(zdf);
                if (isZero) {
                    colorResId = R.color.f_c6;
                } else if (isNegative) {
                    colorResId = R.color.f_c15;
                } else {
                    colorResId = R.color.f_c14;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This runs on every path. The change view gets the formatted text with "%" when
            // parsing worked, otherwise the raw string without "%". The net value view always
            // takes the same colour as the change.
            int textColor = DisplayFormatUtil.getColorRes(colorResId);
            zdfView.setText(zdf);
            zdfView.setTextColor(textColor);
            netValueView.setTextColor(textColor);
        }

        // Alert tip and alert value are shown as raw strings with no formatting.
        alertTipView.setText(map.get("AlertTip"));
        alertValueView.setText(map.get("AlertValue"));
    }


}
