/*
 * Holds a module's array of image items and prints them together with the inherited ModuldType,
 * ModuleCode, Title, SubTitle and MoreUrl.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeModule;

import java.util.Arrays;

public class FundHomeSingleAdImageBean extends FundHomeModule {

    private FundHomeImageItem[] Items;

    public FundHomeImageItem[] getItems() {
        return Items;
    }

    public void setItems(FundHomeImageItem[] items) {
        Items = items;
    }

    /**
     * Reads those inherited fields directly, so FundHomeModule must keep them accessible to this
     * subclass; Arrays.toString prints "null" for an unset Items array.
     */
    @Override
    public String toString() {
        return "FundHomeSingleAdImageView{" +
                "FundHomeModule{" +
                "ModuldType=" + ModuldType +
                ", ModuleCode='" + ModuleCode + '\'' +
                ", Title='" + Title + '\'' +
                ", SubTitle='" + SubTitle + '\'' +
                ", MoreUrl='" + MoreUrl + '\'' +
                ", Items=" + Arrays.toString(Items) +
                '}';
    }
}
