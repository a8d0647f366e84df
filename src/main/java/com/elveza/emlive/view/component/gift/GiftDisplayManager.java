/*
 * Routes gift displays into two areas of a GiftView. Type 1002 gifts load a frame animation, and
 * only one plays at a time. Multi-send gifts fill a common area that holds at most two item
 * layouts. When an area is busy, the gift waits in a timestamp-ordered priority queue, and
 * EventBus callbacks drain the queues: a removed item frees a common slot, and a finished
 * animation pulls the next special gift. Layouts on screen are keyed by bursts id, so a repeat
 * click on a showing burst updates its count instead of adding a layout. The constructor registers
 * for events, and onDestroy must be called to unregister and drop the view.
 */
package com.elveza.emlive.view.component.gift;

import android.util.Log;

import com.elveza.emlive.sdk.gift.GiftManager;
import com.elveza.emlive.util.GiftLoadCallback;
import com.elveza.emlive.util.SpecialGiftUtil;
import com.elveza.emlive.view.animation.FrameAnimationDrawable;
import com.elveza.emlive.view.component.GiftItemLayout;
import com.elveza.emlive.view.component.GiftItemLayout.InterruptEvent;
import com.elveza.emlive.view.component.GiftItemLayout.RemoveEvent;
import com.tencent.bugly.crashreport.BuglyLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

public final class GiftDisplayManager {

    /**
     * Capacity of the common area. onCommon treats the area as full when the child count equals
     * this value, and loadCommonFromCache fills only the difference.
     */
    private static final int MAX_GIFT_SHOW_COUNT = 2;
    static final String TAG = GiftDisplayManager.class.getSimpleName();
    private static final int COMMON_GIFT_CACHE_SIZE = 1000;
    private static final int SPECIAL_GIFT_CACHE_SIZE = 200;
    /**
     * Delay step in milliseconds between posted displays of cached entries from one burst, so the
     * third entry runs 600 ms after the first.
     */
    private static final long LOAD_GIFT_FROM_CACHE_INTERVAL = 300;
    /**
     * Ascending timestamp order, so poll on either queue returns the oldest cached gift.
     */
    private Comparator<GiftCache> mComparator = new Comparator<GiftCache>() {
        @Override
        public int compare(GiftCache lhs, GiftCache rhs) {
            long left = lhs.getTimeStamp();
            long right = rhs.getTimeStamp();
            return left > right ? 1 : (left < right ? -1 : 0);
        }
    };
    /**
     * Layouts currently shown, keyed by bursts id. displayFirstOne adds entries and a RemoveEvent
     * deletes them.
     */
    private Map<Integer, GiftItemLayout> mItemViewCache = new HashMap<>();
    /**
     * Count a continuing burst had reached when its layout was removed, keyed by bursts id.
     * displayCommon consumes it once to resume numbering from there.
     */
    private Map<Integer, Integer> mContinuedCache = new HashMap<>();
    private PriorityQueue<GiftCache> mCommonCache = new PriorityQueue<>(COMMON_GIFT_CACHE_SIZE, mComparator);
    private PriorityQueue<GiftCache> mSpecialCache = new PriorityQueue<>(SPECIAL_GIFT_CACHE_SIZE, mComparator);
    /**
     * Set by InterruptEvent together with the next three fields. The next RemoveEvent consumes
     * them, unless a high-priority gift is waiting.
     */
    private volatile boolean mHasInterrupt = false;
    private GiftDisplayInfo mInterruptDisplayInfo;
    private int mCountOnInterrupt;
    private int mTotalCountOnInterrupt;
    GiftView mGiftView;
    /**
     * True from the start of a special gift load until FrameAnimationEndEvent or a load failure.
     * While it is true, new special gifts are queued instead of loaded.
     */
    volatile boolean mIsFrameAnimationShowing = false;
    /**
     * Set when a special gift found the common area full. The next RemoveEvent shows
     * mHighPriorityDisplayInfo and plays mDelayedFrameDrawable.
     */
    private volatile boolean mIsPauseOnHighPriority = false;
    private FrameAnimationDrawable mDelayedFrameDrawable;
    private GiftDisplayInfo mHighPriorityDisplayInfo;

