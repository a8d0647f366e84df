package com.elveza.android.h5.base;

/**
 * Just a placeholder
 */
public class H5Placeholder {
}
