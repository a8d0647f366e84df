/*
 * Draws one table header cell and keeps its sort state. A caller sets the label with setText, and
 * the layout with setWidth, setPaddingLeft and the inherited gravity. onClick moves the sort state
 * between descending and ascending, and only resetSort or setSortType put it back to NONE. draw
 * reads that state on each call: with NONE it paints with the base style, otherwise with style2,
 * then places the label by gravity and adds a sort marker beside it. Most gravities draw the
 * marker as a filled triangle and stem in the text paint, while RIGHT places a drawable icon and
 * shows one even when unsorted.
 */
package com.elveza.android.ui.tableview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.stock.R;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.display.DensityUtil;

/**
 * Header标题 Cell
 */
public class HeaderCell extends Cell {
	/**
	 * The label. setText replaces null or empty input with NumberFormatUtil.DASH, and onLongClick
	 * returns it for every measure and draw call in draw.
	 */
	private String text;
	/**
	 * Default returned by getWidth until setWidth changes it; draw never reads it.
	 */
	private int width = 92;
	/**
	 * Horizontal gap in raw pixels between rect.left and the label for the LEFT gravities; draw
	 * adds it without density conversion. The RIGHT branch declares a local with the same name,
	 * which hides this field there.
	 */
	private int padding = 10;
	/**
	 * Pixels kept between the RIGHT-gravity icon and the cell's right edge; the text position in
	 * that branch subtracts it too.
	 */
	private int iconMargin = DensityUtil2.dpToPx(2f);
	/**
	 * Style used while a sort is active: text size 16, converted as sp in draw, with the selected
	 * header text color and the header background color. If it is null, draw falls back to the
	 * base style and stores that style here.
	 */
	private CellStyle style2 = new CellStyle(16, ColorUtil.getColor(R.color.tableview_header_textcolor_selected), ColorUtil.getColor(R.color.tableview_header_bg_color));
	/**
	 * When false, onClick leaves sortType untouched; draw still paints whatever sortType holds.
	 */
	private boolean sortable = true;
	
	/**
	 * NONE is unsorted, ASC draws an upward marker and DESC a downward one.
	 */
	public enum SortType {
		NONE, ASC, DESC
	}

	/**
	 * Starts unsorted, so draw uses the base style until the state changes.
	 */
	private SortType sortType = SortType.NONE;

	/**
	 * One anti-aliased paint reused by every draw call. Its size and color are reset each time, so
	 * the text and the markers share the label color.
	 */
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	HeaderCell() {
	}

	/**
	 * Returns the label; draw calls it for the text and for each width measurement.
	 */
	public String onLongClick() {
		return text;
	}
	
	/**
	 * Overrides the inherited setter; only the LEFT gravities read this value.
	 */
	@Override
	public void setPaddingLeft(int padding){
		this.padding = padding;
	}

	/**
	 * TextUtils.isEmpty is true for both null and "", so the label is never empty after a call;
	 * for example, setText(null) shows the dash.
	 */
	public void setText(String text) {
		if(TextUtils.isEmpty(text)){
			this.text = NumberFormatUtil.DASH;
		}else
			this.text = text;
	}

	int getWidth() {
		return width;
	}

	void setWidth(int width) {
		this.width = width;
	}

	private CellStyle resolveStyle() {
		return style2 == null ? super.getStyle() : style2;
	}

	/** 可以定义排序时候的样式 */
	void setStyle2(CellStyle style) {
		// Replaces the sorted-state style; passing null makes draw use the base style for sorted
		// states as well.
		this.style2 = style;
	}

	boolean isSortable() {
		return sortable;
	}

	/**
	 * Only onClick checks this flag; setSortType still changes the state directly.
	 */
	void setSortable(boolean b) {
		this.sortable = b;
	}

	public SortType getSortType() {
		return sortType;
	}

	public void setSortType(SortType sortType) {
		this.sortType = sortType;
	}
	
	/**
	 * Removes the marker and makes the next draw use the base style. onClick never returns to
	 * NONE, so this or setSortType is the only way back.
	 */
	void resetSort() {
		this.setSortType(SortType.NONE);
	}

