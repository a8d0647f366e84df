package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

import java.io.Serializable;

/**
 * The table of related stocks and bonds (the A, H and B shares of one company and its
 * convertible bonds): where it is fetched from, the version last stored, and its reply.
 */
@ConfigDomain("关联股债配置")
public class RelatedStockBondConfig {

    /** One entry of a group: a code with market and its type (1 A, 2 H, 3 B, 4 convertible bond). */
    public static class RelatedStockBond implements Serializable {
        public String code;
        public int type;
        public String name;
    }

    /** The server's reply: status 1 is success, data the groups, version the table's md5. */
    public static class Response implements Serializable {
        public int status;
        public String message;
        public String version;
        public RelatedStockBond[][] data;
    }

    public static ConfigurableItem<String> url = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "关联股债列表地址";
            defaultConfig = "";
        }
    };

    public static ConfigurableItem<String> md5Version = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "关联股债列表版本";
            defaultConfig = "";
        }
    };
}
