/*
 * Full-screen image viewer that pages through a list of image URLs taken from the intent. It shows
 * an "n/total" counter, can save the current image and ask the media scanner to index it, and
 * supports drag-to-dismiss. The field position is shared state: it is set from the intent, clamped
 * in initView, updated on every page change and read by the counter and the download button.
 * FundDragFrameLayout has to be told which FundPhotoView is current. That happens on each page
 * change and once 200 ms after start, because the adapter's page view may not exist before then.
 */
package com.elveza.android.fund.news.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.news.R;
import com.elveza.android.fund.news.adapter.FundArticlPhotosPagerAdapter;
import com.elveza.android.fund.ui.drag.DragHelper;
import com.elveza.android.fund.ui.drag.FundDragFrameLayout;
import com.elveza.android.fund.ui.photoview.FundHackyViewPager;
import com.elveza.android.fund.ui.photoview.FundPhotoView;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.ImmersiveUtil;
import com.elveza.android.fund.util.StorageDirs;

import java.io.File;
import java.util.ArrayList;

public class FundImagesShowActivity extends BaseActivity {

        /**
         * Index of the image on screen, from the "pos" extra. initView clamps it down to the last
         * index but never raises a negative value.
         */
        private int position;

        /**
         * Null when the "images" extra is absent; the adapter receives it as it is, and every
         * other use checks for null.
         */
        private ArrayList<String> images;
        private FundHackyViewPager viewPager;
        private FundArticlPhotosPagerAdapter pagerAdapter;

        private TextView currentNumsText;//当前图片是第几页，总共有多少页
        private TextView downloadButton;//下载
        private FundDragFrameLayout dragLayout;
        /**
         * Read from the intent, true by default; false hides both the download button and the
         * counter.
         */
        private boolean showDownload = true;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // The intent has to be read before initView, which builds the adapter from images.
                getIntentData();
                if (DisplayFormatUtil.supportsImmersiveStatusBar()) {
                        ImmersiveUtil.applyImmersive(this);
                }

                setContentView(R.layout.f_image_show_activity);

