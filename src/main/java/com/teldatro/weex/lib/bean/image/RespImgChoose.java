/*
 * Result of image selection, holding both path strings and per-file entries and flattening them
 * into a map for the JS callback. createDataMap puts the path list in as it is and turns the file
 * entries into maps.
 */
package com.teldatro.weex.lib.bean.image;

import com.teldatro.weex.lib.module.listener.IJsBaseCallBack;
import com.teldatro.weex.lib.util.JsonUtil;

import java.util.HashMap;
import java.util.List;

public class RespImgChoose implements IJsBaseCallBack {

    /**
     * Keys of the map produced by createDataMap, under which JS reads the two lists.
     */
    private final static String TEMPFILEPATHS = "tempFilePaths";
    private final static String TEMPFILES = "tempFiles";

    //图片的本地文件路径列表
    private List<String> tempFilePaths;
    //图片的本地文件列表，选项中包含 path、size 等数据
    private List<RespChooseImgFile> tempFiles;

    public List<String> getTempFilePaths() {
        return tempFilePaths;
    }

    public void setTempFilePaths(List<String> tempFilePaths) {
        this.tempFilePaths = tempFilePaths;
    }

    public List<RespChooseImgFile> getTempFiles() {
        return tempFiles;
    }

    public void setTempFiles(List<RespChooseImgFile> tempFiles) {
        this.tempFiles = tempFiles;
    }

    @Override
    public HashMap<String,Object> createDataMap() {
        // A new map per call; the tempFilePaths list itself, not a copy, is placed into it.
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put(TEMPFILEPATHS, tempFilePaths);
        // Each RespChooseImgFile is turned into a map by JsonUtil.toDataMaps, so JS receives plain
        // key/value data instead of objects.
        dataMap.put(TEMPFILES, JsonUtil.toDataMaps(tempFiles));
        return dataMap;
    }
}
