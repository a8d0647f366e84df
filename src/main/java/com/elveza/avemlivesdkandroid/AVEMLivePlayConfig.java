package com.elveza.avemlivesdkandroid;

import com.elveza.emlivesdkandroid.StreamConfig;

/**
 * 拉流的配置类
 */
public class AVEMLivePlayConfig extends StreamConfig {

}
