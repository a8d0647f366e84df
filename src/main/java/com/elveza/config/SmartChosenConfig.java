package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * Addresses of the stock-picking lists (智能选股), one for each list type that
 * ChooseStockListActivity shows; types 0 and 2 come over the quote socket and have none.
 */
@ConfigDomain("智能选股配置")
public class SmartChosenConfig {

    public static ConfigurableItem<String> baseUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "智能选股服务地址";
            defaultConfig = "choosestock.example";
        }
    };

    /** The list address of each type, by the type's index: the base, then "/list/" and the type. */
    public static String[] getUrlArray() {
        String[] urls = new String[10];
        for (int type = 0; type < urls.length; type++) {
            urls[type] = type == 0 || type == 2 ? "" : baseUrl.get() + "/list/" + type;
        }
        return urls;
    }
}
