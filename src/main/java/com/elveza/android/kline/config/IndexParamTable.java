/*
 * Holds the default parameters of each chart indicator, keyed by name, and turns them into period
 * arrays when the config is refreshed. A static block fills paramsByName once, when the class is
 * first used, with an array of IndexParameter values for each name. getPeriods() looks a name up
 * and copies out each entry's period in order. indexNames is a separate fixed list of names.
 */
package com.elveza.android.kline.config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 各指标的默认参数表，用于刷新config表的参数
 */
public class IndexParamTable {

    /**
     * One parameter of an indicator: a period plus unit, limit and label values. The constructor
     * and fields are package-private, so only this package can create or change them; other code
     * reads them through the getters.
     */
    public static class IndexParameter {
        int period = 0;
        int unit = 0;
        int limit = 0;
        String label;

        IndexParameter(int period, int unit, int limit, String label) {
            this.period = period;
            this.unit = unit;
            this.limit = limit;
            this.label = label;
        }

        public int getPeriod() {
            return period;
        }

        public int getUnit() {
            return unit;
        }

        public int getLimit() {
            return limit;
        }

        public String getLabel() {
            return label;
        }
    }


    /**
     * Arrays.asList gives a fixed-size list: set() works, but add() or remove() throws
     * UnsupportedOperationException.
     */
    public static final List<String> indexNames = Arrays.asList("", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "");

    /**
     * final fixes only the reference; the HashMap itself stays mutable and is filled by the static
     * block below.
     */
    public static final Map<String, IndexParameter[]> paramsByName = new HashMap<>();

