/*
 * Lazily creates one shared holder for the photo picker's selected items. It restores the list
 * saved under the "selectedPhotoList" preference key and sizes the picker's thread pool from it.
 * Callers reach that pool through getTaskExecutor on the singleton.
 */
package com.elveza.android.fund.util.selectphoto;

import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.selectphoto.bean.PhotoInfo;

import java.util.ArrayList;

/**
 * 描述：图片选择器选中item数据管理器
 */
public class SelectPhotoManager {

    private ArrayList<PhotoInfo> selectedPhotos = new ArrayList<PhotoInfo>();
    private PhotoTaskExecutor taskExecutor;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile SelectPhotoManager instance;

    public static SelectPhotoManager getInstance() {
        if (instance == null) {
            synchronized (SelectPhotoManager.class) {
                if (instance == null) {
                    instance = new SelectPhotoManager();
                }
            }
        }
        return instance;
    }

    private SelectPhotoManager() {
        // A non-empty saved list gives one core and one maximum thread per saved photo, so 3 saved
        // photos give a 3/3 pool. No saved list, or an empty one, falls back to 5 core and 8
        // maximum threads.
        if (SharedPrefsHelper.loadSerializable(SharedPrefsHelper.getPreferences(AppContextHolder.getContext()), "selectedPhotoList") != null) {
            selectedPhotos = (ArrayList<PhotoInfo>) SharedPrefsHelper.loadSerializable(SharedPrefsHelper.getPreferences(AppContextHolder.getContext()), "selectedPhotoList");
            if (selectedPhotos != null && selectedPhotos.size() != 0) {
                taskExecutor = new PhotoTaskExecutor(selectedPhotos.size(), selectedPhotos.size(), 0L);
            } else {
                taskExecutor = new PhotoTaskExecutor(5, 8, 0L);
            }
        } else {
            taskExecutor = new PhotoTaskExecutor(5, 8, 0L);
        }
    }

    public PhotoTaskExecutor getTaskExecutor() {
        return taskExecutor;
    }

}
