/*
 * Turns a raw push string into a typed message object. parseMessage picks the class from a marker
 * in the text, then lets that object parse the whole string. The parser is a lazily created
 * singleton with no state.
 */
package com.elveza.android.push;

import android.text.TextUtils;

import com.elveza.android.push.logic.eastmoney.bean.AdMessage;
import com.elveza.android.push.logic.eastmoney.bean.BigNewsMessage;
import com.elveza.android.push.logic.eastmoney.bean.CombinationMessage;
import com.elveza.android.push.bean.EmServiceMessage;
import com.elveza.android.push.logic.eastmoney.bean.EmUpdateMessage;
import com.elveza.android.push.logic.eastmoney.bean.GubaMessage;
import com.elveza.android.push.logic.eastmoney.bean.MarketMessage;
import com.elveza.android.push.logic.eastmoney.bean.TradeMessage;
import com.elveza.android.push.logic.common.interfaces.IPushMessage;

public class PushMessageParser {

    private static PushMessageParser instance;

    private PushMessageParser() {
    }

    public static PushMessageParser getInstance() {
        if (instance == null) {
            instance = new PushMessageParser();
        }
        return instance;
    }

    /**
     * Returns null for null or empty input and for text with no known marker; otherwise returns
     * whatever the chosen object's parse returns.
     */
    public IPushMessage parseMessage(String msg) {
        IPushMessage message = null;
        if (!TextUtils.isEmpty(msg)) {
            // Order decides the type: the two prefixes are tested first, then the contained
            // markers in fixed order. Text holding both "##" and "^^" therefore becomes a
            // CombinationMessage.
            if (msg.startsWith("1||")) {
                message = new BigNewsMessage();
            } else if (msg.startsWith("2||")) {
                message = new GubaMessage();
            } else if (msg.contains("##")) {
                message = new CombinationMessage();
            } else if (msg.contains("^^")) {
                message = new TradeMessage();
            } else if (msg.contains("**")) {
                message = new AdMessage();
            } else if (msg.contains("==")) {
                message = new EmUpdateMessage();
            } else if (msg.contains("$$")) {
                message = new MarketMessage();
            } else if (msg.contains("@#")) {
                message = new EmServiceMessage();
            }
            if (message != null) {
                message = message.parse(msg);
            }
        }
        return message;
    }
}
