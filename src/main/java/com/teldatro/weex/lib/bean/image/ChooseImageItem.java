/*
 * Value object for one picked image: the constructor copies all seven values into public,
 * non-final fields, so any holder of the object can still change them afterwards.
 */
package com.teldatro.weex.lib.bean.image;

import java.io.Serializable;

/**
 * 选中的图片: one picked image as the image picker reports it.
 */
public class ChooseImageItem implements Serializable {

    public String name;
    public String path;
    public long size;
    public int width;
    public int height;
    public String mimeType;
    public long addTime;

    public ChooseImageItem(String name, String path, long size, int width, int height, String mimeType, long addTime) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.width = width;
        this.height = height;
        this.mimeType = mimeType;
        this.addTime = addTime;
    }
}
