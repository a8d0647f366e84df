/*
 * Custom-drawn row of equal-width text buttons in which one pressed index is highlighted. The
 * pressed button gets the selected text color plus an underline, or a small triangle instead when
 * it is marked. Texts come from attributes, setButtons or setButtonText, and markedButtons is kept
 * at the same length as buttonTexts. On touch, DOWN presses the button under the finger; UP on
 * that same button calls the listener when it differs from the previously pressed one or is
 * marked, then blocks clicks for 300 ms. Colors are loaded from resources in init and again on
 * reSkin.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.android.stock.R;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.DensityUtil2;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinListener;
import skin.lib.SkinTheme;

/**
 * Android Controls IndexBar. Represents button bar
 */
public class IndexBar extends View implements SkinListener {

	/**
	 * Paint reads this as pixels; it is used when no textSize attribute is given.
	 */
	private final float defaultTextSize = 20;

	private final float defaultLineHeight = DensityUtil2.dpToPx(2);

	private float textSize = defaultTextSize;

	/** 横线高度 */
	private float lineHeight = defaultLineHeight;

	private Paint paint;

	private CharSequence[] buttonTexts;

	/**
	 * Kept the same length as buttonTexts by the attribute constructor, setButtons and
	 * setButtonText.
	 */
	private boolean[] markedButtons;

	/**
	 * viewWidth divided by the button count; recomputed on measure and whenever the texts change.
	 */
	private float buttonWidth;

	/**
	 * The attribute constructor seeds this with the screen width so touch math works before the
	 * first measure; onMeasure then replaces it with the measured width.
	 */
	private int viewWidth = -1;

	private int viewHeight;

	/** 上次按下的按钮序号 */
	private int lastIndex;

	/** 标记三角形的大小 */
	private int triangleSize = 0;

	private int textColor;

	private int selectedTextColor;

	private int backgroundColor;

	private int selectedBackgroundColor;

	private int borderColor;

	/**
	 * Set to false for 300 ms after a click fires, during which touches are not handled.
	 */
	private boolean clickEnabled = true;

	public int getLastIndex() {
		return lastIndex;
	}

	/**
	 * -999 matches no button, so nothing is drawn pressed until a valid index is set.
	 */
	private int pressedIndex = -999;

	/**
	 * OnIndexClickListener interface declaration, used to implement the method of a
	 * response to the button, then pass it to a setOnIndexClickListener method
	 */
	public interface OnIndexClickListener {
		void onIndexClick(int index);
	}

	private OnIndexClickListener listener;

	/**
	 * Leaves buttonTexts and markedButtons null until setButtons or setButtonText fills them.
	 */
	public IndexBar(Context context) {
		super(context);
		init(context);
	}

