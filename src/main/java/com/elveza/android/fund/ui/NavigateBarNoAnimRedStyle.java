/*
 * Draws a horizontal row of equally weighted text tabs with a colored underline under the selected
 * tab. setButtonCount builds the TextViews inside a transparent LinearLayout and tags each one
 * with its index. A click, setCurrentSelected or changeToIndesNoRequest stores selectedIndex,
 * recolors every tab and invalidates, and draw then paints the underline beneath
 * buttons[selectedIndex]. Of these, only onClick and setCurrentSelected report the index to the
 * NavigateListener. The count must be set before any selection, text or setQTText call, because
 * those methods index the buttons array.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;

/**
 * 
 * 导航栏
 * 
 */
public class NavigateBarNoAnimRedStyle extends RelativeLayout implements
		View.OnClickListener {
	private RelativeLayout rootLayout;
	/**
	 * 按钮数目
	 */
	private int buttonCount = 0;

	/**
	 * 当前选择的按钮index
	 */
	private int selectedIndex;

	/**
	 * 导航按钮对象
	 */
	private TextView[] buttons;

	// 点击更换颜色
	private String unclickColor = "#6D6D72";
	/**
	 * Colors are hex strings parsed on every recolor, but the underline paint reads clickColor
	 * once in initLayout, so a later setClickColor changes the text colors and not the line.
	 */
	private String clickColor = "#FF4400";

	/**
	 * 导航按钮点击监听对象
	 */
	private NavigateListener navigateListener;

	/**
	 * 导航按钮点击监听
	 * 
	 */
	public interface NavigateListener {
		public void onNavigate(int selected);
	}

	/**
	 * 按钮使用字符串
	 */
	private String[] labels;

	private final int edgePadding = 5;
	private LinearLayout buttonContainer;
	private Paint linePaint;

	private final int defaultTextColor = R.color.grey_333333;
	private final int initialIndex = 0;

	private int lastSelectedIndex = -1;
	private int pendingIndex;
	private Context context;
	/**
	 * Set only by the two-argument setButtonCount; when true, setQTText may change the tab
	 * weights.
	 */
	private boolean weightedLayout;

	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			lastSelectedIndex = pendingIndex;

			if (null != navigateListener) {
				navigateListener.onNavigate(selectedIndex);
			}
		}
	};

	public NavigateBarNoAnimRedStyle(Context context) {
		super(context);
		this.context = context;
		rootLayout = this;
		initLayout();
	}

	public NavigateBarNoAnimRedStyle(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		rootLayout = this;
		initLayout();
	}

	private void initLayout() {
		// The 5px side padding puts the container at x=5, which is why draw adds
		// buttonContainer.getLeft() for tabs after the first.
		rootLayout.setPadding(edgePadding, 0, edgePadding, 0);

		buttonContainer = new LinearLayout(context);
		buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
		buttonContainer.setBackgroundColor(Color.TRANSPARENT);
		rootLayout.addView(buttonContainer);
		// addView has already given the container default RelativeLayout params, so this cast
		// succeeds and the params can be edited in place.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) buttonContainer
				.getLayoutParams();
		params.width = LayoutParams.FILL_PARENT;

		params.height = LayoutParams.FILL_PARENT;
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		buttonContainer.setLayoutParams(params);

		View line = new View(context);
		line.setBackgroundColor(Color.TRANSPARENT);
		LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				3);
		lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rootLayout.addView(line, lineParams);

		linePaint = new Paint();
		linePaint.setColor(Color.parseColor(clickColor));
		linePaint.setStrokeWidth(DisplayFormatUtil.dpToPx(context, 2.0F));
	}

	/**
	 * 创建按钮
	 */
	private void createButtons() {
		// A zero or negative count leaves any existing tabs and the current selection untouched.
		if (buttonCount <= 0) {
			return;
		}
		buttonContainer.removeAllViews();
		buttons = new TextView[buttonCount];
		for (int i = 0; i < buttonCount; i++) {
			TextView tv = new TextView(context);
			buttons[i] = tv;
			// The tab is added before its params are read, so the LinearLayout supplies the
			// LinearLayout.LayoutParams that the cast below expects.
			buttonContainer.addView(tv);
			tv.setTextColor(Color.parseColor(unclickColor));
			tv.setTag(i);
			tv.setGravity(Gravity.CENTER);
			tv.setClickable(true);
			tv.setOnClickListener(this);
			if (DeviceUtil.getScreenMetrics(context)[0] < 720) {
				tv.setTextSize(16);
			} else {
				tv.setTextSize(16);
			}
			LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) tv
					.getLayoutParams();
			// 垂直填充父控件
			textParams.height = LayoutParams.MATCH_PARENT;
			// 设置等比例
			textParams.width = 0;
			// Width 0 with weight 1 splits the width equally, e.g. 3 tabs in a 300px container get
			// 100px each.
			textParams.weight = 1;
			tv.setLayoutParams(textParams);
			if (labels != null) {
				String t = labels[i];
				if (t != null) {
					tv.setText(t);
				}
			}
		}

		// 初始化默认按钮
		selectedIndex = initialIndex;
		// Selection resets to the first tab without notifying the listener; index 0 exists because
		// the count is at least one here.
		buttons[0].setTextColor(Color.parseColor(clickColor));
	}

	public void setUnclickColor(String unclickColor) {
		this.unclickColor = unclickColor;
	}

	public void setClickColor(String clickColor) {
		this.clickColor = clickColor;
	}

	/**
	 * 获取当前已选的index
	 * 
	 * @return
	 */
	public int getClickButtonIndex() {
		return selectedIndex;
	}

	@Override
	public void onClick(View v) {
		selectedIndex = (Integer) v.getTag();
		for (int i = 0; i < buttonCount; i++) {
			if (i == selectedIndex) {
				buttons[i].setTextColor(Color.parseColor(clickColor));
			} else {
				buttons[i].setTextColor(Color.parseColor(unclickColor));
			}
		}
		if (null != navigateListener) {
			navigateListener.onNavigate(selectedIndex);
		}
		// Redraws so that draw moves the underline to the newly selected tab.
		this.postInvalidate();
	}

	/**
	 * 更换选择项，并且促发点击事件
	 * 
	 * @param selected
	 */
	public void setCurrentSelected(int selected) {
		// Does the same recoloring as a click and then calls the listener, so a programmatic
		// selection still triggers navigation.
		changeToIndesNoRequest(selected);
		if (null != navigateListener) {
			navigateListener.onNavigate(selectedIndex);
		}
	}

	/**
	 * 更换选择项，并且不促发点击事件
	 * 
	 * @param selected
	 */
	public void changeToIndesNoRequest(int selected) {
		selectedIndex = selected;
		for (int i = 0; i < buttonCount; i++) {
			if (i == selectedIndex) {
				buttons[i].setTextColor(Color.parseColor(clickColor));
			} else {
				buttons[i].setTextColor(Color.parseColor(unclickColor));
			}
		}
		invalidate();
	}

	public void performClick(int index) {
		// Only the upper bound is checked; TextView.performClick routes to onClick, which updates
		// the selection and notifies the listener.
		if (index < (buttons.length)) {
			buttons[index].performClick();
		}
	}

	/**
	 * Recolors the tabs only; selectedIndex, and with it the underline, stays where it was.
	 */
	public void setClickedButton(int index) {
		for (int i = 0; i < buttonCount; i++) {
			if (i == index) {
				buttons[i].setTextColor(Color.parseColor(clickColor));
			} else {
				buttons[i].setTextColor(Color.parseColor(unclickColor));
			}
		}
	}

	public void setOnNavigateClickedListener(NavigateListener listener) {
		this.navigateListener = listener;
	}

	/**
	 * 设置导航按钮数目
	 * 
	 * @param count
	 */
	public void setButtonCount(int count) {
		this.buttonCount = count;
		createButtons();
	}

	/**
	 * 设置导航按钮数目
	 * @param isWeight 如果button自适应内容 需为true，否则为固定
	 * @param count
	 */
	public void setButtonCount(int count,boolean isWeight) {
		weightedLayout = isWeight;
		this.buttonCount = count;
		createButtons();
	}
	/**
	 * 设置按钮文字
	 * 
	 * @param labels
	 */
	public void setButtonText(String[] labels) {
		// Labels are kept for the next createButtons and, if tabs already exist, applied now; the
		// array must not be longer than the tab array.
		this.labels = labels;
		if (buttons == null)
			return;
		for (int i = 0; i < this.labels.length; i++)
			if (buttons[i] != null)
				buttons[i].setText(this.labels[i]);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (buttons == null) {
			return;
		}

		// With three 100px tabs, tab 2 gives startX = 5 + 200 = 205 and an end of 305; the first
		// tab starts at 0, so its line also covers the left padding.
		int startX = buttonContainer.getLeft() + buttons[selectedIndex].getLeft();
		if (selectedIndex == 0) {
			startX = 0;
		}
		int width = buttons[selectedIndex].getWidth();
		int height = buttons[selectedIndex].getHeight();
		float startXFloat = startX;
		// Despite its name this is the end x of the line: the start plus the tab width.
		float startYFloat = startXFloat + width;

		// For a 120px tab, if 2dp converts to 6px, the line is drawn at y = 120 - 6 + 1 = 115.
		float lineHeight = height - DisplayFormatUtil.dpToPx(getContext(), 2.0F)
				+ 1;

		canvas.drawLine(startXFloat, lineHeight, startYFloat, lineHeight,
				linePaint);
	}

	/**
	 * 设置按钮字体大小
	 * 
	 * @param size
	 */
	public void setButtonTextSize(int size) {
		if (buttons == null)
			return;
		// Loops over labels, so setButtonText must already have set an array no longer than the
		// tabs.
		for (int i = 0; i < labels.length; i++)
			if (buttons[i] != null)
				buttons[i].setTextSize(size);
	}

	public void setQTText(String qdString) {
		// One long category label is shortened before it is shown on the last tab.
		if (qdString.equals("固定收益类"))
			qdString = "固定收益";
		if(buttonCount>0)
		buttons[buttonCount - 1].setText(qdString);
		if (weightedLayout) {
			// A four-character label other than QDII, such as the shortened one above, widens the
			// last tab: three tabs with weights 2, 2 and 3 take 2/7, 2/7 and 3/7 of the width; any
			// other label restores equal weights.
			if (qdString.length() == 4 && !qdString.equals("QDII")) {
				for (int i = 0; i < buttonCount; i++) {
					LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) buttons[i]
							.getLayoutParams();
					if (i == buttonCount - 1) {
						para.weight = 3;
					} else {
						para.weight = 2;
					}
					buttons[i].setLayoutParams(para);
				}
			} else {
				for (int i = 0; i < buttonCount; i++) {
					LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) buttons[i]
							.getLayoutParams();
					para.weight = 1f;
					buttons[i].setLayoutParams(para);
				}
			}
		}

	}
}
