package com.elveza.third.pay.util.alipay;

import android.text.TextUtils;

import com.elveza.third.pay.bean.AlipayOrder;

/**
 * Reads the order out of the result text: key="value" pairs joined by '&'.
 */
public class PayResultBeanParser {

    /**
     * @return the order, or null when the text names no out_trade_no
     */
    public static AlipayOrder parseOrder(String resultMessage) {
        if (TextUtils.isEmpty(resultMessage)) {
            return null;
        }
        String tradeNo = null;
        for (String pair : resultMessage.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            if ("out_trade_no".equals(pair.substring(0, eq))) {
                tradeNo = pair.substring(eq + 1).replace("\"", "");
            }
        }
        if (tradeNo == null) {
            return null;
        }
        AlipayOrder order = new AlipayOrder();
        order.setTradeNo(tradeNo);
        return order;
    }
}
