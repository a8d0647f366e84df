/*
 * Draws a message badge over a wrapped target view: either a red circle holding a count or, when
 * only red-dot message types have messages, a small red dot. updateState sums per-type counts from
 * MessageManager and picks the mode. applyUri reads position offsets and a vertical-centre flag
 * from the configuring Uri, and drawContent paints the chosen shape at the top-right corner,
 * shifted by those margins. Colours come from the current skin theme at construction and are
 * refreshed through reSkin once the view has registered with a skin activity on attach.
 */
package com.elveza.android.message.badge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elveza.android.base.R;
import com.elveza.android.message.MessageManager;
import com.elveza.android.util.DensityUtil2;

import java.lang.reflect.Field;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinListener;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 带计数气泡
 * 
 */
public class CountBadge extends MessageView implements SkinListener {
	/**
	 * Paint for the small dot; its style and colour are reset on every dot draw because the white
	 * theme reuses it for both the fill and the outline.
	 */
	private Paint dotPaint = new Paint();
	private Paint ringPaint = new Paint();
	private Paint fillPaint = new Paint();
	private Paint textPaint = new Paint();
	private int strokeWidth = DensityUtil2.dpToPx(1.5f);
	private int dotRadius = DensityUtil2.dpToPx(7f);
	private int smallRadius = DensityUtil2.dpToPx(3.5f);
	private int textSize = DensityUtil2.dpToPx(9f);
	private String text = "";
	/**
	 * Set by updateState; when true, drawContent draws only the small dot and ignores text.
	 */
	private boolean redDotOnly = false;
	private int gravity;
	private int hintTopMargin;
	private int hintRightMargin;
	private boolean vCenter = false;// 是否需要垂直居中显示

	public CountBadge(Context context) {
		super(context);
		init();
	}

	private void init() {
		// The alpha byte is zero, so the background is fully transparent and only the badge shapes
		// show over the target.
		setBackgroundColor(0x000000FF);
		// 外围描边
		ringPaint.setAntiAlias(true);
		ringPaint.setColor(SkinManager.getTheme().getColor(R.color.stock_price_text_red));
		ringPaint.setStrokeWidth(strokeWidth);
		ringPaint.setStyle(Paint.Style.STROKE);
		// 内部红填充
		fillPaint.setAntiAlias(true);
		fillPaint.setColor(SkinManager.getTheme().getColor(R.color.stock_price_text_red));
		// 用于画小红点
		dotPaint.setStrokeWidth(DensityUtil2.dpToPx(0.5f));
		dotPaint.setAntiAlias(true);
		dotPaint.setColor(SkinManager.getTheme().getColor(R.color.stock_price_text_red));
		// 内部白字
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(textSize);
		textPaint.setFakeBoldText(true);
		textPaint.setColor(0xFFFFFFFF);
	}

	/**
	 * postInvalidate lets this be called off the UI thread; the text is drawn only in count mode.
	 */
	public void setText(String text) {
		this.text = text;
		postInvalidate();
	}

	/**
	 * 格式化数值
	 */
	public String formatCount(int c) {
		// Negative counts become "0" and anything above 99 becomes " 99+", so the result is at
		// most four characters; for example 42 gives "42", -3 gives "0" and 150 gives " 99+".
		String s = String.valueOf(c);
		if (c < 0)
			s = "0";
		else if (c > 99)
			s = " 99+";
		return s;
	}

	@Override
	public void setGravity(int gravity) {
		super.setGravity(gravity);
		this.gravity = gravity;
		postInvalidate();
	}

	/**
	 * 距离上方的距离
	 * @param top
	 */
	public void setHintTopMargin(int top) {
		hintTopMargin = top;
		postInvalidate();
	}
	
	/**
	 * 距离右方的距离
	 * @param right
	 */
	public void setHintRightMargin(int right) {
		hintRightMargin = right;
		postInvalidate();
	}

