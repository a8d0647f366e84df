package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

/**
 * The user's privacy setting: who may see the self-selected stocks (0 all, 1 some, 2 none). Kept in
 * the guba cache, so it is Serializable.
 */
public class HideInfo implements Serializable {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