    static {
        // put() replaces any earlier array stored under the same name, so where a name is put more
        // than once, only the last array remains.
        paramsByName.put("", new IndexParameter[]{new IndexParameter(5, 2, 250, ""), new IndexParameter(10, 2, 250, "")});
        paramsByName.put("", new IndexParameter[]{new IndexParameter(5, 2, 250, ""), new IndexParameter(10, 2, 250, "")});
        paramsByName.put("", new IndexParameter[]{new IndexParameter(5, 2, 250, ""), new IndexParameter(10, 2, 250, "")});
        // For example, getPeriods("MACD") reads this entry and returns {12, 26, 9}, taking one
        // period from each parameter in order.
        paramsByName.put("MACD", new IndexParameter[]{new IndexParameter(12, 2, 60, "日快线移动平均"),
                new IndexParameter(26, 2, 90, "日慢线移动平均"), new IndexParameter(9, 2, 60, "")});
        paramsByName.put("", new IndexParameter[]{new IndexParameter(9, 2, 90, ""), new IndexParameter(3, 2, 30, ""),
                new IndexParameter(3, 2, 30, "")});
        paramsByName.put("BOLL", new IndexParameter[]{new IndexParameter(20, 2, 120, ""), new IndexParameter(2, 1, 100, "")});
        paramsByName.put("BIAS", new IndexParameter[]{new IndexParameter(6, 2, 30, ""), new IndexParameter(12, 2, 60, ""),
                new IndexParameter(24, 2, 120, "")});
        paramsByName.put("", new IndexParameter[]{new IndexParameter(6, 2, 60, ""), new IndexParameter(12, 2, 120, ""),
                new IndexParameter(24, 2, 250, "")});
        paramsByName.put("", new IndexParameter[]{new IndexParameter(10, 2, 120, ""),
                new IndexParameter(11, 2, 120, ""), new IndexParameter(9, 2, 120, "")});
        paramsByName.put("", new IndexParameter[]{new IndexParameter(14, 2, 100, "")});
        paramsByName.put("EXPMA", new IndexParameter[]{new IndexParameter(12, 2, 100, ""),
                new IndexParameter(50, 2, 100, "")});
        paramsByName.put("", new IndexParameter[]{new IndexParameter(10, 2, 100, ""),
                new IndexParameter(6, 2, 100, "")});
        paramsByName.put("", new IndexParameter[]{new IndexParameter(30, 2, 100, "")});
        paramsByName.put("", new IndexParameter[]{new IndexParameter(12, 2, 120, ""),
                new IndexParameter(6, 2, 60, "")});
        paramsByName.put("LON", new IndexParameter[]{new IndexParameter(10, 2, 300, "")});
        // An empty array is a valid entry; getPeriods() returns a zero-length array for it, the
        // same as for an unknown name.
        paramsByName.put("", new IndexParameter[]{});
        paramsByName.put("", new IndexParameter[]{new IndexParameter(60, 2, 100, "")});
        paramsByName.put("", new IndexParameter[]{new IndexParameter(5, 2, 100, ""),
                new IndexParameter(10, 2, 100, ""),
                new IndexParameter(20, 2, 100, "")});
        paramsByName.put("", new IndexParameter[]{new IndexParameter(60, 2, 100, ""),
                new IndexParameter(5, 2, 100, ""),
                new IndexParameter(10, 2, 100, "")});
        paramsByName.put("", new IndexParameter[]{new IndexParameter(60, 2, 100, ""),
                new IndexParameter(5, 2, 100, ""),
                new IndexParameter(10, 2, 100, "")});
        paramsByName.put("", new IndexParameter[]{});
        paramsByName.put("", new IndexParameter[]{new IndexParameter(3, 2, 100, ""), new IndexParameter(6, 2, 100, ""),
                new IndexParameter(12, 2, 100, ""),
                new IndexParameter(24, 2, 100, "")});
        // BRAR has a single parameter, so getPeriods("BRAR") returns {26}.
        paramsByName.put("BRAR", new IndexParameter[]{new IndexParameter(26, 2, 100, "BRAR")});
        paramsByName.put("TRIX", new IndexParameter[]{new IndexParameter(12, 2, 100, "TRIX"),
                new IndexParameter(20, 2, 100, "TRIX")});
        paramsByName.put("", new IndexParameter[]{new IndexParameter(26, 2, 100, ""),
                new IndexParameter(6, 2, 100, "")});
        paramsByName.put("", new IndexParameter[]{new IndexParameter(14, 2, 100, ""), new IndexParameter(6, 2, 100, "")});
        paramsByName.put("", new IndexParameter[]{new IndexParameter(20, 2, 100, ""), new IndexParameter(6, 2, 100, "")});
        paramsByName.put("", new IndexParameter[]{new IndexParameter(10, 2, 100, ""),
                new IndexParameter(50, 2, 100, ""),
                new IndexParameter(6, 2, 100, "")});
        paramsByName.put("", new IndexParameter[]{new IndexParameter(26, 2, 100, ""),
                new IndexParameter(10, 2, 100, ""),
                new IndexParameter(20, 2, 100, ""),
                new IndexParameter(40, 2, 100, ""),
                new IndexParameter(62, 2, 100, "")});
        paramsByName.put("", new IndexParameter[]{new IndexParameter(9, 2, 100, ""), new IndexParameter(3, 2, 100, ""),
                new IndexParameter(3, 2, 100, "")});
        paramsByName.put("", new IndexParameter[]{new IndexParameter(9, 2, 100, ""), new IndexParameter(3, 2, 100, "")});
        paramsByName.put("", new IndexParameter[]{});
        paramsByName.put("", new IndexParameter[]{});
        paramsByName.put("", new IndexParameter[]{});
        paramsByName.put("", new IndexParameter[]{});
        paramsByName.put("", new IndexParameter[]{});
        paramsByName.put("", new IndexParameter[]{});
        paramsByName.put("", new IndexParameter[]{});
        paramsByName.put("", new IndexParameter[]{});
        paramsByName.put("", new IndexParameter[]{});
    }


    /**
     * Returns the period of each parameter in table order. A name that is absent (including null,
     * since HashMap accepts null keys) or whose array is empty yields a new empty array, never
     * null.
     */
    public static int[] getPeriods(String indexName) {
        IndexParameter[] indexParams = paramsByName.get(indexName);
        if (indexParams != null && indexParams.length > 0) {
            // A new array is built on every call, so callers may change it without touching the
            // table.
            int[] returnStr = new int[indexParams.length];
            for (int i = 0; i < indexParams.length; i++) {
                returnStr[i] = indexParams[i].getPeriod();
            }
            return returnStr;
        }
        return new int[0];
    }
}
