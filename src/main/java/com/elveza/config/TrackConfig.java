package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * Switches of the tracker that the app's start (TrackingInitializer) reads: the whole tracking,
 * and the platform and line uploads that make up its track mode.
 */
@ConfigDomain("埋点")
public class TrackConfig {

    public static ConfigurableItem<Boolean> isAvailable = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "埋点_开关";
            defaultConfig = true;
            testConfig = true;
        }
    };

    public static ConfigurableItem<Boolean> trackPlatformConfig = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "埋点_平台开关";
            defaultConfig = true;
            testConfig = true;
        }
    };

    public static ConfigurableItem<Boolean> trackLineConfig = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "埋点_线路开关";
            defaultConfig = true;
            testConfig = true;
        }
    };
}
