package com.elveza.android.logevent.base;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Extra data of a log event: named properties and a set of tags.
 */
public interface LogEventParams {
    HashMap<String, String> getProperties();

    HashSet<String> getTags();
}
