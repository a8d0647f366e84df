package com.elveza.android.lib.h5.api;

import org.json.JSONArray;

/**
 * Answers H5 pages' questions that need the trade side: the locally stored trade users.
 */
public interface NetworkHandler {

    JSONArray getTradeUserInfoArray();
}
