package com.elveza.android.gubainfo.photo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The photos picked for the post being written, shared by the photo screens.
 */
public class PhotoManager {

    /** Paths of the photos picked for the post, in order. */
    public static List<String> drr = new ArrayList<String>();

    /** Paths of the photos picked for a blog post. */
    public static List<String> blogImgPath = new ArrayList<String>();

    /** Lowest index of drr changed since the post screen last read it; -1 when none changed. */
    public static int startChanged = -1;

    /** Set when the photo edit screen asked to delete the photo at startChanged. */
    public static boolean isFromPhotoEdit = false;

    /** True while photos are picked for a blog post. */
    public static boolean isBlog = false;

    /** Count of the blog images in the list being shown. */
    public static AtomicInteger sBlogImgTotal = new AtomicInteger();
}
