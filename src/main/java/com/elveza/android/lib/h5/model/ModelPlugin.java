package com.elveza.android.lib.h5.model;

/**
 * The JS-method class of the default plugin that every H5 page gets (DefaultPlugin); the page's
 * client keys that plugin by this class.
 */
public interface ModelPlugin {
}
