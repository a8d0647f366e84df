package com.elveza.android.logevent.base;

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
            sourcePages = new AbstractSourcePageDictionary$1(this);
        }
        return sourcePages.get(key);
    }
}
