/*
 * Lets the user pick photos from one album in a grid and writes the choice back into lists held as
 * static fields of PhotoManager, which outlive this screen. The caller passes a one-based album
 * position, and that album's images go to a PhotoGridAdapter, which reports the selected count
 * through a callback. The handler is also given to the adapter; its message 0 shows a limit toast.
 * On the complete button, blog mode appends the added paths to blogImgPath, while the other mode
 * applies removals and additions to drr and moves startChanged to the earliest changed index.
 * Cancel only closes.
 */
package com.elveza.android.gubainfo.activity;

import static com.elveza.android.gubainfo.photo.PhotoManager.blogImgPath;
import static com.elveza.android.gubainfo.photo.PhotoManager.drr;
import static com.elveza.android.gubainfo.photo.PhotoManager.isBlog;
import static com.elveza.android.gubainfo.photo.PhotoManager.startChanged;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.gubainfo.photo.PhotosHelper;
import com.elveza.android.gubainfo.photo.ImageBucket;
import com.elveza.android.gubainfo.photo.PhotoGridAdapter;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.LogUtils.Logger2;

import java.util.List;

/**
 * 展示GridView图片的界面
 */

public class PhotoGridActivity extends Activity {

    /**
     * Despite its name, this extra carries an int: the one-based position of the album to show,
     * read with a default of 0.
     */
    public static final String EXTRA_IMAGE_LIST = "imagelist";

    List<ImageBucket> ablumList;

    /**
     * Message 0 shows a limit toast, with fixed 20-photo text in blog mode and the string resource
     * otherwise; other codes are ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (isBlog) {
                        Toast.makeText(PhotoGridActivity.this, "最多选择20张图片", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(PhotoGridActivity.this, getString(R.string.ac_photo_limit_of_send),
                                Toast.LENGTH_LONG)
                                .show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    PhotoGridAdapter adapter;
    PhotosHelper helper;
    Button bt;
    TextView tv_cancel;

    private int ablumListLength;

    GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gubainfo_photo_grid);
        helper = new PhotosHelper(getApplicationContext());
        ablumList = helper.getImagesBucketList(true);
        ablumListLength = getIntent().getIntExtra(EXTRA_IMAGE_LIST, 0);
        initView();
    }

    private void initView() {
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // Finishes early when no albums were found or the requested position exceeds the album
        // count, e.g. position 5 with 4 albums.
        if (ablumList == null || ablumList.size() < ablumListLength) {
            finish();
            return;
        }

        // The position is one-based, so position 1 shows the first album's images.
        adapter = new PhotoGridAdapter(PhotoGridActivity.this, ablumList.get(ablumListLength - 1).imageList, mHandler);

        gridView.setAdapter(adapter);
        adapter.setTextCallback(new PhotoGridAdapter.TextCallback() {
            public void onListen(int count) {
                // The limit is 20 in blog mode and 9 otherwise. For example, a count of 3 outside
                // blog mode labels the button with the complete text followed by (3/9).
                int totalSize = isBlog ? 20 : 9;
                bt.setText(getString(R.string.gubainfo_ac_button_text_complete) + "(" + count + "/" + totalSize + ")");
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only redraws the grid; this listener changes no selection itself.
                adapter.notifyDataSetChanged();
            }

        });

        bt = (Button) findViewById(R.id.bt);
        bt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isBlog) {
                    // Blog mode appends every added path without checking for duplicates or the 20
                    // limit here, and it ignores removeList.
                    blogImgPath.addAll(adapter.addList);
                } else {
                    // 移除限定超出数量范围内的
                    for (int i = 0; i < adapter.removeList.size(); i++) {
                        if (drr.size() > 0 && drr.contains(adapter.removeList.get(i))) {
                            if (drr.indexOf(adapter.removeList.get(i)) < startChanged || startChanged == -1) {
                                startChanged = drr.indexOf(adapter.removeList.get(i));
                                Logger2.log("photo", "remove   PhotoManager.startChanged :" + startChanged);
                            }
                            drr.remove(adapter.removeList.get(i));
                        }
                    }

                    // 增加限定数量内的
                    for (int i = 0; i < adapter.addList.size(); i++) {
                        // Additions stop at 9 entries and skip paths already present. startChanged
                        // becomes the size before the add when it was -1, or, for the first item,
                        // when it lies beyond the current end. E.g. with drr [a,b], startChanged
                        // -1 and addList [x,y]: x sets 2, y leaves it, giving [a,b,x,y].
                        if (drr.size() < 9 && !drr.contains(adapter.addList.get(i))) {
                            if ((i == 0 && drr.size() < startChanged) || startChanged == -1) {
                                startChanged = drr.size();
                                Logger2.log("photo", "add   PhotoManager.startChanged :" + startChanged);
                            }
                            drr.add(adapter.addList.get(i));
                        }
                    }
                }

                // Closes in both modes; the caller sees the result only through the updated static
                // lists.
                finish();
            }
        });
        tv_cancel = (TextView) findViewById(R.id.cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel closes without touching drr, blogImgPath or startChanged.
                finish();
            }
        });
    }
}
