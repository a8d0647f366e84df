/*
 * Fixed names and locations for the downloaded resource archive, the three model files, the three
 * native libraries and the external-storage working directory they are unpacked into.
 */
package com.elveza.linkface.recog.env.config;

import android.os.Environment;

import java.io.File;

public class ResourceConfig {
    /**
     * Must equal the last path segment of zipUrl: the download names its file after the URL, while
     * extraction opens this name.
     */
    public static final String zipFileName = "linkface_ocr.zip";
    public static final String zipUrl = "http://downloads.example/linkfaceocr/linkface_ocr.zip";

    public static final String bankcardModelFile = "bankcard_2.6.model";
    public static final String bankExtraModelFile = "bankextra_1.2.model";
    public static final String idCardModelFile = "idcard_3.0.0.model";

    public static final String cardSdkLibFile = "libsdk_card.so";

    public static final String idCardLibFile = "liblf_idcard.so";
    public static final String bankCardLibFile = "liblf_bankcard.so";

    public static final String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + java.io.File.separator + "linkface";
}
