package com.elveza.android.h5.bridge;

/** Uploads the image a page picked; successCallback names the page's JS callback. */
public interface ImageUploadHandler {
    void uploadImage(String imagePath, String successCallback, boolean isHybrid);
}