	/**
	 * NONE and ASC both go to DESC, and DESC goes to ASC, so the first tap sorts descending and
	 * later taps toggle. Nothing is redrawn here; the new state shows on the next draw call.
	 */
	@Override
	protected void onClick() {
		if (sortable) {
			switch (this.sortType) {
			case NONE:
			case ASC:
				this.sortType = SortType.DESC;
				break;
			case DESC:
				this.sortType = SortType.ASC;
				break;
			}
		}
	}

	/**
	 * Picks the style from sortType and configures the paint from it. The font metrics then turn
	 * rect's top and bottom into baselines, and the gravity decides where the label and marker go.
	 */
	@Override
	public void draw(Canvas canvas, Rect rect){
		int textSize;
		int textColor;
		int bgColor;
		// Unsorted cells use the base style. Sorted cells use style2, or the base style when
		// style2 is null, and that result is stored back into style2.
		if (getSortType() == SortType.NONE) {
			CellStyle style = getStyle();
			textSize = style.getTextSize();
			textColor = style.getTextColor();
			bgColor = style.getBackgroundColor();
		} else {
			// normally use style2 other wise use stype
			style2 = resolveStyle();

			textSize = style2.getTextSize();
			textColor = style2.getTextColor();
			bgColor = style2.getBackgroundColor();
		}
		// Text size is in sp and is converted before the metrics are read, because ascent and
		// descent depend on it.
		paint.setTextSize(DensityUtil.spToPx(textSize));
		paint.setColor(textColor);
		// ascent is negative (above the baseline) and descent is positive; the offsets below rely
		// on these signs.
		float ascent = paint.getFontMetrics().ascent;
		float descent = paint.getFontMetrics().descent;
		// A color of 0 means no background. Otherwise drawColor fills the canvas's whole current
		// clip, not just rect.
		if (bgColor != 0) // 0没有背景
			canvas.drawColor(bgColor);
		final int left = rect.left;
		// Left edge that makes the label end at rect.right; for example, rect.right 300 with a 60
		// px label gives 240.
		final int right = (int) (rect.right - paint.measureText(onLongClick()));
		// Baseline that puts the glyph ascent at rect.top; with rect.top 0 and ascent -28 this is
		// 28.
		final int top = (int) (rect.top - ascent);
		// Baseline that puts the descent at rect.bottom; rect.bottom 40 with descent 7 gives 33.
		// (top + bottom) / 2 = 30 then centres the text, which spans 2 to 37.
		final int bottom = (int) (rect.bottom - descent);
		switch (super.getGravity()) {
		case LEFT:
			// The label starts padding px after rect.left.
			canvas.drawText(onLongClick(), left + padding, (top + bottom) / 2, paint);
			// Shifts the canvas so that marker coordinates, computed from left plus the label
			// width, land after the padded label. The translate back after the inner switch keeps
			// later drawing on this canvas unshifted.
			canvas.translate(padding, 0);
			switch (sortType) {
			case NONE:
				
				break;
			// Up marker, in dp from the label end x and baseline y: a triangle with its base from
			// x+1 to x+8 at y-7 and its apex at (x+4.5, y-12), on a 3 dp stem from y-7 to y+1.
			case ASC:
				Path path2 = new Path();
				path2.moveTo(left + paint.measureText(onLongClick())+DensityUtil.dpToPx(1), (top + bottom) / 2 - DensityUtil.dpToPx(7));
				path2.lineTo(left + paint.measureText(onLongClick())+DensityUtil.dpToPx(8), (top + bottom) / 2 - DensityUtil.dpToPx(7));
				path2.lineTo(left + paint.measureText(onLongClick())+DensityUtil.dpToPx(4.5f), (top + bottom) / 2 - DensityUtil.dpToPx(12));
				path2.close();
				canvas.drawPath(path2, paint);
				canvas.drawRect(left + paint.measureText(onLongClick())+DensityUtil.dpToPx(3), (top + bottom) / 2 - DensityUtil.dpToPx(7), left + paint.measureText(onLongClick())+DensityUtil.dpToPx(6), (top + bottom) / 2 + DensityUtil.dpToPx(1), paint);
								
				break;
			// Down marker, the mirror image: a stem from y-12 to y-4, then a triangle with its
			// base at y-4 and its apex at y+1.
			case DESC:
				
				canvas.drawRect(left + paint.measureText(onLongClick())+DensityUtil.dpToPx(3), (top + bottom) / 2 - DensityUtil.dpToPx(12), left + paint.measureText(onLongClick())+DensityUtil.dpToPx(6), (top + bottom) / 2 - DensityUtil.dpToPx(4), paint);
				Path path1 = new Path();
				path1.moveTo(left + paint.measureText(onLongClick())+DensityUtil.dpToPx(1), (top + bottom) / 2 - DensityUtil.dpToPx(4));
				path1.lineTo(left + paint.measureText(onLongClick())+DensityUtil.dpToPx(8), (top + bottom) / 2 - DensityUtil.dpToPx(4));
				path1.lineTo(left + paint.measureText(onLongClick())+DensityUtil.dpToPx(4.5f), (top + bottom) / 2 + DensityUtil.dpToPx(1));
				path1.close();
				canvas.drawPath(path1, paint);
								
				break;
			}
			canvas.translate(-padding, 0);
			break;
		// Same as LEFT, on the top-aligned baseline.
		case LEFT_TOP:
			canvas.drawText(onLongClick(), left + padding, top, paint);
			canvas.translate(padding, 0);
			switch (sortType) {
			case NONE:
				
				break;
			case ASC:
				Path path3 = new Path();
				path3.moveTo(left + paint.measureText(onLongClick())+DensityUtil.dpToPx(1), top - DensityUtil.dpToPx(7));
				path3.lineTo(left + paint.measureText(onLongClick())+DensityUtil.dpToPx(8), top - DensityUtil.dpToPx(7));
				path3.lineTo(left + paint.measureText(onLongClick())+DensityUtil.dpToPx(4.5f), top - DensityUtil.dpToPx(12));
				path3.close();
				canvas.drawPath(path3, paint);
				canvas.drawRect(left + paint.measureText(onLongClick())+DensityUtil.dpToPx(3), top - DensityUtil.dpToPx(7), left + paint.measureText(onLongClick())+DensityUtil.dpToPx(6), top + DensityUtil.dpToPx(1), paint);
				
				break;
			case DESC:
				canvas.drawRect(left + paint.measureText(onLongClick())+DensityUtil.dpToPx(3), top - DensityUtil.dpToPx(12), left + paint.measureText(onLongClick())+DensityUtil.dpToPx(6), top - DensityUtil.dpToPx(4), paint);
				Path path4 = new Path();
				path4.moveTo(left + paint.measureText(onLongClick())+DensityUtil.dpToPx(1), top - DensityUtil.dpToPx(4));
				path4.lineTo(left + paint.measureText(onLongClick())+DensityUtil.dpToPx(8), top - DensityUtil.dpToPx(4));
				path4.lineTo(left + paint.measureText(onLongClick())+DensityUtil.dpToPx(4.5f), top + DensityUtil.dpToPx(1));
				path4.close();
				canvas.drawPath(path4, paint);
				
				break;
			}
			canvas.translate(-padding, 0);
			break;
		// Same as LEFT, on the bottom-aligned baseline.
		case LEFT_BOTTOM:
			canvas.drawText(onLongClick(), left + padding, bottom, paint);
			canvas.translate(padding, 0);
			switch (sortType) {
			case NONE:
				
				break;
			case ASC:
				Path path5 = new Path();
				path5.moveTo(left + paint.measureText(onLongClick())+DensityUtil.dpToPx(1), bottom - DensityUtil.dpToPx(7));
				path5.lineTo(left + paint.measureText(onLongClick())+DensityUtil.dpToPx(8), bottom - DensityUtil.dpToPx(7));
				path5.lineTo(left + paint.measureText(onLongClick())+DensityUtil.dpToPx(4.5f), bottom - DensityUtil.dpToPx(12));
				path5.close();
				canvas.drawPath(path5, paint);
				canvas.drawRect(left + paint.measureText(onLongClick())+DensityUtil.dpToPx(3), bottom - DensityUtil.dpToPx(7), left + paint.measureText(onLongClick())+DensityUtil.dpToPx(6), bottom + DensityUtil.dpToPx(1), paint);
				
				break;
			case DESC:
				canvas.drawRect(left + paint.measureText(onLongClick())+DensityUtil.dpToPx(3), bottom - DensityUtil.dpToPx(12), left + paint.measureText(onLongClick())+DensityUtil.dpToPx(6), bottom - DensityUtil.dpToPx(4), paint);
				Path path6 = new Path();
				path6.moveTo(left + paint.measureText(onLongClick())+DensityUtil.dpToPx(1), bottom - DensityUtil.dpToPx(4));
				path6.lineTo(left + paint.measureText(onLongClick())+DensityUtil.dpToPx(8), bottom - DensityUtil.dpToPx(4));
				path6.lineTo(left + paint.measureText(onLongClick())+DensityUtil.dpToPx(4.5f), bottom + DensityUtil.dpToPx(1));
				path6.close();
				canvas.drawPath(path6, paint);
				
				break;
			}
			canvas.translate(-padding, 0);
			break;
		case CENTER:
			// The paint is left-aligned, so x = (rect.left + rect.right - textWidth) / 2 centres
			// the label; rect 0..300 with width 60 gives 120. The marker starts past the label
			// end, so it sticks out right of the centred text.
			canvas.drawText(onLongClick(), (left + right) / 2, (top + bottom) / 2, paint);
			switch (sortType) {
			case NONE:
				
				break;
			case ASC:
				Path path7 = new Path();
				path7.moveTo(((left + right) / 2) + paint.measureText(onLongClick())+DensityUtil.dpToPx(1), (top + bottom) / 2 - DensityUtil.dpToPx(7));
				path7.lineTo(((left + right) / 2) + paint.measureText(onLongClick())+DensityUtil.dpToPx(8), (top + bottom) / 2 - DensityUtil.dpToPx(7));
				path7.lineTo(((left + right) / 2) + paint.measureText(onLongClick())+DensityUtil.dpToPx(4.5f), (top + bottom) / 2 - DensityUtil.dpToPx(12));
				path7.close();
				canvas.drawPath(path7, paint);
				canvas.drawRect(((left + right) / 2) + paint.measureText(onLongClick())+DensityUtil.dpToPx(3), (top + bottom) / 2 - DensityUtil.dpToPx(7), ((left + right) / 2) + paint.measureText(onLongClick())+DensityUtil.dpToPx(6), (top + bottom) / 2 + DensityUtil.dpToPx(1), paint);
								
				break;
			case DESC:
				canvas.drawRect(((left + right) / 2) + paint.measureText(onLongClick())+DensityUtil.dpToPx(3), (top + bottom) / 2 - DensityUtil.dpToPx(12), ((left + right) / 2) + paint.measureText(onLongClick())+DensityUtil.dpToPx(6), (top + bottom) / 2 - DensityUtil.dpToPx(4), paint);
				Path path8 = new Path();
				path8.moveTo(((left + right) / 2) + paint.measureText(onLongClick())+DensityUtil.dpToPx(1), (top + bottom) / 2 - DensityUtil.dpToPx(4));
				path8.lineTo(((left + right) / 2) + paint.measureText(onLongClick())+DensityUtil.dpToPx(8), (top + bottom) / 2 - DensityUtil.dpToPx(4));
				path8.lineTo(((left + right) / 2) + paint.measureText(onLongClick())+DensityUtil.dpToPx(4.5f), (top + bottom) / 2 + DensityUtil.dpToPx(1));
				path8.close();
				canvas.drawPath(path8, paint);
				
				break;
			}
			break;
		case CENTER_TOP:
			canvas.drawText(onLongClick(), (left + right) / 2, top, paint);
			switch (sortType) {
			case NONE:
				
				break;
			case ASC:
				Path path9 = new Path();
				path9.moveTo(((left + right) / 2) + paint.measureText(onLongClick())+DensityUtil.dpToPx(1), top - DensityUtil.dpToPx(7));
				path9.lineTo(((left + right) / 2) + paint.measureText(onLongClick())+DensityUtil.dpToPx(8), top - DensityUtil.dpToPx(7));
				path9.lineTo(((left + right) / 2) + paint.measureText(onLongClick())+DensityUtil.dpToPx(4.5f), top - DensityUtil.dpToPx(12));
				path9.close();
				canvas.drawPath(path9, paint);
				canvas.drawRect(((left + right) / 2) + paint.measureText(onLongClick())+DensityUtil.dpToPx(3), top - DensityUtil.dpToPx(7), ((left + right) / 2) + paint.measureText(onLongClick())+DensityUtil.dpToPx(6), top + DensityUtil.dpToPx(1), paint);
				
				break;
			case DESC:
				canvas.drawRect(((left + right) / 2) + paint.measureText(onLongClick())+DensityUtil.dpToPx(3), top - DensityUtil.dpToPx(12), ((left + right) / 2) + paint.measureText(onLongClick())+DensityUtil.dpToPx(6), top - DensityUtil.dpToPx(4), paint);
				Path path10 = new Path();
				path10.moveTo(((left + right) / 2) + paint.measureText(onLongClick())+DensityUtil.dpToPx(1), top - DensityUtil.dpToPx(4));
				path10.lineTo(((left + right) / 2) + paint.measureText(onLongClick())+DensityUtil.dpToPx(8), top - DensityUtil.dpToPx(4));
				path10.lineTo(((left + right) / 2) + paint.measureText(onLongClick())+DensityUtil.dpToPx(4.5f), top + DensityUtil.dpToPx(1));
				path10.close();
				canvas.drawPath(path10, paint);
				
				break;
			}
			break;
		case CENTER_BOTTOM:
			canvas.drawText(onLongClick(), (left + right) / 2, bottom, paint);
			switch (sortType) {
			case NONE:
				
				break;
			case ASC:
				Path path11 = new Path();
				path11.moveTo(((left + right) / 2) + paint.measureText(onLongClick())+DensityUtil.dpToPx(1), bottom - DensityUtil.dpToPx(7));
				path11.lineTo(((left + right) / 2) + paint.measureText(onLongClick())+DensityUtil.dpToPx(8), bottom - DensityUtil.dpToPx(7));
				path11.lineTo(((left + right) / 2) + paint.measureText(onLongClick())+DensityUtil.dpToPx(4.5f), bottom - DensityUtil.dpToPx(12));
				path11.close();
				canvas.drawPath(path11, paint);
				canvas.drawRect(((left + right) / 2) + paint.measureText(onLongClick())+DensityUtil.dpToPx(3), bottom - DensityUtil.dpToPx(7), ((left + right) / 2) + paint.measureText(onLongClick())+DensityUtil.dpToPx(6), bottom + DensityUtil.dpToPx(1), paint);
				
				break;
			case DESC:
				canvas.drawRect(((left + right) / 2) + paint.measureText(onLongClick())+DensityUtil.dpToPx(3), bottom - DensityUtil.dpToPx(12), ((left + right) / 2) + paint.measureText(onLongClick())+DensityUtil.dpToPx(6), bottom - DensityUtil.dpToPx(4), paint);
				Path path12 = new Path();
				path12.moveTo(((left + right) / 2) + paint.measureText(onLongClick())+DensityUtil.dpToPx(1), bottom - DensityUtil.dpToPx(4));
				path12.lineTo(((left + right) / 2) + paint.measureText(onLongClick())+DensityUtil.dpToPx(8), bottom - DensityUtil.dpToPx(4));
				path12.lineTo(((left + right) / 2) + paint.measureText(onLongClick())+DensityUtil.dpToPx(4.5f), bottom + DensityUtil.dpToPx(1));
				path12.close();
				canvas.drawPath(path12, paint);
				
				break;
			}
			break;
		// Right-aligned label with a drawable sort icon instead of a path; an enabled cell shows
		// an icon for NONE too.
		case RIGHT:
			float topFontMetric = paint.getFontMetrics().top;
			float ascentFontMetric = paint.getFontMetrics().ascent;
			float bottomFontMetric = paint.getFontMetrics().bottom;
			float descentFontMetric = paint.getFontMetrics().descent;
			// Glyph box height from ascent to descent; it sizes the icon and places its bottom
			// edge.
			float fontHeight = descentFontMetric - ascentFontMetric;
			// Integer division happens before the float conversion, so an odd sum drops half a
			// pixel.
			float centreY = (rect.top + rect.bottom) / 2;
			// Local baseline that hides the padding field. Subtracting the middle of the top and
			// bottom metrics from the centre line centres the whole font box in rect.
			float padding = centreY - (topFontMetric + bottomFontMetric) / 2;
			
			// Icon height is three quarters of the font height, and its width keeps a 23:35 ratio,
			// capped at 8 dp. For example, fontHeight 20 gives height 15 and width about 9.86,
			// which is kept when 8 dp is larger.
			float deltaHeight = 0.75f * fontHeight;
			float lefDelta = 23f * deltaHeight / 35;
			float deltaWidth;
			if (lefDelta > DensityUtil2.dpToPx(8)) {
				deltaWidth = DensityUtil2.dpToPx(8);
			} else {
				deltaWidth = lefDelta;
			}
			// right plus the label width gives rect.right again (up to int truncation), so
			// rightSpan is about rect.right - iconMargin, the icon's right edge.
			float right2 = right-iconMargin;
			final float rightSpan = right2 + paint.measureText(onLongClick());
			// Icon bottom edge: half the font height below the centre line, raised by 1 dp.
			final float top2 = centreY + (fontHeight / 2) - DensityUtil2.dpToPx(1);
			Drawable drawable;
	        float left2;
	        float top1;
	        switch (sortType){
	            case ASC:
	            	drawable = ColorUtil.getDrawable(R.drawable.sortuparrow);
	            	left2 = rightSpan - deltaWidth;
	            	top1 = top2 - deltaHeight; 
	            	break;
	            case DESC:
	            	drawable = ColorUtil.getDrawable(R.drawable.sortdownarrow);
	            	left2 = rightSpan - deltaWidth;
	            	top1 = top2 - deltaHeight;
	            	break;
	            // Unsorted cells get a fixed 5 by 5 dp icon at the same bottom-right corner.
	            case NONE:
	            default:
	            	drawable = ColorUtil.getDrawable(R.drawable.sort_delta);
	            	left2 = rightSpan - DensityUtil2.dpToPx(5);
	            	top1 = top2 - DensityUtil2.dpToPx(5);
	        }
	        // The label ends at rect.right - 9 dp - iconMargin. The icon is at most 8 dp wide and
	        // ends at rect.right - iconMargin, so at least 1 dp separates them.
	        canvas.drawText(onLongClick(), right-DensityUtil2.dpToPx(8)-iconMargin-DensityUtil2.dpToPx(1), padding, paint);
	        // The icon needs both an enabled cell and a non-null drawable; the label is drawn
	        // either way.
	        if(isEnabled()){//如果参数为false则不显示箭头
		        if(drawable!=null){
			        // Bounds are truncated to int pixels, with rightSpan and top2 as the right and
			        // bottom edges.
			        drawable.setBounds((int)left2, (int)top1, (int)rightSpan, (int)top2);
		            drawable.draw(canvas);
		        }
	        }
			break;
		// Unsorted labels end at rect.right. Sorted labels move 9 dp left, so the marker, which
		// reaches 8 dp past the label end, stays 1 dp inside the edge.
		case RIGHT_TOP:
			switch (sortType) {
			case NONE:
				canvas.drawText(onLongClick(), right, top, paint);
				break;
			case ASC:
				canvas.drawText(onLongClick(), right - DensityUtil.dpToPx(9), top, paint);
				Path path1 = new Path();
				path1.moveTo(right - DensityUtil.dpToPx(9) + paint.measureText(onLongClick())+DensityUtil.dpToPx(1), top - DensityUtil.dpToPx(7));
				path1.lineTo(right - DensityUtil.dpToPx(9) + paint.measureText(onLongClick())+DensityUtil.dpToPx(8), top - DensityUtil.dpToPx(7));
				path1.lineTo(right - DensityUtil.dpToPx(9) + paint.measureText(onLongClick())+DensityUtil.dpToPx(4.5f), top - DensityUtil.dpToPx(12));
				path1.close();
				canvas.drawPath(path1, paint);
				canvas.drawRect(right - DensityUtil.dpToPx(9) + paint.measureText(onLongClick())+DensityUtil.dpToPx(3), top - DensityUtil.dpToPx(7), right - DensityUtil.dpToPx(9) + paint.measureText(onLongClick())+DensityUtil.dpToPx(6), top + DensityUtil.dpToPx(1), paint);
				
				break;
			case DESC:
				canvas.drawText(onLongClick(), right - DensityUtil.dpToPx(9), top, paint);
				canvas.drawRect(right - DensityUtil.dpToPx(9) + paint.measureText(onLongClick())+DensityUtil.dpToPx(3), top - DensityUtil.dpToPx(12), right - DensityUtil.dpToPx(9) + paint.measureText(onLongClick())+DensityUtil.dpToPx(6), top - DensityUtil.dpToPx(4), paint);
				Path path2 = new Path();
				path2.moveTo(right - DensityUtil.dpToPx(9) + paint.measureText(onLongClick())+DensityUtil.dpToPx(1), top - DensityUtil.dpToPx(4));
				path2.lineTo(right - DensityUtil.dpToPx(9) + paint.measureText(onLongClick())+DensityUtil.dpToPx(8), top - DensityUtil.dpToPx(4));
				path2.lineTo(right - DensityUtil.dpToPx(9) + paint.measureText(onLongClick())+DensityUtil.dpToPx(4.5f), top + DensityUtil.dpToPx(1));
				path2.close();
				canvas.drawPath(path2, paint);
				
				break;
			}
			break;
		// Same layout as RIGHT_TOP, on the bottom-aligned baseline.
		case RIGHT_BOTTOM:
			switch (sortType) {
			case NONE:
				canvas.drawText(onLongClick(), right, bottom, paint);
				break;
			case ASC:
				canvas.drawText(onLongClick(), right - DensityUtil.dpToPx(9), bottom, paint);
				Path path5 = new Path();
				path5.moveTo(right - DensityUtil.dpToPx(9) + paint.measureText(onLongClick())+DensityUtil.dpToPx(1), bottom - DensityUtil.dpToPx(7));
				path5.lineTo(right - DensityUtil.dpToPx(9) + paint.measureText(onLongClick())+DensityUtil.dpToPx(8), bottom - DensityUtil.dpToPx(7));
				path5.lineTo(right - DensityUtil.dpToPx(9) + paint.measureText(onLongClick())+DensityUtil.dpToPx(4.5f), bottom - DensityUtil.dpToPx(12));
				path5.close();
				canvas.drawPath(path5, paint);
				canvas.drawRect(right - DensityUtil.dpToPx(9) + paint.measureText(onLongClick())+DensityUtil.dpToPx(3), bottom - DensityUtil.dpToPx(7), right - DensityUtil.dpToPx(9) + paint.measureText(onLongClick())+DensityUtil.dpToPx(6), bottom + DensityUtil.dpToPx(1), paint);
					
				break;
			case DESC:
				canvas.drawText(onLongClick(), right - DensityUtil.dpToPx(9), bottom, paint);
				canvas.drawRect(right - DensityUtil.dpToPx(9) + paint.measureText(onLongClick())+DensityUtil.dpToPx(3), bottom - DensityUtil.dpToPx(12), right - DensityUtil.dpToPx(9) + paint.measureText(onLongClick())+DensityUtil.dpToPx(6), bottom - DensityUtil.dpToPx(4), paint);
				Path path6 = new Path();
				path6.moveTo(right - DensityUtil.dpToPx(9) + paint.measureText(onLongClick())+DensityUtil.dpToPx(1), bottom - DensityUtil.dpToPx(4));
				path6.lineTo(right - DensityUtil.dpToPx(9) + paint.measureText(onLongClick())+DensityUtil.dpToPx(8), bottom - DensityUtil.dpToPx(4));
				path6.lineTo(right - DensityUtil.dpToPx(9) + paint.measureText(onLongClick())+DensityUtil.dpToPx(4.5f), bottom + DensityUtil.dpToPx(1));
				path6.close();
				canvas.drawPath(path6, paint);
				
				break;
			}
			break;
		}
	}
}
