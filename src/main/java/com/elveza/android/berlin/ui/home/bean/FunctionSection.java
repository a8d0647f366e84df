/*
 * Section item for a grouped BaseQuickAdapter list. One constructor wraps a HomePageData as a
 * content row; the other builds a header row with a title. The firstSection flag and
 * headerImageUrl are extra per-section settings applied after construction.
 */
package com.elveza.android.berlin.ui.home.bean;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.elveza.home.bean.HomePageData;

public class FunctionSection extends SectionEntity<HomePageData> {
    /**
     * 是否为第一个分组
     */
    private boolean firstSection;

    public FunctionSection(HomePageData homePageData) {
        super(homePageData);
    }

    public FunctionSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public void setFirstSection(boolean isFirstSection) {
        this.firstSection = isFirstSection;
    }

    public boolean isFirstSection() {
        return firstSection;
    }

    /**
     * Icon beside a header's title; none when empty.
     */
    private String headerImageUrl;

    public String getHeaderImageUrl() {
        return headerImageUrl;
    }

    public void setHeaderImageUrl(String headerImageUrl) {
        this.headerImageUrl = headerImageUrl;
    }
}
