/*
 * Feed item for type 1100 that carries a title and a list of IPO rows. parseItem maps the whole
 * JSON object onto a new instance and returns it only when rows is non-empty, so an empty IPO
 * block never becomes a feed item.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.Nullable;

import com.elveza.android.util.CollectionUtil;
import com.elveza.android.util.GsonUtil;
import com.elveza.sdk.home.FlowType;

import java.util.List;

import org.json.JSONObject;

@FlowType(types = 1100)
public class IpoStyleItem extends BaseFlowItem {
    @Nullable
    List<IpoData> rows;
    @Nullable
    String title;

    @Nullable
    public List<IpoData> getRows() {
        return rows;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        IpoStyleItem that = (IpoStyleItem) o;

        // Adds rows and title to the base equality; the rows compare element by element through
        // IpoData.equals.
        return (rows != null ? rows.equals(that.rows) : that.rows == null) &&
                (title != null ? title.equals(that.title) : that.title == null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (rows != null ? rows.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        return result;
    }

    @Override
    public BaseFlowItem[] parseItem(JSONObject object) {
        // The receiver is not used, because a fresh instance is built from the JSON text.
        IpoStyleItem item = GsonUtil.fromJson(object.toString(), IpoStyleItem.class);
        // 解析失败或rows为空
        if (item == null || CollectionUtil.isEmpty(item.getRows())) {
            return null;
        }
        return new BaseFlowItem[]{item};
    }
}
