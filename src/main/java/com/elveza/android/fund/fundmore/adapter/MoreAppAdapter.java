/*
 * Fills a list of app promotion entries, each row showing a tag, a description and an icon fetched
 * from a fixed image host. setItems swaps the backing list without refreshing, so callers must
 * call notifyDataSetChanged afterwards. Row backgrounds depend on position, giving the list
 * rounded top, middle and bottom segments.
 */
package com.elveza.android.fund.fundmore.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.fund.fundmore.R;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.protocol.news.NewsItem;

import java.util.ArrayList;
import java.util.List;

public class MoreAppAdapter extends BaseAdapter {
	List<NewsItem> items = new ArrayList<NewsItem>();
	private Context context;
	private final LayoutInflater inflater;
	private ImageLoader2 imageLoader;

	public MoreAppAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		imageLoader = new ImageLoader2();
	}

	@Override
	public int getCount() {
		// setItems may pass null, in which case the list shows no rows.
		return items == null ? 0 : items.size();
	}

	public void setItems(List<NewsItem> items) {
		this.items = items;
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsItem item = items.get(position);

		int background = getItemBackground(position);
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.more_app_list_layout, parent, false);
		}
		convertView.setBackgroundResource(background);
		TextView appTag = (TextView) convertView.findViewById(R.id.app_tag);
		TextView textDescription = (TextView) convertView.findViewById(R.id.text_description);
		// The tag text comes from the item's url field and the description from its category
		// field.
		appTag.setText(item.getUrl());
		textDescription.setText(item.getCategory());

		final ImageView squareIcon = (ImageView) convertView.findViewById(R.id.square_icon);
		// The source name is appended to a fixed image base URL; the loader may return a drawable
		// right away, and the listener replaces it when the download completes.
		squareIcon.setImageDrawable(imageLoader.loadWithListener(context, "http://event.fundapp.example/mobilead/pic/" + item.getSourceName(), true, true, new ImageLoader2.ImageLoadListener() {

			@Override
			public void imageLoaded(Drawable bmp, String imageUrl, String key) {
				squareIcon.setImageDrawable(bmp);
			}
		}));

		return convertView;
	}

	/**
	 * 获取显示背景
	 */
	public int getItemBackground(int position) {
		// One item gets the standalone background; with three items, positions 0, 1 and 2 get the
		// top, middle and bottom backgrounds.
		if (items.size() == 1) {
			return R.drawable.more_list_bg;
		} else if (items.size() >= 2) {

			if (position == 0) {
				return R.drawable.list_above_bg;
			} else if (position == items.size() - 1) {
				return R.drawable.list_below_bg;
			} else {
				return R.drawable.list_mid_bg;
			}
		}

		// Reached only when the list is empty.
		return R.drawable.list_mid_bg;
	}
}
