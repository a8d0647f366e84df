/*
 * Shows up to five chosen photos as square thumbnails in a three-column grid for composing a post,
 * with an add tile after the last photo while fewer than five are chosen. Photos are picked in an
 * external picker or preview activity started with request code 1, and the host activity must pass
 * its results to onActivityResult here. Every change to the list goes through reloadBitmaps, which
 * decodes scaled, JPEG-compressed thumbnails on a background thread into an LruCache keyed by
 * path. It then drops photos that fail to decode and refreshes the adapter on the UI thread. The
 * listener hears onChanged when photos are set and onCleared when they are cleared or one is
 * deleted.
 */
package com.elveza.android.fund.fundbar.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elveza.android.activity.FundImagePreviewActivity;
import com.elveza.android.activity.FundSelectImageActivity;
import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.activity.post.FundBarPostActivity;
import com.elveza.android.fund.ui.MyGridView;
import com.elveza.android.fund.util.DeviceInfoUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.selectphoto.bean.PhotoInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 吧发帖图片显示控件
 */
public class FundBarPostImageView extends LinearLayout {
	/**
	 * Host activity, cast from the constructor context, so this view must be inflated inside a
	 * FundBarPostActivity or construction throws ClassCastException.
	 */
	private FundBarPostActivity activity;
	private MyGridView gridView;
	/**
	 * Upper bound for each compressed JPEG thumbnail: 300 * 1024 = 307200 bytes.
	 */
	private static final double IMAGE_MAX_BYTES = 300 * 1024;
	/**
	 * The adapter reads this list directly; reloadBitmaps decodes a copy of it and removes
	 * undecodable entries from it afterwards.
	 */
	private ArrayList<PhotoInfo> selectedPhotos = new ArrayList<PhotoInfo>();
	private PhotoAdapter adapter;
	/**
	 * Thumbnails keyed by photo path; capacity and entry sizes are both measured in bytes.
	 */
	private LruCache<String, Bitmap> bitmapCache;
	/**
	 * Side length in px of each square grid tile, set once in initView.
	 */
	private int itemSize = 0;

	private SelectedChangeListener listener;

	public FundBarPostImageView(Context context) {
		super(context);
		initView(context);
	}

	public FundBarPostImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public FundBarPostImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	@SuppressWarnings("deprecation")
	private void initView(Context context) {
		activity = (FundBarPostActivity) context;
		this.setOrientation(LinearLayout.HORIZONTAL);

		// 图片缓存的容量,用最大内存的1/8
		long maxMemory = Runtime.getRuntime().maxMemory();// 程序的最大内存
		// Cache budget in bytes, because sizeOf returns byte counts; a 256 MB heap limit gives a
		// 32 MB cache.
		int memoryCache = (int) (maxMemory / 8);
		/**
		 * 设置item高度和宽度
		 */
		int screenWidth = (int) DeviceInfoUtil.getScreenWidth(activity);
		// Horizontal margins, two of 15dp and two of 7dp. At density 3 on a 1080 px screen this is
		// 45*2 + 21*2 = 132, so itemSize = (1080 - 132) / 3 = 316.
		int imageWidth = DisplayFormatUtil.dpToPx(activity, 15.0F) * 2 + DisplayFormatUtil.dpToPx(activity, 7.0F) * 2;
		itemSize = (screenWidth - imageWidth) / 3;
		bitmapCache = new LruCache<String, Bitmap>(memoryCache) {
			// 按bitmap字节数计算缓存大小
			@Override
			protected int sizeOf(String key, Bitmap Value) {
				// Counting bytes rather than entries makes eviction follow total pixel memory.
				return byteCountOf(key, Value);
			}

			protected int byteCountOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};

		// Passing this as root attaches the inflated layout to this view.
		View view = LayoutInflater.from(context).inflate(R.layout.f_item_post_image_view, this);
		gridView = (MyGridView) view.findViewById(R.id.f_post_image);
		adapter = new PhotoAdapter();
		gridView.setAdapter(adapter);
	}

