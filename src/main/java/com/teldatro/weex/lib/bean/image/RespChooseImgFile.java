package com.teldatro.weex.lib.bean.image;

import com.teldatro.weex.lib.module.listener.IJsBaseCallBack;

import java.util.HashMap;

/**
 * One chosen image file of the chooseImage answer: its path and size in bytes.
 */
public class RespChooseImgFile implements IJsBaseCallBack {

    private String path;

    private long size;

    public RespChooseImgFile(String path, long size) {
        this.path = path;
        this.size = size;
    }

    @Override
    public HashMap<String, Object> createDataMap() {
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("path", path);
        dataMap.put("size", size);
        return dataMap;
    }
}
