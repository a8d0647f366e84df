/*
 * Supplies the group name and integer weight that GroupWeightFilter uses to choose one item per
 * group.
 */
package com.elveza.android.ad;

public interface Weighted {
    String group();
    int weight();
}
