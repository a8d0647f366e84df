/*
 * Holds one snapshot of stock data as two parallel lists, fields and values, where the value at
 * index i belongs to the field at index i. Fields are matched by id rather than by identity.
 * setFieldValue either appends a new pair or replaces a value in place, and getFieldValue finds
 * the index and returns the stored value cast to the field's type.
 */
package com.elveza.android.network.v2;

import cn.jiajixin.nuwa.Hack;

import java.util.ArrayList;
import java.util.List;

public class CommonStockInfo {

    private long timeStamp;
    /**
     * Starts at -1 until setListRange is called.
     */
    private int listRange = -1;

    List<CommonStockField<?>> fields = new ArrayList<CommonStockField<?>>();
    List values = new ArrayList();

    private int scale;
    private CommonStockInfo previousStockInfo;//上一个时间点的股票信息

    public CommonStockInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Linear scan comparing ids, so lookup time grows with the number of stored fields; returns -1
     * for a null field or when no stored field has the same id.
     */
    public int getFieldIndex(CommonStockField<?> field) {
        if (field != null && fields != null) {
            for (int i = 0; i < fields.size(); i++) {
                if (field.getId() == fields.get(i).getId()) {
                    return i;
                }
            }
        }
        return -1;
    }

    public <T> T getFieldValue(CommonStockField<T> field) {
        if (field != null && fields != null && values != null) {
            int index = getFieldIndex(field);
            // The bound check returns null when values is shorter than fields; the cast is
            // unchecked, so a mismatched stored type fails only at the caller.
            if (index != -1 && index <= (values.size() - 1)) {
                return (T) values.get(index);
            }
        }
        return null;
    }

    public <T> void setFieldValue(CommonStockField<T> field, T value) {
        if (field != null) {
            if (fields == null) {
                fields = new ArrayList<CommonStockField<?>>();
            }
            if (values == null) {
                values = new ArrayList();
            }
            int index = getFieldIndex(field);
            if (index == -1) {
                //还不存在, 先添加上:
                fields.add(field);
                values.add(value);
            } else {
                // Removing and then inserting at the same index keeps the two lists aligned; for
                // example, with values [a, b, c], replacing index 1 gives [a, x, c].
                values.remove(index);
                values.add(index, value);
            }
        }
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public CommonStockInfo getPreviousStockInfo() {
        return previousStockInfo;
    }

    public void setPreviousStockInfo(CommonStockInfo previousStockInfo) {
        this.previousStockInfo = previousStockInfo;
    }

    public int getListRange() {
        return listRange;
    }

    public void setListRange(int listRange) {
        this.listRange = listRange;
    }

}
