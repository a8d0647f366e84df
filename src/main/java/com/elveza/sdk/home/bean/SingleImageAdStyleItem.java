package com.elveza.sdk.home.bean;

import android.support.annotation.Nullable;

import com.elveza.android.util.CollectionUtil;
import com.elveza.android.util.GsonUtil;
import com.elveza.permission.PermissionFilter;
import com.elveza.sdk.home.FlowType;

import java.util.List;

import org.json.JSONObject;

/**
 * A feed ad with one picture (types 2001, 2002 and 2005 differ in the picture's shape). Like
 * NewsAdStyleItem it keeps the first ad the permission filter allows.
 */
@FlowType(types = {2001, 2002, 2005})
public class SingleImageAdStyleItem extends BaseFlowItem {

    @Nullable
    ImageAdData data;

    @Nullable
    public ImageAdData getData() {
        return data;
    }

    @Override
    public BaseFlowItem[] parseItem(JSONObject object) {
        ImageAdResult adResult = GsonUtil.fromJson(object.toString(), ImageAdResult.class);
        if (adResult == null) {
            return null;
        }
        List<ImageAdData> datas = PermissionFilter.filterAllowed(adResult.getAdlist());
        if (CollectionUtil.isEmpty(datas)) {
            return null;
        }
        SingleImageAdStyleItem item = new SingleImageAdStyleItem();
        item.data = datas.get(0);
        item.setInfoCode(adResult.getAdpositionid());
        return new BaseFlowItem[]{item};
    }
}
