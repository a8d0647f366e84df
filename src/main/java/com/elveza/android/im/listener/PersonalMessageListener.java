package com.elveza.android.im.listener;

import com.elveza.android.im.bean.proto.LvbIM_UserMessage;

/**
 * Hears the messages sent to the signed-in user alone (protocol 103).
 */
public interface PersonalMessageListener {

    void onPersonalMessage(LvbIM_UserMessage message);
}
