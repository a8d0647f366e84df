package com.elveza.android.gubainfo.photo;

/**
 * One image of the phone's media store, as PhotosHelper reads it: its media id, file path, the
 * path of its thumbnail (null when it has none), when it was last modified, and whether it is
 * picked on the photo screens.
 */
public class ImageItem {
    public String imageId;
    public String imagePath;
    public String thumbnailPath;
    public long lastModify;
    public boolean isSelected = false;
}
