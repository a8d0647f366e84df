package com.elveza.emlive.sdk.account;

/**
 * Hosts of the live account services; EnvironmentSwitch sets them for the chosen environment.
 */
public class AccountConfig2 {

    public static String accountUrl;

    public static String codeUrl;

    public static String avatarUploadUrl;
}
