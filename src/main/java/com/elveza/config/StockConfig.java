package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("股票相关配置")
public class StockConfig {

    /**
     * K线横屏画线开关
     */
    public static ConfigurableItem<Boolean> isKLineDrawingOn = new ConfigurableItem<Boolean>() {
        // On by default and off under test config, the reverse of most switches here.
        @Override
        protected void define() {
            name = "K线横屏画线开关";
            defaultConfig = true;
            testConfig = false;
        }
    };

    /**
     * 盘口异动接口地址 (大盘异动: the day's fluctuations, the change ratios of the stocks they name)
     */
    public static ConfigurableItem<String> fluctuationUrl = new ConfigurableItem<String>() {
        // Ends in "/", so the method paths are appended directly.
        @Override
        protected void define() {
            name = "盘口异动接口地址";
            defaultConfig = "https://decision.example/";
            testConfig = "https://decision.example/";
        }
    };

    /**
     * 看涨看跌投票接口地址 (the money-flow page's bullish/bearish vote: query and vote)
     */
    public static ConfigurableItem<String> voteUrl = new ConfigurableItem<String>() {
        // Ends in "/", so the method paths are appended directly.
        @Override
        protected void define() {
            name = "看涨看跌投票接口地址";
            defaultConfig = "https://vote.example/";
            testConfig = "https://vote.example/";
        }
    };
}
