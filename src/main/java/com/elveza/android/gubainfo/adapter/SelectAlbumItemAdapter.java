/*
 * Fills an album picker list where row 0 is an aggregate entry for all photos and each later row
 * is one ImageBucket, shifted down by one. Each row shows a cover thumbnail, a name and an image
 * count. The cover is the first image of a bucket, loaded through BitmapCache with a callback that
 * compares the ImageView tag so a recycled row keeps the right picture. Binding row 0 also records
 * the paths of selected ablumList items into selectedPath, and later rows look up their own images
 * in that list.
 */
package com.elveza.android.gubainfo.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.gubainfo.photo.BitmapCache;
import com.elveza.android.gubainfo.photo.ImageBucket;
import com.elveza.android.gubainfo.photo.ImageItem;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AppContext;

import java.util.ArrayList;
import java.util.List;

public class SelectAlbumItemAdapter extends BaseAdapter {
	final String TAG = getClass().getSimpleName();

	/**
	 * Paths of the selected ablumList items. They are appended each time row 0 is bound and are
	 * never removed here.
	 */
	private List<String> selectedPath = new ArrayList<String>();
	Activity act;
	BitmapCache cache;
	List<ImageBucket> dataList = new ArrayList<ImageBucket>();
	/**
	 * Flat image list behind the aggregate row: its size is row 0's count, and its isSelected
	 * flags fill selectedPath.
	 */
	private List<ImageItem> ablumList = new ArrayList<ImageItem>();
	/**
	 * Shared by every displayBmp call in getView; params[0] is the source path that getView also
	 * stored as the view tag.
	 */
	BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		public void imageLoad(ImageView imageView, Bitmap bitmap,
				Object... params) {
			if (imageView != null && bitmap != null) {
				String url = (String) params[0];
				// only show the bitmap if the view still belongs to this image
				if (url != null && url.equals((String) imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	};

	public SelectAlbumItemAdapter(Activity act, List<ImageBucket> list,
			List<ImageItem> ablumList) {
		this.act = act;
		this.dataList = list;
		cache = new BitmapCache();
		this.ablumList = ablumList;

	}

	@Override
	public int getCount() {
		int count = 0;
		// No rows when either list is null or there are no buckets; otherwise one extra row for
		// the aggregate entry, so 3 buckets give 4 rows.
		if (ablumList != null && dataList != null && dataList.size() != 0) {
			count = dataList.size() + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Rows have no backing object, so this always returns null.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(AppContext.getContext(),
					R.layout.item_album_popupwindow, null);
			holder.mIvIcon = (ImageView) convertView.findViewById(R.id.image);
			holder.mTvAmblumName = (TextView) convertView
					.findViewById(R.id.name);
			holder.mTvAmblumSize = (TextView) convertView
					.findViewById(R.id.count);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		boolean iSelecteAblum = false;
		BitmapCache cache = new BitmapCache();
		// Row 0 borrows the first bucket's first image as its cover, so it needs at least one
		// bucket holding at least one image.
		if (position == 0) {
			String thumbPath = dataList.get(position).imageList.get(0).thumbnailPath;
			String sourcePath = dataList.get(position).imageList.get(0).imagePath;

			// 先验证选择框里面相册主界面相册是否存在
			for (int i = 0; i < ablumList.size(); i++) {
				if (ablumList.get(i).isSelected == true) {
					iSelecteAblum = true;
					selectedPath.add(ablumList.get(i).imagePath);
				}
			}

			if (iSelecteAblum == false) {
				for (int i = 0; i < dataList.size(); i++) {
					for (int j = 0; j < dataList.get(i).imageList.size(); j++) {
						if (dataList.get(i).imageList.get(j).isSelected == true) {
							break;
						}
					}
				}
			}
			holder.mIvIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The tag is set before loading so the callback can drop a bitmap that arrives after
			// this view was reused for another row.
			holder.mIvIcon.setTag(sourcePath);
			cache.displayBmp(holder.mIvIcon, thumbPath, sourcePath, callback);
			holder.mTvAmblumName.setText("相册");
			holder.mTvAmblumSize.setText("" + ablumList.size());
		} else {
			// Later rows map to bucket position - 1: row 2 shows dataList.get(1).
			String thumbPath = dataList.get(position - 1).imageList.get(0).thumbnailPath;
			String sourcePath = dataList.get(position - 1).imageList.get(0).imagePath;
			Log.d("tag", position + ">0000" + sourcePath);

			// iSelecteAblum turns true if any image in this bucket is among the paths selectedPath
			// collected from the aggregate list.
			if (selectedPath != null) {
				for (int j = 0; j < dataList.get(position - 1).imageList.size(); j++) {
					if (selectedPath
							.contains(dataList.get(position - 1).imageList
									.get(j).imagePath)) {
						iSelecteAblum = true;
					}

				}
			}
			if(iSelecteAblum==false){

			for (int i = 0; i < dataList.get(position - 1).imageList.size(); i++) {
				if (dataList.get(position - 1).imageList.get(i).isSelected == true) {
					break;
				}
			}
			}

			 holder.mIvIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
			 holder.mIvIcon.setTag(sourcePath);

			cache.displayBmp(holder.mIvIcon, thumbPath, sourcePath, callback);
			
			// The bucket's own name and its image count, unlike row 0, which shows a fixed title
			// and the ablumList size.
			holder.mTvAmblumName.setText(dataList.get(position - 1).bucketName);
			holder.mTvAmblumSize.setText(""
					+ dataList.get(position - 1).imageList.size());

			
		}
		return convertView;

	}

	class Holder {
		private ImageView mIvIcon; // 图片
		private TextView mTvAmblumName; // 相册标题
		private TextView mTvAmblumSize; // 相册大小
	}

}