    public GiftDisplayManager(GiftView giftView) {
        mGiftView = giftView;
        EventBus.getDefault().register(this);
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        mGiftView = null;
    }

    /**
     * Gift type 1002 takes the frame-animation path. Other gifts are shown only if they support
     * multi-send; the rest are dropped without a log.
     */
    public void display(GiftDisplayInfo info, boolean fromMe) {
        com.elveza.emlive.sdk.gift.model.GiftItem item = GiftManager.getGiftItem(info.getGiftId());
        if (item != null) {
            if (item.getGiftType() == 1002) {
                onSpecial(item, info, fromMe);
            } else if (item.isSupportMulti()) {
                onCommon(info, false);
            }
        } else {
            BuglyLog.d(TAG, "em_gift can not find gift with id:" + info.getGiftId());
        }
    }

    /**
     * Clears both queues and the frame flag only. Shown-layout, continued-count, interrupt and
     * pause state are left as they are.
     */
    public void reset() {

        mIsFrameAnimationShowing = false;
        mCommonCache.clear();
        mSpecialCache.clear();
        mGiftView.reset();
    }

    public void onEvent(RemoveEvent event) {

        GiftItemLayout itemLayout = event.getItemLayout();
        // Saving the reached count lets a later display of the same burst continue from it instead
        // of restarting.
        if (itemLayout.getDisplayInfo().isContinue()) {
            mContinuedCache.put(event.getBurstId(), event.getCurrentCount());
        }

        int cacheKey = itemLayout.getCacheKey();
        if (mItemViewCache.containsKey(cacheKey)) {
            mItemViewCache.remove(cacheKey);
        }
        mGiftView.removeGiftItemLayout(itemLayout);

        if (event.isTop()) {
            mGiftView.releaseTop();
        }

        // Only one source is served per removal: a waiting high-priority gift first, then the
        // interrupted item, then queued common gifts.
        if (mIsPauseOnHighPriority) {
            mIsPauseOnHighPriority = false;
            if (null != mHighPriorityDisplayInfo) {
                Log.d(TAG, "em_gift show special gift onItemRemove");
                displayCommon(mHighPriorityDisplayInfo);
                // Present only when displaySpecial could not place its common entry and held the
                // animation back.
                if (null != mDelayedFrameDrawable) {
                    mGiftView.playSpecialGiftAnimation(mDelayedFrameDrawable);
                }
            }
        } else if (mHasInterrupt) {
            mHasInterrupt = false;
            resumeInterrupt();
        } else if (mCommonCache.size() > 0) {
            loadCommonFromCache();
        }
    }

    /**
     * Only records where the interrupted item stopped. Resuming waits for a RemoveEvent and runs
     * only if no high-priority gift is pending.
     */
    public void onEvent(InterruptEvent event) {
        int lastCount = event.getLastCount();
        int totalCount = event.getTotalCount();
        GiftDisplayInfo displayInfo = event.getDisplayInfo();
        Log.d(TAG, "em_gift onItemInterrupt lastCount:" + lastCount + " totalCount:" + totalCount);
        mHasInterrupt = true;
        mInterruptDisplayInfo = displayInfo;
        mCountOnInterrupt = lastCount;
        mTotalCountOnInterrupt = totalCount;
    }

    public void onEvent(GiftView.FrameAnimationEndEvent e) {

        // Frees the animation area and starts the oldest queued special gift, if any.
        mIsFrameAnimationShowing = false;
        mDelayedFrameDrawable = null;
        loadSpecialFromCache();
    }

    private void onSpecial(com.elveza.emlive.sdk.gift.model.GiftItem item, GiftDisplayInfo info, boolean fromMe) {

        Log.d(TAG, "em_gift onSpecial mIsFrameAnimationShowing:" + mIsFrameAnimationShowing);
        if (!mIsFrameAnimationShowing) {
            displayInFrameAnimationArea(item, info, fromMe);
        } else {
            Log.d(TAG, "em_gift saveSpecialGiftToCache");
            mSpecialCache.add(createCache(info, fromMe));
        }
    }

