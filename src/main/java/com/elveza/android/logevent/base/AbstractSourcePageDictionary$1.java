package com.elveza.android.logevent.base;

import cn.jiajixin.nuwa.Hack;

import java.util.HashMap;

class AbstractSourcePageDictionary$1
        extends HashMap<String, String> {
    final AbstractSourcePageDictionary this$0;

    /**
     * Entries are collected into a separate plain map first and then copied in, so this map ends
     * up holding exactly what fillSourcePages wrote.
     */
    AbstractSourcePageDictionary$1(AbstractSourcePageDictionary this$0) {
        this.this$0 = this$0;
        HashMap<String, String> tempSourcePages = new HashMap<>();
        this$0.fillSourcePages(tempSourcePages);
        clear();
        putAll(tempSourcePages);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
