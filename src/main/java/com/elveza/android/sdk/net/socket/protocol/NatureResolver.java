package com.elveza.android.sdk.net.socket.protocol;

import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

/**
 * Reads the {@link Nature} that a quote socket protocol carries on its class (or a superclass).
 */
public final class NatureResolver {

    private NatureResolver() {
    }

    public static Nature resolve(Object protocol) {
        for (Class<?> c = protocol.getClass(); c != null; c = c.getSuperclass()) {
            Nature nature = c.getAnnotation(Nature.class);
            if (nature != null) {
                return nature;
            }
        }
        throw new IllegalArgumentException("protocol without @Nature: " + protocol.getClass().getName());
    }

    /** For example "LINUX-5023". */
    public static String toTag(Nature nature) {
        return nature.serverType() + "-" + nature.protocolId();
    }

    public static String describe(Nature nature) {
        return toTag(nature);
    }
}
