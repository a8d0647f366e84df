package com.elveza.android.lib.h5.callback;

/**
 * The host's app information for H5 pages, kept by H5Manager (setFileChooser). No member is called yet.
 */
public interface AppInfoProvider {
}
