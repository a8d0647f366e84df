/*
 * Lays out up to nine image views in a grid of square cells sized from the width it is offered.
 * setImages picks rows and columns for the image count, adds or removes ImageView children to
 * match, loads each URL, and attaches a click callback carrying the index. onMeasure then makes
 * each cell a third of the inner width less two gaps, and onLayout places every child by its row
 * and column. Child views are reused across setImages calls, with oldCount tracking how many
 * exist.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elveza.android.gubalib.R;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.ScreenUtil;
import com.elveza.android.util.ImageLoader;

public class NineGridLayout extends ViewGroup {

	private static final int MAX_COUNT = 9;
	private int columns;
	private int rows;
	/**
	 * Child count left by the last setImages, so only the difference is added or removed.
	 */
	private int oldCount;
	private final int ITEM_GAP = 3;
	private final int DEFAULT_WIDTH  = 140; 
	private int totalWidth ;
	/**
	 * Cell size is set in onMeasure and read in layoutChildrenView, so layout relies on a measure
	 * pass having run first.
	 */
	int singleWidth = 0;
	int singleHeight = 0;
	private int gap;
	private Context context;

	private OnItemClickListerner onItemClickListerner;

	public NineGridLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NineGridLayout(Context context) {
		this(context, null);
	}

	public NineGridLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// The 3 dp gap is converted to pixels once here, while setGap takes a pixel value
		// directly.
		this.gap = DensityUtil2.dpToPx(context,ITEM_GAP);

	}

	/**
	 * A null array removes every child, and more than nine URLs are cut to the first nine.
	 */
	public void setImages(String[] urls) {
		if (urls == null) {
			this.removeAllViews();
			oldCount = 0;
		} else {
			int newCount = urls.length;
			if (newCount > MAX_COUNT) {
				newCount = MAX_COUNT;
			}
			generateChildrenLayout(newCount);
			if (oldCount > newCount) {
				// Going from 6 images to 4 removes the views at indexes 4 and 5 and keeps the
				// first four for reuse.
				removeViews(newCount, oldCount - newCount);
			} else if (oldCount < newCount) {
				for (int i = 0; i < newCount - oldCount; i++) {
					ImageView iv = new ImageView(context);
					iv.setAdjustViewBounds(true);
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					addView(iv, generateDefaultLayoutParams());
				}
			}
			for (int i = 0; i < newCount; i++) {
				final int itemPosition = i;
				final ImageView iv = (ImageView) getChildAt(i);
				// The gray placeholder replaces any earlier image on a reused view while the new
				// one loads. A quarter of the screen width is passed to the loader.
				iv.setImageResource(R.color.background_gray);
				ImageLoader.loadImage(urls[i], iv, ScreenUtil.screenWidth(context)/4, R.color.background_gray);
				
				// The listener is set again on every call, so a reused view reports its current
				// index. Clicks do nothing while no item listener is set.
				iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onItemClickListerner != null) {
							onItemClickListerner.onItemClick(v, itemPosition);
						}
					}
				});
			}
			oldCount = newCount;
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		totalWidth = widthSize - getPaddingLeft() - getPaddingRight();
		
		// With no children, only the superclass measurement applies. Cells are always a third of
		// the width, so a single image still takes one 94 px cell when the inner width is 300 and
		// the gap is 9.
		if (getChildCount() > 0) {
			singleWidth = (totalWidth - gap * 2) / 3;
			singleHeight = singleWidth;
			int childWidthSpec =
					MeasureSpec.makeMeasureSpec(singleWidth, MeasureSpec.EXACTLY);
			int childHeightSpec
					= MeasureSpec.makeMeasureSpec(singleHeight, MeasureSpec.EXACTLY);
 
			measureChildren(childWidthSpec, childHeightSpec);
			int w = singleWidth * columns + (columns - 1) * gap ;
			int h = singleHeight * rows + (rows - 1) * gap + getPaddingTop() + getPaddingBottom();
			// The height covers the used rows plus vertical padding, for example 2 * 94 + 9 = 197 px
			// without padding, while the width takes the full size offered.
			setMeasuredDimension(widthSize, h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutChildrenView();
	}

	private void layoutChildrenView() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			int[] pos = findPosition(i);
			int cl = getPaddingLeft() + ((singleWidth + gap) * pos[1]);
			int ct = getPaddingTop() + ((singleHeight + gap) * pos[0]);
			int cr = cl + singleWidth;
			int cb = ct + singleHeight;
			ImageView childrenView = (ImageView) getChildAt(i);
            childrenView.layout(cl, ct, cr, cb);
 
		}
	}

	/**
	 * Scans row by row for the index. The break leaves only the inner loop, and an index beyond
	 * rows times columns returns row 0, column 0. Five images give 2 rows by 3 columns, so child 4
	 * sits at row 1, column 1.
	 */
	private int[] findPosition(int childNum) {
		int[] position = new int[2];
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				if ((i * columns + j) == childNum) {
					position[0] = i;
					position[1] = j;
					break;
				}
			}
		}
		return position;
	}

	public int getGap() {
		return gap;
	}

	/**
	 * No relayout is requested, so the new gap takes effect at the next measure and layout.
	 */
	public void setGap(int gap) {
		this.gap = gap;
	}

	/**
	 * Up to three images give one row of that many columns, four give a 2 by 2 grid, five or six
	 * give 2 by 3, and seven or more give 3 by 3. Zero images give one row of zero columns.
	 */
	private void generateChildrenLayout(int length) {
		if (length <= 3) {
			rows = 1;
			columns = length;
		} else if (length <= 6) {
			rows = 2;
			columns = 3;
			if (length == 4) {
				columns = 2;
			}
		} else {
			rows = 3;
			columns = 3;
		}
		
	}

	public void setOnItemClickListerner(OnItemClickListerner onItemClickListerner) {
		this.onItemClickListerner = onItemClickListerner;
	}

	public interface OnItemClickListerner {
		void onItemClick(View v, int position);
	}
}
