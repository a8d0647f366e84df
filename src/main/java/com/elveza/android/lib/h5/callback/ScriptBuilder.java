package com.elveza.android.lib.h5.callback;

import org.json.JSONArray;

/**
 * The host's trade data for H5 pages, kept by H5Manager (setScriptBuilder). build() gives one
 * JSON entry per locally stored trade user.
 */
public interface ScriptBuilder {

    JSONArray build();
}
