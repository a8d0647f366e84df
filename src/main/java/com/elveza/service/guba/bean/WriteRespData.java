package com.elveza.service.guba.bean;

import java.io.Serializable;

/** The reply of the guba write calls (topics, feedback, root posts): rc 1 for success, me the server's message. */
public class WriteRespData implements Serializable {
    public int rc;
    public String me;

    public int getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }
}
