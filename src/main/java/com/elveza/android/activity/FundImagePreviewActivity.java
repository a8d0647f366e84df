/*
 * Shows a swipeable full-screen preview of image file paths passed in the launching intent, and
 * lets the user pick several images, delete images, or hand the current one on. onCreate reads the
 * intent options and wires the controls. onResume drops paths whose files no longer exist and
 * installs a fresh pager adapter after the next layout pass. onClick routes the confirm button to
 * one of three flows depending on maxSelect and deleteMode. picturePaths and selectedPaths are
 * shared by the adapter, the page listener and the click handlers, so the pager is rebuilt
 * whenever picturePaths shrinks.
 */
package com.elveza.android.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.ui.photoview.FundHackyViewPager;
import com.elveza.android.fund.ui.photoview.FundPhotoView;
import com.elveza.android.fund.ui.photoview.PhotoViewListeners;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.GlobalDataHolder;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class FundImagePreviewActivity extends BaseActivity implements View.OnClickListener, BaseNavigationCallback,
        PhotoViewListeners.OnViewTapListener, GoBackListener {
    /**
     * When true, deliverSelection copies each chosen image that is not already a temp image into a
     * temp file and hands on that copy instead of the original path.
     */
    private boolean repeatedSelect = false;
    /**
     * The initializer is always overwritten in onCreate by the "compressNeeded" extra, which
     * defaults to false there.
     */
    private boolean compressNeeded = true;
    /**
     * Size passed to ImageUtils.decodeFileSampled; the 1080 initializer stays only when the intent
     * has no "compressSize" extra.
     */
    private int compressSize = 1080;
    private GTitleBar titleBar;
    private FundHackyViewPager viewPager;
    private View bottomBar;
    private ArrayList<String> picturePaths;
    private ArrayList<String> selectedPaths;
    /**
     * Above 1 means multi-select mode with a select toggle; 0 or 1 means single-image mode, where
     * confirm either deletes or passes on the current image.
     */
    private int maxSelect;
    private boolean deleteMode;
    private ImageView selectCheck;
    /**
     * Tracks whether the title and bottom bars are shown; flipped only when a slide animation
     * ends.
     */
    private boolean barsVisible = true;
    private Button confirmButton;
    private ImageLoader2 imageLoader;
    private String picSelectDirTag;
    /**
     * Count of entries in selectedPaths that were chosen before this screen; it is subtracted from
     * the counts shown to the user, while the limit check in onClick uses the full list size.
     */
    private int preSelectCount;
    /**
     * Set while a bar animation runs so onViewTap ignores further taps until it ends.
     */
    private boolean barsAnimating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_change_card_image_preview);
        Intent t = getIntent();
        titleBar = (GTitleBar) findViewById(R.id.title_bar);
        viewPager = (FundHackyViewPager) findViewById(R.id.f_change_card_images_container);
        bottomBar = findViewById(R.id.f_change_card_image_bottom_bar);
        maxSelect = t.getIntExtra("maxSelect", 0);

        picSelectDirTag = t.getStringExtra("picselectdirtag");

        maxSelect = t.getIntExtra("maxSelect", 0);
        repeatedSelect = t.getBooleanExtra("repeatedSelect", false);

        compressNeeded = t.getBooleanExtra("compressNeeded", false);
        compressSize = t.getIntExtra("compressSize", compressSize);

        deleteMode = t.getBooleanExtra("isDelete", false);
        titleBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        picturePaths = t.getStringArrayListExtra("picture");
        // The title text is taken before the null check below, so a missing "picture" extra shows
        // an empty string rather than a count.
        TitleBarHelper.setup(this, titleBar, 10, picturePaths == null ? "" : String.valueOf(picturePaths.size()));
        if (picturePaths == null) {
            picturePaths = new ArrayList<>();
        }
        selectedPaths = t.getStringArrayListExtra("selected");
        if (selectedPaths == null) {
            selectedPaths = new ArrayList<>();
        }
        preSelectCount = t.getIntExtra("preSelectCount", 0);
        selectCheck = (ImageView) findViewById(R.id.f_change_card_select_check);
        View selectBtn = findViewById(R.id.f_change_card_select_container);
        // The select toggle only exists in multi-select mode; in single-image mode it is hidden
        // and never gets a listener.
        if (maxSelect > 1) {
            selectBtn.setOnClickListener(this);
        } else {
            selectBtn.setVisibility(View.GONE);
        }
        confirmButton = (Button) findViewById(R.id.f_change_card_btn_upload);
        confirmButton.setOnClickListener(this);
        updateConfirmButton();
        // Keeps the check icon and the "n/total" title in step with the visible page; position is
        // zero-based, so page 0 of 5 shows "1/5".
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                String pic = picturePaths.get(position);
                selectCheck.setImageResource(indexOfSelected(pic) >= 0 ? R.drawable.ic_photo_checked
                        : R.drawable.ic_photo_unchecked);
                titleBar.setTitleName((position + 1) + "/" + picturePaths.size());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        imageLoader = new ImageLoader2();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // No adapter yet means this is the first resume, so -1 makes the layout callback use the
        // intent's "position"; on later resumes the page the user was on is kept.
        final int savedIndex = this.viewPager.getAdapter() == null ? -1 : this.viewPager.getCurrentItem();
        // Paths whose files were removed while this screen was in the background are dropped; i--
        // rechecks the slot that the next element shifted into.
        for (int i = 0; i < picturePaths.size(); i++) {
            File f = new File(picturePaths.get(i));
            if (!f.exists()) {
                picturePaths.remove(i);
                i--;
            }
        }
        // The adapter is installed after layout because instantiateItem sizes each image load by
        // viewPager.getWidth(), which is only known once the pager is measured.
        this.viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing itself makes the callback run once per resume instead of on every later
                // layout pass.
                viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                viewPager.setAdapter(new PreviewPagerAdapter());
                int index = savedIndex < 0 ? getIntent().getIntExtra("position", 0) : savedIndex;
                // Clamps a stale index to the last page: position 7 with 5 remaining paths becomes
                // 4. With an empty list it becomes -1, which the next check returns on before any
                // get.
                if (index > picturePaths.size() - 1) {// 如果参数不正确
                    index = picturePaths.size() - 1;
                }
                if (picturePaths.isEmpty()) {
                    return;
                }
                viewPager.setCurrentItem(index);
                String pic = picturePaths.get(index);
                selectCheck.setImageResource(indexOfSelected(pic) >= 0 ? R.drawable.ic_photo_checked
                        : R.drawable.ic_photo_unchecked);
                titleBar.setTitleName((index + 1) + "/" + picturePaths.size());
            }
        });
        // Selected paths whose files are gone are pruned too, so the confirm count reflects only
        // existing files.
        for (int i = 0; i < selectedPaths.size(); i++) {
            File f = new File(selectedPaths.get(i));
            if (!f.exists()) {
                selectedPaths.remove(i);
                i--;
            }
        }
        updateConfirmButton();

    }

    private void updateConfirmButton() {
        if (maxSelect > 1) {
            // Only newly picked images are counted: with maxSelect 9, preSelectCount 3 and 5
            // selected paths, the button shows "(2/6)" before the label; with none new it shows
            // the label alone.
            int selectCount = selectedPaths.size() - preSelectCount;
            confirmButton.setText(selectCount > 0 ? "(" + selectCount + "/" + (maxSelect - preSelectCount) + ")完成"
                    : "完成");
        } else {
            // Single-image mode always enables the button and labels it for delete or confirm
            // according to deleteMode.
            confirmButton.setEnabled(true);
            confirmButton.setText(deleteMode ? "删除" : "完成");
        }
    }

    // 已选择列表中的索引，-1为未选择
    private int indexOfSelected(String pic) {
        // Linear scan with equals, so the first matching entry wins and an unselected path returns
        // -1.
        for (int i = 0; i < selectedPaths.size(); i++) {
            if (selectedPaths.get(i).equals(pic)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Starts the activity named by the "callbackActivity" extra with a single path string under
     * "selected"; this screen is not finished here.
     */
    protected void launchCallback(String path) {
        Intent i = new Intent();
        i.setClassName(this, getIntent().getStringExtra("callbackActivity"));
        i.putExtra("selected", path);
        startActivity(i);
    }

    protected void deliverSelection(ArrayList<String> paths) {
        ArrayList<String> toCallback = new ArrayList<String>();
        // The index i is passed on to saveTempImage, so each copied file gets the position it had
        // in the selection list.
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            // Paths whose files no longer exist are skipped without any message.
            if (new File(path).exists()) {
                if (repeatedSelect) {
                    // Images that are already temp files are passed on as they are, with no second
                    // copy.
                    if (ImageUtils.isTempImageFile(this, path)) {
                        toCallback.add(path);
                    } else {
                        String tempFile = ImageUtils.saveTempImage(this, path, picSelectDirTag, i);
                        // When the copy fails the user sees a toast and that image is left out,
                        // while the rest are still delivered.
                        if (TextUtils.isEmpty(tempFile)) {
                            Toast.makeText(this, "图片选取失败", Toast.LENGTH_SHORT).show();
                        } else {
                            if (compressNeeded) {
                                // Only a null result from decodeFileSampled is checked; the path
                                // handed on is still the temp copy, not a new file.
                                if (ImageUtils.decodeFileSampled(tempFile, compressSize) == null) {
                                    Toast.makeText(this, "图片压缩失败", Toast.LENGTH_SHORT).show();
                                } else {
                                    toCallback.add(tempFile);
                                }
                            } else {
                                toCallback.add(tempFile);
                            }
                        }
                    }
                } else {
                    toCallback.add(path);
                }
            }

        }
        // For these two callback class names the list goes through the global data map under
        // "h5selectimg" and this activity is replaced; every other callback gets the list as an
        // intent extra.
        if (getIntent().getStringExtra("callbackActivity").equals(
                "com.elveza.android.fund.fundmore.activity.FundAdActivity")
                || getIntent().getStringExtra("callbackActivity").equals(
                "com.elveza.android.fund.cashpalm.FundCashTreasureActivity")) {
            GlobalDataHolder.getInstance().getDataMap().put("h5selectimg", toCallback);
            ActivityBackStack.startActivityReplacing(this, getIntent().getStringExtra("callbackActivity"));
            return;
        }
        Intent i = new Intent();
        i.setClassName(this, getIntent().getStringExtra("callbackActivity"));
        i.putStringArrayListExtra("selected", toCallback);
        startActivity(i);
    }

    protected void finishWithSelection(ArrayList<String> paths) {
        Intent i = new Intent();
        // Single-image mode returns the current page's path as a String, multi-select mode returns
        // the whole list, so the receiver must read "selected" by mode.
        i.putExtra("selected", maxSelect <= 1 ? (Serializable) picturePaths.get(viewPager.getCurrentItem())
                : (Serializable) paths);
        setResult(RESULT_OK, i);
        ActivityBackStack.goBack(this);
    }

    protected void finishWithCurrent() {
        Intent i = new Intent();
        // Returns the path of the page currently shown, whatever the selection state.
        i.putExtra("selected", picturePaths.get(viewPager.getCurrentItem()));
        setResult(RESULT_OK, i);
        ActivityBackStack.goBack(this);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated clicks are dropped so a double tap cannot toggle twice or deliver twice.
        if (CommonUtils.isRapidClick()) {
            return;
        }
        if (v.getId() == R.id.f_change_card_select_container) {
            String pic = picturePaths.get(viewPager.getCurrentItem());
            int index = indexOfSelected(pic);
            // Tapping the toggle on a selected image unselects it; otherwise the image is added
            // only while the list is below maxSelect.
            if (index >= 0) {
                selectedPaths.remove(index);
                selectCheck.setImageResource(R.drawable.ic_photo_unchecked);
            } else {
                if (selectedPaths.size() >= maxSelect) {
                    // The limit counts preselected images too, while the message shows only the
                    // remaining quota, maxSelect minus preSelectCount.
                    Toast.makeText(this, "你最多只能选择" + (maxSelect - preSelectCount) + "张图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                selectedPaths.add(pic);
                selectCheck.setImageResource(R.drawable.ic_photo_checked);
            }
            updateConfirmButton();
        } else if (v == confirmButton) {
            if (maxSelect > 1) {
                String pic = picturePaths.get(viewPager.getCurrentItem());
                int index = indexOfSelected(pic);
                // Confirming while viewing an unselected image adds it first, as long as there is
                // room, so the visible image is included.
                if (index < 0 && selectedPaths.size() < maxSelect) {
                    selectedPaths.add(pic);
                }
                deliverSelection(selectedPaths);
            } else if (deleteMode) {
                int currentIndex = viewPager.getCurrentItem();
                // After a delete the pager moves to the previous page: deleting index 3 of 5 lands
                // on 2, deleting index 0 gives -1, which is clamped to 0 below.
                int nextIndex = currentIndex - 1;
                picturePaths.remove(currentIndex);
                if (picturePaths.size() > 0) {// 还有数据
                    // A new adapter is needed because the old one caches views by position, and
                    // those positions shift after the removal.
                    viewPager.setAdapter(new PreviewPagerAdapter());

                    if (nextIndex < 0) {
                        nextIndex = 0;
                    }
                    if (nextIndex > picturePaths.size() - 1) {// 如果参数不正确
                        nextIndex = picturePaths.size() - 1;
                    }
                    viewPager.setCurrentItem(nextIndex);
                    titleBar.setTitleName((nextIndex + 1) + "/" + picturePaths.size());
                } else {// 没数据
                    picturePaths.clear();
                    Intent i = new Intent();
                    // With the last image deleted an empty list is returned and the screen closes.
                    i.putExtra("selected", picturePaths);
                    setResult(RESULT_OK, i);
                    ActivityBackStack.goBack(this);
                }
            } else {
                // Single-image mode without delete forwards the current image to the callback
                // activity.
                launchCallback(picturePaths.get(viewPager.getCurrentItem()));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through finishPreview so the caller always receives a
        // result.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishPreview();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishPreview() {
        // Delete mode returns the remaining list; otherwise the selection is returned according to
        // the mode.
        if (deleteMode) {
            Intent i = new Intent();
            i.putExtra("selected", picturePaths);
            setResult(RESULT_OK, i);
            ActivityBackStack.goBack(this);
        } else {
            finishWithSelection(selectedPaths);
        }
    }

    private class PreviewPagerAdapter extends PagerAdapter {
        /**
         * Views are cached by page position; destroyItem removes them, so a page coming back into
         * range is rebuilt and its image is loaded again.
         */
        SparseArray<FundPhotoView> photoViews = new SparseArray<>();

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself, so a page matches its object only by
            // identity.
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return picturePaths.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView view = photoViews.get(position);
            if (view != null) {
                container.removeView(view);
                photoViews.remove(position);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FundPhotoView view = photoViews.get(position);
            if (view == null) {
                view = new FundPhotoView(FundImagePreviewActivity.this);
                view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // The placeholder stays until the loader supplies the image, which is requested at
                // the pager's width.
                view.setImageResource(R.drawable.f_pic_no_load_default);
                imageLoader.loadDrawable(FundImagePreviewActivity.this, false, picturePaths.get(position),
                        viewPager.getWidth(), null, view);
                container.addView(view);
                // Every page forwards taps to onViewTap, which toggles the bars.
                view.setOnViewTapListener(FundImagePreviewActivity.this);
                photoViews.put(position, view);
            }
            return view;
        }
    }

    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        // Pushes a back-stack record naming this class under "back2".
        bundle.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    public void onLeftButtonClick() {
        finishPreview();
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        // Taps are ignored while a slide runs, so a second tap cannot start opposite animations on
        // the same bars.
        if (barsAnimating) {// 如果动画正在进行，则不操作直接返回
            return;
        }
        Animator bottomAnim;
        Animator topAnim;
        if (barsVisible) { // 隐藏
            // Hiding slides the bottom bar down by dip_50 pixels and the title bar up by its own
            // height, both over 250 ms.
            bottomAnim = ObjectAnimator.ofFloat(bottomBar, "translationY", 0,
                    getResources().getDimensionPixelSize(R.dimen.dip_50)
            );

            bottomAnim.setDuration(250);
            bottomAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator arg0) {
                    barsAnimating = true;
                }

                @Override
                public void onAnimationRepeat(Animator arg0) {
                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    // Only at the end is the bar set to GONE and barsVisible cleared, so the bar
                    // stays visible as it slides out.
                    barsAnimating = false;
                    barsVisible = false;
                    bottomBar.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator arg0) {
                }
            });
            bottomAnim.start();

            topAnim = ObjectAnimator.ofFloat(titleBar, "translationY", 0,

                    -getResources().getDimension(R.dimen.titlebar_height));

            topAnim.setDuration(250);
            topAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator arg0) {
                    barsAnimating = true;
                }

                @Override
                public void onAnimationRepeat(Animator arg0) {
                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    barsAnimating = false;
                    barsVisible = false;
                    titleBar.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator arg0) {
                }
            });
            topAnim.start();

        } else {
            // Showing runs the same slides in reverse, from the offsets back to 0.
            bottomAnim = ObjectAnimator
                    .ofFloat(

                            bottomBar,
                            "translationY",
                            getResources().getDimensionPixelSize(R.dimen.dip_50),
                            0);
            bottomAnim.setDuration(250);
            bottomAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator arg0) {
                    barsAnimating = true;
                    // The bar is made visible when the slide starts, since the hide path left it
                    // GONE and it would otherwise stay invisible while it moves.
                    bottomBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animator arg0) {
                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    barsAnimating = false;
                    barsVisible = true;
                }

                @Override
                public void onAnimationCancel(Animator arg0) {
                }
            });
            bottomAnim.start();
            topAnim = ObjectAnimator.ofFloat(titleBar, "translationY",
                    -getResources().getDimension(R.dimen.titlebar_height),
                    0

            );
            topAnim.setDuration(250);
            topAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator arg0) {
                    barsAnimating = true;
                    // The title bar likewise becomes visible at the start so its slide back into
                    // place can be seen.
                    titleBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animator arg0) {
                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    barsAnimating = false;
                    barsVisible = true;
                }

                @Override
                public void onAnimationCancel(Animator arg0) {
                }
            });

            topAnim.start();
        }
    }
}
