/*
 * Binds the shared trade message API to the A-share market; content() asks MessageContentFactory
 * for the A-market message content on every call.
 */
package com.elveza.android.trade.fragment.message.TradeApiManager;

import com.elveza.android.message.messagecenetr.contents.api.MessageApi;
import com.elveza.android.message.messagecenetr.contents.cons.MessageConst;
import com.elveza.android.message.messagecenetr.contents.factory.MessageContentFactory;

/** The A-share message centre. */
public class AShareMessageApi extends TradeMessageApi {
    @Override
    protected MessageApi content() {
        return MessageContentFactory.createContent(MessageConst.MessageMarketType.A);
    }
}