	protected void openPreview(int position) {
		FundNavigator.notifyGoBack(activity);
		Intent intent = new Intent(activity, FundImagePreviewActivity.class);
		// Uses the same request code 1 as the picker, so the preview's result goes through the
		// same onActivityResult handling, which reads the "selected" extra.
		intent.putExtra("maxSelect", 0);
		intent.putExtra("isDelete", true);

		ArrayList<String> arrayList = new ArrayList<String>();
		for (PhotoInfo info : getmResultPhotoList()) {
			arrayList.add(info.getPhotoPath());
		}
		intent.putStringArrayListExtra("picture", arrayList);
		intent.putExtra("position", position);
		intent.putExtra("callbackActivity", this.getClass().getName());

		activity.startActivityForResult(intent, 1);
	}

	/**
	 * Returns the live list, not a copy, so changes by the caller show up in the grid.
	 */
	public ArrayList<PhotoInfo> getmResultPhotoList() {
		return selectedPhotos;
	}

	public void toSelectImage() {
		FundNavigator.notifyGoBack(activity);
		Intent selectImagePage = new Intent(activity, FundSelectImageActivity.class);
		selectImagePage.putExtra("maxSelect", 5);
		ArrayList<String> selected = new ArrayList<String>();
		// 只获取相片路径
		int num = 0;
		for (PhotoInfo info : selectedPhotos) {
			// Only the first five paths go to the picker as its preselection, matching maxSelect.
			if (num >= 5) {
				break;
			}
			selected.add(info.getPhotoPath());
			num++;
		}
		selectImagePage.putExtra("selected", selected);
		// The picker gets the host activity's class name as callbackActivity, while openPreview
		// passes this view's class name.
		selectImagePage.putExtra("callbackActivity", activity.getClass().getName());
		activity.startActivityForResult(selectImagePage, 1);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent myData) {
		// Ignores other request codes, cancelled results and null data, leaving the selection
		// unchanged.
		if ((requestCode == 1) && (resultCode == Activity.RESULT_OK) && (null != myData)) {
			ArrayList<String> resultList = myData.getStringArrayListExtra("selected");
			// The list is cleared even when the result has no "selected" extra; in that case
			// neither reloadBitmaps nor the listener runs.
			selectedPhotos.clear();
			if (resultList != null) {
				for (String value : resultList) {
					PhotoInfo photoInfo = new PhotoInfo();
					photoInfo.setPhotoPath(value);
					selectedPhotos.add(photoInfo);
				}

				// reloadBitmaps is asynchronous, so onChanged fires before decoding ends and may
				// count photos that are later dropped as undecodable.
				reloadBitmaps();
				if (resultList.size() > 0 && selectedPhotos.size() > 0) {
					if (listener != null) {
						listener.onChanged();
					}
				}
			}
		}
	}

	/**
	 * Refreshes the grid at once and reports onCleared; cached bitmaps stay until the next
	 * reloadBitmaps evicts them.
	 */
	public void clearSelected() {
		if (selectedPhotos != null) {
			selectedPhotos.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (listener != null) {
				listener.onCleared();
			}
		}
	}

	/**
	 * A null path is ignored. An empty string still replaces the selection but does not notify the
	 * listener, because of the length check.
	 */
	public void setImages(String imagePath) {
		if (imagePath != null) {
			selectedPhotos.clear();
			PhotoInfo photoInfo = new PhotoInfo();
			photoInfo.setPhotoPath(imagePath);
			selectedPhotos.add(photoInfo);
			reloadBitmaps();
			if (imagePath.length() > 0 && selectedPhotos.size() > 0) {
				if (listener != null) {
					listener.onChanged();
				}
			}
		}
	}

	/**
	 * A null or empty list is ignored entirely and keeps the current selection, unlike the
	 * single-path overload.
	 */
	public void setImages(List<String> imagePaths) {
		if (imagePaths != null && imagePaths.size() > 0) {
			selectedPhotos.clear();

			for (String imgPath : imagePaths) {
				PhotoInfo photoInfo = new PhotoInfo();
				photoInfo.setPhotoPath(imgPath);
				selectedPhotos.add(photoInfo);
			}

			reloadBitmaps();
			if (selectedPhotos.size() > 0) {
				if (listener != null) {
					listener.onChanged();
				}
			}
		}
	}

