package com.elveza.android.lib.h5.api;

/**
 * Host handler of an H5 page's JS requests, set through PluginRegistry. No member is called yet.
 */
public interface JsHandler {
}
