/*
 * Turns MarketMessages into display text and resolves stock names, market names and market
 * prefixes through a TextProvider set from outside. Until setTextProvider is called, resolveText
 * returns its input, and resolveResource and translate return an empty string. saveIfPriceTip
 * hands price-tip messages to MessageStore, whose storage key relies on translate.
 */
package com.elveza.android.push.helper;

import android.content.Context;
import android.text.TextUtils;

import com.elveza.android.push.logic.eastmoney.bean.MarketMessage;
import com.elveza.android.push.logic.common.interfaces.IPushMessage;
import com.elveza.android.push.interfaces.TextProvider;

/**
 * 文字资源由外部设置的 {@link TextProvider} 提供.
 */
public class PushTextFormatter {
    private static TextProvider textProvider = null;
    public static void setTextProvider(TextProvider textProvider){
        PushTextFormatter.textProvider = textProvider;
    }

    public static String resolveText(String originText , String langTag){
        if (textProvider!=null){
            originText = textProvider.queryStockName(originText , langTag);
        }
        return originText;
    }

    public static String resolveResource(Context context, String langTag) {
        if (textProvider != null){
            return textProvider.formatMarketName( context ,langTag);
        }
        return "";
    }

    public static String formatMessage(MarketMessage msg) {
        String code = msg.getStockCode();
        String typeName = msg.getTypeName();
        String stockName = msg.getStockName();
        // Picks the first matching case in order. A price tip gives name, hour:minute and text. A
        // multi-report announcement gives a count, such as "发布3条公告" for messageNum 3. An isCiXinGu
        // message puts a fixed prefix before the price-tip form. Anything else gives the name, the
        // type name in brackets (or the code when the type name is empty), and the text.
        return msg.isPriceTip() ?
                (stockName + " 于" + msg.getHour() + ":" + msg.getMinute() + msg.getMsg())
                : msg.isGongGao() && msg.isMultiReport() ?
                (stockName + String.format("发布%d条公告", msg.getMessageNum()))
                : msg.isCiXinGu() ?
                "次新股 " + stockName + " 于" + msg.getHour() + ":" + msg.getMinute() + msg.getMsg() :
                        new StringBuilder().append(stockName).append(" [")
                                .append(!TextUtils.isEmpty(typeName) ? typeName : code).append("] ")
                                .append(msg.getMsg()).toString();
    }

    public static String translate(String code) {
        if (textProvider!=null){
        return textProvider.getMarketPrefix(code) ;
        }
        return "";
    }

    public static void saveIfPriceTip(Context context, IPushMessage message) {
        // Only price-tip MarketMessages are stored; anything else, including null, is ignored.
        if (message == null || !(message instanceof MarketMessage)) return;
        MarketMessage msg = (MarketMessage) message;
        if (msg.isPriceTip()) {
            MessageStore.saveMessage(msg, context);
        }
    }
}
