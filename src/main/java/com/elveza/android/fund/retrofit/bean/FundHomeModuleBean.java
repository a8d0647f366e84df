/*
 * Keeps the Modules part of a response as an unparsed Gson JsonElement, so its shape can vary and
 * be interpreted later by whoever reads it. toString prints the raw JSON tree.
 */
package com.elveza.android.fund.retrofit.bean;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonElement;

import java.io.Serializable;

public class FundHomeModuleBean implements Serializable {

    @SerializedName("Modules")
    private JsonElement Modules;

    public JsonElement getModules() {
        return Modules;
    }

    public void setModules(JsonElement modules) {
        Modules = modules;
    }

    @Override
    public String toString() {
        return "FundHomeModuleBean{" +
                "Modules=" + Modules +
                '}';
    }
}
