/*
 * Declares the analytics and logging endpoints as String ConfigurableItems under one ConfigDomain,
 * each with a default and a test address. The first three cover first visit, login session and
 * crash reports and share one test host and path prefix. The last two, detail and snapshot, share
 * one collector host.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * 分析和日志
 */
@ConfigDomain(value = "分析和日志")
public class AnalysisConfig {

    public static ConfigurableItem<String> analysisFirstVisitUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "分析和日志_首次投递";
            defaultConfig = "http://userlog.samplefin.example:9090/mcas/app_firstvisit.jsp";
            testConfig = "http://alpha-userlog.samplefin.example/bd-blink-server/asynctapi/mcas/app_firstvisit.jsp";
        }
    };

    public static ConfigurableItem<String> analysisSessionUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "分析和日志_会话";
            defaultConfig = "http://userlog.samplefin.example/app_loginsession.php";
            testConfig = "http://alpha-userlog.samplefin.example/bd-blink-server/asynctapi/app_loginsession.php";
        }
    };

    public static ConfigurableItem<String> analysisCrashUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "分析和日志_崩溃";
            defaultConfig = "http://userlog.samplefin.example/app_logcrash.php";
            testConfig = "http://alpha-userlog.samplefin.example/bd-blink-server/asynctapi/app_logcrash.php";
        }
    };

    public static ConfigurableItem<String> analysisDetailUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "明细";
            defaultConfig = "https://logs.samplefin.example/api/logs/applogscollector";
            testConfig = "http://203.0.113.4:8085/api/logs/applogscollector";
        }
    };

    public static ConfigurableItem<String> analysisSimpleUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "快照";
            defaultConfig = "https://logs.samplefin.example/api/logs/applogcollector";
            testConfig = "http://203.0.113.4:8085/api/logs/applogcollector";
        }
    };
}
