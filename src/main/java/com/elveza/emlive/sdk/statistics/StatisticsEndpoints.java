package com.elveza.emlive.sdk.statistics;

/**
 * Host the live SDK's usage statistics go to; EnvironmentSwitch sets it for the chosen
 * environment.
 */
public class StatisticsEndpoints {

    public static String baseUrl;
}
