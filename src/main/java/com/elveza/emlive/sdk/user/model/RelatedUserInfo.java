package com.elveza.emlive.sdk.user.model;

import com.elveza.orm.TableEntry;
import com.elveza.orm.annotation.Table;

/**
 * A user the signed-in user has named (remark name), one row a uid in live.db's related_user.
 */
@Table(name = "related_user")
public class RelatedUserInfo extends TableEntry {

    @Table.Column(name = "uid", unique = true)
    private String uid;

    @Table.Column(name = "name")
    private String name;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
