package com.elveza.sdk.home.bean;

import android.support.annotation.Nullable;

import java.util.List;

/**
 * The ads of one ad position of the feed, as gson reads them from a feed block.
 */
public class ImageAdResult {

    @Nullable
    String adpositionid;
    @Nullable
    List<ImageAdData> adlist;

    @Nullable
    public String getAdpositionid() {
        return adpositionid;
    }

    @Nullable
    public List<ImageAdData> getAdlist() {
        return adlist;
    }
}
