package com.elveza.emlive.util;

/** The file name ending of a special gift's frame pictures. */
public enum ImageFormat {
    PNG(".png"),
    WEBP(".webp");

    private final String value;

    ImageFormat(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
