/*
 * Mutable holder for image-preview parameters from JS: the list of URLs, a loop flag, an indicator
 * style and the current image.
 */
package com.teldatro.weex.lib.bean.image;

import java.util.ArrayList;

/**
 * 保存JS层对PreviewImage(预览图片)参数
 */
public class ReqImgPreview {

    /**
     * The three allowed values for indicator, as listed in that field's comment.
     */
    public final static String NUMBER="number";
    public final static String DEFAULT="default";
    public final static String NONE="none";

    public ArrayList<String> urls;

    public boolean loop;

    /**
     * 指示器样式：number、default 或 none
     */
    public String indicator;
    //当前显示图片的链接
    public String current;
}
