/*
 * Declares push settings: a Xiaomi-device check that seeds the MiPush switch, the push gateway as
 * a host/port pair, the settings and message server hosts, and a mutable count. HostPort is a
 * small value type whose equality compares content, so two pairs with the same host and port are
 * equal.
 */
package com.elveza.config;

import android.os.Build;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

import java.io.Serializable;

@ConfigDomain("推送服务器配置")
public class PushConfig {

    /**
     * Checks both MANUFACTURER and BRAND, ignoring case. Because equalsIgnoreCase is called on the
     * literal, a null Build field gives false instead of throwing.
     */
    public static boolean isXiaomiSystem() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER) || "Xiaomi".equalsIgnoreCase(Build.BRAND);
    }

    public static ConfigurableItem<Boolean> isMiPush = new ConfigurableItem<Boolean>() {

        @Override
        protected void define() {
            name = "使用小米推送";
            // The default is computed from the device when define() runs rather than fixed in
            // code; the test value forces it off.
            defaultConfig = PushConfig.isXiaomiSystem();
            testConfig = false;
        }
    };

    public static ConfigurableItem<HostPort> hostAndPort = new ConfigurableItem<HostPort>() {

        @Override
        protected void define() {
            name = "推送服务器地址和端口";
            defaultConfig = new HostPort("push-gate.example", 1862);
            testConfig = new HostPort("203.0.113.40", 1862);
        }
    };


    public static final int PORTFOLIO_PUSH_COUNT_DEFAULT = 30;
    /**
     * A mutable copy of the default of 30, while the final constant keeps the original value
     * available.
     */
    public static int PORTFOLIO_PUSH_COUNT = PORTFOLIO_PUSH_COUNT_DEFAULT;


    public static ConfigurableItem<String> pushSettingsServer = new ConfigurableItem<String>() {

        @Override
        protected void define() {
            name = "推送设置服务器";
            defaultConfig = "storage.example";
            testConfig = "203.0.113.30";
        }
    };

    public static ConfigurableItem<String> serviceMessagePoint = new ConfigurableItem<String>() {


        @Override
        protected void define() {
            name = "服务消息url";
            defaultConfig = "message-center.example";
            testConfig = "http://203.0.113.21:9898";
        }
    };


    /**
     * An immutable host/port pair. It implements Serializable so instances can be written out.
     */
    public static class HostPort implements Serializable {
        public final String host;
        public final int port;

        public HostPort(String host, int port) {
            this.host = host;
            this.port = port;
        }

        @Override
        public boolean equals(Object o) {
            // The instanceof test alone already rejects null; the identity shortcut is checked
            // after it.
            if (o == null || !(o instanceof HostPort)) {
                return false;
            } else if (o == this) {
                return true;
            }

            HostPort other = (HostPort) o;
            return other.host.equals(this.host) && other.port == this.port;
        }

        @Override
        public int hashCode() {
            // Equal pairs give equal products, which keeps this consistent with equals. With port
            // 1862 the hash is 1862 times the host's hash, and int overflow wraps silently.
            return port * host.hashCode();
        }
    }
}
