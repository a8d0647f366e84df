package com.elveza.android.im.stub;

/**
 * 空缺标志
 */
public class EmptyMarker {
}
