package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * The last FileSum the server-list reader parsed, kept for the test pages.
 */
@ConfigDomain("FileSum日志")
public class FileSumLogConfig {

    public static ConfigurableItem<String> log = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "FileSum日志";
            defaultConfig = "";
        }
    };
}
