/*
 * Describes a channel by Id, Name and StyleType, and bases identity on Id alone, so hash-based
 * sets and List.contains treat two beans with the same Id as one even when their names differ.
 */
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

    // Equal to another channel bean with the same id.
    @Override
    public boolean equals(Object obj) {
        // A bean whose Id is unset equals only itself.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FundZhbChannelBean)) {
            return false;
        }
        return Id != null && Id.equals(((FundZhbChannelBean) obj).getId());
    }

    @Override
    public int hashCode() {
        // Matches equals: beans with equal Ids share a hash, and every null-Id bean hashes to 0
        // yet equals only itself.
        return Id == null ? 0 : Id.hashCode();
    }

    @Override
    public String toString() {
        // Returns the bare Id, which is null when unset.
        return Id;
    }
}
