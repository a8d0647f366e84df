/*
 * Declares four config items, each an array of host, port and fee-flag entries for one server
 * group: Linux, Windows, history and super L2. Every item is defined the same way, with a display
 * name and a zero-length array as its default rather than null. So an unset list can be looped
 * over directly and simply yields no servers.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

import java.io.Serializable;

/**
 * Quote servers a tester picks by hand, per server group; EmSocketManager uses a group's list in
 * place of the server list's when it was persisted.
 */
@ConfigDomain("手动服务器列表")
public class ManualServerListConfig {

    public static class ManualServerInfo implements Serializable {
        public String host;
        /**
         * Stored as a short, so only ports up to 32767 can be held.
         */
        public short port;
        public boolean isFee;

        /**
         * The fields are public and assigned only here; nothing in this class checks the host or
         * the port.
         */
        public ManualServerInfo(String host, short port, boolean isFee) {
            this.host = host;
            this.port = port;
            this.isFee = isFee;
        }
    }

    public static ConfigurableItem<ManualServerInfo[]> manualLinuxServerList = new ConfigurableItem<ManualServerInfo[]>() {
        @Override
        protected void define() {
            name = "手动Linux服务器列表";
            // A new empty array is built for each item, so the four defaults never share one array
            // object.
            defaultConfig = new ManualServerInfo[0];
        }
    };

    public static ConfigurableItem<ManualServerInfo[]> manualWindowsServerList = new ConfigurableItem<ManualServerInfo[]>() {
        @Override
        protected void define() {
            name = "手动Windows服务器列表";
            defaultConfig = new ManualServerInfo[0];
        }
    };

    public static ConfigurableItem<ManualServerInfo[]> manualHistoryServerList = new ConfigurableItem<ManualServerInfo[]>() {
        @Override
        protected void define() {
            name = "手动历史服务器列表";
            defaultConfig = new ManualServerInfo[0];
        }
    };

    public static ConfigurableItem<ManualServerInfo[]> manualLinuxSuperL2ServerList = new ConfigurableItem<ManualServerInfo[]>() {
        @Override
        protected void define() {
            name = "手动超级L2服务器列表";
            defaultConfig = new ManualServerInfo[0];
        }
    };
}
