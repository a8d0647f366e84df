package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * Where the announcement pages (service agreement, privacy policy, disclaimer) live: each page's
 * file name is appended to the configured head address.
 */
@ConfigDomain("公告配置")
public class AnnounceConfig {

    public static ConfigurableItem<String> AnnounceHeadUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "公告页地址头";
            defaultConfig = "";
        }
    };

    public static String getServiceAgreementUrl() {
        return AnnounceHeadUrl.get() + "service_agreement.html";
    }

    public static String getPrivacyPolicyUrl() {
        return AnnounceHeadUrl.get() + "privacy_policy.html";
    }

    public static String getDisclaimerUrl() {
        return AnnounceHeadUrl.get() + "disclaimer.html";
    }
}
