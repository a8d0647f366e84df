package com.elveza.android.fund.util.selectphoto.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A folder of photos on the device: its name and its photos, newest first.
 */
public class PhotoFolderInfo implements Serializable {

    private String folderName;
    private final ArrayList<PhotoInfo> photoList = new ArrayList<PhotoInfo>();

    public PhotoFolderInfo(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderName() {
        return folderName;
    }

    public ArrayList<PhotoInfo> getPhotoList() {
        return photoList;
    }
}
