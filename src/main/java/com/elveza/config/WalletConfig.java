/*
 * Declares one string config item, the wallet page address, whose built-in default is empty and
 * which has no test value.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * Address of the wallet pages.
 */
@ConfigDomain("钱包配置")
public class WalletConfig {

    public static ConfigurableItem<String> walletConfigUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "钱包地址";
            defaultConfig = "";
        }
    };
}
