package com.elveza.android.fund.retrofit.bean;

import java.io.Serializable;

public class FundZhbChannelBean implements Serializable {
    private String Id;
    private String Name;
    private String StyleType;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getStyleType() {
        return StyleType;
    }

    public void setStyleType(String StyleType) {
        this.StyleType = StyleType;
    }

    // Equal to any object whose string form is this channel's id.
    @Override
    public boolean equals(Object obj) {
        // obj and its toString must be non-null, or this throws. A bean with Id "3" equals the
        // string "3", but "3".equals(bean) is false.
        return obj.toString().equals(getId());
    }

    @Override
    public String toString() {
        // Returns null when Id is unset.
        return Id;
    }
}
