package com.elveza.android.lib.h5.api;

/**
 * The host's parameters handed to each plugin of a page (BasePlugin.setParams). No member is
 * called yet.
 */
public interface H5Delegate {
}
