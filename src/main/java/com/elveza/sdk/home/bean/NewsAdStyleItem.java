/*
 * Feed item for type 2004 that shows one ad in news style. parseItem filters the ads by
 * permission, keeps the first allowed ad, and copies the ad position id into the item's info code.
 * imageType and imgList work out which images to show from that ad's URL and image list through
 * MultiImage. The list is cached on the first call.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.Nullable;

import com.elveza.android.util.CollectionUtil;
import com.elveza.android.util.GsonUtil;
import com.elveza.permission.PermissionFilter;
import com.elveza.sdk.home.FlowType;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

@FlowType(types = 2004)
public class NewsAdStyleItem extends BaseFlowItem implements MultiImage.IMultiImage {
    @Nullable
    ImageAdData data;


    @Nullable
    List<String> imgList;

    @Nullable
    public ImageAdData getData() {
        return data;
    }

    public void setData(@Nullable ImageAdData data) {
        this.data = data;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        NewsAdStyleItem that = (NewsAdStyleItem) o;

        // Adds the ad to the base equality, and the ad matches on eid and buriedpoint only; the
        // cached image list is ignored.
        return data != null ? data.equals(that.data) : that.data == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    @Override
    public BaseFlowItem[] parseItem(JSONObject object) {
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

        // Any allowed ads after the first are dropped.
        ImageAdData data = datas.get(0);
        NewsAdStyleItem item = new NewsAdStyleItem();
        item.setData(data);
        item.setInfoCode(adResult.getAdpositionid());
        return new BaseFlowItem[]{item};
    }

    @Override
    public int imageType() {
        return MultiImage.getItemImageType(imgList());
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<String> imgList() {
        // The list is computed once and then cached, so setData must come before the first call.
        // With no data the immutable empty list is cached, and imageType then gives
        // ITEM_IMAGE_NONE.
        if (imgList == null) {
            if (data != null) {
                imgList = MultiImage.getImgList(data.getImageurl(), data.getImgUrlList());
            } else {
                imgList = Collections.EMPTY_LIST;
            }
        }
        return imgList;
    }
}