	@Override
	public void drawContent(Canvas canvas) {
		Rect rect = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
		if (redDotOnly) { // 绘制小红点
			// The dot centre sits one radius in from the right and top edges, shifted by the
			// margins; e.g. width 100, radius 10 and right margin 6 give x = 84.
			float center_x = rect.right - smallRadius - hintRightMargin;
			float center_y = rect.top + smallRadius + hintTopMargin;
			// Vertical centring replaces the top offset entirely with half the measured height,
			// computed with integer division.
			if (vCenter)
				center_y = getMeasuredHeight() / 2;
			// 主题判断
			if (SkinManager.getTheme() == SkinTheme.WHITE) {
				dotPaint.setStyle(Paint.Style.FILL);
				dotPaint.setColor(SkinManager.getTheme().getColor(R.color.stock_price_text_red));
				canvas.drawCircle(center_x, center_y, smallRadius, dotPaint);
				dotPaint.setStyle(Paint.Style.STROKE);
				dotPaint.setColor(0xFFFFFFFF);
				canvas.drawCircle(center_x, center_y, smallRadius, dotPaint);
			} else {
				dotPaint.setStyle(Paint.Style.FILL);
				dotPaint.setColor(SkinManager.getTheme().getColor(R.color.stock_price_text_red));
				canvas.drawCircle(center_x, center_y, smallRadius, dotPaint);
			}
		} else { // 绘制数目
			float center_x = rect.right - dotRadius - hintRightMargin;
			float center_y = rect.top + dotRadius + hintTopMargin;
			if (vCenter)
				center_y = getMeasuredHeight() / 2;
			// The ring and the fill share one radius; half of the stroke width lies outside the
			// fill, giving a thin border around it.
			canvas.drawCircle(center_x, center_y, dotRadius, ringPaint);
			canvas.drawCircle(center_x, center_y, dotRadius, fillPaint);
			// Text of three or more characters, such as " 99+", is narrowed to 75% width so it
			// fits the circle; shorter text resets the scale because the Paint is reused.
			if (text.length() >= 3) {
				this.textPaint.setTextScaleX(0.75f);
			} else {
				this.textPaint.setTextScaleX(1);
			}
			float textWidth = this.textPaint.measureText(text);
			// This equals center_x minus half the text width, moved one more pixel left, so the
			// text is centred horizontally on the circle.
			float textLeft = rect.right - textWidth / 2 - dotRadius - hintRightMargin - 1;
			// The baseline sits half the text size below the circle centre, lifted by half the
			// descent, which roughly centres the glyphs vertically.
			float textBaseLine = dotRadius + textSize / 2f - this.textPaint.descent() / 2 + hintTopMargin;
			if (vCenter)
				textBaseLine = center_y + textSize / 2f - this.textPaint.descent() / 2 + hintTopMargin;
			canvas.drawText(text, (int) textLeft, (int) textBaseLine, this.textPaint);
		}
	}

	@Override
	public void applyUri(Uri uri, View targetView) {
		super.applyUri(uri, targetView);
		// The fragment holds "top,right" offsets in dp; for example "#2,4" gives 2dp top and 4dp
		// right. Missing or malformed parts leave zero, but if only the second number fails to
		// parse, the first is still kept.
		String offset = uri.getFragment();
		String[] parts = TextUtils.isEmpty(offset) ? null : offset.split(",");
		float topPart = 0;
		float rightPart = 0;
		if (parts != null && parts.length == 2) {
			try {
				topPart = Float.parseFloat(parts[0]);
				rightPart = Float.parseFloat(parts[1]);
			} catch (Exception e) {
			}
		}
		setHintTopMargin(DensityUtil2.dpToPx(topPart));
		setHintRightMargin(DensityUtil2.dpToPx(rightPart));
		// A missing parameter, or any value other than "true" (case ignored), turns vertical
		// centring off.
		String vCenter = uri.getQueryParameter("isVcenter");
		if (!TextUtils.isEmpty(vCenter)) {
			try {
				this.vCenter = Boolean.parseBoolean(vCenter);
			} catch (Exception e) {
				this.vCenter = false;
			}
		} else
			this.vCenter = false;
	}

