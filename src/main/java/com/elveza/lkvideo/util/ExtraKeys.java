/*
 * Collects string key constants in one place so the code that stores a value and the code that
 * reads it use the identical key.
 */
package com.elveza.lkvideo.util;

public class ExtraKeys {
    public static final String KEY_VIDEO_PATH = "videoPath";

    public static final String KEY_IMAGE_PATH = "imagePath";

    public static final String KEY_CLOSE_TYPE = "closeType";

    public static final String KEY_SHOW_BTN = "showbtn";

    public static final String KEY_VIDEO_MIN_TIME = "video_min_time";

    public static final String KEY_VIDEO_MAX_TIME = "video_max_time";
}
