package com.elveza.android.util.common;

import java.util.HashMap;
import java.util.Map;

/** The images handed to H5 pages, as Base64 data kept under the page's callback name. */
public class ImagePicker {

    private static final Map<String, String> imageData = new HashMap<>();

    public static synchronized void putImageData(String key, String data) {
        imageData.put(key, data);
    }

    /** The data kept under key; "" when there is none. */
    public static synchronized String getImageData(String key) {
        String data = imageData.get(key);
        return data == null ? "" : data;
    }
}
