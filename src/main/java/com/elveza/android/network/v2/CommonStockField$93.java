/*
 * String-valued stock field whose constructor hands its id and name to CommonStockField with a
 * null third argument.
 */
package com.elveza.android.network.v2;

import cn.jiajixin.nuwa.Hack;

final class CommonStockField$93 extends CommonStockField<String> {
    CommonStockField$93(int id, String name) {
        super(id, name, null);

        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


}
