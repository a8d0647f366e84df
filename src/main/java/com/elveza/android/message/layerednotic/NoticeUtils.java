/*
 * Fetches, caches and shows layered notices per notice type through a single shared instance.
 * refresh shows cached notices that cannot be closed, then sends a new request through
 * NoticeRequests when none is cached or the five-minute window has passed. While requests are
 * pending, the instance listens on the EventBus, and onEvent caches each reply under the type
 * carried in the event status. showNotices splits notices into two popup queues and hands them to
 * the handler, which shows them on the main thread. When the last queue reports removal, clear
 * runs after a delay: it dismisses popups, stops listening, and calls the session callback.
 */
package com.elveza.android.message.layerednotic;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.elveza.android.message.layerednotic.popws.BaseNoticePopW;
import com.elveza.android.message.layerednotic.queue.BannerNotice;
import com.elveza.android.message.layerednotic.queue.IpoNoticeQueue;
import com.elveza.android.message.layerednotic.queue.PopupQueue;
import com.elveza.android.trade.api.ThunderNoticeListener;
import com.elveza.android.trade.listener.TradeCallback;
import com.elveza.android.util.helper.Logger2;
import com.elveza.keyboard.base.TradeKeyboardManager;
import com.elveza.service.trade.bean.NoticEntity;
import com.elveza.service.trade.event.TradeEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分层公告消息的获取与显示工具类
 */
public class NoticeUtils {
    private static NoticeUtils instance = null;
    /**
     * Static, yet written by every refresh call; NoticeRequests reads it to pick which account
     * supplies the user id.
     */
    public static MarketType marketType = MarketType.A;
    /**
     * While true, refresh treats canRefresh as false, so every call sends a new request.
     */
    private boolean refreshLocked = false;
    // 尚未收到响应的请求数
    private int pendingRequests = 0;
    /**
     * The type of the latest refresh; replies for other types are cached but not shown.
     */
    private volatile int currentType = -1;
    private List<PopupQueue> activeViews = new ArrayList<>();
    // 记录最近发出请求的市场的时间
    private volatile Map<Integer, Long> lastShownTimes = new HashMap<>();
    // 记录上一次获取的公告
    private volatile Map<Integer, ArrayList<NoticEntity>> cachedNotices = new HashMap<>();
    private Context context = null;
    private TradeCallback tradeSession;
    private ThunderNoticeListener noticeListener;

    /**
     * A Handler built without a Looper binds to the thread that creates the instance, so the first
     * getInstance call must come from a thread with a Looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 1 carries the two notice lists that showNotices split; message 2 clears
                // everything.
                case 1:
                    Bundle data = msg.getData();
                    final ArrayList ipo_data = (ArrayList) data.get("ipo_data");
                    final ArrayList nomal_data = (ArrayList) data.get("nomal_data");

                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 在添加新的View之前，清除之前的活动对象
                            if (activeViews != null) {
                                for (PopupQueue popupQueue : activeViews) {
                                    popupQueue.dismissAll();
                                }
                                activeViews.clear();
                            } else {
                                activeViews = new ArrayList<>();
                            }

                            try {
                                // context may have been cleared between sending and running, in
                                // which case no new queue starts. currentType is read now, not
                                // when the message was sent.
                                if (context != null && ipo_data != null && ipo_data.size() > 0) {
                                    // The showType 3 notices go to BannerNotice and the others to
                                    // IpoNoticeQueue, and each queue reports back through
                                    // listener.
                                    BannerNotice bannerNotice = new BannerNotice(context, ipo_data, currentType);
                                    bannerNotice.setFinishListener(listener);
                                    bannerNotice.start();
                                    activeViews.add(bannerNotice);
                                }

                                if (context != null && nomal_data != null && nomal_data.size() > 0) {
                                    IpoNoticeQueue ipoNotice = new IpoNoticeQueue(context, nomal_data, currentType);
                                    ipoNotice.setFinishListener(listener);
                                    ipoNotice.start();
                                    activeViews.add(ipoNotice);
                                }

                                // 隐藏键盘
                                TradeKeyboardManager.getInstance().hideKeyboard();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    });
                    break;

                case 2:
                    clear();
                    break;
            }

        }
    };

    private NoticeListener listener = new NoticeListener() {
        @Override
        public void onNoticeRemoved(PopupQueue v) {
            if (activeViews != null) {
                if (activeViews.contains(v)) {
                    activeViews.remove(v);
                }

                // Once no queue is left, message 2 triggers clear after 200 ms, which also ends
                // the session with onSuccess.
                if (activeViews.size() == 0) {
                    // 延迟200毫秒后清理
                    handler.sendEmptyMessageDelayed(2, 200);
                }
            } else {
                // 延迟200毫秒后清理
                handler.sendEmptyMessageDelayed(2, 200);
            }
        }

        @Override
        public void onPopupEvent(BaseNoticePopW popW) {
            // A popup event fails the session; a queue that only runs out succeeds it later
            // through clear.
            if (tradeSession != null) {
                tradeSession.onFailure();
            }
        }
    };

    public static NoticeUtils getInstance() {
        if (instance == null) {
            synchronized (NoticeUtils.class) {
                if (instance == null) {
                    instance = new NoticeUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 刷新客户端界面上的消息显示
     *
     * @param context    当前上下文
     * @param type       请求的市场类型
     * @param canRefresh 为true时仅在距上次请求超过5分钟后重新请求，为false时总是重新请求
     * @param marketType 当前市场类型，获取userid需要
     * @param callback   弹窗事件及清理时的回调，可为null
     */
    public synchronized void refresh(Context context, int type, boolean canRefresh, MarketType marketType, TradeCallback callback) {

        // Forcing canRefresh to false makes shouldRefresh return true, so a request is always
        // sent.
        if (refreshLocked) {
            canRefresh = false;
        }

        this.context = context;
        // This writes the static field, so the user id in the next request follows this call's
        // market type.
        this.marketType = marketType;
        // These must be set before fetchNotices, because the reply is shown only if it matches
        // currentType and needs context.
        this.currentType = type;
        this.tradeSession = callback;

        // null means no reply has been cached for the type, or the last reply for it failed. In
        // that case the notices are fetched without showing anything first.
        ArrayList<NoticEntity> notices = getCachedNotices(type);
        if (notices == null) {
            fetchNotices(type);
        } else {
            if (!isAllClosable(type)) {
                // 显示所有不可关闭的公告
                ArrayList<NoticEntity> temp = new ArrayList<>();
                for (NoticEntity notic : notices) {
                    boolean closeable = false;
                    // Only notices with canClose equal to 0 are kept. For example a cache of
                    // [canClose 0, canClose 1] shows just the first.
                    if (notic == null || notic.getCanClose() != 0) {
                        closeable = true;
                    }

                    if (!closeable) {
                        temp.add(notic);
                    }
                }
                showNotices(temp);
            } else if (noticeListener != null && !shouldRefresh(type, canRefresh)) {
                noticeListener.onNoNotice();
            }

            // 重新请求
            if (shouldRefresh(type, canRefresh)) {
                fetchNotices(type);
            }
        }

    }

