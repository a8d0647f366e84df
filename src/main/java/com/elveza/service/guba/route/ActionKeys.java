/*
 * Holds shared GubaAction keys, each built from an input class and an output class, for example
 * Intent in and Boolean out, or Void in and Fragment out. Interface fields are implicitly public
 * static final, so each key is one shared instance made when ActionKeys is initialized.
 * voidActionA, voidActionB and voidActionC have the same Void-to-Void class pair and differ only
 * as separate objects. StringPair is the input type of pairAction.
 */
package com.elveza.service.guba.route;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.elveza.service.guba.api.GubaAction;
import com.elveza.service.guba.api.GubaCallback;

/**
 * 存放与外界交互的key
 */

public interface ActionKeys {

    /**
     * callback的交换
     */
    GubaAction<GubaCallback, Void> startPage = new GubaAction<>(GubaCallback.class, Void.class);

    /**
     * Boolean类型的交换
     */
    GubaAction<Boolean, Void> checkBoolean = new GubaAction<>(Boolean.class, Void.class);

    /**
     * 无参无返回的A
     */
    GubaAction<Void, Void> voidActionA = new GubaAction<>(Void.class, Void.class);

    /**
     * int类型的交换
     */
    GubaAction<Integer, Void> integerAction = new GubaAction<>(Integer.class, Void.class);

    /**
     * 获取Fragment
     */
    GubaAction<Void, Fragment> fragmentProvider = new GubaAction<>(Void.class, Fragment.class);

    /**
     * 字符串交换
     */
    GubaAction<String, Void> stringAction = new GubaAction<>(String.class, Void.class);

    /**
     * StringPair交换
     */
    GubaAction<StringPair, Void> pairAction = new GubaAction<>(StringPair.class, Void.class);

    /**
     * Intent参数传递，返回bool
     */
    GubaAction<Intent, Boolean> intentCheck = new GubaAction<>(Intent.class, Boolean.class);

    /**
     * 无参无返回的B
     */
    GubaAction<Void, Void> voidActionB = new GubaAction<>(Void.class, Void.class);

    /**
     * 无参无返回的C
     */
    GubaAction<Void, Void> voidActionC = new GubaAction<>(Void.class, Void.class);

    /**
     * A nested class in an interface is implicitly public and static. Its fields are public and
     * mutable, and it does not override equals, so two pairs holding the same strings are not
     * equal.
     */
    class StringPair {
        public String key;
        public String value;

        public StringPair(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
