/*
 * Lets the user pick photos from the device's images, either all of them or one album (bucket), or
 * take a new one with the camera. onCreate loads the buckets and the full image list through
 * PhotosHelper, then initView wires the grid, the album popup and the buttons. Each grid adapter
 * shares the same addList and removeList, so picks survive switching albums. When the complete
 * button is pressed, blog mode posts the added paths on EventBus; otherwise both lists are merged
 * into PhotoManager.drr, and PhotoManager.startChanged records the lowest position that changed.
 */
package com.elveza.android.gubainfo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.gubainfo.adapter.SelectAlbumItemAdapter;
import com.elveza.android.gubainfo.photo.PhotosHelper;
import com.elveza.android.gubainfo.photo.ImageBucket;
import com.elveza.android.gubainfo.photo.ImageItem;
import com.elveza.android.gubainfo.photo.PhotoGridAdapter;
import com.elveza.android.gubainfo.photo.PhotoGridAdapter.TextCallback;
import com.elveza.android.gubainfo.photo.PhotoManager;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.LogUtil.Logger;
import com.elveza.android.util.AppContext;
import com.elveza.service.guba.event.StatusResult;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinTheme;
import skin.lib.SkinManager;

public class SelectPhotoActivity extends BaseActivity {

    private PhotoGridAdapter mGridAdapter;
    private GridView mGridView;
    private TextView mBtnComplete;
    private PhotosHelper mHelper;
    /**
     * Image buckets as returned by getImagesBucketList(true); the popup's rows after the first map
     * onto this list by position minus one.
     */
    private List<ImageBucket> dataList;
    /**
     * Every image from getAllImages; shown at start and again when the popup's first row is
     * picked.
     */
    private List<ImageItem> ablumList;
    private List<ImageBucket> dataListForAblumAdapter;
    private SelectAlbumItemAdapter ablumItemAdapter;
    private PopupWindow popupWindow;
    private Button mBtnSelecteAblum;
    private LinearLayout mSelectAndPreViewLayout;
    private TextView mTvCancel;
    private RelativeLayout rlTitlebar;
    private RelativeLayout rlPage;
    private String tempFilePath;
    //新增和删除列表
    private List<String> addList = new ArrayList<String>();
    /**
     * Both lists are passed by reference to every PhotoGridAdapter built here, so picks made in
     * one album stay in effect after switching to another.
     */
    private List<String> removeList = new ArrayList<String>();