    /**
     * 不带回调的刷新
     */
    public synchronized void refresh(Context context, int type, boolean canRefresh, MarketType marketType) {
        refresh(context, type, canRefresh, marketType, null);
    }

    /**
     * 使用Fragment的上下文刷新
     */
    public synchronized void refresh(Fragment fragment, int type, boolean canRefresh, MarketType marketType) {
        if (fragment != null) {
            refresh(fragment.getContext(), type, canRefresh, marketType);
        }
    }

    /**
     * Refreshes the notices of the type like refresh, and tells the listener whether the notices
     * that come (cached or fetched) show one or none.
     */
    public synchronized void checkNotice(Context context, int type, boolean canRefresh, MarketType marketType, ThunderNoticeListener listener) {
        noticeListener = listener;
        refresh(context, type, canRefresh, marketType);
    }

    /**
     * Shows the notices of the type (the same as refresh without a callback).
     */
    public synchronized void showNotice(Context context, int type, boolean canRefresh, MarketType marketType) {
        refresh(context, type, canRefresh, marketType, null);
    }

    /**
     * True when no notice of the type still waits to be confirmed: none is cached, or every
     * cached one may be closed.
     */
    public synchronized boolean isNoticeConfirmed(int type) {
        return isAllClosable(type);
    }

    // 判断缓存中的公告是否全部都可以关闭
    public synchronized boolean isAllClosable(int type) {
        boolean allClosable = true;
        // A type with no cache entry, an empty list or only null entries counts as all closable.
        if (cachedNotices != null && cachedNotices.containsKey(type)) {
            List<NoticEntity> list = cachedNotices.get(type);
            if (list == null || list.size() == 0) {
                return allClosable;
            }

            for (NoticEntity notic : list) {
                boolean closeable = false;
                if (notic == null || notic.getCanClose() != 0) {
                    closeable = true;
                }

                allClosable = (allClosable && closeable);
            }
        }
        return allClosable;
    }

    public synchronized void releaseFragment(Fragment fragment) {
        if (fragment != null) {
            releaseContext(fragment.getContext());
        }
    }

    public synchronized void releaseContext(Context context) {
        // The context must be the same reference that the latest refresh stored; any other context
        // leaves state as it is.
        if (context == this.context) {
            clear();
        }
    }

    private void clear() {
        // 清除当前界面弹窗
        if (activeViews != null && activeViews.size() > 0) {
            for (PopupQueue banner : activeViews) {
                banner.dismissAll();
            }
        }

        // 解除掉EventBus的监听
        context = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The count is reset because the unanswered requests will no longer be received.
        pendingRequests = 0;

        if (tradeSession != null) {
            tradeSession.onSuccess();
            // The callback is dropped after onSuccess, so each session ends only once.
            tradeSession = null;
        }
        noticeListener = null;

        Logger2.log("NoticeUtils", "NoticeUtils: mContext:" + context + ", EventBus isRegistered:" + EventBus.getDefault().isRegistered(this));

    }

