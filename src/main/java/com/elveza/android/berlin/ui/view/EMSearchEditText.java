/*
 * Provides a search input that draws its own magnifier icon and hint while unfocused and empty.
 * The focus and text callbacks keep the platform hint and the right-side clear icon in step with
 * the focus state and the text. setState switches the hint text and the maximum input length. A
 * tap on the clear icon empties the text. The magnifier bitmap is decoded at construction,
 * recycled on detach and decoded again on attach if needed.
 */
package com.elveza.android.berlin.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.appcompat.R;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.DensityUtil2;

/**
 * While unfocused and empty, the view draws its own magnifier icon and hint. While focused, it uses
 * the platform hint. The clear icon appears only with non-empty text.
 */
public class EMSearchEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {
    /**
     * This is static and shared by every instance. Each constructor resets it through initView,
     * and onTouchEvent compares against it.
     */
    public static String DEFAULT_HINT = "股票名称/代码/拼音";
    public String hint = DEFAULT_HINT;
    /**
     * This is the horizontal space in pixels between the drawn magnifier and the drawn hint.
     */
    private static final int ICON_GAP = DensityUtil2.dpToPx(5.0F);

    private Bitmap searchBitmap;
    private Rect iconSrcRect;
    private Rect iconDestRect;
    private int iconWidth;
    private int iconHeight;

    /**
     * This is the y offset that centres the hint text vertically. It is recomputed in
     * onSizeChanged.
     */
    private float textBaseline;
    private int viewWidth;
    private int viewHeight;

    /**
     * This mirrors the last onFocusChange call. onDraw, setState and afterTextChanged all branch
     * on it.
     */
    private boolean focused = false;

    private OnTextChangeListener textChangeListener;

    public EMSearchEditText(Context context) {
        this(context, null);
    }

    public EMSearchEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public EMSearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        DEFAULT_HINT = "股票名称/代码/拼音";
        hint = DEFAULT_HINT;
        clearIcon = ColorUtil.getDrawable(com.elveza.android.berlin.R.drawable.ic_search_clear);
        setBackgroundDrawable(ColorUtil.getDrawable(com.elveza.android.berlin.R.drawable.home_edit_search_bg));
        setPadding(DensityUtil2.dpToPx(10.0F), 0, DensityUtil2.dpToPx(5.0F), 0);

        searchBitmap = BitmapFactory.decodeResource(getResources(), com.elveza.android.berlin.R.drawable.ic_search_magnifier);
        iconWidth = searchBitmap.getWidth();
        iconHeight = searchBitmap.getHeight();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(DensityUtil2.dpToPx(16.0F));
        textPaint.setColor(ColorUtil.getColor(com.elveza.android.berlin.R.color.em_skin_color_17));

        // The view registers itself as its own focus and text listener. If another focus listener
        // replaces it, focused stops updating.
        setOnFocusChangeListener(this);
        this.addTextChangedListener(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;
        iconSrcRect = new Rect(0, 0, iconWidth, iconHeight);
        iconDestRect = new Rect();
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Centres the text's font box. For example, height 120, top -44 and bottom 12 give (120 -
        // 12 + 44) / 2 = 76.
        textBaseline = (viewHeight - fontMetrics.bottom - fontMetrics.top) / 2;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // without focus and with empty text, draw the magnifier icon and the hint text ourselves
        if (!focused && length() == 0) {
            // The icon starts at the compound left padding, so it lines up where typed text would
            // begin.
            final int paddingContent = getCompoundPaddingLeft();

            int iconLeft = paddingContent;
            int iconRight;
            int iconTop = (viewHeight - iconHeight) / 2;

            iconRight = iconLeft + iconWidth;

            iconDestRect.left = iconLeft;
            iconDestRect.top = iconTop;
            iconDestRect.right = iconRight;
            iconDestRect.bottom = iconTop + iconHeight;

            canvas.drawBitmap(searchBitmap, iconSrcRect, iconDestRect, textPaint);

            canvas.save();
            // The hint is drawn ICON_GAP to the right of the icon on the centred baseline, and the
            // canvas is restored so later drawing is not shifted.
            canvas.translate(iconDestRect.right + ICON_GAP, textBaseline);
            canvas.drawText(hint, 0, 0, textPaint);
            canvas.restore();
        }
    }

    /**
     * States 1 to 3 set their own hint and a 20-character limit. Any other value restores the
     * default hint and an 8-character limit. The platform hint is set only while focused, because
     * onDraw paints the hint while unfocused.
     */
    public void setState(int state) {
        switch (state) {
            case 1:
                hint = "组合名称";
                setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                break;
            case 2:
                hint = "作者昵称";

                setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                break;
            case 3:
                hint = "内容";
                setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                break;
            default:
                hint = DEFAULT_HINT;
                setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                break;
        }
        if (focused) {
            setHint(hint);
        } else {
            setHint("");
        }
        this.invalidate();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        focused = hasFocus;
        // A focused, empty field shows the platform hint. Otherwise it is cleared, because either
        // text is present or onDraw paints its own hint.
        if (hasFocus && this.length() == 0) {
            setHint(hint);
        } else {
            setHint("");
        }
        invalidate();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (textChangeListener != null) {
            textChangeListener.onTextChange(s.toString());
        }
        // The clear icon and hint are toggled only while focused. Text set while unfocused leaves
        // the icon as it was, although the listener is still notified.
        if (focused) {
            if (TextUtils.isEmpty(s)) {
                setHint(hint);
                setClearIconVisible(false);
            } else {
                setHint("");
                setClearIconVisible(true);
            }
        }
    }

    private Drawable clearIcon;
    private Paint textPaint;

    private void setClearIconVisible(boolean visible) {
        if (visible) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearIcon != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // a tap on the clear icon empties the text
                    int x = (int) event.getX();
                    // The tap must fall between the start of the right compound area and the right
                    // padding edge horizontally, and within a band of the icon's height centred
                    // vertically.
                    boolean isInnerWidth = x >= (getWidth() - getTotalPaddingRight()) && (x <= (getWidth() - getPaddingRight()));
                    int drawableHeight = clearIcon.getBounds().height();
                    int y = (int) event.getY();
                    int top = (getHeight() - drawableHeight) / 2;
                    boolean isInnerHeight = y >= top && (y <= (top + drawableHeight));
                    if (isInnerWidth && isInnerHeight) {
                        setText("");
                    }
                    break;
            }
        }
        // While the default hint is active, the event is consumed without the platform's handling,
        // so a touch does not move the cursor or selection. A clear-icon tap is still honoured
        // above.
        if (DEFAULT_HINT.equals(hint)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The bitmap is decoded again after a detach recycled it. The icon size fields keep the
        // values from the first decode.
        if (searchBitmap == null) {
            searchBitmap = BitmapFactory.decodeResource(getResources(), com.elveza.android.berlin.R.drawable.ic_search_magnifier);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The bitmap is recycled and dropped on detach, so onDraw should not run again before the
        // next attach.
        if (searchBitmap != null && !searchBitmap.isRecycled()) {
            searchBitmap.recycle();
            searchBitmap = null;
        }
        super.onDetachedFromWindow();
    }

    public void setOnTextChangeListener(OnTextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }
}
