package com.elveza.android.gubainfo.photo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elveza.android.gubalib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The images of one album in a grid, each with its pick mark. The photos already picked for the
 * post (PhotoManager.drr, or blogImgPath for a blog) start marked. Tapping a mark picks or drops
 * the image: addList gathers the paths newly picked, removeList the paths of drr dropped. Picking
 * beyond the limit (9, 20 for a blog) is refused with message 0 on the handler. After each change
 * the text callback gets the count picked.
 * <p>
 * Built with the add and remove lists of the picker screen, the grid starts with a camera cell
 * (position 0), and the images follow it.
 */
public class PhotoGridAdapter extends BaseAdapter {

    public interface TextCallback {
        void onListen(int count);
    }

    private final Activity act;
    private final List<ImageItem> dataList;
    private final Handler mHandler;
    private final boolean hasCameraCell;
    private final BitmapCache cache = new BitmapCache();
    private TextCallback textcallback;

    public List<String> addList;
    public List<String> removeList;

    private final BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
            if (imageView != null && bitmap != null && params[0] != null && params[0].equals(imageView.getTag())) {
                imageView.setImageBitmap(bitmap);
            }
        }
    };

    public PhotoGridAdapter(Activity act, List<ImageItem> list, Handler mHandler) {
        this(act, list, mHandler, new ArrayList<String>(), new ArrayList<String>(), false);
    }

    public PhotoGridAdapter(Activity act, List<ImageItem> list, Handler mHandler, List<String> addList,
                            List<String> removeList) {
        this(act, list, mHandler, addList, removeList, true);
    }

    private PhotoGridAdapter(Activity act, List<ImageItem> list, Handler mHandler, List<String> addList,
                             List<String> removeList, boolean hasCameraCell) {
        this.act = act;
        this.dataList = list == null ? new ArrayList<ImageItem>() : list;
        this.mHandler = mHandler;
        this.addList = addList;
        this.removeList = removeList;
        this.hasCameraCell = hasCameraCell;
        for (ImageItem item : dataList) {
            item.isSelected = isPicked(item.imagePath);
        }
    }

    public void setTextCallback(TextCallback listener) {
        textcallback = listener;
    }

    private static List<String> picked() {
        return PhotoManager.isBlog ? PhotoManager.blogImgPath : PhotoManager.drr;
    }

    private static int limit() {
        return PhotoManager.isBlog ? 20 : 9;
    }

    private boolean isPicked(String path) {
        return (picked().contains(path) && !removeList.contains(path)) || addList.contains(path);
    }

    /** How many images are picked now: those picked before, less those dropped, and those added. */
    public int getPickedCount() {
        return picked().size() - removeList.size() + addList.size();
    }

    @Override
    public int getCount() {
        return dataList.size() + (hasCameraCell ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        int index = hasCameraCell ? position - 1 : position;
        return index < 0 ? null : dataList.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(act, R.layout.item_gubainfo_photo_grid, null);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.image);
        ImageView selected = (ImageView) convertView.findViewById(R.id.isselected);
        final ImageItem item = (ImageItem) getItem(position);
        if (item == null) {
            image.setTag(null);
            image.setImageResource(R.drawable.gubainfo_photo_camera);
            selected.setVisibility(View.GONE);
            selected.setOnClickListener(null);
            return convertView;
        }
        image.setImageDrawable(null);
        image.setTag(item.imagePath);
        cache.displayBmp(image, item.thumbnailPath, item.imagePath, callback);
        selected.setVisibility(View.VISIBLE);
        selected.setSelected(item.isSelected);
        selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(item);
                v.setSelected(item.isSelected);
            }
        });
        return convertView;
    }

    /** Picks or drops the image, within the limit. */
    public void toggle(ImageItem item) {
        String path = item.imagePath;
        if (item.isSelected) {
            item.isSelected = false;
            if (!addList.remove(path) && picked().contains(path) && !removeList.contains(path)) {
                removeList.add(path);
            }
        } else {
            if (getPickedCount() >= limit()) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(0);
                }
                return;
            }
            item.isSelected = true;
            if (!removeList.remove(path) && !picked().contains(path) && !addList.contains(path)) {
                addList.add(path);
            }
        }
        if (textcallback != null) {
            textcallback.onListen(getPickedCount());
        }
    }
}