    /**
     * Returns whether the gift was shown now. When the area is full, a priority gift interrupts a
     * shown item; otherwise it is merged into a shown burst or queued.
     */
    final boolean onCommon(GiftDisplayInfo info, boolean isPriority) {
        if (mGiftView.getCommonGiftAreaChildCount() == MAX_GIFT_SHOW_COUNT) {
            if (isPriority) {
                onHighPriority(info);
            } else {
                onNoSpaceToDisplayCommon(info);
            }
            return false;
        } else {
            displayCommon(info);
            return true;
        }
    }

    /**
     * Called only when the area holds MAX_GIFT_SHOW_COUNT children. It interrupts child 0 if that
     * child is top, otherwise child 1, and the display waits for the next RemoveEvent.
     */
    private void onHighPriority(GiftDisplayInfo info) {
        mIsPauseOnHighPriority = true;
        mHighPriorityDisplayInfo = info;
        GiftItemLayout itemLayout = (GiftItemLayout) mGiftView.getCommonGiftAreaChildAt(0);
        if (itemLayout.isTop()) {
            itemLayout.interrupt();
        } else {
            itemLayout = (GiftItemLayout) mGiftView.getCommonGiftAreaChildAt(1);
            itemLayout.interrupt();
        }
    }

    private void onNoSpaceToDisplayCommon(GiftDisplayInfo info) {
        // A full area does not block repeat clicks of a burst already on screen, since its count
        // is updated in place.
        if (mItemViewCache.containsKey(info.getBustsId())) {
            updateDisplaying(info.getBustsId(), info.getGiftCount(), info.getClickCount());
        } else {
            mCommonCache.add(createCache(info, false));
        }
    }

    /**
     * A saved count from mContinuedCache takes precedence, and it is removed so it applies only
     * once.
     */
    final void displayCommon(GiftDisplayInfo info) {

        int bustsId = info.getBustsId();
        int giftCount = info.getGiftCount();
        if (mContinuedCache.containsKey(bustsId)) {
            int count = mContinuedCache.get(bustsId);
            Log.d(TAG, "em_gift find saved count:" + count + " name:" + info.getGiftName());
            mContinuedCache.remove(bustsId);
            displayCommonStartIndexNotOne(count, giftCount, info);
        } else {
            displayInCommonArea(info);
        }
    }

    /**
     * Mutates info: one gift is shown at the saved index, then the rest go through
     * displayInCommonArea, which now finds the layout and updates it. For example, a saved count
     * of 7 and giftCount 3 give a layout at 7, then an update with giftCount 2.
     */
    private void displayCommonStartIndexNotOne(int startIndex, int giftCount, GiftDisplayInfo info) {


        info.setGiftCount(1);
        displayFirstOne(info, startIndex);

        Log.d(TAG, "em_gift continued show:" + info.getGiftName());
        info.setGiftCount(giftCount - 1);
        displayInCommonArea(info);
    }

    /**
     * For example, lastCount 4 and totalCount 10 give click count 10 and giftCount 6. Without a
     * saved count, displayInCommonArea then starts at 10 - 6 + 1 = 5, right after 4.
     */
    private void resumeInterrupt() {

        Log.d(TAG, "em_gift resumeInterrupt");
        mInterruptDisplayInfo.setClickCount(mTotalCountOnInterrupt);
        mInterruptDisplayInfo.setGiftCount(mTotalCountOnInterrupt - mCountOnInterrupt);
        displayCommon(mInterruptDisplayInfo);
    }

