package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * The forum's older addresses still in use: the user avatar upload (a multipart post of the
 * picture with the user's tokens) on the forum's avatar host (GubaConfig.headImgUrl).
 */
@ConfigDomain(value = "股吧旧配置")
public class GubaLegacyConfig {

    public static ConfigurableItem<String> uploadHeadImg = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "头像上传地址";
            defaultConfig = "https://avator.stockapp.example/upload";
        }
    };
}
