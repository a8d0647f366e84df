/*
 * Marks one point by an int index and a name. The index is 0 and the name is null until they are
 * set.
 */
package com.elveza.android.fund.hybrid.weex.component.chart.bean;

import java.io.Serializable;

public class SpecialPointBean implements Serializable {
    private int index;
    private String name;

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

}
