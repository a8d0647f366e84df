/*
 * Creates FundWXThread instances backed by WXThreadBase; the no-argument form keeps the priority
 * WXThreadBase starts with, while the other applies the given priority through setPriority after
 * construction.
 */
package com.teldatro.weex.lib.extend.thread;

public class WXThreadFactory {

    public static FundWXThread newThread() {
        return new WXThreadFactory.DefaultWXThread();
    }

    public static FundWXThread newThread(FundWXThreadPriority priority) {
        return new WXThreadFactory.DefaultWXThread(priority);
    }

    private static class DefaultWXThread extends WXThreadBase {
        public DefaultWXThread() {
        }

        public DefaultWXThread(FundWXThreadPriority priority) {
            this.setPriority(priority);
        }
    }
}
