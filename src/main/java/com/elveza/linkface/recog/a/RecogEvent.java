/*
 * Carries one recognition outcome, which is the recognized card, its image bytes, the channel, the
 * scan type and flags for success and cancellation, to RecogManager.onEvent over the default
 * EventBus. onEvent reads the success flag, type, card, cancelled flag, channel, image and
 * message, and turns them into a RecogResult for the caller's listener.
 */
package com.elveza.linkface.recog.a;

import com.elveza.linkface.recog.util.LFConstants;
import com.linkface.ocr.card.Card;

import java.util.Arrays;

public class RecogEvent {
    //Card对象, 有可能是IDCard, 也有可能是BankCard
    private Card card;
    private String message;
    private byte[] image;
    private LFConstants.RECOG_CHANNEL channel;
    private LFConstants.RECOG_TYPE type;
    /**
     * For a successful ID_SCAN event whose card is null, onEvent reads this flag as the card side
     * (true meaning front), not as a cancellation.
     */
    private boolean cancelled;
    /**
     * Defaults to false, so any event posted without setSuccess(true) reaches the listener as a
     * failed IdCardResult, whatever its type.
     */
    private boolean success;

    public RecogEvent() {}

    public RecogEvent(Card card, byte[] image,
                      LFConstants.RECOG_CHANNEL channel, LFConstants.RECOG_TYPE type) {
        this.card = card;
        this.image = image;
        this.channel = channel;
        this.type = type;
    }

    public RecogEvent(Card card, byte[] image, LFConstants.RECOG_CHANNEL channel, String message,
                      LFConstants.RECOG_TYPE type) {
        this.card = card;
        this.image = image;
        this.channel = channel;
        this.message = message;
        this.type = type;
    }

    public Card getCard() {
        return card;
    }

    public void setCard(Card card) {
        this.card = card;
    }

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    public LFConstants.RECOG_CHANNEL getChannel() {
        return channel;
    }

    public void setChannel(LFConstants.RECOG_CHANNEL channel) {
        this.channel = channel;
    }

    /**
     * Prints only card, channel and every image byte through Arrays.toString; message, type and
     * both flags are left out.
     */
    @Override
    public String toString() {
        return "LFIdCardEvent{" +
                "idCard=" + card +
                ", image=" + Arrays.toString(image) +
                ", channel=" + channel +
                '}';
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public LFConstants.RECOG_TYPE getType() {
        return type;
    }

    public void setType(LFConstants.RECOG_TYPE type) {
        this.type = type;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
