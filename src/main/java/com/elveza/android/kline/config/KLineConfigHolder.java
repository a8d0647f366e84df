/*
 * Exposes the shared K-line configuration item: define() names it, marks it for upgrade, and
 * supplies a new KLineConfigData as its default.
 */
package com.elveza.android.kline.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * kline使用的配置
 */
@ConfigDomain("")
public class KLineConfigHolder {


    public static ConfigurableItem<KLineConfigData> config = new ConfigurableItem<KLineConfigData>() {

        @Override
        protected void define() {
            name = "";
            needUpgrade = true;
            defaultConfig = new KLineConfigData();
        }


    };
}
