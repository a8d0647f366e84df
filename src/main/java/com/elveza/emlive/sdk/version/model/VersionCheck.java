package com.elveza.emlive.sdk.version.model;

import java.io.Serializable;

/**
 * The version server's answer: an update to offer (forced or not), its texts and where to get it.
 */
public class VersionCheck implements Serializable {
    private static final long serialVersionUID = 1L;

    private String update_message;
    private String update_description;
    private String update_url;
    private boolean force;
    private boolean is_new;

    public String getUpdate_message() {
        return update_message;
    }

    /** Lines of the description are separated by '#'. */
    public String getUpdate_description() {
        return update_description;
    }

    public String getUpdate_url() {
        return update_url;
    }

    public boolean isForce() {
        return force;
    }

    /** True when the server has a version newer than this app's. */
    public boolean isNew() {
        return is_new;
    }
}
