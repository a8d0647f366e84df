package com.elveza.android.fund.util.selectphoto.bean;

import java.io.Serializable;

/**
 * A photo on the device, by its file path.
 */
public class PhotoInfo implements Serializable {

    private String photoPath;

    public PhotoInfo() {
    }

    public PhotoInfo(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
}
