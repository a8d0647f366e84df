/*
 * Feed item for type 2003 that holds a list of image ads. parseItem maps the JSON onto an
 * ImageAdResult and keeps only the ads that PermissionFilter allows. It then wraps those ads in
 * one new item. lastPosition and offset are extra state reached only through their getters and
 * setters, and they take no part in equality.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.Nullable;

import com.elveza.android.util.CollectionUtil;
import com.elveza.android.util.GsonUtil;
import com.elveza.permission.PermissionFilter;
import com.elveza.sdk.home.FlowType;

import java.util.List;

import org.json.JSONObject;

@FlowType(types = 2003)
public class MultiImageAdStyleItem extends BaseFlowItem {
    @Nullable
    List<ImageAdData> adlist;
    /**
     * Both stay 0 after parseItem, which never sets them.
     */
    private int lastPosition;
    private int offset;

    @Nullable
    public List<ImageAdData> getAdlist() {
        return adlist;
    }

    public void setAdlist(@Nullable List<ImageAdData> adlist) {
        this.adlist = adlist;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        MultiImageAdStyleItem that = (MultiImageAdStyleItem) o;

        // Adds the ad list to the base check; each ad matches on eid and buriedpoint only.
        return adlist != null ? adlist.equals(that.adlist) : that.adlist == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (adlist != null ? adlist.hashCode() : 0);
        return result;
    }

    @Override
    public BaseFlowItem[] parseItem(JSONObject object) {
        // The JSON text is mapped onto the ImageAdResult wrapper, not onto this class, and a null
        // result ends parsing with null.
        ImageAdResult adResult = GsonUtil.fromJson(object.toString(), ImageAdResult.class);
        if (adResult == null) {
            return null;
        }
        List<ImageAdData> datas = adResult.getAdlist();
        // 权限判断
        datas = PermissionFilter.filterAllowed(datas);
        // 解析失败或datas为空
        if (CollectionUtil.isEmpty(datas)) {
            return null;
        }

        // Only the filtered list is copied onto the new item, so other ImageAdResult fields are
        // dropped here.
        MultiImageAdStyleItem item = new MultiImageAdStyleItem();
        item.setAdlist(datas);
        return new BaseFlowItem[]{item};
    }
}
