package com.elveza.android.logevent.base;

import cn.jiajixin.nuwa.Hack;

import java.util.HashMap;

/**
 * Dictionary of source pages: a subclass fills the entries once (fillSourcePages), the first time
 * one is looked up.
 */
public abstract class AbstractSourcePageDictionary {
    private HashMap<String, String> sourcePages;

    protected abstract void fillSourcePages(HashMap<String, String> sourcePages);

    public synchronized String getSourcePage(String key) {
        if (sourcePages == null) {
            sourcePages = new SourcePageMap();
        }
        return sourcePages.get(key);
    }

    class SourcePageMap
            extends HashMap<String, String> {

        /**
         * Entries are collected into a separate plain map first and then copied in, so this map ends
         * up holding exactly what fillSourcePages wrote.
         */
        SourcePageMap() {
            HashMap<String, String> tempSourcePages = new HashMap<>();
            fillSourcePages(tempSourcePages);
            clear();
            putAll(tempSourcePages);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
}
