package com.elveza.android.lib.tracking.data;

/**
 * 服务端下发的埋点配置：页面标签与页面名的对照。
 */
public class TrackDataEntity extends BaseEntity {

    public static class PageEntity {
        public String pageTag;
        public String pageName;
    }
}
