/*
 * Feeds a ViewPager with banner images, one ImageView per ad item from the list given to the
 * constructor. Each page starts with a centred loading icon. It switches to FIT_XY and the loaded
 * drawable when the loader returns one directly or invokes the load callback. A tap logs a click
 * event and is forwarded to the listener set with setListener. Pages are added to and removed from
 * the container directly, and the view itself is the page key.
 */
package com.elveza.android.fund.fundtrade.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.util.MeConfigManager;
import com.elveza.android.fund.util.ImageLoader2;

import java.util.List;

public class FundLogoutGalleryAdapter extends PagerAdapter {

	private ImageLoader2 imageLoader;
	private List<MeConfigManager.AdItem> banners;
	private Context context;
	private OnBannerClickListener listener;

	public FundLogoutGalleryAdapter(Context context,
			List<MeConfigManager.AdItem> banners) {
		imageLoader = new ImageLoader2();
		this.context = context;
		this.banners = banners;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		final ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		imageView.setImageResource(R.drawable.icon_loading);
		// The item and position are captured as finals so the click handler reports the banner on
		// this page, not whichever page was created last.
		final MeConfigManager.AdItem item=banners.get(position);
		Drawable bitmap = imageLoader.loadWithListener(context,
				item.getImage(), true, true,
				new ImageLoader2.ImageLoadListener() {

					@Override
					public void imageLoaded(Drawable imageDrawable,
							String url, String viewName) {
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						imageView.setImageDrawable(imageDrawable);
					}

				});

		if (bitmap != null) {
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageDrawable(bitmap);
		}
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The event name ends with the page position, so a tap on the first banner logs a
				// name ending in 0.
				EventLogger.logClick(context,"jjsy.banner.zt"+position);
				listener.onBannerClick(item);
			}
		});
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return banners.size();
	}

	public void setListener(OnBannerClickListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean isViewFromObject(View v, Object object) {
		return v == object;
	}

	public interface OnBannerClickListener {
		public void onBannerClick(MeConfigManager.AdItem item);
	}

}
