/*
 * Draws an outlined text by pairing this TextView with an inner TextView that is never attached to
 * a parent. The inner view uses a red 4-pixel stroke paint, copies this view's text during
 * measuring, and is measured, laid out and drawn by hand from this view's callbacks. It is drawn
 * before this view's own text, which sits on top as the fill.
 */
package com.elveza.emlive.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.emlive.R;

public class MyTextView extends TextView {
    /**
     * Gets the same attributes as this view, so its font size and style match.
     */
    private TextView borderText = null;

    public MyTextView(Context context) {
        super(context);
        borderText = new TextView(context);
        init();
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderText = new TextView(context, attrs);
        init();
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        borderText = new TextView(context, attrs, defStyle);
        init();
    }

    /**
     * Gravity is copied once here, so later gravity changes on this view do not reach the stroke
     * copy.
     */
    public void init() {
        TextPaint tp = borderText.getPaint();
        tp.setStrokeWidth(4);
        tp.setStyle(Paint.Style.STROKE);
        borderText.setTextColor(getResources().getColor(R.color.red));
        borderText.setGravity(getGravity());
    }

    /**
     * Both views share the same params object.
     */
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        borderText.setLayoutParams(params);
    }

    /**
     * Copies the text only when it differs, then measures the copy with the same specs so both
     * produce the same line breaks.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence tt = borderText.getText();
        if (tt == null || !tt.equals(this.getText())) {
            borderText.setText(this.getText());
            postInvalidate(borderText.getLeft(), borderText.getTop(), borderText.getRight(), borderText.getBottom());
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        borderText.measure(widthMeasureSpec, heightMeasureSpec);
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Gives the copy the bounds this view received from its parent.
        borderText.layout(left, top, right, bottom);
    }

    protected void onDraw(Canvas canvas) {
        // Stroke first, so the fill drawn by super.onDraw covers its inner half and leaves a
        // border.
        borderText.draw(canvas);
        super.onDraw(canvas);
    }
}
