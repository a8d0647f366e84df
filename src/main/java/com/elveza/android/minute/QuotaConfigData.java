package com.elveza.android.minute;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The minute-chart indicators of one stock category: indexList the selectable names in display
 * order, indexMap one item per name, and the quota array the name chosen for each sub-chart slot
 * ("" while a slot is unset).
 */
public class QuotaConfigData implements Serializable {
    /** The sub-chart slots a minute chart can show under its price chart. */
    public static final int SLOT_COUNT = 3;

    public List<String> indexList = new ArrayList<>();
    public Map<String, QuotaItemData> indexMap = new HashMap<>();
    private HashMap<Integer, String> quotaArray;

    public HashMap<Integer, String> getQuotaArray() {
        if (quotaArray == null) {
            quotaArray = new HashMap<>();
            for (int i = 0; i < SLOT_COUNT; i++) {
                quotaArray.put(i, "");
            }
        }
        return quotaArray;
    }
}
