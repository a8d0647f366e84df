/*
 * Holds the property map and tag set of one log event; both start empty and are returned by
 * reference, so callers fill them in place.
 */
package com.elveza.android.berlin.util;

import com.elveza.android.logevent.base.LogEventParams;

import java.util.HashMap;
import java.util.HashSet;

public class LogEventData implements LogEventParams {

    private HashMap<String, String> properties;
    private HashSet<String> tags;
    public LogEventData() {
        properties = new HashMap<>();
        tags = new HashSet<>();
    }

    @Override
    public HashMap<String, String> getProperties()
    {
       return properties;
    }

    @Override
    public HashSet<String> getTags()
    {
        return tags;
    }
}
