/*
 * Shows a full-screen pager of images, one page per url from the launching intent, opening on the
 * page whose url matches the "current" extra. Each page is a new ImageView that the registered
 * image load adapter fills, and tapping any image finishes the activity. A "position/total" text
 * follows the selected page only when the "indicator" extra equals ReqImgPreview.NUMBER and there
 * is at least one url; otherwise it stays hidden.
 */
package com.teldatro.weex.lib.extend.image.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldatro.weex.lib.R;
import com.teldatro.weex.lib.api.FundRegisterCenter;
import com.teldatro.weex.lib.bean.image.ReqImgPreview;

import java.util.ArrayList;

/**
 * previewImage of the pages: the images of "urls" one per page, starting at "current" (an url of
 * the list); the indicator "number" shows the position; a tap closes the preview.
 */
public class PhotoPageActivity extends Activity {

    /**
     * Never null after onCreate: a missing extra becomes an empty list, so the adapter and the
     * indicator can call size() and isEmpty() freely.
     */
    private ArrayList<String> urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mp_activity_photo_page);
        urls = getIntent().getStringArrayListExtra("urls");
        if (urls == null) {
            urls = new ArrayList<>();
        }
        final String indicator = getIntent().getStringExtra("indicator");
        final TextView indicatorView = (TextView) findViewById(R.id.tv_indicator);
        ViewPager pager = (ViewPager) findViewById(R.id.vp_photos);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so a view matches
                // only its own key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                // Every page gets its own listener, and a tap on any image ends the whole preview,
                // not just that page.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // Loading goes through the host's image adapter with the activity as context, and
                // the view is added to the container whatever the load outcome.
                FundRegisterCenter.getImageLoadAdapter().loadImage(PhotoPageActivity.this, urls.get(position), imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(indicatorView, indicator, position);
            }
        });
        // indexOf gives -1 when "current" is missing or not in the list, and max turns that into
        // the first page. Example: urls [a, b, c] with current "b" give start 1, and current "z"
        // gives 0.
        int start = Math.max(0, urls.indexOf(getIntent().getStringExtra("current")));
        pager.setCurrentItem(start);
        // ViewPager reports no selection when the requested page is already the current one (start
        // 0), so the opening page's indicator is set here directly.
        showIndicator(indicatorView, indicator, start);
    }

    private void showIndicator(TextView indicatorView, String indicator, int position) {
        // Positions are zero-based, so the text adds one: index 1 of three urls shows "2/3". An
        // empty list hides the indicator.
        if (ReqImgPreview.NUMBER.equals(indicator) && !urls.isEmpty()) {
            indicatorView.setVisibility(View.VISIBLE);
            indicatorView.setText((position + 1) + "/" + urls.size());
        } else {
            indicatorView.setVisibility(View.GONE);
        }
    }
}
