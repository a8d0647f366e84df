/*
 * Picks the HK or the A implementation of the message API and of the list, detail and config
 * adapters from a MessageMarketType. Every factory method first throws NullPointerException on a
 * null market type. It then compares the type against HK and A in turn. Any other value leaves the
 * result null, so callers get null back.
 */
package com.elveza.android.message.messagecenetr.contents.factory;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.BaseAdapter;

import com.elveza.android.message.messagecenetr.adapter.MessageCenterAdapter;
import com.elveza.android.message.messagecenetr.adapter.HkMessageConfigAdapter;
import com.elveza.android.message.messagecenetr.adapter.HkMessageDetailAdapter;
import com.elveza.android.message.messagecenetr.adapter.HkMessageCenterTypes;
import com.elveza.android.message.messagecenetr.adapter.MessageSetAdapter;
import com.elveza.android.message.messagecenetr.adapter.TradeMessageDetailAdapter;
import com.elveza.android.message.messagecenetr.contents.api.HkMessageContent;
import com.elveza.android.message.messagecenetr.contents.api.MessageApi;
import com.elveza.android.message.messagecenetr.contents.api.TradeMessageApi;
import com.elveza.android.message.messagecenetr.contents.cons.MessageConst;
import com.elveza.service.trade.bean.Message;
import com.elveza.service.trade.bean.MessageConfig;

import java.util.List;

public class MessageContentFactory {

    private static void requireMarketType(@NonNull MessageConst.MessageMarketType marketType) {
        if (marketType == null) {
            throw new NullPointerException();
        }
    }

    /**
     * HK gives HkMessageContent and A gives TradeMessageApi. Each call builds a new instance, so
     * each HkMessageContent reads the message center URL at that moment.
     */
    public static MessageApi createContent(@NonNull MessageConst.MessageMarketType marketType) {
        MessageApi result = null;
        requireMarketType(marketType);
        if (marketType == MessageConst.MessageMarketType.HK) {
            result = new HkMessageContent();
        } else if (marketType == MessageConst.MessageMarketType.A) {
            result = new TradeMessageApi();
        }
        return result;
    }

    /**
     * Builds the adapter for the message center list: HkMessageCenterTypes for HK and
     * MessageCenterAdapter for A. The message list is passed to the constructor as given.
     */
    public static BaseAdapter createListAdapter(Context context,
                                                List<Message> messageList,
                                                @NonNull MessageConst.MessageMarketType marketType) {
        BaseAdapter result = null;
        requireMarketType(marketType);
        if (marketType == MessageConst.MessageMarketType.HK) {
            result = new HkMessageCenterTypes(context, messageList);
        } else if (marketType == MessageConst.MessageMarketType.A) {
            result = new MessageCenterAdapter(context, messageList);
        }
        return result;
    }

    /**
     * Builds the adapter for one category's messages: HkMessageDetailAdapter for HK and
     * TradeMessageDetailAdapter for A.
     */
    public static BaseAdapter createDetailAdapter(Context context,
                                                  List<Message> messageList,
                                                  @NonNull MessageConst.MessageMarketType marketType) {
        BaseAdapter result = null;
        requireMarketType(marketType);
        if (marketType == MessageConst.MessageMarketType.HK) {
            result = new HkMessageDetailAdapter(context, messageList);
        } else if (marketType == MessageConst.MessageMarketType.A) {
            result = new TradeMessageDetailAdapter(context, messageList);
        }
        return result;
    }


    /**
     * Unlike the other adapter methods, this one takes MessageConfig entries instead of Message.
     * It returns HkMessageConfigAdapter for HK and MessageSetAdapter for A.
     */
    public static BaseAdapter createConfigAdapter(Context context,
                                                  List<MessageConfig> messageConfigList,
                                                  @NonNull MessageConst.MessageMarketType marketType) {
        BaseAdapter result = null;
        requireMarketType(marketType);
        if (marketType == MessageConst.MessageMarketType.HK) {
            result = new HkMessageConfigAdapter(context, messageConfigList);
        } else if (marketType == MessageConst.MessageMarketType.A) {
            result = new MessageSetAdapter(context, messageConfigList);
        }
        return result;
    }
}
