/*
 * Turns the reply into a list of AccountItem in the array's order. Any failure (text that is not
 * JSON, a null input, a missing "accounts" array or a non-object element) returns null rather than
 * a partial list. An empty array gives an empty list.
 */
package com.elveza.trade.parser;

import com.elveza.trade.model.AccountItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Reads the accounts of interface 1001 (array "accounts"); null when the reply holds none. */
public class AccountListParser {
    public static List<AccountItem> parse(String data) {
        try {
            JSONArray array = new JSONObject(data).getJSONArray("accounts");
            List<AccountItem> list = new ArrayList<AccountItem>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // optString gives an empty string for an absent key, so an element without money
                // still yields an item.
                list.add(new AccountItem(item.optString("capAccount"), item.optString("name"), item.optString("money")));
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }
}
