/*
 * Declares the quote-server address settings: a gray-release switch, paired normal and gray URLs
 * for the server list and the FileSum file, a remark-text URL, a gray version timestamp, and two
 * items holding parsed server-list contents. The two getReal methods read the switch on each call
 * and return the value of the gray or the normal URL item. The server-list content items take
 * their defaults from bundled asset files, read as bytes, turned into a string and parsed as INI
 * data. The non-gray content item reads both the switch and the gray content item inside its own
 * define, and both are declared earlier in the class, so static initialization creates them first.
 */
package com.elveza.config;

import com.elveza.android.data.DataCodec;
import com.elveza.android.data.IniData;
import com.elveza.android.util.IOUtil;
import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("行情服务器地址配置")
public class ServerListConfig {
    /**
     * 行情服务器列表是不是使用灰度服务器发布
     */
    public static ConfigurableItem<Boolean> isGraySwitcher = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "是否使用灰度服务器发布";
            // Normal builds use the regular lists by default, while the test value turns gray
            // release on.
            defaultConfig = false;
            testConfig = true;
        }
    };

    /**
     * 行情服务器列表地址
     */
    public static ConfigurableItem<String> serverListURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "服务器配置URL";
            defaultConfig = "http://download.example/sj/android/serverlist6.dat";
            testConfig = "http://download.example/sj/android/mobile_test/serverlist6_test.dat";

        }
    };

    /**
     * 灰度情况下 行情服务器配置
     */
    public static ConfigurableItem<String> serverListGrayURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "灰度服务器配置URL";
            defaultConfig = "http://download.example/sj/android/serverlist6_gray.dat";
            testConfig = "http://config.example/WebFiles/0/mobileserverconfigtest/serverlist6_gray.dat";
        }
    };

    /**
     * fileSum的正式地址，平时访问的地址
     */
    public static ConfigurableItem<String> fileSumURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "fileSum正式地址";
            defaultConfig = "http://download.example/sj/android/FileSum.dat";
            testConfig = "http://download.example/sj/android/mobile_test/FileSumtest.dat";
        }
    };

    /**
     * 灰度情况下的FileSum
     */
    public static ConfigurableItem<String> fileSumGrayURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "fileSum灰度地址";
            defaultConfig = "http://download.example/sj/android/FileSumGray.dat";
            testConfig = "http://config.example/WebFiles/0/mobileserverconfigtest/FileSumGray.dat";
        }
    };
    /**
     * 盘口备注文字获取地址
     */
    public static ConfigurableItem<String> phoneQuoteRemarkURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "盘口备注文字获取地址";
            defaultConfig = "http://download.example/sj/android/PhoneQuoteRemark.dat";
            testConfig = "http://config.example/WebFiles/0/mobileserverconfigtest/PhoneQuoteRemark.dat";
        }
    };

    public static ConfigurableItem<Long> grayServerVersionTimeStamp = new ConfigurableItem<Long>() {
        @Override
        protected void define() {
            name = "灰度服务器版本时间戳";
            // The default is a fixed long literal and the test value is zero.
            defaultConfig = 1509071500L;
            testConfig = 0L;
        }
    };

    /**
     * The switch is read at call time, so changing it changes the next result. For example, with
     * the switch true this returns serverListGrayURL.get(), and with it false it returns
     * serverListURL.get().
     */
    public static String getRealServerListURL() {
        return (isGraySwitcher.get() ? serverListGrayURL : serverListURL).get();
    }

    /**
     * Uses the same switch as getRealServerListURL, so the two methods always point at the same
     * side, gray or normal.
     */
    public static String getRealFileSumURL() {
        return (isGraySwitcher.get() ? fileSumGrayURL : fileSumURL).get();
    }

    /**
     * Only a default is assigned here. No test value is set for the gray contents.
     */
    public static ConfigurableItem<IniData> serverListIniData_gray = new ConfigurableItem<IniData>() {
        @Override
        protected void define() {
            name = "灰度服务器配置内容";
            // Reads the asset bytes, converts them to a string with DataCodec, then parses that
            // string into IniData.
            defaultConfig = IniData.fromString(DataCodec.bytesToString(
                    IOUtil.readAssetBytes("serverlist6_gray.dat")));
        }
    };
    public static ConfigurableItem<IniData> serverListIniData = new ConfigurableItem<IniData>() {
        @Override
        protected void define() {
            name = "服务器配置内容";
            // The choice is made when define runs, from the switch value at that moment. When the
            // switch is true, the gray item's value is reused and the normal asset is not read at
            // all, because only the chosen branch of the ternary is evaluated. When it is false,
            // serverlist6.dat is read and parsed.
            defaultConfig = isGraySwitcher.get() ?
                    serverListIniData_gray.get() :
                    IniData.fromString(DataCodec.bytesToString(IOUtil.readAssetBytes("serverlist6.dat")));
        }
    };

}
