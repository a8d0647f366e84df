package com.elveza.android.stocktable.helper;

import com.elveza.android.util.ResourceUtil;
import com.elveza.android.stock.R;
import com.elveza.stock.util.StockCodeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * What the self-stock lists show beside their rows: the hint of the login bar, and which codes
 * take their money flow from the Hong Kong line (5528) instead of the linux ranking line (5068).
 */
public class SelfStockDisplayHelper {

    /** The text of the bar that asks a user who is not logged in to log in and sync. */
    public static String getLoginHintText() {
        return ResourceUtil.getString(R.string.dde_sync_self_stocks);
    }

    /** The Hong Kong codes among these, in their order; empty for none or a null list. */
    public static List<String> getMonitorCodes(List<String> codes) {
        List<String> monitorCodes = new ArrayList<String>();
        if (codes != null) {
            for (String code : codes) {
                if (StockCodeUtil.isHkCode(code)) {
                    monitorCodes.add(code);
                }
            }
        }
        return monitorCodes;
    }
}