	@Override
	public void updateState() {
		// 读取消息数目
		int c1 = 0;
		int c2 = 0;
		String[] types = getMessageTypes();
		if (types != null) {
			for (String s : types) {
				int c = MessageManager.getCount(s);
				// Red-dot types and counted types are summed separately; e.g. a red-dot type with
				// 3 messages and a counted type with 0 give c1 = 3 and c2 = 0, so only the dot is
				// shown.
				if (MessageManager.isRedDotType(s))
					c1 += c;
				else
					c2 += c;
			}
		}
		// 根据条件显示或隐藏
		// 有消息或需求显示红点的时候就显示，如果两者条件都不满足则隐藏    
		if (c2 > 0) {
			// 有消息
			setText(formatCount(c2));
			// A positive counted total takes priority, so the number is shown even when red-dot
			// types also have messages.
			setOnlyDrawRedDot(false);
			show();
		} else if (c1 > 0) {
			// 有需求显示红点
			setOnlyDrawRedDot(true);
			show();
		} else {
			hide();
		}
	}

	/**
	 * 替换目标父布局中的View
	 */
	@Override
	protected void setTargerView(View view) {

		// A RadioButton inside a RadioGroup is moved through runWithoutCheckListener so that its
		// checked-change listener survives the re-parenting.
		final ViewParent parent = view.getParent();
		if (view instanceof RadioButton && parent instanceof RadioGroup) {
			runWithoutCheckListener((RadioGroup) parent, (RadioButton) view, new Runnable() {

				@Override
				public void run() {
					CountBadge.super.setTargerView(view);
				}
			});
		} else {
			super.setTargerView(view);
		}
	}

	/**
	 * Uses reflection to find the RadioGroup field holding an OnCheckedChangeListener, then the
	 * CompoundButton field that currently holds that same listener object. It runs r and then
	 * writes the listener back into the button, because moving the button out of the group can
	 * detach it. r runs only when such a matching field is found, and exceptions are only printed.
	 */
	private void runWithoutCheckListener(RadioGroup group, RadioButton view, Runnable r) {
		try {
			Field[] groupFields = RadioGroup.class.getDeclaredFields();
			Field[] btnFields = CompoundButton.class.getDeclaredFields();
			Field realListenerField = null;
			Object listener = null;
			outer:
			for (Field f : groupFields) {
				if (CompoundButton.OnCheckedChangeListener.class.isAssignableFrom(f.getType())) { // 得到listener字段
					f.setAccessible(true);
					listener = f.get(group);
					for (Field subf : btnFields) {
						if (CompoundButton.OnCheckedChangeListener.class.isAssignableFrom(subf.getType())) { // 得到真正的监听字段
							subf.setAccessible(true);
							if (listener == subf.get(view)) { // 判断是否存在触发check事件的监听
								realListenerField = subf;
								break outer;
							}
						}
					}
				}
			}
			if (realListenerField != null) {
				r.run();
				realListenerField.set(view, listener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 点击后取消
	 */
	@Override
	protected void onClick(float x, float y) {
		// When clear-on-click is on, this clears the configured clearTypes in MessageManager.
		if (getClearOnclick())
			MessageManager.clearMessages(clearTypes);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Context c = getContext();
		// Registering with the skin activity lets it call reSkin when the theme changes.
		if (c instanceof BaseSkinActivity) {
			BaseSkinActivity s = (BaseSkinActivity) c;
			s.addCustomView(this);
		}
	}

	@Override
	public void reSkin(SkinTheme theme) {
		// All three badge paints use the same red theme colour, so a theme switch recolours the
		// ring, fill and dot together.
		ringPaint.setColor(theme.getColor(R.color.stock_price_text_red));
		fillPaint.setColor(theme.getColor(R.color.stock_price_text_red));
		dotPaint.setColor(theme.getColor(R.color.stock_price_text_red));
		invalidate();
	}

	private void setOnlyDrawRedDot(boolean onlyDrawRedDot) {
		this.redDotOnly = onlyDrawRedDot;
	}
}
