/*
 * Watches requests sent to the server and treats a missing reply as a dead connection.
 * startMonitor starts a 50-second countdown per id; cancelMonitor stops it when the reply arrives.
 * If the countdown ends first, the connection state is set to DISCONNECT. Then a connect event is
 * posted if the service is still running, or the service is restarted otherwise. clearIM calls
 * cancelAll so no timer fires during teardown.
 */
package com.elveza.android.im;

import android.os.CountDownTimer;

import com.elribex.android.util.haitunutil.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 消息监控类，用于保证发往服务端的消息在规定时间内得到服务端响应
 */
final class MessageMonitor {
    /**
     * Keyed by monitor id; a concurrent map because timers are added, removed and cleared from
     * timer callbacks as well as from callers.
     */
    private Map<Long, CountDownTimer> timers;

    private MessageMonitor() {
        timers = new ConcurrentHashMap<>();
    }

    /**
     * 懒加载单例模式
     */
    static MessageMonitor getInstance() {
        return MonitorHolder.INSTANCE;
    }

    /**
     * 开启一个倒计时
     * 如果在倒计时结束前有结果返回，则通过 {@link #cancelMonitor} 来取消计时
     * 否则服务端将被认定为 dead，必须触发重连机制
     * @param monitorId 唯一性的 id
     */
    void startMonitor(final long monitorId) {
        Logger.info("em_im monitor start:" + monitorId);
        // 50 seconds total with a tick every 10 seconds, so a monitor logs about four ticks before
        // timing out.
        CountDownTimer timer = new CountDownTimer(50 * 1000, 10 * 1000) {
            @Override
            public void onTick(long remain) {
                Logger.debug("em_im monitor onTick:" + monitorId);
            }

            @Override
            public void onFinish() {
                Logger.info("em_im monitor timeout:" + monitorId);
                // The entry is removed before recovery starts so a later cancelMonitor or
                // cancelAll for this id finds nothing to cancel.
                timers.remove(monitorId);
                IMConnectionService.setState(IMConnectionService.State.DISCONNECT);
                // A running service only needs its socket reconnected; a missing service has to be
                // restarted with the stored start parameters.
                if (IMManager.isServiceRunning()) {
                    Logger.info("em_im monitor timeout and service is running");
                    IMManager.postConnectEvent();
                } else {
                    Logger.info("em_im monitor timeout and service is not running");
                    IMManager.restartService();
                }
            }
        };
        timers.put(monitorId, timer);
        timer.start();
    }

    /**
     * 根据 id 取消响应的计时器
     */
    void cancelMonitor(long monitorId) {
        Logger.info("em_im monitor cancel:" + monitorId);
        cancelTimer(monitorId);
    }

    /**
     * 取消所有定时器
     */
    void cancelAll() {
        // Each timer is cancelled before the map is cleared so no countdown can still reach
        // onFinish.
        if (timers.size() > 0) {
            for (Map.Entry<Long, CountDownTimer> entry : timers.entrySet()) {
                CountDownTimer timer = entry.getValue();
                if (timer != null) {
                    timer.cancel();
                }
            }
            timers.clear();
        }
    }

    private void cancelTimer(long monitorId) {
        // An unknown or already finished id is ignored.
        CountDownTimer timer = timers.get(monitorId);
        if (timer != null) {
            timer.cancel();
            timers.remove(monitorId);
            Logger.info("em_im monitor cancel:" + monitorId + " finished");
        }
    }

    /**
     * 懒加载单例模式
     */
    private static class MonitorHolder {
        private static final MessageMonitor INSTANCE = new MessageMonitor();
    }
}
