/*
 * Offers two actions. One opens the photo picker limited to one image and, when the picker returns
 * exactly one path, passes that path to RecognizeStockActivity. The other opens
 * RecognizeSampleActivity directly. The picker result is matched by REQUEST_CODE_SELECT_PHOTOS
 * together with result code 8.
 */
package com.elveza.android.gubainfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;

import java.util.ArrayList;

public class BatchImportStockActivity extends BaseActivity implements View.OnClickListener {
    private GTitleBar titleBar;
    private static final int REQUEST_CODE_SELECT_PHOTOS = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guba_activity_batch_import_stock);
        initView();
    }

    private void initView() {
        titleBar = (GTitleBar) findViewById(R.id.title_bar);
        titleBar.setActivity(this);
        titleBar.setTitleNameCenter("批量导入自选股");
        findViewById(R.id.txt_go_photos).setOnClickListener(this);
        findViewById(R.id.txt_look).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_go_photos) {
            // Logs the click event before leaving for the picker.
            EMLogEvent.w(v, "search.daoru.qxcxz");
            Intent intent = new Intent(this, SelectPhotosActivity.class);
            // Caps the selection at one photo, which matches onActivityResult proceeding only when
            // the returned list has exactly one entry.
            intent.putExtra("maxCount", 1);
            startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTOS);
        } else if (v.getId() == R.id.txt_look) {
            startActivity(new Intent(this, RecognizeSampleActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SELECT_PHOTOS && resultCode == 8) {
            // The picker returns its chosen paths as a serializable ArrayList under "list"; the
            // single entry is forwarded as the "path" extra.
            ArrayList<String> list = (ArrayList<String>) data.getSerializableExtra("list");
            if (list.size() == 1) {
                Intent intent = new Intent(this, RecognizeStockActivity.class);
                intent.putExtra("path", list.get(0));
                startActivity(intent);
            }
        }
    }
}
