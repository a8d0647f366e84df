package com.elveza.android.im.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A bag of private messages read from its JSON form.
 */
public class DMMessageData {
    @SerializedName("CommMessages")
    private List<DMMessage> messageList;

    public List<DMMessage> getMessageList() {
        return messageList;
    }
}
