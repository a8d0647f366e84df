/*
 * Feeds the album grid from a list of ImageBucket, plus one leading cell that the adapter fills
 * itself. getView reuses cell views. For an album cell it tags the image view with the cover's
 * path, then asks its own BitmapCache for the bitmap. The callback sets the bitmap only while that
 * tag still matches, and the camera cell clears the tag, so a reused cell never takes another
 * cover.
 */
package com.elveza.android.gubainfo.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.gubalib.R;

import java.util.List;

/**
 * The album screen's grid: cell 0 takes a photo with the camera, cell n (from 1) is album n - 1
 * with its newest image as cover, its name and its count of images.
 */
public class AlbumAdapter extends BaseAdapter {

    private final Context context;
    private final List<ImageBucket> dataList;
    /**
     * Covers decoded here are kept, softly and by image path, for as long as this adapter lives.
     */
    private final BitmapCache cache = new BitmapCache();

    private final BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
            // A recycled cell shows only the bitmap of the image it now stands for.
            if (imageView != null && bitmap != null && params[0] != null && params[0].equals(imageView.getTag())) {
                imageView.setImageBitmap(bitmap);
            }
        }
    };

    public AlbumAdapter(Context context, List<ImageBucket> list) {
        this.context = context;
        this.dataList = list;
    }

    @Override
    public int getCount() {
        // The added 1 is the camera cell, so a null or empty list still shows that one cell; 3
        // albums give 4 cells.
        return (dataList == null ? 0 : dataList.size()) + 1;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 has no item and yields null; position 2 yields album 1.
        return position == 0 ? null : dataList.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_gubainfo_photo_album, null);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.image);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        TextView count = (TextView) convertView.findViewById(R.id.count);
        if (position == 0) {
            image.setTag(null);
            image.setImageResource(R.drawable.gubainfo_photo_camera);
            name.setText(R.string.gubainfo_photo_take);
            // The album branch makes the count visible again, since this view may come back
            // recycled.
            count.setVisibility(View.GONE);
            return convertView;
        }
        ImageBucket bucket = dataList.get(position - 1);
        name.setText(bucket.bucketName);
        count.setVisibility(View.VISIBLE);
        count.setText(String.valueOf(bucket.count));
        // Clears a recycled cell's old cover first, so an album with no images shows a blank cell.
        image.setImageDrawable(null);
        if (bucket.imageList != null && bucket.imageList.size() > 0) {
            ImageItem cover = bucket.imageList.get(0);
            image.setTag(cover.imagePath);
            // The image path goes in as the source, so the callback gets it as params[0] and
            // compares it with the tag just set.
            cache.displayBmp(image, cover.thumbnailPath, cover.imagePath, callback);
        }
        return convertView;
    }
}
