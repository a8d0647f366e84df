/*
 * Short-valued stock field whose constructor hands its id and name to CommonStockField with a null
 * third argument.
 */
package com.elveza.android.network.v2;

import cn.jiajixin.nuwa.Hack;

final class CommonStockField$96 extends CommonStockField<Short> {
    CommonStockField$96(int id, String name) {
        super(id, name, null);

        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


}
