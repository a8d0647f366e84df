package com.elveza.android.gubainfo.photo;

import java.util.List;

/**
 * One album (media-store bucket) of the phone's images: its name, how many images it holds and
 * the images, newest first.
 */
public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