	/** 获取选中图片的路径 */
	public List<String> getSelectedImages() {
		// Returns null, not an empty list, when nothing is selected.
		if (selectedPhotos != null && selectedPhotos.size() > 0) {
			List<String> list = new ArrayList<String>();
			for (PhotoInfo photoInfo : selectedPhotos) {
				list.add(photoInfo.getPhotoPath());
			}
			return list;
		}

		return null;
	}

	/** 在后台线程加载所有bitmap */
	private void reloadBitmaps() {
		// Snapshot, so the background thread never iterates the list the UI thread may be
		// changing.
		final ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>(selectedPhotos);
		// Collected off the UI thread and removed from the live list only inside the UI-thread
		// runnable below.
		final ArrayList<PhotoInfo> invalid = new ArrayList<PhotoInfo>();
		new Thread() {
			@Override
			public void run() {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.showProgressDialogImmeiately("正在解析图片", false);
					}
				});
				if (photos != null && photos.size() > 0) {
					if (photos != null && photos.size() > 0) {
						// Clears the cache so it holds only bitmaps for the current selection.
						bitmapCache.evictAll();
						// 移除无法解码的图片
						for (int i = photos.size() - 1; i >= 0; i--) {
							String imagePath = photos.get(i).getPhotoPath();
							Bitmap bitmap = decodeScaledBitmap(imagePath, true, IMAGE_MAX_BYTES);
							// 处理不合法的bitmap
							if (bitmap == null) {
								invalid.add(photos.remove(i));
							}
						}
						// Decodes each valid photo a second time and caches it; the first pass
						// only tested that decoding works. Exceptions are ignored, so such a photo
						// stays listed with no cached bitmap.
						for (int i = 0; i < photos.size(); i++) {
							String str = photos.get(i).getPhotoPath();
							try {
								bitmapCache.put(str, decodeScaledBitmap(str, true, IMAGE_MAX_BYTES));
							} catch (Exception e) {

							}
						}
					}
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.dismissProgressDialog();
						// Runs after all caching, so the adapter's next pass sees both the pruned
						// list and the filled cache.
						selectedPhotos.removeAll(invalid);
						adapter.notifyDataSetChanged();
					}
				});
			}
		}.start();
	}

	/**
	 * 
	 * @param bitmapPath
	 *            图片路径
	 * @param recycle
	 *            是否回收原图
	 * @param maxBytes
	 *            最大字节数
	 * @return bitmap
	 */
	private Bitmap decodeScaledBitmap(String bitmapPath, boolean recycle, double maxBytes) {
		if (bitmapPath == null) {
			return null;
		}
		// The first decode reads only outWidth and outHeight, which are needed to pick a sample
		// size before pixels are allocated.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(bitmapPath, options);
		// Targets a square of itemSize on both sides.
		options.inSampleSize = calculateInSampleSize(options, itemSize, itemSize);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(bitmapPath, options);

		if (bitmap == null) {
			return null;
		}

		/**通过压缩保证图片不大于最大字节数**/
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Re-encodes as JPEG at falling quality, 10 less each round, until the output is at most
		// maxBytes.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int quality = 100;
		while (baos.toByteArray().length > maxBytes) {
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			quality = quality - 10;
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		// The result is decoded from the JPEG bytes, so it carries the quality loss but keeps the
		// sampled pixel dimensions.
		Bitmap compressed = BitmapFactory.decodeStream(isBm, null, null);

		if (recycle) {
			// The sampled bitmap is no longer needed once its compressed copy is decoded.
			bitmap.recycle();
		}

		return compressed;
	}

	/**
	 * 计算压缩取样数值
	 */
	private int calculateInSampleSize(BitmapFactory.Options options, int fitWidth, int fitHeight) {
		// Returns 1 if the image already fits, otherwise the larger of the rounded height and
		// width ratios. For 4000x3000 and a 316 px tile: heightRatio = round(9.49) = 9 and width
		// ratio = round(12.66) = 13, so 13, which the decoder may round down to a power of two.
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize;

		if (height <= fitHeight && width <= fitWidth) {
			inSampleSize = 1;
		} else {
			int heightRatio = Math.round((float) height / fitHeight);
			inSampleSize = Math.round((float) width / fitWidth);
			if (heightRatio >= inSampleSize) {
				inSampleSize = heightRatio;
			}
		}

		return inSampleSize;
	}

	static class ViewHolder {
		View itemView;
		ImageView photoView;
		ImageView deleteView;

		public ViewHolder(View view) {
			itemView = view;
			photoView = (ImageView) view.findViewById(R.id.iv_photo);
			deleteView = (ImageView) view.findViewById(R.id.iv_delete_photo);
		}

	}

	/**
	 * Count is photos + 1 (the add tile) while fewer than five, exactly the photo count at five or
	 * more, and 0 when empty, so an empty selection shows no tiles at all.
	 */
	class PhotoAdapter extends BaseAdapter {
		/**
		 * Shared across getView calls and reassigned on each one.
		 */
		ViewHolder holder = null;
		private LayoutInflater inflater = LayoutInflater.from(activity);

		@Override
		public int getCount() {
			if (selectedPhotos == null || selectedPhotos.size() == 0) {
				return 0;
			}
			return selectedPhotos.size() >= 5 ? selectedPhotos.size() : selectedPhotos.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			if (selectedPhotos != null && position < selectedPhotos.size()) {
				return selectedPhotos.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public PhotoAdapter() {
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			if (view == null) {
				view = inflater.inflate(R.layout.f_item_photo_selected, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// Forces each thumbnail to the square tile size computed in initView.
			holder.photoView.getLayoutParams().height = itemSize;
			holder.photoView.getLayoutParams().width = itemSize;

			// Exactly five photos: every cell shows a photo and there is no add tile.
			if (selectedPhotos.size() == 5) {
				holder.photoView.setImageBitmap(bitmapCache.get(selectedPhotos.get(position).getPhotoPath()));
				holder.photoView.setClickable(false);
				holder.deleteView.setImageDrawable(getResources().getDrawable(R.mipmap.f_bar_post_delete));
				holder.deleteView.setVisibility(View.VISIBLE);
				holder.deleteView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						holder.deleteView.setClickable(false);
						// position is captured at bind time; the entry at that index is removed,
						// the grid refreshed and onCleared reported.
						bitmapCache.remove(selectedPhotos.get(position).getPhotoPath());
						selectedPhotos.remove(position);
						notifyDataSetChanged();
						if (listener != null) {
							listener.onCleared();
						}
					}
				});

				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openPreview(position);
					}
				});

			} else {
				// The add tile is the extra last cell. It also appears in every cell while the
				// cache is empty, for example during a reload.
				if (position == selectedPhotos.size() || selectedPhotos.size() == 0 || bitmapCache.size() == 0) {
					holder.photoView.setImageDrawable(getResources().getDrawable(R.mipmap.f_ic_add_photo));
					holder.deleteView.setImageDrawable(getResources().getDrawable(R.mipmap.f_bar_post_delete));
					holder.deleteView.setVisibility(View.GONE);
					holder.photoView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							toSelectImage();
							// Records the add-photo tap after the picker is launched.
							EventLogger.logClick(activity, "jjb.post.tjtp");
						}
					});

				} else {
					// A path missing from the cache gives null, which leaves the tile blank.
					holder.photoView.setImageBitmap(bitmapCache.get(selectedPhotos.get(position).getPhotoPath()));
					holder.photoView.setClickable(false);
					holder.deleteView.setImageDrawable(getResources().getDrawable(R.mipmap.f_bar_post_delete));
					holder.deleteView.setVisibility(View.VISIBLE);
					holder.deleteView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							bitmapCache.remove(selectedPhotos.get(position).getPhotoPath());
							selectedPhotos.remove(position);
							notifyDataSetChanged();
							if (listener != null) {
								listener.onCleared();
							}
						}
					});

					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openPreview(position);
						}
					});
				}
			}
			return view;
		}
	}

	public void setOnSelectedChangeListener(SelectedChangeListener listener) {
		this.listener = listener;
	}

	/** 图片选中监听器 */
	public interface SelectedChangeListener {
		/** 删除 */
		public void onCleared();

		/** 改变 */
		public void onChanged();
	}
}
