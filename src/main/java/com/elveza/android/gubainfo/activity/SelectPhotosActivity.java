/*
 * Lets the user tick pictures from the device's image store and hands their paths back to the
 * caller. loadPhotos fills photos once, newest first, and names() turns each path into the file
 * name shown at the same position, so a list position indexes photos directly. selected keeps the
 * ticked paths in tap order, capped at maxCount, and showCount keeps the done button's label and
 * enabled state in step with it. Tapping done returns a copy of selected and closes the screen.
 */
package com.elveza.android.gubainfo.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.gubalib.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Picks up to "maxCount" (default 9) pictures of the phone's gallery, newest first. "Done" returns
 * the chosen file paths as the ArrayList extra "list" with result code RESULT_PHOTOS (8).
 */
public class SelectPhotosActivity extends BaseActivity {
    /**
     * Callers must compare the result code against this constant, since it is not RESULT_OK.
     */
    public static final int RESULT_PHOTOS = 8;

    private final ArrayList<String> photos = new ArrayList<>();
    /**
     * Ticked paths in tap order; never more than maxCount of them.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private int maxCount;
    private TextView txtDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guba_activity_select_photos);
        // With no extra the cap is 9; a value of 0 or less lets nothing be ticked, since
        // selected.size() < maxCount then never holds.
        maxCount = getIntent().getIntExtra("maxCount", 9);
        GTitleBar titleBar = (GTitleBar) findViewById(R.id.title_bar);
        titleBar.setActivity(this);
        titleBar.setTitleNameCenter("选择图片");
        // Must run before the adapter is built, because names() reads photos.
        loadPhotos();

        final ListView list = (ListView) findViewById(R.id.list_photos);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names()));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = photos.get(position);
                // A ticked path can always be unticked, even at the cap; with maxCount 9 and nine
                // ticked, a tenth tap is unchecked again on the list.
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() < maxCount) {
                    selected.add(path);
                } else {
                    // already at maxCount: the tap is undone
                    list.setItemChecked(position, false);
                }
                showCount();
            }
        });

        txtDone = (TextView) findViewById(R.id.txt_done);
        txtDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // A copy of selected goes into the result, under the extra "list".
                data.putExtra("list", new ArrayList<>(selected));
                setResult(RESULT_PHOTOS, data);
                finish();
            }
        });
        showCount();
        findViewById(R.id.txt_empty).setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void loadPhotos() {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            // Rows with a null path are skipped, which keeps photos and the shown names the same
            // length.
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null) {
                    photos.add(path);
                }
            }
        } catch (RuntimeException e) {
            // no gallery to read (no permission or no provider): the list stays empty
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private ArrayList<String> names() {
        ArrayList<String> names = new ArrayList<>();
        for (String path : photos) {
            names.add(new File(path).getName());
        }
        return names;
    }

    private void showCount() {
        txtDone.setText("完成(" + selected.size() + "/" + maxCount + ")");
        // The button stays disabled until at least one picture is ticked, so done is not offered
        // with an empty selection.
        txtDone.setEnabled(!selected.isEmpty());
    }
}
