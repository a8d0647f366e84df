/*
 * Declares the quote speed-measurement settings: a feature switch, a two-int global settings
 * object, control-message switch, interval, file name and upload URL, log directory, sampling
 * flag, NTP sync interval and host list, sample push interval, version string, per-upload size cap
 * and sample-log upload URL. Many items set only defaultConfig and assign no test value here.
 * Units come from the item names: minutes for the control and NTP intervals, seconds for the push
 * interval, kilobytes for the upload cap. SpeedMeasureGlobalConfig is a Serializable, mutable
 * holder for the two ints.
 */
package com.elveza.config;

import com.elveza.android.util.helper.LogFactory;
import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

import java.io.Serializable;

@ConfigDomain("行情测速配置")
public class SpeedMeasureConfig {

    /**
     * 行情测试版测速功能是否开启
     */
    public static ConfigurableItem<Boolean> speedMeasureSwitcher = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "测速功能是否启用";
            defaultConfig = false;
            testConfig = true;
        }
    };

    /**
     * 测速 测速功能开关 测项目开关
     */
    public static ConfigurableItem<SpeedMeasureGlobalConfig> speedMeasureGlobalConfig = new ConfigurableItem<SpeedMeasureGlobalConfig>() {
        @Override
        protected void define() {
            name = "行情测速全局配置";
            // The constructor takes (enable_mode, enable_value). The default therefore has mode 2
            // and value 10, and the test value has mode 1 and value 1.
            defaultConfig = new SpeedMeasureGlobalConfig(2, 10);
            testConfig = new SpeedMeasureGlobalConfig(1, 1);
        }
    };

    /**
     * 是否获取控制消息
     */
    public static ConfigurableItem<Boolean> isGetControlMsg = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "是否获取控制消息";
            defaultConfig = false;
            testConfig = true;
        }
    };

    /**
     * 控制消息发送时间间隔
     */
    public static ConfigurableItem<Integer> ctrlInterval = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "控制消息发送时间间隔(分钟)";
            // Measured in minutes, so the default sends control messages every 5 minutes.
            defaultConfig = 5;
        }
    };

    /**
     * 控制文件打包后的名字
     */
    public static ConfigurableItem<String> ctrlFileName = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "控制文件打包后的名字";
            defaultConfig = "ctrl";
        }
    };

    /**
     * 控制消息上传的URL
     */
    public static ConfigurableItem<String> ctrlUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "控制消息上传的URL";
            defaultConfig = "http://203.0.113.10/ctrl";
        }
    };

    /**
     * 日志文件存放目录
     */
    public static ConfigurableItem<String> logFilePath = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "日志文件存放目录";
            // The directory is built by plain string concatenation. For "speedmeasure" to become a
            // subdirectory, LOG_DIR must already end with a path separator.
            defaultConfig = LogFactory.LOG_DIR + "speedmeasure";
        }
    };


    /**
     * 是否开启采样功能
     */
    public static ConfigurableItem<Integer> isOpenSampling = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "是否开启采样功能(0禁用 1启用)";
            // This is an int flag rather than a Boolean: 0 disables sampling and 1 enables it. The
            // default is 0.
            defaultConfig = 0;
        }
    };
    /**
     * NTP服务器同步时间间隔 单位是分钟
     */
    public static ConfigurableItem<Integer> ntpInterval = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "NTP服务器同步时间间隔(分钟)";
            // Measured in minutes, the same as ctrlInterval.
            defaultConfig = 5;
        }
    };


    /**
     * 采样数据推送时间间隔 单位是秒
     */
    public static ConfigurableItem<Integer> postInterval = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "采样数据推送时间间隔(秒)";
            // Measured in seconds, unlike the two minute-based intervals above, so the default of
            // 5 means five seconds.
            defaultConfig = 5;
        }
    };
    /**
     * 测速版本号
     */
    public static ConfigurableItem<String> version = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "测速版本号";
            // The version is kept as a string, not a number.
            defaultConfig = "1000";
        }
    };


    /**
     * ntp服务器地址
     */
    public static ConfigurableItem<String[]> ntps = new ConfigurableItem<String[]>() {
        @Override
        protected void define() {
            name = "Ntp服务器地址";
            // Nine NTP host addresses are stored in a String array. No test value is set.
            defaultConfig = new String[]{"202.108.6.95", "202.112.29.82",
                    "110.75.190.198", "115.28.122.198", "182.92.12.11", "120.25.108.11",
                    "110.75.186.249", "110.75.186.248", "110.75.186.247"};
        }
    };

    /**
     * 单次上传封顶大小（K）
     */
    public static ConfigurableItem<Integer> uploadMaxSize = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "单次上传封顶大小(K)";
            // Measured in kilobytes, so the default caps a single upload at 500 K.
            defaultConfig = 500;
        }
    };

    /**
     * 采样日志内容上传的url地址
     */
    public static ConfigurableItem<String> uploadLogFileUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "采样消息上传的URL";
            defaultConfig = "http://203.0.113.10/sampling";
        }
    };

    /**
     * 行情测速 包含测速开关/功能开关
     */
    public static class SpeedMeasureGlobalConfig implements Serializable {
        //测速功能开关
        private int enable_value;
        //测项目开关
        private int enable_mode;

        /**
         * The parameter order (mode, then value) differs from the order in which the fields are
         * declared. Passing the arguments the other way round swaps their meanings without any
         * error.
         */
        public SpeedMeasureGlobalConfig(int enable_mode, int enable_value) {
            this.enable_value = enable_value;
            this.enable_mode = enable_mode;
        }

        /**
         * The setters store any int with no range check.
         */
        public void setEnable_value(int enable_value) {
            this.enable_value = enable_value;
        }

        public void setEnable_mode(int enable_mode) {
            this.enable_mode = enable_mode;
        }

        public int getEnable_value() {
            return enable_value;
        }

        public int getEnable_mode() {
            return enable_mode;
        }
    }
}
