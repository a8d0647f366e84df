package com.elveza.android.sdk.net.socket.protocol.nature;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a quote socket protocol with the server group that answers it and its protocol number.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Nature {

    ServerType serverType();

    short protocolId();

    /**
     * The server groups of the server list: WINDOWS is "lvs1", LINUX "lvs2", HISTORY "lvs4";
     * LINUX_SUPER_L2 is the paid level-2 Linux line; NULL asks no server of its own.
     */
    enum ServerType {
        LINUX, WINDOWS, HISTORY, LINUX_SUPER_L2, NULL
    }
}
