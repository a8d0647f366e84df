package com.elveza.android.trade.fragment.message.TradeApiManager;

import android.os.Bundle;

import com.elveza.android.message.messagecenetr.contents.api.MessageApi;
import com.elveza.service.trade.bean.Message;

import java.util.List;

/**
 * One market's message centre as TradeMessageApiManager calls it: each call reads its values from
 * the bundle and hands them to that market's message-centre API, whose answers arrive as trade
 * events (103 history, 104 settings, 107 list).
 */
public abstract class TradeMessageApi {

    /** The message-centre API of this market. */
    protected abstract MessageApi content();

    /** The cached newest message of each type. */
    public List<Message> getMessages(Bundle bundle) {
        return content().getCenterMessages();
    }

    /** The cached page of one type ("ctype") after message "cno", at most "count"; "funcid" is the account. */
    public List<Message> getHistoryMessages(Bundle bundle) {
        return content().getDetailMessages(bundle.getString("funcid", ""), bundle.getString("ucid"),
                bundle.getString("cno"), bundle.getInt("ctype"), bundle.getInt("count"));
    }

    public void queryMessageConfig(Bundle bundle) {
        content().fetchAllConfig();
    }

    /** Switch "item" to "status" (1 on, 0 off). */
    public void updateMessageStatus(Bundle bundle) {
        content().updateMessageSwitch(bundle.getInt("item"), bundle.getInt("status"), bundle.getString("ucid"));
    }

    /** Deletes the messages of type "ctype". */
    public void deleteMessages(Bundle bundle) {
        content().queryMessageState(bundle.getString("funcid"), bundle.getInt("ctype"));
    }

    /** Marks the messages of type "ctype" read. */
    public void markMessagesRead(Bundle bundle) {
        content().queryMessageCount(bundle.getString("funcid"), bundle.getInt("ctype"));
    }

    /** Sends the deletion of the messages of type "ctype" shown so far. */
    public void syncMessages(Bundle bundle) {
        deleteMessages(bundle);
    }

    public void clearMessages(Bundle bundle) {
        content().clearMessages(bundle.getString("ucid"));
    }
}
