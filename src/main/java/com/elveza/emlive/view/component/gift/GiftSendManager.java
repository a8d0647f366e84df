/*
 * Turns a user's taps on a gift into send requests for a GiftView.GiftSendListener, batching
 * repeated multi-send taps. sendFirstMulti starts a burst with a time-based bursts id. Each later
 * tap sends one gift until the click count reaches the static multi-send level; after that, taps
 * accumulate and are sent in groups sized by the diamond balance. Pending accumulated gifts are
 * flushed when another gift is selected or a MultiSendEndEvent arrives, and then the burst state
 * is cleared.
 */
package com.elveza.emlive.view.component.gift;

import android.util.Log;

import com.elveza.emlive.view.component.CountDownClickView.MultiSendEndEvent;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

public final class GiftSendManager {


    private static final String TAG = GiftSendManager.class.getSimpleName();
    private static final int DEFAULT_MULTI_SEND_LEVEL = 20;
    private static final int MULTI_STRATEGY = 5;
    /**
     * Shared by all instances. The constructor applies the default only while the level is not
     * positive, so a level set earlier through setMultiLevel is kept.
     */
    private static int sMultiSendLevel = -1;
    private GiftView.GiftSendListener mGiftSendListener;
    private com.elveza.emlive.sdk.gift.model.GiftItem mCurrentGiftItem;
    private int mClickCount = 0;
    private int mBurstsId = -1;
    private int mGiftCount = 0;
    private long mDiamond;

    public GiftSendManager(GiftView.GiftSendListener giftSendListener) {
        mGiftSendListener = giftSendListener;
        if(sMultiSendLevel <= 0) {
            setMultiLevel(DEFAULT_MULTI_SEND_LEVEL);
        }
        EventBus.getDefault().register(this);
    }

    public static void setMultiLevel(int level) {

        Log.d(TAG, "set multi gift level to:" + level);
        sMultiSendLevel = level;
    }

    public void onDestroy() {

        EventBus.getDefault().unregister(this);
        mGiftSendListener = null;
    }

    public void setGiftItem(com.elveza.emlive.sdk.gift.model.GiftItem giftItem) {

        mCurrentGiftItem = giftItem;
    }

    public void onEvent(MultiSendEndEvent event) {
        com.elveza.emlive.sdk.gift.model.GiftItem giftItem = event.getGiftItem();
        if (mGiftCount > 0 && giftItem != null) {
            Log.d(TAG, "em_gift onTimeEnd send:" + giftItem.getGiftName() + " * " + mGiftCount);
            mGiftSendListener.onSendGift(giftItem, mGiftCount, true, mClickCount, mBurstsId);
        }

        resetGiftCountParams();
    }

    /**
     * Flushes gifts accumulated for the previous item before switching to the new one.
     */
    void onGiftClick(com.elveza.emlive.sdk.gift.model.GiftItem giftItem) {

        if (mGiftCount > 0) {
            Log.d(TAG, "em_gift call onSendGift onGiftClick, send rest:" + mCurrentGiftItem.getGiftName() + " count:" + mGiftCount);
            mGiftSendListener.onSendGift(mCurrentGiftItem, mGiftCount, true, mClickCount, mBurstsId);
        }
        resetGiftCountParams();
        mCurrentGiftItem = giftItem;
    }

    void onMultiSendGiftButtonClicked() {

        mClickCount++;
        // For example, with level 20, clicks 1 to 19 each send one gift, and from click 20
        // grouping applies.
        if (mClickCount < sMultiSendLevel) {
            mGiftSendListener.onSendGift(mCurrentGiftItem, 1, true, mClickCount, mBurstsId);
        } else if (mClickCount >= sMultiSendLevel) {
            // Past the multi-send level, clicks are grouped by what the diamond balance can afford
            if (mDiamond >= mCurrentGiftItem.getDiamondNum() * MULTI_STRATEGY) {
                useStrategy(MULTI_STRATEGY);
            } else if (mDiamond >= mCurrentGiftItem.getDiamondNum()) {
                // Integer division: 350 diamonds at a price of 100 give groups of 3.
                useStrategy(mDiamond / mCurrentGiftItem.getDiamondNum());
            } else {
                useStrategy(1);
            }
        }
    }

    void sendFirstMulti() {
        mClickCount = 1;
        mBurstsId = createBurstsId();
        mGiftSendListener.onSendGift(mCurrentGiftItem, 1, true, mClickCount, mBurstsId);
    }

    void sendSpecial() {
        mGiftSendListener.onSendGift(mCurrentGiftItem, 1, false, 0, createBurstsId());
    }

    void setDiamond(long diamond) {
        mDiamond = diamond;
    }

    void resetGiftCountParams() {
        mBurstsId = -1;
        mClickCount = 0;
        mGiftCount = 0;
    }

    /**
     * Counts one tap and sends the accumulated count once it reaches the threshold. multiSend then
     * resets the count.
     */
    private void useStrategy(long threshold) {
        mGiftCount++;
        if (mGiftCount >= threshold) {
            multiSend(mGiftCount);
        }
    }

    private void multiSend(int count) {
        mGiftSendListener.onSendGift(mCurrentGiftItem, count, true, mClickCount, mBurstsId);
        mGiftCount = 0;
    }

    // Seconds elapsed in the current 12-hour period, in milliseconds
    private int createBurstsId() {
        // For example, 3:25:10 gives (10800 + 1500 + 10) * 1000 = 12,310,000, since HOUR runs from
        // 0 to 11.
        return (60 * 60 * Calendar.getInstance().get(Calendar.HOUR) +
                60 * Calendar.getInstance().get(Calendar.MINUTE) +
                Calendar.getInstance().get(Calendar.SECOND)) * 1000;
    }
}