    /**
     * This handler is given to each PhotoGridAdapter; on message 0 it shows a limit toast, with
     * the text chosen by PhotoManager.isBlog.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    if(PhotoManager.isBlog){
                        Toast.makeText(SelectPhotoActivity.this, "最多选择20张图片", Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(SelectPhotoActivity.this, getString(R.string.ac_photo_limit_of_send), Toast.LENGTH_LONG).show();
                    }

                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photo);
        setCameraHandler(cameraHandler);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Intent intent = getIntent();
        // Path the camera writes its photo to; doGetFromCamera passes it to new File, which throws
        // NullPointerException if this extra is absent.
        tempFilePath = intent.getStringExtra("tempFilePath");

        mHelper = new PhotosHelper(getApplicationContext());
        // Loaded once here; the popup copies this list each time it is built, so the lists are not
        // reloaded while the screen is open.
        dataList = mHelper.getImagesBucketList(true);
        ablumList = mHelper.getAllImages();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {

        rlTitlebar = (RelativeLayout) findViewById(R.id.rl_titlebar);
        // The WHITE skin overrides the title bar, page, album button and grid backgrounds; other
        // themes keep the layout's colors.
        if (SkinManager.getSkinTheme() == SkinTheme.WHITE) {
            rlTitlebar.setBackgroundColor(getResources().getColor(R.color.gubainfo_yellow2));
        }

        rlPage = (RelativeLayout) findViewById(R.id.rl_page);

        if (SkinManager.getSkinTheme() == SkinTheme.WHITE) {
            rlPage.setBackgroundColor(Color.WHITE);
        }
        mBtnComplete = (TextView) findViewById(R.id.btn_complete);
        mBtnSelecteAblum = (Button) findViewById(R.id.btn_select_ablum);
        if (SkinManager.getSkinTheme() == SkinTheme.WHITE) {
            mBtnSelecteAblum.setBackgroundColor(getResources().getColor(R.color.gubainfo_yellow2));
        }
        mTvCancel = (TextView) findViewById(R.id.txt_cancel);
        mGridView = (GridView) findViewById(R.id.gridview);
        if (SkinManager.getSkinTheme() == SkinTheme.WHITE) {
            mGridView.setBackgroundColor(Color.WHITE);
        }
        mSelectAndPreViewLayout = (LinearLayout) findViewById(R.id.ll_finish);
        // This half-transparent bar is also the anchor below which the album popup drops down.
        mSelectAndPreViewLayout.setAlpha(0.5f);

        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The grid starts on every image; the adapter reports selection counts back through the
        // TextCallback set below.
        mGridAdapter = new PhotoGridAdapter(this, ablumList, mHandler, addList, removeList);
        mGridView.setAdapter(mGridAdapter);

        mGridAdapter.setTextCallback(new TextCallback() {
            @Override
            public void onListen(int count) {
                // The shown limit is 9, or 20 in blog mode, matching the toast texts. For example,
                // 3 picked outside blog mode gives the label complete text plus "(3/9)"; a count
                // of 0 resets the text and uses the unclickable color.
                int max = 9;
                if(PhotoManager.isBlog){
                    max = 20;
                }
                if (count > 0) {
                    mBtnComplete.setTextColor(SelectPhotoActivity.this.getResources().getColor(R.color.guba_titlebar_post_btn_clickable_whitemode));
                    mBtnComplete.setText(getString(R.string.gubainfo_ac_button_text_complete) + "(" + count + "/" + max + ")");
                } else if (count == 0) {
                    mBtnComplete.setTextColor(SelectPhotoActivity.this.getResources().getColor(R.color.guba_titlebar_post_btn_unclickable_whitemode));
                    mBtnComplete.setText(getString(R.string.gubainfo_ac_button_text_complete));
                }
            }
        });

        mGridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the camera cell; any other tap only refreshes the grid, since the
                // adapter itself tracks the picks.
                if (position == 0) {
                    // 点击了"拍照",
                    getFromCamera();
                } else {
                    mGridAdapter.notifyDataSetChanged();
                }

            }
        });

        // 点击完成按钮
        mBtnComplete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if(PhotoManager.isBlog){
                    // Blog mode hands addList to an EventBus subscriber and leaves
                    // PhotoManager.drr untouched.
                    EventBus.getDefault().post(new StatusResult(0, addList));
                }else {
                    // Removals run before additions so freed slots count toward the 9-image cap
                    // below. startChanged keeps the smallest index removed, with -1 meaning
                    // nothing has changed yet.
                    for (int i = 0; i < removeList.size(); i++) {
                        if (PhotoManager.drr.size() > 0 && PhotoManager.drr.contains(removeList.get(i))) {
                            // Example: drr [a,b,c], startChanged -1, removeList [b]: startChanged
                            // is -1, so it becomes index 1 and drr becomes [a,c].
                            if (PhotoManager.drr.indexOf(removeList.get(i)) < PhotoManager.startChanged || PhotoManager.startChanged == -1) {
                                PhotoManager.startChanged = PhotoManager.drr.indexOf(removeList.get(i));//操作图片并记录位置
                                Logger.log("photo", "remove   PhotoManager.startChanged :" + PhotoManager.startChanged);
                            }
                            PhotoManager.drr.remove(removeList.get(i));
                        }
                    }

                    for (int i = 0; i < addList.size(); i++) {
                        // Paths already in drr are skipped, and none is added once drr holds 9.
                        if (PhotoManager.drr.size() < 9 && !PhotoManager.drr.contains(addList.get(i))) {
                            // Only the first added path can lower startChanged, unless it is still
                            // -1. Continuing the example, adding [d] to [a,c] keeps startChanged
                            // at 1 because size 2 is not below 1; with no removals, startChanged
                            // -1 and drr size 3 give 3.
                            if ((i == 0 && PhotoManager.drr.size() < PhotoManager.startChanged) || PhotoManager.startChanged == -1) {
                                PhotoManager.startChanged = PhotoManager.drr.size();//记录下面第一个添加开始的位置
                                Logger.log("photo", "add   PhotoManager.startChanged :" + PhotoManager.startChanged);
                            }
                            PhotoManager.drr.add(addList.get(i));
                        }
                    }
                }
                finish();
            }
        });
        mTvCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBtnSelecteAblum.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh popup is built on every tap so it reflects the current bucket list; any
                // popup still showing is dismissed first.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                initPopUpWindow();
                // The popup is shown only when there is at least one bucket.
                if (dataListForAblumAdapter == null || dataListForAblumAdapter.size() == 0) {
                } else {
                    popupWindow.showAsDropDown(mSelectAndPreViewLayout, 0, 0);
                }
            }
        });
    }

    private void getFromCamera() {
        // From Android M on, the camera opens through requestCameraPermission from the base class;
        // cameraHandler, registered in onCreate, then runs doGetFromCamera on message 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestCameraPermission();
        } else {
            doGetFromCamera();
        }
    }

    private Handler cameraHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    doGetFromCamera();
                    break;
                default:
                    break;
            }
        }
    };

    // 初始化popwindow窗口
    private void initPopUpWindow() {
        // 利用layoutInflater获得View
        LayoutInflater inflater = LayoutInflater.from(SelectPhotoActivity.this);
        View view = inflater.inflate(R.layout.ui_ablum_pop_window_layout, null, false);
        //这里的listView是popupWindow布局里的listView
        ListView listView = (ListView) view.findViewById(R.id.pop_window_layout_list);

        // Copies dataList so the album adapter gets its own list object.
        dataListForAblumAdapter = new ArrayList<ImageBucket>();
        dataListForAblumAdapter.addAll(dataList);
        ablumItemAdapter = new SelectAlbumItemAdapter(SelectPhotoActivity.this, dataListForAblumAdapter, ablumList);
        listView.setAdapter(ablumItemAdapter);

        WindowManager wm = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
        // The popup takes full width and half the default display's height.
        int height = wm.getDefaultDisplay().getHeight();

        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, height / 2, true);
        // A background drawable together with outside-touchable lets a touch outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        ablumItemAdapter.notifyDataSetChanged();

        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Row 0 stands for all images, so rows from 1 on map to dataList at position minus
                // one; the album button shows the chosen name and its image count.
                if (position == 0) {
                    mBtnSelecteAblum.setText("相册  (" + ablumList.size() + ")");
                    mGridAdapter = new PhotoGridAdapter(SelectPhotoActivity.this, ablumList, mHandler, addList, removeList);
                } else {
                    mBtnSelecteAblum.setText(dataList.get(position - 1).bucketName + "  (" + dataList.get(position - 1).imageList.size() + ")");
                    mGridAdapter = new PhotoGridAdapter(SelectPhotoActivity.this, dataList.get(position - 1).imageList, mHandler, addList, removeList);
                }
                // The grid gets a new adapter for the chosen album, so its count callback must be
                // set again, with the same 9 or 20 labeling as in initView.
                mGridView.setAdapter(mGridAdapter);
                mGridAdapter.setTextCallback(new TextCallback() {
                    public void onListen(int count) {
                        int max = 9;
                        if(PhotoManager.isBlog){
                            max = 20;
                        }
                        if (count > 0) {
                            mBtnComplete.setTextColor(SelectPhotoActivity.this.getResources().getColor(R.color.guba_titlebar_post_btn_clickable_whitemode));
                            mBtnComplete.setText(getString(R.string.gubainfo_ac_button_text_complete) + "(" + count + "/" + max + ")");
                        } else if (count == 0) {
                            mBtnComplete.setTextColor(SelectPhotoActivity.this.getResources().getColor(R.color.guba_titlebar_post_btn_unclickable_whitemode));
                            mBtnComplete.setText(getString(R.string.gubainfo_ac_button_text_complete));
                        }
                    }
                });
                popupWindow.dismiss();

            }

        });

    }

    private void doGetFromCamera() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Makes sure the gubainfo folder under external storage exists before the camera is asked
        // to write.
        File directory = new File(Environment.getExternalStorageDirectory() + "/gubainfo/");
        if (!directory.exists()) {
            directory.mkdirs();
        }

        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempFilePath)));
        // The activity closes only when some app can handle the capture intent; otherwise nothing
        // happens and the picker stays open.
        if (openCameraIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(openCameraIntent);
            finish();
        }
    }
}
