/*
 * Keeps recording settings and result paths in one lazily created, process-wide instance. Callers
 * get it through getInstance and read or write its fields with plain accessors. The one method
 * that derives a value is getTitleTail, which trims the title.
 */
package com.elveza.lkvideo.util;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

public class RecordConfig {

    /**
     * Null until the first getInstance call creates the object.
     */
    private static RecordConfig instance;

    public static final int STATUS_ONE = 1;

    private String imagePath;

    private int width;

    private int height;

    private int duration;

    private String url;

    private String title;

    private int maxDuration;

    private static final int DEFAULT_STATUS = RecordConfig.STATUS_ONE;

    private static int sequence;

    private boolean recording = false;

    private Handler handler;

    private Activity activity;

    private String videoPath;

    private String outputPath;

    private String cover;

    private String tag;

    private String coverPath;

    /**
     * Paths are stored exactly as given; nothing here checks that a file exists.
     */
    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private RecordConfig() {

    }

    /**
     * Synchronized so that two threads calling first at the same moment cannot each create an
     * instance.
     */
    public static synchronized RecordConfig getInstance() {
        if (null == instance) {
            instance = new RecordConfig();
        }
        return instance;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Drops the first five characters: "abcdefg" gives "fg", while null, empty or
     * five-or-fewer-character titles give "".
     */
    public String getTitleTail() {
        String result = "";
        if (!TextUtils.isEmpty(title)) {
            // The length check keeps substring from being reached on short strings, where
            // substring(5) would throw StringIndexOutOfBoundsException.
            if (title.length() > 5) {
                result = title.substring(5);
            }
        }
        return result;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
