package com.teldatro.weex.lib.bean.share;

import java.util.Map;

/**
 * 分享内容: what a page registers for sharing (read from the page's JSON): the type (0 web page,
 * 1 text, 2 image, 3 and 4 media, 5 mini program, -1 any), texts, urls, the share targets and the
 * host's extra menu items.
 */
public class RegisterShareBean {

    private int type;

    private String title;

    private String summary;

    private String href;

    private String imageUrl;

    private String mediaUrl;

    private String[] provider;

    private MiniProgram miniProgram;

    private Map<String, Object> expansion;

    private int hideMaskView;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getHref() {
        return href;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String[] getProvider() {
        return provider;
    }

    public void setProvider(String[] provider) {
        this.provider = provider;
    }

    public MiniProgram getMiniProgram() {
        return miniProgram;
    }

    public Map<String, Object> getExpansion() {
        return expansion;
    }

    public int getHideMaskView() {
        return hideMaskView;
    }

    /** The mini program a type-5 share opens. */
    public static class MiniProgram {

        private String id;

        private String path;

        private String imageUrl;

        public String getId() {
            return id;
        }

        public String getPath() {
            return path;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
