/*
 * Shows a full-width bar in place of its target view, with centred count text from a replaceable
 * TextFormatter and a close cross at the right. updateState reads the total count for the
 * configured types and shows or hides the bar. show and hide run the optional in and out
 * animators, and with an out animator the bar becomes GONE only when that animation ends. A tap on
 * the cross clears messages and sends a clear key event to the hidden target; other taps clear if
 * configured and forward a click to the target.
 */
package com.elveza.android.message.badge;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;

import com.elveza.android.base.R;
import com.elveza.android.message.MessageManager;
import com.elveza.android.util.DensityUtil2;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinListener;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 
 * 在{@link MessageView}基础上增加进出动画
 * 
 */
public class MessageBar extends MessageView implements SkinListener {
	private Paint linePaint = new Paint();
	private Paint bgPaint = new Paint();
	private Paint textPaint = new Paint();
	private int strokeWidth = DensityUtil2.dpToPx(1f);
	private int iconSize = DensityUtil2.dpToPx(15f);
	private String text = "";
	/**
	 * The default formatter appends a fixed suffix to the count; setTextFormatter ignores null, so
	 * this field is never null.
	 */
	private TextFormatter formatter = new TextFormatter();
	private boolean shown = false;
	/**
	 * Hit area for the close cross, recomputed on every draw, so onClick uses the geometry of the
	 * last frame drawn.
	 */
	private Rect closeRect = new Rect();
	private boolean skinEnabled = true;
	private int bgColorRes = R.color.message_bar_bg;
	private int forkColorRes = R.color.message_bar_fork;
	private int textColorRes = R.color.message_bar_text;
	private Animator outAnimator;
	private Animator inAnimator;
	private Animator.AnimatorListener outListener;	

	public MessageBar(Context context) {
		super(context);
		init();
	}

	private void init() {
		bgPaint.setColor(SkinManager.getTheme().getColor(bgColorRes));
		linePaint.setAntiAlias(true);
		linePaint.setColor(SkinManager.getTheme().getColor(forkColorRes));
		linePaint.setStrokeWidth(strokeWidth);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(iconSize);
		textPaint.setColor(SkinManager.getTheme().getColor(textColorRes));
		// The bar starts GONE and becomes visible only through show.
		setVisibility(View.GONE);
	}

	/**
	 * 设置自定义的文本格式化
	 * 
	 * @param f
	 */
	public void setTextFormatter(TextFormatter f) {
		if (f != null)
			this.formatter = f;
	}
	
	public TextFormatter getTextFormatter(){
		return this.formatter;
	}

	@Override
	public void drawContent(Canvas canvas) {
		Rect r = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
		canvas.drawRect(r, bgPaint);
		float textWidth = textPaint.measureText(text);
		float textLeft = (r.right - textWidth) / 2;
		// (bottom - iconSize) / 2 is the top of an iconSize-tall line centred in the bar;
		// subtracting ascent, which is negative, moves it down to the baseline, and the draw call
		// then lifts it 2 px.
		float textBaseLine = (r.bottom - iconSize) / 2f - textPaint.ascent();
		canvas.drawText(text, (int) textLeft, (int) (textBaseLine - 2), textPaint);
		// The cross centre sits 1.5 icon sizes from the right edge, with arms of 0.3 icon size;
		// e.g. iconSize 45 and width 1080 give centre x 1012.5 and a close rect from 967 to 1057.
		float forkCenterX = r.right - 1.5f * iconSize;
		float forkCenterY = r.bottom / 2f;
		float forkLineHalf = iconSize * 0.3f;
		canvas.drawLine(forkCenterX - forkLineHalf, forkCenterY - forkLineHalf, forkCenterX + forkLineHalf, forkCenterY + forkLineHalf, linePaint);
		canvas.drawLine(forkCenterX - forkLineHalf, forkCenterY + forkLineHalf, forkCenterX + forkLineHalf, forkCenterY - forkLineHalf, linePaint);
		closeRect.set((int) (forkCenterX - iconSize), (int) (forkCenterY - iconSize), (int) (forkCenterX + iconSize), (int) (forkCenterY + iconSize));
	}

