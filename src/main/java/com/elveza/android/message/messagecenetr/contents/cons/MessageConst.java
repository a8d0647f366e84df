/*
 * Holds the bundle key and market enum the message fragments pass between them.
 */
package com.elveza.android.message.messagecenetr.contents.cons;

public class MessageConst {
    public static final String MARK_TYPE_KEY = "mark_type";

    public enum MessageMarketType {
        HK, A
    }
}