    /**
     * Each iteration fills one free slot with the oldest entry. A continuing entry pulls every
     * queued entry of its burst into one staggered dispatch, which still uses a single iteration.
     */
    private void loadCommonFromCache() {
        Log.d(TAG, "gift_cache loadCommonFromCache start");
        int childCount = mGiftView.getCommonGiftAreaChildCount();
        Log.d(TAG, "gift_cache loadCommonFromCache childCount is:" + childCount);
        for (int i = 0; i < (MAX_GIFT_SHOW_COUNT - childCount); i++) {
            GiftCache cache = mCommonCache.poll();
            if (cache == null) {
                break;
            }

            if (cache.isContinue()) {
                int bustsId = cache.getBustsId();
                if (bustsId != 0) {
                    List<GiftCache> list = new ArrayList<>();
                    list.add(cache);
                    getAllCacheWithSameBustsId(bustsId, list);
                    dispatchFromList(list);
                }
            } else {
                displayCommon(cache);
            }
        }
    }

    /**
     * Entry i is posted i * 300 ms later, so the first runs on the next pass. Each runnable
     * rechecks the view, because it may be gone by then.
     */
    private void dispatchFromList(final List<GiftCache> list) {
        Log.d(TAG, "em_gift dispatchFromList with " + list.size() + " item");
        for (int i = 0; i < list.size(); i++) {
            final GiftCache cache = list.get(i);
            mGiftView.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (mGiftView != null && !mGiftView.shouldStopAsyncTask()) {
                        displayCommon(cache);

                    }
                }
            }, i * LOAD_GIFT_FROM_CACHE_INTERVAL);
        }
    }

    /**
     * Removing through the iterator keeps the queue consistent. Matches after the first arrive in
     * PriorityQueue iterator order, which is not timestamp order.
     */
    private void getAllCacheWithSameBustsId(int bustId, List<GiftCache> list) {

        Iterator<GiftCache> it = mCommonCache.iterator();
        while (it.hasNext()) {

            GiftCache cache = it.next();
            if (cache != null && bustId == cache.getBustsId()) {
                list.add(cache);
                it.remove();
                Log.d(TAG, "gift_cache getAllCacheWithSameBustsId add:" + cache.toString());
            }
        }
    }

    /**
     * The bursts id becomes both the map key and the layout's cache key, so a RemoveEvent can
     * delete the matching map entry.
     */
    private void displayFirstOne(GiftDisplayInfo info, int startIndex) {
        GiftItemLayout giftItemLayout = mGiftView.displayInCommonArea(info.getSenderId(),
                info.getSenderName(), info.getAvatarURL(), info.getGiftId(), info.getGiftName(),
                startIndex, info.getIdentify());
        mItemViewCache.put(info.getBustsId(), giftItemLayout);
        giftItemLayout.setCacheKey(info.getBustsId());
        giftItemLayout.setDisplayInfo(info);
    }

    private void displayInCommonArea(GiftDisplayInfo info) {

        Log.d(TAG, "em_gift displayInCommonArea start");
        if (!mItemViewCache.containsKey(info.getBustsId())) {
            Log.d(TAG, "em_gift displayInCommonArea add new gift:");
            // The first shown index is the click count minus the gifts still to be counted up
            int clickCount = info.getClickCount() == 0 ? 1 : info.getClickCount();
            // For example, click count 5 with giftCount 3 gives startIndex 3, so the layout counts
            // up 3, 4, 5.
            int startIndex = clickCount - info.getGiftCount() + 1;
            displayFirstOne(info, startIndex);
        } else {
            Log.d(TAG, "em_gift displayInCommonArea update gift:" + info.getGiftName() + " click count:" + info.getClickCount());
            updateDisplaying(info.getBustsId(), info.getGiftCount(), info.getClickCount());
        }
    }

    private void updateDisplaying(int bustsId, int giftCount, int clickCount) {

        GiftItemLayout giftItemLayout = mItemViewCache.get(bustsId);
        // Only a higher click count is applied, so stale or out-of-order updates, such as
        // staggered cache entries, cannot roll the counter back.
        if (giftItemLayout.getClickCount() < clickCount) {
            Log.d(TAG, "em_gift dispatchFromList displayCommon update count:" + clickCount);
            giftItemLayout.setClickCount(clickCount);
            giftItemLayout.onContinueSend(giftCount, clickCount);
        }
    }

    private void displayInFrameAnimationArea(com.elveza.emlive.sdk.gift.model.GiftItem item, final GiftDisplayInfo info, final boolean fromMe) {
        Log.d(TAG, "em_gift displayInFrameAnimationArea start");
        // Set before the asynchronous load, so special gifts arriving meanwhile are queued.
        mIsFrameAnimationShowing = true;
        SpecialGiftUtil.loadGift(item, new GiftLoadCallback() {
            @Override
            public void onLoadSucceed(final FrameAnimationDrawable frameDrawable, final int width, final int height, long duration, final String location) {
                // The view is checked before posting and again inside the runnable, because it can
                // stop between the two.
                if (mGiftView != null && !mGiftView.shouldStopAsyncTask()) {
                    mGiftView.post(new Runnable() {

                        @Override
                        public void run() {

                            if (mGiftView != null && !mGiftView.shouldStopAsyncTask()) {
                                Log.d(TAG, "em_gift displayInFrameAnimationArea onLoadSucceed, location:" + location);
                                displaySpecial(frameDrawable, info, width, height, location, fromMe);

                            }
                        }
                    });
                }
            }

            @Override
            public void onLoadFailed() {

                if (mGiftView != null && !mGiftView.shouldStopAsyncTask()) {
                    Log.d(TAG, "em_gift displayInFrameAnimationArea onLoadFailed");
                    // On failure the gift falls back to a priority common entry, with no
                    // animation.
                    mIsFrameAnimationShowing = false;
                    mGiftView.post(new Runnable() {
                        @Override
                        public void run() {

                            if (mGiftView != null && !mGiftView.shouldStopAsyncTask()) {
                                if (fromMe) {
                                    mGiftView.enableSendButtonBySpecialGift();
                                }
                                onCommon(info, true);
                                // Another special gift may have started loading before this
                                // runnable ran. The queue is drained only when none has.
                                if (!mIsFrameAnimationShowing) {
                                    loadSpecialFromCache();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    final void displaySpecial(FrameAnimationDrawable frameDrawable, GiftDisplayInfo info, int width, int height, String location, boolean fromMe) {
        mGiftView.setSpecialGiftScale(width, height, location);
        mGiftView.showGiftFrameAnimationArea();
        if (fromMe) {
            mGiftView.enableSendButtonBySpecialGift();
        }
        // If the common entry cannot be placed now, the animation is held until the next
        // RemoveEvent shows it.
        boolean commonDisplayed = onCommon(info, true);
        if (commonDisplayed) {
            mGiftView.playSpecialGiftAnimation(frameDrawable);
        } else {
            mDelayedFrameDrawable = frameDrawable;
        }
    }

    private void loadSpecialFromCache() {

        if (mSpecialCache.size() > 0) {
            GiftCache cache = mSpecialCache.poll();
            com.elveza.emlive.sdk.gift.model.GiftItem item = GiftManager.getGiftItem(cache.getGiftId());
            displayInFrameAnimationArea(item, cache, cache.isSendFromMe());
        }
    }

    /**
     * The snapshot's timestamp is taken now and decides its place in the queue.
     */
    private GiftCache createCache(GiftDisplayInfo info, boolean fromMe) {

        GiftCache giftCache = new GiftCache();
        giftCache.setSenderId(info.getSenderId());
        giftCache.setSenderName(info.getSenderName());
        giftCache.setAvatarURL(info.getAvatarURL());
        giftCache.setGiftId(info.getGiftId());
        giftCache.setGiftName(info.getGiftName());
        giftCache.setGiftCount(info.getGiftCount());
        giftCache.setContinue(info.isContinue());
        giftCache.setClickCount(info.getClickCount());
        giftCache.setBustsId(info.getBustsId());
        giftCache.setTimeStamp(System.currentTimeMillis());
        giftCache.setSendFromMe(fromMe);
        return giftCache;
    }
}
