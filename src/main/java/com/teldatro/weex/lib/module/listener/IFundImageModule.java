package com.teldatro.weex.lib.module.listener;

import com.taobao.weex.bridge.JSCallback;

/**
 * 图片相关
 */
public interface IFundImageModule {

    /**
     * 选择图片
     */
    void chooseImage(String args, JSCallback callback);

    /**
     * 预览查看大图
     */
    void previewImage(String val, JSCallback callback);

    /**
     * 保存图片到相册
     */
    void saveImageToPhotosAlbum(String val, JSCallback callback);
}
