package com.elveza.android.lib.h5.callback;

/**
 * The host's trade data for H5 pages, kept by H5Manager (setScriptBuilder). No member is called yet.
 */
public interface ScriptBuilder {
}