                initView();
                // Called after initView because currentNumsText is found there.
                updatePageIndicator();

        }

        @Override
        protected void getIntentData() {
                position = getIntent().getIntExtra("pos", 0);
                images = getIntent().getStringArrayListExtra("images");
                showDownload = getIntent().getBooleanExtra("showDownload", true);
        }

        @Override
        protected void setIntentData() {

        }

        @Override
        protected void initView() {
                dragLayout = (FundDragFrameLayout) findViewById(R.id.f_drag_layout);

                viewPager = (FundHackyViewPager) findViewById(R.id.images_page);
                pagerAdapter = new FundArticlPhotosPagerAdapter(this, images);
                viewPager.setAdapter(pagerAdapter);

                currentNumsText = (TextView) findViewById(R.id.image_show_current_nums);
                downloadButton = (TextView) findViewById(R.id.image_show_download);

                if (!showDownload) {
                        downloadButton.setVisibility(View.INVISIBLE);
                        currentNumsText.setVisibility(View.INVISIBLE);
                }

                // With 3 images and "pos" 5, position becomes 2. With an empty list it becomes -1,
                // and the counter then reads "0/0".
                if (images != null && position >= images.size()) {
                        position = images.size() - 1;
                }

                viewPager.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // A tap on the pager closes the viewer with the scale-fade
                                // animation.
                                finish();
                                overridePendingTransition(0, R.anim.f_scale_fade_out);
                        }
                });

                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageSelected(int positionSelected) {
                                System.out.println("******onPageSelected:" + positionSelected);
                                // Updated before the counter and the drag target so both use the
                                // new page.
                                position = positionSelected;
                                updatePageIndicator();
                                dragLayout.setDragScale(position == positionSelected);

                                // The page view or its photo view may not exist yet, so each
                                // lookup below is checked before the drag layout gets a new
                                // target.
                                if (viewPager == null || pagerAdapter == null || dragLayout == null) {
                                        return;
                                }
                                if (pagerAdapter.getPositionView(position) == null) {
                                        return;
                                }
                                if (pagerAdapter.getPositionView(position).findViewById(R.id.photos_gridview_detail_big_image) == null) {
                                        return;
                                }

                                FundPhotoView fundPhotoView = (FundPhotoView) pagerAdapter.getPositionView(position).findViewById(R.id.photos_gridview_detail_big_image);

                                dragLayout.setCurrentImgaeView(fundPhotoView);
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }

                        @Override
                        public void onPageScrolled(int positionScrolled, float positionOffset, int positionOffsetPixels) {
                        }
                });


                dragLayout.setDragScale(true);

                downloadButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // Stops the download when there are no images or position is out
                                // of range, for example -1 from an empty list.
                                if (images == null || position < 0 || position >= images.size()) {
                                        return;
                                }
                                final String imageUrl = images.get(position);
                                // The download runs on a new thread, and the toast and scan
                                // requests go back to the UI thread.
                                new Thread(new Runnable() {
                                        @Override
                                        public void run() {

                                                final File file = ImageLoader2.downloadImage(FundImagesShowActivity.this, imageUrl);

                                                runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                                // On success, the scanner is asked to index both the
                                                                // file and the "image_load" folder under the storage
                                                                // directory.
                                                                if (file != null && file.exists()) {
                                                                        scanFile(FundImagesShowActivity.this, file.getPath());
                                                                        final String picFileDirPath = new File(StorageDirs.getStorageDir(FundImagesShowActivity.this), "image_load").getPath();
                                                                        scanDirectory(FundImagesShowActivity.this, picFileDirPath);

                                                                        Toast.makeText(FundImagesShowActivity.this, "保存成功到相册", Toast.LENGTH_SHORT).show();
                                                                } else {
                                                                        Toast.makeText(FundImagesShowActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                                                                }

                                                        }
                                                });
                                        }
                                }).start();


                        }

                });

                // Set only after the page-change listener has been added.
                viewPager.setCurrentItem(position);

                if (images != null && images.size() > 0 && position < images.size()) {

                        // Uses BaseActivity's mHandler with a 200 ms delay so the pager has time
                        // to create the starting page; it then does the same lookup as
                        // onPageSelected.
                        mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                        if (viewPager == null || pagerAdapter == null || dragLayout == null) {
                                                return;
                                        }
                                        if (pagerAdapter.getPositionView(position) == null) {
                                                return;
                                        }
                                        if (pagerAdapter.getPositionView(position).findViewById(R.id.photos_gridview_detail_big_image) == null) {
                                                return;
                                        }

                                        FundPhotoView fundPhotoView = (FundPhotoView) pagerAdapter.getPositionView(position).findViewById(R.id.photos_gridview_detail_big_image);

                                        dragLayout.setCurrentImgaeView(fundPhotoView);

                                }
                        },200);

                }
        }

        //附上更新图库的方法
        public static final String ACTION_MEDIA_SCAN_DIR = "android.intent.action.MEDIA_SCANNER_SCAN_DIR";

        /**
         * 扫描单个文件更新图库
         *
         * @param context  上下文对象
         * @param filePath 文件路径
         */
        public void scanFile(Context context, String filePath) {
                // A null or empty path returns without sending anything.
                if (filePath == null || filePath.equals("")) {
                        return;
                }
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                File file = new File(filePath);
                if (null == file) {
                        return;
                }
                try {
                        scanIntent.setData(Uri.fromFile(file));
                        context.sendBroadcast(scanIntent);
                } catch (Exception e) {
                }
        }

        /**
         * 扫描图库目录更新图库
         *
         * @param context 上下文对象
         * @param dirName 目录名
         */
        public void scanDirectory(Context context, String dirName) {
                if (dirName == null || dirName.equals("")) {
                        return;
                }
                // Same as scanFile, but sends the ACTION_MEDIA_SCAN_DIR action with the folder's
                // Uri.
                Intent scanIntent = new Intent(ACTION_MEDIA_SCAN_DIR);
                File file = new File(dirName);
                if (null == file) {
                        return;
                }
                try {
                        scanIntent.setData(Uri.fromFile(file));
                        context.sendBroadcast(scanIntent);
                } catch (Exception e) {
                }
        }

        @Override
        public void onBackPressed() {
                // Animates the decor view out and finishes only when the animation ends.
                DragHelper.animateFinish(getWindow().getDecorView(), new android.animation.AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(android.animation.Animator animator) {
                                finish();
                                overridePendingTransition(com.elveza.android.fund.news.R.anim.f_x_push_activity, com.elveza.android.fund.news.R.anim.f_push_exit);
                        }
                });
                // setStatusBarColor exists only from API 21, and the colour is changed at once,
                // before the animation ends.
                if (Build.VERSION.SDK_INT >= 21) {
                        getWindow().setStatusBarColor(Color.TRANSPARENT);
                }

        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
                // Once the activity is finishing, every key event is swallowed.
                if (isFinishing()) return true;
                int keyCode = event.getKeyCode();
                // The back key is consumed here and finishes at once with the scale-fade, so a
                // hardware back press does not reach the animated onBackPressed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                        finish();
                overridePendingTransition(0, R.anim.f_scale_fade_out);
                        return true;
                }
                return super.dispatchKeyEvent(event);
        }


        //更新页码部分
        private void updatePageIndicator() {
                if (images == null) {
                        return;
                }
                // Shows a 1-based page number, so position 0 of 5 images reads "1/5".
                currentNumsText.setText((position + 1) + "/" + images.size());
        }

}
