/*
 * Integer-valued stock field built from an id, a name and a StockFieldStyle, passed with a
 * trailing null to CommonStockField.
 */
package com.elveza.android.network.v2;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.network.v2.style.StockFieldStyle;

final class CommonStockField$7 extends CommonStockField<Integer> {
    CommonStockField$7(int id, String name, StockFieldStyle style) {
        super(id, name, style, null);

        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


}
