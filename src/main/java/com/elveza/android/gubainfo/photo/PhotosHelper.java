/*
 * Builds an in-memory index of external-storage images from MediaStore, grouped into albums by
 * bucket id, with each image linked to its thumbnail file path. getImagesBucketList triggers
 * buildImagesBucketList when asked to refresh or when no index exists yet, then returns the
 * buckets. The build clears both maps, loads every thumbnail path keyed by image id, then scans
 * images newest-modified first, so each album's list keeps that order. getAllImages always
 * rebuilds, then flattens all albums into one list sorted newest first. getOriginalImagePath runs
 * its own single-row query and does not touch the maps.
 */
package com.elveza.android.gubainfo.photo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;

import com.elveza.android.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class PhotosHelper  {
    /**
     * Tag passed to every Logger call in this class.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Obtained once in the constructor and used by every query here.
     */
    private ContentResolver contentResolver;

    //缩略图列表
    private HashMap<String, String> thumbnailList = new HashMap<String, String>();
    //专辑列表
    private HashMap<String, ImageBucket> bucketList = new HashMap<String, ImageBucket>();

    /**
     * Set to true only at the end of buildImagesBucketList; getImagesBucketList(false) skips the
     * rebuild once it holds.
     */
    boolean hasBuildImagesBucketList = false;

    public PhotosHelper(Context context) {
        contentResolver = context.getContentResolver();
    }

    /**
     * 得到缩略图
     */
    private void getThumbnail() {
        String[] projection = {Thumbnails._ID, Thumbnails.IMAGE_ID,
                Thumbnails.DATA};
        // No selection, arguments or sort order, so every thumbnail row on external storage is
        // returned.
        Cursor cursor = contentResolver.query(
                Thumbnails.EXTERNAL_CONTENT_URI, projection, null,
                null, null);

        getThumbnailColumnData(cursor);

        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 从系统数据库中查询缩略图， 相应的列
     */
    private void getThumbnailColumnData(Cursor cur) {
        // An empty cursor fails moveToFirst, leaving thumbnailList empty, so every ImageItem then
        // gets a null thumbnailPath.
        if (cur.moveToFirst()) {
            int _id;
            int image_id;
            String image_path;
            int _idColumn = cur.getColumnIndex(Thumbnails._ID);
            int image_idColumn = cur.getColumnIndex(Thumbnails.IMAGE_ID);
            int dataColumn = cur.getColumnIndex(Thumbnails.DATA);
            do {
                // Get the field values
                _id = cur.getInt(_idColumn);
                image_id = cur.getInt(image_idColumn);
                image_path = cur.getString(dataColumn);

                // Keyed by the image id as a string so it matches the Media._ID string read in
                // buildImagesBucketList, e.g. image_id 42 becomes key "42"; a later row with the
                // same image id overwrites the earlier path.
                thumbnailList.put("" + image_id, image_path);
            } while (cur.moveToNext());
        }
    }

    /**
     * 得到图片集
     */
    private void buildImagesBucketList() {
        long startTime = System.currentTimeMillis();

        // Both maps are cleared so a rebuild does not append duplicates; thumbnails must be loaded
        // before the image scan because each ImageItem reads thumbnailList when it is created.
        bucketList.clear();
        thumbnailList.clear();
        // 构造缩略图索引
        getThumbnail();

        // 构造相册索引
        String columns[] = new String[]{Media._ID, Media.BUCKET_ID,
                Media.DATE_MODIFIED,
                Media.DATA, Media.DISPLAY_NAME, Media.TITLE, Media.SIZE, Media.BUCKET_DISPLAY_NAME};
        // 得到一个游标
        Cursor cur = contentResolver.query(Media.EXTERNAL_CONTENT_URI, columns,
                null, null, Media.DATE_MODIFIED + " DESC");
        // The query sorts by DATE_MODIFIED DESC, so images are appended to their buckets newest
        // first.
        if (cur.moveToFirst()) {
            // 获取指定列的索引
            int photoIDIndex = cur.getColumnIndexOrThrow(Media._ID);
            // getColumnIndexOrThrow throws IllegalArgumentException if a requested column is
            // absent, instead of returning -1.
            int photoPathIndex = cur.getColumnIndexOrThrow(Media.DATA);
            int photoNameIndex = cur.getColumnIndexOrThrow(Media.DISPLAY_NAME);
            int photoTitleIndex = cur.getColumnIndexOrThrow(Media.TITLE);
            int photoSizeIndex = cur.getColumnIndexOrThrow(Media.SIZE);
            int bucketDisplayNameIndex = cur.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME);
            int bucketIdIndex = cur.getColumnIndexOrThrow(Media.BUCKET_ID);
            int dataModifiedIndex = cur.getColumnIndexOrThrow(Media.DATE_MODIFIED);


            int totalNum = cur.getCount();
            do {
                // Read as a string so it can be used directly as the thumbnailList key.
                String _id = cur.getString(photoIDIndex);
                String name = cur.getString(photoNameIndex);
                String path = cur.getString(photoPathIndex);
                String title = cur.getString(photoTitleIndex);
                String size = cur.getString(photoSizeIndex);
                String bucketName = cur.getString(bucketDisplayNameIndex);
                String bucketId = cur.getString(bucketIdIndex);
                long modified = cur.getLong(dataModifiedIndex);



                Logger.debug(TAG, _id + ", bucketId: " + bucketId + ", dataModified: "+ modified +" name:" + name + " path:" + path +
                        " title: " + title + " size: " + size + " bucket: " + bucketName + "---");

                // The first row seen for a bucket id creates the bucket and fixes its name; later
                // rows only raise count and append, so count equals imageList.size() after the
                // build.
                ImageBucket bucket = bucketList.get(bucketId);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucketList.put(bucketId, bucket);
                    bucket.imageList = new ArrayList<ImageItem>();
                    bucket.bucketName = bucketName;
                }
                bucket.count++;
                ImageItem imageItem = new ImageItem();
                imageItem.imageId = _id;
                imageItem.imagePath = path;
                // Null when no thumbnail row exists for this image id.
                imageItem.thumbnailPath = thumbnailList.get(_id);
                imageItem.lastModify = modified;
                bucket.imageList.add(imageItem);

            } while (cur.moveToNext());
        }

        if (cur != null){
            cur.close();
        }

        // Logs every bucket and its images at info level; this has no effect on the index.
        Iterator<Entry<String, ImageBucket>> itr = bucketList.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry<String, ImageBucket> entry = itr.next();
            ImageBucket bucket = entry.getValue();
            Logger.info(TAG, entry.getKey() + ", " + bucket.bucketName + ", " + bucket.count + " ---------- ");
            for (int i = 0; i < bucket.imageList.size(); ++i) {
                ImageItem image = bucket.imageList.get(i);
                Logger.info(TAG, "----- " + image.imageId + ", " + image.imagePath + ", " + image.thumbnailPath);
            }
        }

        hasBuildImagesBucketList = true;
        long endTime = System.currentTimeMillis();
        Logger.info(TAG, "use time: " + (endTime - startTime) + " ms");
    }

    /**
     * Passes refresh=true, so every call re-queries MediaStore.
     */
    public List<ImageItem> getAllImages() {
        List<ImageBucket> imagesBucketList = getImagesBucketList(true);
        List<ImageItem> list = new ArrayList<ImageItem>();

        for(int i = 0; i < imagesBucketList.size() ; i++) {
            list.addAll(imagesBucketList.get(i).imageList);
        }

        // Newer lastModify sorts first: with o1=100 and o2=200 the result is 100, which places o2
        // before o1.
        Collections.sort(list, new Comparator<ImageItem>() {
            @Override
            public int compare(ImageItem o1, ImageItem o2) {
                return (int) (o2.lastModify - o1.lastModify);
            }
        });

        return list;
    }

    /**
     * Rebuilds when refresh is true or nothing has been built yet. The returned list is new, but
     * it holds the same ImageBucket objects as the map, in HashMap iteration order rather than
     * sorted.
     */
    public List<ImageBucket> getImagesBucketList(boolean refresh) {
        if (refresh || (!refresh && !hasBuildImagesBucketList)) {
            buildImagesBucketList();
        }
        List<ImageBucket> list = new ArrayList<ImageBucket>();
        Iterator<Entry<String, ImageBucket>> itr = bucketList.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry<String, ImageBucket> entry = itr.next();
            list.add(entry.getValue());
        }

        return list;
    }

    /**
     * Binds imageId to the "_id=?" placeholder; returns null when the cursor is null or no row
     * matches.
     */
    String getOriginalImagePath(String imageId) {
        Logger.debug(TAG, "---(^o^)----" + imageId);
        Cursor cur = null;
        String path = null;
        String columns[] = new String[]{Media._ID, Media.DATA};

        cur = contentResolver.query(Media.EXTERNAL_CONTENT_URI, columns, Media._ID + "=?", new String[]{imageId}, null);
        if (cur != null && cur.moveToFirst()) {
            int dataIndex = cur.getColumnIndex(Media.DATA);
            path = cur.getString(dataIndex);
        }

        if (cur != null) {
            cur.close();
        }

        return path;
    }
}
