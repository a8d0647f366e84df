/*
 * Single top tab item: the constructor inflates the f_sliding_item_tab_head layout and adds it as
 * the only child, keeping references to its title, unread marker, selected background and line.
 * init sets the index and text and returns a suggested tab width. The styling setters act on the
 * title text view, except setTabBackgroundResource, which styles this container.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;

/**
 * 顶部tab标题。
 * 
 */
public class FundTabItemView extends LinearLayout {

	private int index;

	private Context context;

	private TextView textView;

	private ImageView imgUnRead;

	private LinearLayout llBackGroud;
	
	private View news_line;

	public FundTabItemView(Context context) {
		this(context, null);
	}

	public FundTabItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		this.setOrientation(LinearLayout.HORIZONTAL);

		this.context = context;

		LayoutInflater mInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the root's XML layout parameters are dropped, and addView
		// gives it default ones.
		View tabItemView = mInflater.inflate(R.layout.f_sliding_item_tab_head,
				null);
		textView = (TextView) tabItemView.findViewById(R.id.tvTitle);
		imgUnRead = (ImageView) tabItemView.findViewById(R.id.imgUnread);
		llBackGroud = (LinearLayout) tabItemView.findViewById(R.id.llBackGroud);
		news_line = tabItemView.findViewById(R.id.news_line);

		this.addView(tabItemView);
	}

	/**
	 * value must be non-null. The returned width is estimated from the character count, not from
	 * the real text.
	 */
	public int init(int index, String value) {
		int length;
		this.index = index;
		textView.setText(value);
		// Two characters give the width of a two-character sample times 1.5, and three characters
		// the width of a three-character sample times 1.4. Any other length, including 1 or 6,
		// uses the four-character sample times 1.4.
		if (value.length() == 2) {
			length = (int) (textView.getPaint().measureText("长长") * 1.5);
		} else if (value.length() == 3) {
			length = (int) (textView.getPaint().measureText("长长长") * 1.4);
		} else {
			length = (int) (textView.getPaint().measureText("长长长长") * 1.4);
		}

		return length;
	}

	public int getIndex() {
		return index;
	}

	public LinearLayout getSelectedBg() {
		return llBackGroud;
	}

	public ImageView getImgUnRead() {
		return imgUnRead;
	}

	public TextView getTextView() {
		return textView;
	}
	
	public View getNewsLine() {
		return news_line;
	}

	/**
	 * TextView.setTextSize with one argument reads the number as scaled pixels (sp).
	 */
	public void setTabTextSize(int textSize) {
		textView.setTextSize(textSize);
	}

	/**
	 * The argument is used as a color value, not as a resource id.
	 */
	public void setTabTextColor(int colorId) {
		textView.setTextColor(colorId);
	}

	/**
	 * -1 means no background and clears it; any other value is used as a drawable resource id.
	 */
	public void setTabTextBackground(int resid) {
		if (resid != -1) {
			textView.setBackgroundResource(resid);
		} else {
			textView.setBackgroundDrawable(null);
		}
	}

	/**
	 * setCompoundDrawables draws nothing for a drawable without bounds, so each non-null drawable
	 * is first sized to its intrinsic dimensions.
	 */
	public void setTabCompoundDrawables(Drawable left, Drawable top,
			Drawable right, Drawable bottom) {
		if (left != null) {
			left.setBounds(0, 0, left.getIntrinsicWidth(),
					left.getIntrinsicHeight());
		}
		if (top != null) {
			top.setBounds(0, 0, top.getIntrinsicWidth(),
					top.getIntrinsicHeight());
		}
		if (right != null) {
			right.setBounds(0, 0, right.getIntrinsicWidth(),
					right.getIntrinsicHeight());
		}
		if (bottom != null) {
			bottom.setBounds(0, 0, bottom.getIntrinsicWidth(),
					bottom.getIntrinsicHeight());
		}
		textView.setCompoundDrawables(left, top, right, bottom);
	}

	@SuppressWarnings("deprecation")
	public void setTabBackgroundResource(int resid) {
		this.setBackgroundResource(resid);
	}
}
