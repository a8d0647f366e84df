/*
 * Feed entry registered under type 2401 that maps a JSON object onto article fields. It exposes
 * its pictures through the IMultiImage contract.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.Nullable;

import com.elveza.android.util.JsonUtil;
import com.elveza.sdk.home.FlowType;

import java.util.List;

import org.json.JSONObject;

@FlowType(types = 2401)
public class CFHStyleItem extends MarksFlowItem implements MultiImage.IMultiImage {
    String imgUrl;
    String code;
    String nickname;
    long updateTime;
    String title;
    String portrait;
    int readCount;
    @Nullable
    List<String> imgUrlList;
    @Nullable
    List<String> imgList;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getCode() {
        return code;
    }

    public String getNickname() {
        return nickname;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getTitle() {
        return title;
    }

    public String getPortrait() {
        return portrait;
    }

    public int getReadCount() {
        return readCount;
    }

    @Override
    public BaseFlowItem[] parseItem(JSONObject object) {
        CFHStyleItem item = JsonUtil.fromJson(object.toString(), CFHStyleItem.class);
        return item == null ? null : new BaseFlowItem[]{item};
    }

    @Override
    public int imageType() {
        // Classifies the layout from the cached image list, so calling this also triggers the lazy
        // build below.
        return MultiImage.getItemImageType(imgList());
    }

    @Override
    public List<String> imgList() {
        if (imgList == null) {
            // Computed once and then reused. If getImgList yields null, the field stays null and
            // the next call computes it again.
            imgList = MultiImage.getImgList(imgUrl, imgUrlList);
        }
        return imgList;
    }
}
