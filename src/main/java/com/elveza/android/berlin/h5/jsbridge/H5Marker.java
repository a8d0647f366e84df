package com.elveza.android.berlin.h5.jsbridge;

/**
 * 标记接口，不含方法
 */
public interface H5Marker {
}
