/*
 * Mutable holder for the parameters the JS layer passes to image selection: source types, size
 * type, count and limit, crop geometry and output size, plus several boolean switches.
 */
package com.teldatro.weex.lib.bean.image;

import java.util.List;

/**
 * 保存JS层对ChooseImage(选择图片)参数
 */
public class ReqImgChoose {
    /**
     album 从相册选择，camera 使用相机
     */
    public List<String> sourceType;

    /**
     original 原图，compressed 压缩图
     */
    public String sizeType;

    public int count;

    public boolean multiMode;
    public int cropStyle;
    public int focusWidth;
    public int focusHeight;
    public int outPutX;
    public int outPutY;

    public boolean crop;
    public boolean showCamera;
    public boolean isSaveRectangle;
    public boolean isCamera;

    public boolean allowCrop;

    /**
     * 选择图片的数量限制
     */
    public int selectLimit;

    /**
     * String values for sizeType (ORIGINAL, COMPRESSED) and sourceType (ALBUM, CAMERA), matching
     * the values listed in those fields' comments.
     */
    public final static String ORIGINAL = "original";
    public final static String COMPRESSED = "compressed";
    public final static String ALBUM = "album";
    public final static String CAMERA = "camera";

    /**
     * Chinese display labels for camera and album.
     */
    public final static String CH_CAMERA = "相机";
    public final static String CH_ALBUM = "相册";
}
