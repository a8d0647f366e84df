/*
 * Defines how one item's JSON data object is turned into flow items.
 */
package com.elveza.sdk.home;

import com.elveza.sdk.home.bean.BaseFlowItem;

import org.json.JSONObject;

public interface FlowItemParser {
    BaseFlowItem[] parseItem(JSONObject jSONObject);
}
