package com.elveza.plugin.plus;

import org.json.JSONObject;

/**
 * Host settings of the plus plugin, read from the trade base info.
 */
public interface PlusConfigProvider {
    void parseConfig(JSONObject config);
}