    /**
     * 判断是否允许刷新
     */
    private boolean shouldRefresh(int type, boolean canRefresh) {
        boolean shouldRefresh = false;
        // When canRefresh is false, a request is always sent; when true, a request is sent only
        // once more than 300 000 ms have passed.
        if (!canRefresh) {
            // 不限制时总是刷新
            shouldRefresh = true;
        } else {
            // 判断距上次请求是否超过5分钟（300秒）
            long last = 0;
            // A type never requested keeps last at 0, so the difference is huge and a request is
            // sent. For example, a request at t = 0 blocks refreshes until t passes 300 s.
            if (lastShownTimes != null && lastShownTimes.containsKey(type)) {
                last = lastShownTimes.get(type);
            }

            long current = System.currentTimeMillis();
            long diff = current - last;
            if (diff > 300 * 1000) {
                shouldRefresh = true;
            }
        }
        return shouldRefresh;
    }

    private ArrayList<NoticEntity> getCachedNotices(int type) {
        if (cachedNotices.containsKey(type)) {
            return cachedNotices.get(type);
        } else {
            return null;
        }
    }

    private void recordShownTime(int type) {
        // The time is recorded when the request is sent, not when a reply arrives or notices are
        // shown.
        lastShownTimes.put(type, System.currentTimeMillis());
    }

    public synchronized void onEvent(TradeEvent event) {
        if (event != null) {
            switch (event.type) {
                case 116:
                    // The old entry is removed first, so a failed or empty reply leaves no cache
                    // for the type and the next refresh fetches again.
                    if (cachedNotices != null && cachedNotices.containsKey(event.status)) {
                        cachedNotices.remove(event.status);
                    }

                    if (event.success) {
                        ArrayList<NoticEntity> notices = null;
                        if (event.data != null) {
                            notices = new ArrayList<>();
                            // The reply data is expected as a NoticEntity array, and a null array
                            // yields an empty list.
                            NoticEntity[] responseNotices = (NoticEntity[]) event.data;
                            for (int i = 0; responseNotices != null && i < responseNotices.length; i++) {
                                notices.add(responseNotices[i]);
                            }

                            // The cache keeps its own list, separate from the one handed to
                            // showNotices.
                            ArrayList<NoticEntity> clone = new ArrayList<>();
                            clone.addAll(notices);
                            cachedNotices.put(event.status, clone);
                            if (currentType == event.status) {
                                showNotices(notices);
                            }
                        }
                    }

                    // 解除EventBus注册
                    if (pendingRequests > 0) {
                        pendingRequests--;
                    }
                    if (pendingRequests == 0 && EventBus.getDefault().isRegistered(this)) {
                        // Listening stops once every request sent has been answered; the next
                        // fetchNotices registers again.
                        EventBus.getDefault().unregister(this);
                    }
                    break;
            }

        }
    }

    /**
     * 显示公告，根据showType类型区分
     *
     * @param notices 请求到的源数据
     */
    private void showNotices(ArrayList<NoticEntity> notices) {
        if (notices == null || notices.size() == 0) {
            if (noticeListener != null) {
                noticeListener.onNoNotice();
            }
            return;
        }
        if (noticeListener != null) {
            noticeListener.onNoticeShown();
        }

        ArrayList<NoticEntity> ipo_data = new ArrayList<>();
        ArrayList<NoticEntity> nomal_data = new ArrayList<>();

        for (NoticEntity notic : notices) {
            if (notic == null) {
                continue;
            }
            // Each notice goes to exactly one list, and null entries are skipped.
            if (notic.getShowType() == 3) {
                // 3 showType 用作有关新股的展示
                ipo_data.add(notic);
            } else {
                nomal_data.add(notic);
            }
        }

        // The lists travel in a Bundle as Serializable values, so the handler gets them as raw
        // ArrayLists.
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ipo_data", ipo_data);
        bundle.putSerializable("nomal_data", nomal_data);
        msg.setData(bundle);
        msg.what = 1;
        handler.sendMessage(msg);
    }

    private void fetchNotices(int type) {
        // Registration is done once; later fetches only raise the pending count, which onEvent
        // decrements.
        if (!EventBus.getDefault().isRegistered(this)) {//如果没有注册过就注册
            EventBus.getDefault().register(this);
        }

        pendingRequests++;
        NoticeRequests.sendGet(type);
        recordShownTime(type);
    }

    // 支持的市场类型
    public enum MarketType {
        A,  // A股
        HK, // 港股
        CREDIT, // 融资融券
    }

    public interface NoticeListener {
        /**
         * 弹窗被移除
         *
         * @param view 被移除的弹窗
         */
        void onNoticeRemoved(PopupQueue view);

        /**
         * 弹出窗事件
         *
         * @param popW 弹窗对象
         */
        void onPopupEvent(BaseNoticePopW popW);
    }
}
