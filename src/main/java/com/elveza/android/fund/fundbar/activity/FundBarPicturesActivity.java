/*
 * Shows a swipeable full-screen gallery of the picture URLs passed in the intent under
 * "fundbar_pics", starting at the index in "fundbar_position_pics". A page counter is updated
 * whenever a page is selected. One ImageView per URL is created up front, and the pager adapter
 * only attaches and detaches those same views, loading each image through the shared imageCache.
 * The save button loads the current image again with a listener. On success it inserts the
 * loader's file for that URL into the system MediaStore gallery. Tapping any image goes back
 * through ActivityBackStack.
 */
package com.elveza.android.fund.fundbar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.ImmersiveUtil;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * @说明 图片浏览
 */
public class FundBarPicturesActivity extends BaseActivity implements View.OnClickListener {

    /**
     * A single loader serves both page display and saving, so the save step can rebuild the file
     * path with this same instance's getImageDir and buildFileName.
     */
    ImageLoader2 imageCache = new ImageLoader2("news");
    ArrayList<String> pictureUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        pictureUrls = null;
        int position = 0;
        if (null != intent) {
            pictureUrls = intent.getStringArrayListExtra("fundbar_pics");
            position = intent.getIntExtra("fundbar_position_pics", 0);
        }
        // With no pictures the method returns before any layout is set, so none of the views below
        // are looked up.
        if (pictureUrls == null || pictureUrls.size() == 0) {
            return;
        }

        setContentView(R.layout.f_activity_pictures);

        final TextView pagesView = (TextView) mFindViewById(R.id.pages);
        // The position is zero-based and the numeric addition runs before string concatenation, so
        // start index 2 of 5 pictures shows "3/5".
        pagesView.setText(position + 1 + "/" + pictureUrls.size());

        // Each view is created once per URL and gets this activity as its click listener, so every
        // picture behaves like a back button.
        final ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
        for (int i = 0; i < pictureUrls.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setOnClickListener(this);
            imageViews.add(imageView);
        }

        final ViewPager pager = (ViewPager) mFindViewById(R.id.viewPager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pictureUrls.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = imageViews.get(position);
                container.addView(image);
                // Loading runs on every instantiate, so a page that leaves and re-enters the
                // pager's kept range is loaded again into the same view.
                imageCache.loadIntoView(FundBarPicturesActivity.this, pictureUrls.get(position), image, null);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                // Removes the pre-built view for that index rather than the passed object; both
                // refer to the same view.
                container.removeView(imageViews.get(position));
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so an identity
                // comparison is enough.
                return view == object;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                pagesView.setText(position + 1 + "/" + pictureUrls.size());
            }
        });

        TextView saveButton = (TextView) mFindViewById(R.id.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is taken from the page showing at click time, not at setup.
                final String s = pictureUrls.get(pager.getCurrentItem());
                // Loading again into the current view lets the listener report when the image is
                // available before the file is read.
                imageCache.loadIntoView(FundBarPicturesActivity.this, s, imageViews.get(pager.getCurrentItem()), new ImageLoader2.LoadListener() {
                    @Override
                    public void onSuccess() {
                        try {
                            String fileName = imageCache.buildFileName(s);
                             // The path is the image directory plus "/" plus the built file name.
                             // The file name also serves as the gallery title, with an empty
                             // description. A missing file raises FileNotFoundException, which
                             // shows the failure toast.
                             MediaStore.Images.Media.insertImage(getContentResolver(), imageCache.getImageDir(FundBarPicturesActivity.this) + "/" + fileName, fileName, "");
                            Toast.makeText(FundBarPicturesActivity.this, "已保存", Toast.LENGTH_SHORT).show();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(FundBarPicturesActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure() {
                        Toast.makeText(FundBarPicturesActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        // On Marshmallow or later the pager stops fitting system windows and immersive mode is
        // applied to the activity.
        if (DisplayFormatUtil.isMarshmallowOrLater()) {
            pager.setFitsSystemWindows(false);
            ImmersiveUtil.applyImmersive(this);
        }

        // Only positions from 1 to count-1 are applied; index 0 is already the pager's default and
        // any other value leaves page 0 showing.
        if (position > 0 && pager.getAdapter().getCount() > position) {
            pager.setCurrentItem(position);
        }

    }

    @Override
    public void onClick(View v) {
        // Reached by tapping any picture.
        ActivityBackStack.goBack(this);
    }
}
