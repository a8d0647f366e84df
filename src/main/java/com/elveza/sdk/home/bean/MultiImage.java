/*
 * Decides which images a feed item shows and how it lays them out. getImgList reduces an item's
 * main image URL and its image list to the list to display. getItemImageType then classifies that
 * list as none, single or multi.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.android.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class MultiImage {

    public interface IMultiImage {
        int imageType();

        @Nullable
        List<String> imgList();
    }

    public static final int SIZE_MULTI_IMAGE = 3;
    public static final int ITEM_IMAGE_NONE = 0;
    public static final int ITEM_IMAGE_SINGLE = 1;
    public static final int ITEM_IMAGE_MULTI = 2;

    public static int getItemImageType(@Nullable List<String> imgList) {
        if (CollectionUtil.isEmpty(imgList)) {
            return ITEM_IMAGE_NONE;
        }

        // Three or more images count as multi and one or two as single, so a list of 2 returns
        // ITEM_IMAGE_SINGLE.
        if (imgList.size() >= SIZE_MULTI_IMAGE) {
            return ITEM_IMAGE_MULTI;
        }

        return ITEM_IMAGE_SINGLE;
    }

    public static List<String> getImgList(@Nullable String imgUrl, @Nullable List<String> imgUrlList) {
        if (CollectionUtil.isEmpty(imgUrlList)) {
            // 情况1：imgUrlList为空，只取imgUrl
            imgUrlList = new ArrayList<>();
            if (!TextUtils.isEmpty(imgUrl)) {
                imgUrlList.add(imgUrl);
            }
            // A null or empty list together with an empty URL gives a new, empty list.
            return imgUrlList;
        }
        if (imgUrlList.size() >= SIZE_MULTI_IMAGE) {
            // 情况2：imgUrlList个数 >= 3
            // 直接返回
            return imgUrlList;
        }

        if (TextUtils.isEmpty(imgUrl)) {
            // 情况3：imgUrlList个数 < 3， imgUrl为空
            imgUrl = imgUrlList.get(0);
        }

        // From here the result holds at most one entry: for example, an empty URL with the list
        // [a, b] gives [a], and the URL x with [a, b] gives [x].
        List<String> imageList = new ArrayList<>();
        if (!TextUtils.isEmpty(imgUrl)) {
            imageList.add(imgUrl);
        }
        return imageList;
    }

}
