/*
 * Declares two URL settings under the domain named by the class annotation. Each setting is an
 * anonymous ConfigurableItem whose define override fills in name, defaultConfig and testConfig.
 * The two items differ only in their name and in the path of the default URL.
 */
package com.elveza.config;

import cn.jiajixin.nuwa.Hack;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("消息配置")
public class MsgFlagConfig {

    public static ConfigurableItem<String> getMsgFlag = new ConfigurableItem<String>() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        // define assigns the inherited fields directly, and this item and the next one use the
        // same test value.
        @Override
        protected void define() {
            name = "获取角标URL";
            defaultConfig = "http://messages.example/api/MessageFlag/GetFlag?";
            testConfig = "203.0.113.10";
        }
    };

    public static ConfigurableItem<String> clearMsgFlag = new ConfigurableItem<String>() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        protected void define() {
            name = "清除角标URL";
            defaultConfig = "http://messages.example/api/MessageFlag/Clear?";
            testConfig = "203.0.113.10";
        }
    };

    public MsgFlagConfig() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