	@Override
	public void updateState() {
		int count = MessageManager.getTotalCount(getMessageTypes());
		String text = formatter.format(count);
		if (count > 0) {
			// Shows the bar when the count is positive and either shown is false or the formatted
			// text changed; the new text is stored before show redraws.
			if (!shown || !text.equals(this.text)) {
				this.text = text;
				show();
			}
		} else {
			hide();
		}
	}

	/**
	 * 展示
	 */
	@Override
	public void show() {
		// With an in-animator and a GONE bar, the animator starts and the bar becomes visible in
		// the same step; if the animator is already running, nothing happens, so repeated updates
		// do not restart it.
		if (inAnimator != null && getVisibility() == View.GONE) {
			if (!inAnimator.isRunning()) {
				inAnimator.start();
				shown = false;
				setVisibility(View.VISIBLE);
				super.show();
			}
		} else {
			shown = false;
			setVisibility(View.VISIBLE);
			super.show();
		}
	}
	
	/**
	 * 隐藏
	 */
	@Override
	public void hide() {
		// With an out-animator on a visible bar, hiding is deferred to the end of the animation;
		// an out-animation already running is left alone.
		if (outAnimator != null && getVisibility() == View.VISIBLE) {
			if (!outAnimator.isRunning()) {
				// The listener is created once and added to each out-animator, then reused on every later start.
				if (outListener == null) {
					outListener = new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							setVisibility(View.GONE);
							MessageBar.super.hide();
						};
					};
					outAnimator.addListener(outListener);
				}
				outAnimator.start();
			}
		} else {
			setVisibility(View.GONE);
			super.hide();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is forced to exactly 2.7 icon sizes whatever the parent asks, e.g. iconSize 45
		// gives 121 px; the width spec is passed through unchanged.
		int height = MeasureSpec.makeMeasureSpec((int)(2.7*iconSize), MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, height);
	}

	/**
	 * 点击事件处理
	 */
	@Override
	protected void onClick(float x, float y) {
		View targetView = getTargetView();
		// The close area hides the bar at once without the out animation, clears the messages and
		// sends an ACTION_UP KEYCODE_CLEAR key event to the target.
		if (closeRect.contains((int) x, (int) y)) {
			setVisibility(View.GONE);
			shown = false;
			MessageManager.clearMessages(clearTypes);
			if (targetView != null) {
				targetView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CLEAR));
			} 
		} else {
			if (getClearOnclick()) {
				MessageManager.clearMessages(clearTypes);
			}
			// Outside the cross, the bar acts for the hidden target by calling performClick on it.
			if (targetView != null) {
				targetView.performClick();
			}
		}
	}

	@Override
	protected void setTargerView(View view) {
		super.setTargerView(view);
		if (view != null) {
			// The wrapped target is hidden so only the bar shows; it still receives forwarded
			// clicks and key events.
			view.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Context context = getContext();
		if (context instanceof BaseSkinActivity) {
			((BaseSkinActivity) context).addCustomView(this);
		}
	}

	@Override
	public void reSkin(SkinTheme theme) {
		if (skinEnabled) {
			bgPaint.setColor(theme.getColor(bgColorRes));
			linePaint.setColor(theme.getColor(forkColorRes));
			textPaint.setColor(theme.getColor(textColorRes));
			invalidate();
		}
	}

	/**
	 * 用于自定义文本显示
	 * 
	 */
	public static class TextFormatter {
		public String format(int count) {
			return count + " 条新提醒";
		}
	}
	
	/**
	 * 指定关闭动画
	 */
	public void setOutAnimator(Animator animator) {
		// The shared end listener is moved from the old animator to the new one, so a later hide
		// still ends in GONE; before the first animated hide the listener does not exist yet and
		// is attached during that hide.
		if (outAnimator != null && outListener != null) {
			outAnimator.removeListener(outListener);
		}
		outAnimator = animator;
		if (outAnimator != null && outListener != null) {
			outAnimator.addListener(outListener);
		}
	}
	
	/**
	 * 指定打开动画
	 */
	public void setInAnimator(Animator animator) {
		inAnimator = animator;
	}
	
}
