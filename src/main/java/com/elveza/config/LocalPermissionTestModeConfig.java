/*
 * Groups a boolean test-mode switch and one host-and-port server value under a single config
 * domain; the switch is off by default and the server defaults to localhost on port 18601.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

import java.io.Serializable;

/**
 * Test mode of the quote permissions: when on, the paid Linux line is the server set here.
 */
@ConfigDomain("本地权限测试模式")
public class LocalPermissionTestModeConfig {

    public static class Server implements Serializable {
        public String host;
        /**
         * A Java short spans -32768 to 32767, so the default 18601 fits unchanged.
         */
        public short port;

        public Server(String host, short port) {
            this.host = host;
            this.port = port;
        }
    }

    public static ConfigurableItem<Boolean> isLocalTestModeOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "本地权限测试模式";
            defaultConfig = false;
        }
    };

    public static ConfigurableItem<Server> hackLinuxFeeServer = new ConfigurableItem<Server>() {
        @Override
        protected void define() {
            name = "测试用Linux收费服务器";
            // The cast is required because an int literal is not narrowed to short automatically
            // when passed as a constructor argument.
            defaultConfig = new Server("localhost", (short) 18601);
        }
    };
}
