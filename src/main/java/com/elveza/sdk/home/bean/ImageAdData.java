/*
 * Holds one image advertisement read from feed JSON: an image link, an optional image list, a
 * label, a source, a title, a jump target, an eid, a buriedpoint value and a permission map.
 * Equality and hashing use only eid and buriedpoint, so two ads with the same pair match even when
 * their images or titles differ. getPermission exposes the permission map through the
 * PermissionProvider contract. The ad style items pass lists of these ads to
 * PermissionFilter.filterAllowed.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.Nullable;

import com.elveza.permission.PermissionProvider;

import java.util.List;
import java.util.Map;

public class ImageAdData implements PermissionProvider {
    /**
     * Several fields have no setter, so they get their values only from the JSON mapping, which
     * matches field names to keys.
     */
    @Nullable
    String imageurl;
    @Nullable
    String label;
    @Nullable
    String source;
    @Nullable
    String title;
    @Nullable
    List<String> imgUrlList;
    @Nullable
    String jumpurl;
    @Nullable
    String eid;
    @Nullable
    String buriedpoint;
    /**
     * getPermission returns this map as it is, so it stays null when the JSON has no permission
     * map.
     */
    @Nullable
    Map<String, String> permissiondic;

    @Nullable
    public String getEid() {
        return eid;
    }

    @Nullable
    public String getJumpurl() {
        return jumpurl;
    }

    @Nullable
    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(@Nullable String imageurl) {
        this.imageurl = imageurl;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    public void setLabel(@Nullable String label) {
        this.label = label;
    }

    @Nullable
    public String getSource() {
        return source;
    }

    public void setSource(@Nullable String source) {
        this.source = source;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    public void setTitle(@Nullable String title) {
        this.title = title;
    }

    @Nullable
    public List<String> getImgUrlList() {
        return imgUrlList;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        // Only eid and buriedpoint are compared below, and a null field equals only another null
        // field.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ImageAdData that = (ImageAdData) o;

        return (eid != null ? eid.equals(that.eid) : that.eid == null) &&
                (buriedpoint != null ? buriedpoint.equals(that.buriedpoint) : that.buriedpoint == null);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal ads hash alike; a null field counts as 0,
        // so both null gives 31*0+0 = 0.
        int result = eid != null ? eid.hashCode() : 0;
        result = 31 * result + (buriedpoint != null ? buriedpoint.hashCode() : 0);
        return result;
    }

    @Nullable
    @Override
    public Map<String, String> getPermission() {
        return permissiondic;
    }
}
