/*
 * Push-service settings: a vendor check on the device, a serializable host-and-port value type,
 * and ConfigurableItem fields for the push gateway, the settings server and the service-message
 * host. A mutable static count of portfolio push records starts from a fixed default.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

import java.io.Serializable;

@ConfigDomain("推送服务器配置")
public class PushConfig {
    /**
     * Compares against both the manufacturer and the brand, ignoring case. The literal is the
     * receiver of equalsIgnoreCase, so a null Build field just gives false.
     */
    @SuppressWarnings("unused")
    public static boolean isXiaomiSystem() {
        return "Xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER) || "Xiaomi".equalsIgnoreCase(android.os.Build.BRAND);
    }


    /**
     * Immutable pair used as the value type of hostAndPort. host must be non-null, because both
     * equals and hashCode call methods on it.
     */
    public static class HostPort implements Serializable {
        public final String host;
        public final int port;

        public HostPort(String host, int port) {
            this.host = host;
            this.port = port;
        }

        @Override
        public boolean equals(Object obj) {
            // instanceof is already false for null, so the null test only short-circuits. The
            // same-reference check comes second.
            if (obj == null || !(obj instanceof HostPort)) {
                return false;
            } else if (obj == this) {
                return true;
            } else {
                HostPort other = (HostPort) obj;
                return other.host.equals(host) && other.port == port;
            }
        }

        @Override
        public int hashCode() {
            // The hash is consistent with equals because it uses the same two fields. Any port of
            // 0 gives a hash of 0.
            return port * host.hashCode();
        }
    }

    /**
     * False in both the default and the test value.
     */
    public static ConfigurableItem<Boolean> isMiPush = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "使用小米推送";
            defaultConfig = false;
            testConfig = false;
        }
    };

    /**
     * The default and test values differ only in host; both use port 1862.
     */
    public static ConfigurableItem<HostPort> hostAndPort = new ConfigurableItem<HostPort>() {
        @Override
        protected void define() {
            name = "推送服务器地址和端口";
            defaultConfig = new HostPort("gate.push.stockapp.example", 1862);
            testConfig = new HostPort("203.0.113.5", 1862);
        }
    };

    public static ConfigurableItem<String> pushSettingsServer = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "推送设置服务器";
            defaultConfig = "mscstorage.stockapp.example";
            testConfig = "203.0.113.6";
        }
    };

    public static ConfigurableItem<String> serviceMessagePoint = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "服务消息url";
            defaultConfig = "emdcmessagecenter.stockapp.example";
            testConfig = "http://203.0.113.7:9898";
        }
    };
    /**
     * PORTFOLIO_PUSH_COUNT is a mutable static that starts at this constant, so the constant keeps
     * the default available after the count is changed.
     */
    public static final int PORTFOLIO_PUSH_COUNT_DEFAULT = 30;//为默认推送的记录数
    public static int PORTFOLIO_PUSH_COUNT = PORTFOLIO_PUSH_COUNT_DEFAULT;

}
