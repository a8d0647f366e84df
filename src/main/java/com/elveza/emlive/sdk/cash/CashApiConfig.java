package com.elveza.emlive.sdk.cash;

/**
 * Host of the cash (diamond/withdraw) service; EnvironmentSwitch sets it for the chosen
 * environment.
 */
public class CashApiConfig {

    public static String baseUrl;
}
