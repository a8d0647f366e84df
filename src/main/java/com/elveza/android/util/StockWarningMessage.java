package com.elveza.android.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A price warning the user-config server holds for one stock, as its UserCfgGet answer lists them:
 * stockInfo is the setting's "b" value ("market type,code", the form the set request sends) and
 * warningInfo its "l" value (the warning's key). A setting whose "k" is "0" has no warning.
 */
public class StockWarningMessage {
    public String stockInfo;
    public String warningInfo;

    /** The warnings of a UserCfgGet answer (a JSON array of settings); null when it is no such array. */
    public static List<StockWarningMessage> parse(String content) {
        try {
            JSONArray array = new JSONArray(content.trim());
            List<StockWarningMessage> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject setting = array.getJSONObject(i);
                if ("0".equals(setting.optString("k")) || setting.optString("b").indexOf(',') < 0) {
                    continue;
                }
                StockWarningMessage message = new StockWarningMessage();
                message.stockInfo = setting.optString("b");
                message.warningInfo = setting.optString("l");
                list.add(message);
            }
            return list;
        } catch (JSONException e) {
            return null;
        }
    }
}
