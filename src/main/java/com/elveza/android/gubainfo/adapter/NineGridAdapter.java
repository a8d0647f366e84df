/*
 * Backs a picture grid for composing a post. It shows the chosen local image paths and, while
 * fewer than nine are chosen, an extra add tile at the end. setDataList builds the displayed list
 * from the paths plus that tile. onFillItemView binds each cell: a picture tap opens
 * PhotoEditActivity, a delete tap is reported through OnItemRemoved, and an add-tile tap goes to
 * the listener set by setOnAddPicListener.
 */
package com.elveza.android.gubainfo.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.elveza.android.adapter.AdapterViewHolder;
import com.elveza.android.adapter.ItemRecyclerAdapter;
import com.elveza.android.gubainfo.activity.PhotoEditActivity;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NineGridAdapter extends ItemRecyclerAdapter<String> {
    /**
     * Marks the add tile in the list; a real path equal to this string would also be drawn as the
     * add tile.
     */
    private static final String ADD_PIC = "addPic";
    public static int MAX_PIC = 9;
    private List<String> sourceList;
    private View.OnClickListener onAddPicClickListener;
    private OnItemRemoved onItemRemoved;

    @Override
    public void setDataList(List<String> dataList) {
        // Keeps a reference to the caller's list.
        sourceList = dataList;
        List<String> list = getDataList();

        if (list == null) {
            list = new ArrayList<>();
        }
        // The displayed list is cleared and refilled, so it holds exactly the given paths plus at
        // most one add tile.
        list.clear();

        list.addAll(dataList);
        // For example, 3 paths give 4 cells with the add tile last, 9 paths give 9 cells and no
        // tile, and an empty list gives no cells at all.
        if (!dataList.isEmpty()) {
            if (dataList.size() < 9) {
                list.add(ADD_PIC);
            }
        }
        super.setDataList(list);
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.guba_item_post_nine_grid;
    }

    @Override
    public void onFillItemView(final AdapterViewHolder viewHolder, final String data, int position) {
        final ImageView imageView = (ImageView) viewHolder.getView(R.id.iv_pic);
        final View view = viewHolder.getView(R.id.iv_delete);

        if (ADD_PIC.equals(data)) {
            imageView.setImageResource(R.drawable.guba_post_nine_grid_add);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            view.setVisibility(View.GONE);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAddPicClickListener != null) {
                        onAddPicClickListener.onClick(v);
                    }
                }
            });
        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Paths are treated as local files by prefixing file: before parsing them as a Uri.
            ImageLoader.loadImage(Uri.parse("file:" + data), imageView);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is looked up by value at tap time, so it reflects the item's
                    // current place; for duplicate paths indexOf returns the first match.
                    int index = dataList.indexOf(data);
                    if (onItemRemoved != null) {
                        onItemRemoved.onItemRemoved(data, index);
                    }
                }
            });

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = dataList.indexOf(data);
                    Context context = viewHolder.itemView.getContext();
                    // Passes the path and its index to the editor as the path and index extras.
                    Intent intent = new Intent(context, PhotoEditActivity.class);
                    intent.putExtra("path", data);
                    intent.putExtra("index", index);
                    context.startActivity(intent);
                }
            });
        }
    }

    public void setOnAddPicListener(View.OnClickListener listener) {
        this.onAddPicClickListener = listener;
    }

    public void setOnItemRemoved(OnItemRemoved listener) {
        onItemRemoved = listener;
    }

    public interface OnItemRemoved {
        void onItemRemoved(String item, int index);
    }
}
