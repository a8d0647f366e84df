/*
 * Serializable navigation-bar animation settings, made of a timing function name and a float
 * duration; the name getter maps null to "".
 */
package com.teldatro.weex.lib.bean.navbar;

import java.io.Serializable;

/**
 * desc:封装动画类
 */

public class FundNavBarAnim implements Serializable {

    private String timingFunc;// 动画效果
    private float duration;// 动画时长
    public String getTimingFunc() {
        // A null timingFunc is read back as "", so callers cannot tell it apart from an empty
        // name.
        return timingFunc==null?"":timingFunc;
    }

    public void setTimingFunc(String timingFunc) {
        this.timingFunc = timingFunc;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public FundNavBarAnim(String timingFunc, float duration) {
        this.timingFunc = timingFunc;
        this.duration = duration;
    }
}
