/*
 * Shows one photo full-screen from the path extra, with buttons to cancel or delete it. Cancel
 * just closes the screen. Delete stores the photo's index and a from-edit flag in PhotoManager's
 * static fields and then closes, so the result is passed through PhotoManager rather than through
 * setResult.
 */
package com.elveza.android.gubainfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.gubainfo.photo.PhotoManager;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.ImageLoader;

import java.io.File;

public class PhotoEditActivity extends Activity {
    ImageView imgViewShow;
    TextView tv_cancel;
    TextView tv_delete;

    String path;
    int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gubainfo_photo_edit);
        Intent intent = getIntent();
        initView();
        if (intent != null) {
            // path is read with no check, so new File(path) needs it set.
            path = intent.getStringExtra("path");
            // A missing index defaults to 0.
            index = intent.getIntExtra("index", 0);
            ImageLoader.displayImage(Uri.fromFile(new File(path)), imgViewShow);
        }
    }

    private void initView() {
        imgViewShow = (ImageView) findViewById(R.id.imgViewShow);

        tv_cancel = (TextView) findViewById(R.id.cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_delete = (TextView) findViewById(R.id.delete);
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before finish so the values are in place when the screen closes.
                PhotoManager.startChanged = index;
                PhotoManager.isFromPhotoEdit = true;
                finish();
            }
        });
    }

}