	public IndexBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.IndexBar);
		textSize = array.getDimension(R.styleable.IndexBar_textSize, defaultTextSize);
		buttonTexts = array.getTextArray(R.styleable.IndexBar_text);
		lineHeight = array.getDimension(R.styleable.IndexBar_lineHeight, defaultLineHeight);
		array.recycle();
		if (buttonTexts != null) {
			markedButtons = new boolean[buttonTexts.length];
		} else {
			markedButtons = new boolean[0];
		}
		// Provisional sizes until onMeasure provides real ones.
		viewWidth = getResources().getDisplayMetrics().widthPixels;
		viewHeight = getResources().getDimensionPixelSize(R.dimen.stock_activity_index_height);
		init(context);
	}

	/**
	 * Initializes the colors and the paint
	 */
	private void init(Context c) {
		setBackgroundColor(Color.BLACK);
		setClickable(true);
		loadColors();

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(textSize);
		// setPressed rejects -1, so pressedIndex stays at -999.
		setPressed(-1);
	}



	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		this.viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();
		updateButtonWidth();
	}

	private void updateButtonWidth() {
		// For example, 1080 px with 4 buttons gives 270.0 per button.
		buttonWidth = (float) viewWidth / buttonTexts.length;
	}

	/**
	 * View drawing
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < buttonTexts.length; i++) {
			drawButton(i, canvas);
		}

		paint.setStrokeWidth(2);
		paint.setStyle(Style.STROKE);
		paint.setColor(borderColor);
		// Top and bottom border lines drawn with a 2 px stroke over the full width.
		canvas.drawLine(0, 0, viewWidth, 0, paint);
		canvas.drawLine(0, viewHeight, viewWidth, viewHeight, paint);
	}

	/**
	 * Draw Index
	 */
	private void drawButton(int index, Canvas c) {
		boolean pressed = index == pressedIndex;
		float left = index * buttonWidth;
		float right = left + buttonWidth;

		paint.setStyle(Style.FILL);
		paint.setColor(backgroundColor);

		RectF buttonBgRect = new RectF(left, 0, right, viewHeight);
		c.drawRect(buttonBgRect, paint);

		if (pressed) {
			paint.setColor(selectedTextColor);
			// A marked pressed button skips the underline; it shows only the triangle drawn below.
			if(!markedButtons[index]) {
				// 如果未标记 则画线
				buttonBgRect.set(left, viewHeight - lineHeight, right, viewHeight);
				c.drawRect(buttonBgRect, paint);
			}
		}

		paint.setStyle(Style.FILL);
		FontMetrics fm = paint.getFontMetrics();
		// Vertical center plus half the font box height. The baseline sits at origin - fm.bottom.
		// For example, a height of 40 with top -18 and bottom 5 gives origin 31.5 and baseline
		// 26.5.
		float origin = viewHeight / 2 + (fm.bottom - fm.top) / 2;
		if (buttonTexts != null && index < buttonTexts.length) {
			String text = buttonTexts[index].toString();
			float tw = paint.measureText(text);
			// Centers the text in the button; text wider than the button starts left of the
			// button's edge.
			float start = left + (buttonWidth - tw) / 2;
			if (pressed) {
				paint.setColor(selectedTextColor);
			} else {
				paint.setColor(textColor);
			}
			c.drawText(text, start, origin - fm.bottom, paint);
		}

		paint.setColor(pressed ? selectedTextColor : textColor);
		if(index >= 0 && index < markedButtons.length && markedButtons[index]) {
			Path path = new Path();
			// Right-angled triangle of size s: the corner is at (right - s, origin), one leg rises
			// s and the other runs s to the left.
			path.moveTo(right - triangleSize, origin);
			path.lineTo(right - triangleSize, origin - triangleSize);
			path.lineTo(right - 2*triangleSize, origin);
			path.close(); // 使这些点构成封闭的多边形
			c.drawPath(path, paint);
		}
	}

	private boolean isTouchInside(MotionEvent event) {
		// Raw screen coordinates are compared with the view's visible rectangle, also in screen
		// space.
		float x = event.getRawX();
		float y = event.getRawY();
		Rect rect = new Rect();
		return getGlobalVisibleRect(rect) && rect.contains((int)x, (int)y);
	}

	private boolean tracking = false;

	/**
	 * Handling single touch events for this view (Ignore multi-touch)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		if (isTouchInside(event)) {
			if (getVisibility() == View.VISIBLE && clickEnabled
					&& (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP)) {
				int ss[] = new int[2];
				getLocationOnScreen(ss); // 获取控件的绝对座标
				int viewLeft = ss[0]; // 控件在桌面上的左边距
				int viewRight = viewLeft + viewWidth;
				int viewTop = ss[1]; // 控件顶边在桌面上的上边距
				int viewBottom = viewTop + viewHeight;

				float x = event.getRawX();
				float y = event.getRawY();

				if (x >= viewLeft && x <= viewRight && y >= viewTop && y <= viewBottom) {
					int action = event.getAction();
					// Button under the finger. For example, x 600 px from the left edge with 270
					// px buttons gives index 2. x exactly at viewRight gives the button count,
					// which setPressed rejects.
					int index = (int) ((x - viewLeft) / buttonWidth);

					if (action == MotionEvent.ACTION_DOWN) {
						// Remembers the previous pressed index so that a cancel or a release
						// elsewhere can restore it, and so that UP can tell whether the selection
						// changed.
						lastIndex = pressedIndex;
						setPressed(index);
						tracking = true;

					} else if (action == MotionEvent.ACTION_UP) {
						// Re-tapping the current unmarked button presses it but never calls the
						// listener.
						if (pressedIndex == index) {
							// 鼠标移动后抬起的时候 pressedIndex跟index不一致则不考虑
							if (listener != null && (lastIndex != index || (index >= 0 && index < markedButtons.length && markedButtons[index]))) {
								// 强制阻止多次点击
								clickEnabled = false;
								// Clicks are re-enabled 300 ms later by a runnable posted to this
								// view.
								postDelayed(new Runnable() {
									public void run() {
										clickEnabled = true;
									}
								}, 300);
								listener.onIndexClick(index);
							}
						} else {
							// Releasing over a different button than the one pressed restores the
							// previous pressed index.
							resetPressed();
						}
					}
					handled = true;
				}
			} else if(event.getAction() == MotionEvent.ACTION_CANCEL) {
				// A cancel inside the view restores the previous pressed index.
				resetPressed();
			}
		} else if (tracking) {
			// The finger left the view after a DOWN, so the press is undone once; clearing
			// tracking stops repeated resets.
			resetPressed();
			tracking = false;
		}
		// true only for DOWN or UP that land inside the view's screen bounds while clicks are
		// enabled.
		return handled;
	}

	public void resetPressed() {
		setPressed(lastIndex);
	}

	/**
	 * Set the button of number buttonNumber as pressed
	 */
	public void setPressed(int buttonNumber) {
		// Out-of-range numbers, including -1, are ignored and pressedIndex is left unchanged.
		if (buttonTexts != null && buttonNumber >= 0 && buttonNumber < buttonTexts.length) {
			pressedIndex = buttonNumber;
			// postInvalidate lets this run from a non-UI thread.
			this.postInvalidate();
		}
	}

	/**
	 * 返回当前处于按下状态的按钮序号
	 */
	public int getPressedIndex() {
		return pressedIndex;
	}

	/**
	 * 按文字设置处于按下状态的按钮
	 */
	public void setPressedByButtonText(String text) {
		if (buttonTexts != null) {
			for (int i = 0; i < buttonTexts.length; i++) {
				CharSequence s = buttonTexts[i];
				if (s != null && s.toString().equals(text)) {
					setPressed(i);
					return;
				}
			}
		}
	}

	/**
	 * 返回当前处于按下状态的按钮文字
	 */
	public String getPressedButtonText() {
		// null while pressedIndex is still -999 or otherwise out of range.
		return getButtonText(pressedIndex);
	}

	/**
	 * 标记序号 按钮
	 */
	public void setMarked(int buttonNumber, boolean marked ){
		// An out-of-range mark is ignored, but a redraw is still posted.
		if(buttonNumber >= 0 && buttonNumber < markedButtons.length){
			markedButtons[buttonNumber] = marked;
		}
		this.postInvalidate();
	}

	/**
	 * 设置序号 按钮的文字
	 */
	public void setButtonText(int buttonNumber, CharSequence text){
		if(buttonTexts == null) {
			// Both arrays are grown to buttonNumber + 1 with old entries copied. For example, 3
			// buttons and setButtonText(5, t) gives 6 slots, with slots 3 and 4 left null.
			buttonTexts = new CharSequence[buttonNumber+1];
			markedButtons = new boolean[buttonNumber+1];
		}
		else {
			if(buttonTexts.length <= buttonNumber) {
				CharSequence[] newbuttons = new CharSequence[buttonNumber + 1];
				boolean[] marks = new boolean[buttonNumber + 1];
				for(int i = 0; i < buttonTexts.length; i++) {
					newbuttons[i] = buttonTexts[i];
					marks[i] = markedButtons[i];
				}
				buttonTexts = newbuttons;
				markedButtons = marks;
			}
		}
		buttonTexts[buttonNumber] = text;
		// The button count may have grown, so the width is shared out again.
		updateButtonWidth();
		this.postInvalidate();
	}

	/**
	 * 返回序号 按钮的文字，未找到或者该位置未设置文字返回null
	 */
	public String getButtonText(int buttonNumber){
		return buttonTexts == null || (buttonNumber < 0 || buttonNumber >= buttonTexts.length || buttonTexts[buttonNumber]==null) ? null : buttonTexts[buttonNumber].toString();
	}

	/**
	 * 检查是否存在指定文字的按钮
	 */
	public boolean containsButton(String text){
		if(buttonTexts==null || buttonTexts.length==0){
			return false;
		}
		for(CharSequence s : buttonTexts){
			if(s!=null && s.toString().equals(text)){
				return true;
			}
		}
		return false;
	}

	public void setOnIndexClickListener(OnIndexClickListener aListener) {
		listener = aListener;
	}

	/**
	 * 设置按钮选项
	 */
	public void setButtons(String... buttonTexts){
		if(buttonTexts != null){
			// The texts are copied and all marks are cleared. setPressed(-1) is rejected, so the
			// pressed index is left as it was.
			this.buttonTexts = new CharSequence[buttonTexts.length];
			markedButtons = new boolean[buttonTexts.length];
			for(int i = 0; i < buttonTexts.length; i++){
				this.buttonTexts[i] = buttonTexts[i];
			}
			updateButtonWidth();
			setPressed(-1);
			this.postInvalidate();
		}
	}

	/**
	 * 返回按钮的数量
	 */
	public int getButtonCount(){
		return buttonTexts.length;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		((BaseSkinActivity) getContext()).addCustomView(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		try {
			((BaseSkinActivity) getContext()).removeCustomView(this);
		} catch (NullPointerException e) {
			//忽略该异常
		}

	}

	@Override
	public void reSkin(SkinTheme theme) {
		// Reloads the resource colors and triangle size, then redraws on the UI thread.
		loadColors();
		invalidate();
	}

	private void loadColors() {
		textColor = ColorUtil.getColor(R.color.index_bar_text);
		selectedTextColor = ColorUtil.getColor(R.color.index_bar_text_pressed);
		backgroundColor = ColorUtil.getColor(R.color.index_bar_background);
		selectedBackgroundColor = ColorUtil.getColor(R.color.index_bar_background_pressed);
		borderColor = ColorUtil.getColor(R.color.index_bar_border);
		// 5 dp converted to pixels; reloaded on every reSkin.
		triangleSize = DensityUtil2.dpToPx(5);
	}
}
