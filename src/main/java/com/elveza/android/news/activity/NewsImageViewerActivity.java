/*
 * Shows a list of image addresses from the starting intent as swipeable full-screen pages, with a
 * position counter and an optional caption per page. onCreate reads and normalises the extras,
 * clamps the start index, then wires the pager. The inner adapter builds one ImageView per page on
 * demand. The page-change listener and the first explicit call both route through showPage, which
 * keeps the counter and caption in step with the visible page.
 */
package com.elveza.android.news.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.news.R;
import com.elveza.android.util.ImageLoader;

/**
 * Full-screen pager over the images of a post, a news item or a web page, as the callers open
 * it: "imageUrls" the image addresses, "pos" the one shown first, "titles" (optional) a caption
 * for each. The counter reads "n/total"; a tap on an image closes the viewer.
 */
public class NewsImageViewerActivity extends BaseActivity {

    private String[] imageUrls;
    private String[] titles;
    private ViewPager pager;
    private TextView indexView;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_image_viewer);
        imageUrls = getIntent().getStringArrayExtra("imageUrls");
        titles = getIntent().getStringArrayExtra("titles");
        // A missing extra becomes an empty array, so the length checks below and the adapter's
        // count never meet null.
        if (imageUrls == null) {
            imageUrls = new String[0];
        }
        int pos = getIntent().getIntExtra("pos", 0);
        // A start index outside the images shows the nearest one.
        if (pos >= imageUrls.length) {
            pos = imageUrls.length - 1;
        }
        // This runs after the upper bound on purpose: with no images the upper bound gives -1, and
        // this step lifts it to 0; with 3 images a pos of 5 first becomes 2.
        if (pos < 0) {
            pos = 0;
        }
        pager = (ViewPager) findViewById(R.id.news_image_pager);
        indexView = (TextView) findViewById(R.id.news_image_index);
        titleView = (TextView) findViewById(R.id.news_image_title);
        pager.setAdapter(new ImagePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        pager.setCurrentItem(pos, false);
        // ViewPager only dispatches onPageSelected when the item actually changes, so starting on
        // page 0 would leave the counter and caption unset without this direct call.
        showPage(pos);
    }

    private void showPage(int position) {
        if (imageUrls.length == 0) {
            indexView.setText("");
            titleView.setVisibility(View.GONE);
            return;
        }
        // Position is zero-based, so the first of three images reads "1/3".
        indexView.setText((position + 1) + "/" + imageUrls.length);
        // A missing titles array, or one shorter than the images, leaves that page without a
        // caption.
        String title = titles != null && position < titles.length ? titles[position] : null;
        if (title == null || title.length() == 0) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    /**
     * Each page is a bare ImageView that is itself the key object returned to the pager, which is
     * why isViewFromObject compares by identity.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageUrls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            String url = imageUrls[position];
            // A null or empty address leaves the page blank but still tappable to close.
            if (url != null && url.length() > 0) {
                ImageLoader.load(url.trim(), image);
            }
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes exactly the view that instantiateItem added and returned for this page.
            container.removeView((View) object);
        }
    }
}
