package com.teldatro.weex.lib.bean.modal;

/**
 * 提示框参数 (showToast's JSON): title, icon ("success", "loading"), a custom image path, the
 * duration in ms and whether a mask blocks touches.
 */
public class FundToastParams {
    private String title;
    private String icon;
    private String image;
    private int duration;
    private boolean mask;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getImage() {
        return image;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isMask() {
        return mask;
    }
}
