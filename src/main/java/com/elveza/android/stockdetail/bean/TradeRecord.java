/*
 * Mutable record of a time span, a flag, an enabled switch and several text fields that all start
 * as NumberFormatUtil.DASH. copy, also used by clone, returns a shallow field-by-field copy from
 * Object.clone. Because the text fields are immutable Strings, the copy can be changed without
 * affecting the original.
 */
package com.elveza.android.stockdetail.bean;

import com.elveza.android.data.NumberFormatUtil;

public class TradeRecord implements Cloneable {

    public boolean enabled = false;
    public long startTime; //开始时间
    public long endTime; //结束时间
    public int flag;
    public String label = NumberFormatUtil.DASH;
    public String description = NumberFormatUtil.DASH;
    public String unit = NumberFormatUtil.DASH;
    public String source = NumberFormatUtil.DASH;
    public String prefix = NumberFormatUtil.DASH;
    public String suffix = NumberFormatUtil.DASH;
    public String format = NumberFormatUtil.DASH;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public TradeRecord copy() {
        TradeRecord record = null;

        try {
            record = (TradeRecord) super.clone();
        } catch (CloneNotSupportedException exception) {
            exception.printStackTrace();
        }
        return record;
    }
}
