/*
 * Base bean whose toJson serializes the runtime subclass, with all its fields, through JsonUtils.
 */
package com.elveza.android.lib.tracking.data;

import com.elveza.android.lib.tracking.utils.JsonUtils;

import java.io.Serializable;

/**
 * 基础bean类
 */
public class BaseEntity implements Serializable {

    public String toJson() {
        return JsonUtils.toJson(this);
    }

}
