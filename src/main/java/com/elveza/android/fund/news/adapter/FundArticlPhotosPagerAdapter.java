/*
 * Pages through a list of photo URLs, one zoomable image per page. instantiateItem inflates a
 * frame holding a photo view and a progress bar, adds it to the pager, starts a Glide load into
 * the photo view, and records the frame so getPositionView can return it. destroyItem takes the
 * frame out of the pager and the map. A tap on a photo finishes the hosting activity with a
 * fade-out exit animation. Because getItemPosition returns POSITION_NONE, each data set change
 * rebuilds every page.
 */
package com.elveza.android.fund.news.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.elveza.android.fund.news.R;
import com.elveza.android.fund.ui.photoview.FundPhotoView;
import com.elveza.android.fund.ui.photoview.PhotoViewListeners;
import com.elveza.android.fund.util.ImageLoader2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 大图显示页签的适配器
 */
public class FundArticlPhotosPagerAdapter extends PagerAdapter {

	private Activity activity;
	private List<String> photoUrls;
	private ImageLoader2 imageLoader;
	/**
	 * Keys are the position as a decimal string. Entries are added in instantiateItem and
	 * removed in destroyItem, so a lookup returns only a page that is still held by the pager.
	 */
	private Map<String,View> positionViews;
	public FundArticlPhotosPagerAdapter(Activity activity, List<String> photos) {
		super();
		this.activity = activity;
		this.photoUrls = photos;
		this.imageLoader = new ImageLoader2("news");
		positionViews = new HashMap<String ,View>();
	}

	/**
	 * 根据位置获取View
	 * @param position
	 * @return
	 */
	public View getPositionView(int position){
		if(positionViews!=null){
			return positionViews.get(position+"");
		}
		return null;
	}
	
	@Override
	public int getCount() {
		// A null URL list counts as zero pages.
		return photoUrls != null ? photoUrls.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is the FrameLayout returned by instantiateItem, so comparing references
		// identifies the page.
		return view == ((FrameLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// For an empty list or an out-of-range position, nothing is added to the container and
		// null is returned as the page object.
		if (photoUrls == null || photoUrls.isEmpty() || position >= photoUrls.size()) {
			return null;
		}

		LayoutInflater mLayoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The frame is inflated without a parent and then added to the ViewPager by hand on the
		// next line.
		FrameLayout view = (FrameLayout) mLayoutInflater.inflate(R.layout.f_article_big_image_item, null);
		FundPhotoView photoView = (FundPhotoView) view.findViewById(R.id.photos_gridview_detail_big_image);
		ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.gridview_image_load_progress);
		((ViewPager) container).addView(view);

		String imgUrl = photoUrls.get(position);
		// A null or empty URL skips the load, so the photo view and progress bar stay as the
		// layout inflated them.
		if (imgUrl != null && !"".equals(imgUrl)) {
			photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            photoView.setLayoutParams(layoutParams);
			// Surrounding whitespace is trimmed before the URL goes to Glide.
			loadImage(imgUrl.trim(), photoView, progressBar);
		}
		// The frame is recorded even when no image was loaded, so getPositionView still finds it.
		positionViews.put(position+"", view);
		
		photoView.setOnViewTapListener(new PhotoViewListeners.OnViewTapListener() {

			@Override
			public void onViewTap(View view, float x, float y) {
				// overridePendingTransition must come right after finish to replace the default
				// exit animation with the fade-out.
				activity.finish();
				// 覆盖动画为渐渐消失
				activity.overridePendingTransition(0, R.anim.f_scale_fade_out);
			}
		});

		return view;
	}

	private void loadImage(String imageUrl, ImageView imageView, final View progressBar) {
		RequestOptions options = new RequestOptions();
		// fitCenter scales the image to fit inside the view; dontAnimate swaps the placeholder for
		// the image without a crossfade.
		options.fitCenter().dontAnimate();
		options.error(R.drawable.f_load_image_fail);
		options.placeholder(R.drawable.f_news_big_image_default);

		final RequestBuilder<Drawable> builder = Glide.with(activity).load(imageUrl).apply(options);
        builder.listener(new RequestListener<Drawable>() {

            @Override
            public boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        });
		// With a null image view the request is built but never started.
		if (imageView != null) {
		    builder.into(imageView);
		}
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((FrameLayout) object);
		// The entry is removed only if it still points to this page, so a newer page created at
		// the same position keeps its entry.
		if (positionViews.get(position + "") == object) {
			positionViews.remove(position + "");
		}
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Pages have no titles.
		return null;
	}

}
