/*
 * Shows a clear icon in the right compound drawable slot while the field has text, and empties the
 * field when a tap is released over that icon. The widget registers itself as its own focus
 * listener and text watcher. It keeps the caller's focus listener aside and calls it after
 * updating the icon. Text changes go on to at most one ClearEditTextWatcher.
 */
package com.elveza.android.fund.ui.sortlistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 带清除按钮的输入框: a clear icon at the right end while the field has text (and focus, unless
 * setChange(false)); a tap on it empties the field. One ClearEditTextWatcher at a time hears the
 * text changes.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

	public interface ClearEditTextWatcher extends TextWatcher {
	}

	public interface OnClearImgClickListener {
		void onClearImgClick();
	}

	private Drawable clearDrawable;
	private boolean hasFocus;
	/** true: the icon shows only while focused; false: whenever there is text. */
	private boolean change = true;
	private ClearEditTextWatcher watcher;
	private OnClearImgClickListener clearImgClickListener;
	private View.OnFocusChangeListener outerFocusListener;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Uses the right drawable from the layout if one is set, otherwise a platform icon.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		}
		// The icon is a square of 1.2 times the text size: 20 px text gives a 24 px icon.
		int size = (int) (getTextSize() * 1.2f);
		clearDrawable.setBounds(0, 0, size, size);
		// Goes through super because the override below only stores the caller's listener; this
		// keeps the widget's own listener in place.
		super.setOnFocusChangeListener(this);
		addTextChangedListener(this);
		// Starts hidden whatever the initial text, since the field has no focus yet.
		setClearIconVisible(false);
	}

	@Override
	public void setOnFocusChangeListener(View.OnFocusChangeListener l) {
		outerFocusListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a release counts, and only while the icon is showing.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// The icon area is the strip between the total right padding, which includes the
			// drawable and its gap, and the plain right padding.
			boolean touched = event.getX() > (getWidth() - getTotalPaddingRight())
					&& event.getX() < (getWidth() - getPaddingRight());
			if (touched) {
				// Emptying the text runs onTextChanged, which hides the icon before the click
				// listener is told.
				setText("");
				if (clearImgClickListener != null) {
					clearImgClickListener.onClearImgClick();
				}
				// The release is consumed, so the field's own tap handling does not run for it.
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFocus = hasFocus;
		updateIcon();
		if (outerFocusListener != null) {
			outerFocusListener.onFocusChange(v, hasFocus);
		}
	}

	private void updateIcon() {
		// change true: needs text and focus; change false: text alone is enough.
		setClearIconVisible(getText().length() > 0 && (hasFocus || !change));
	}

	public void setClearIconVisible(boolean visible) {
		Drawable right = visible ? clearDrawable : null;
		Drawable[] d = getCompoundDrawables();
		// Keeps the left, top and bottom drawables and swaps only the right one.
		setCompoundDrawables(d[0], d[1], right, d[3]);
	}

	public void setChange(boolean change) {
		// Takes effect at the next focus or text change, not at once.
		this.change = change;
	}

	public void addClearEditTextWatcher(ClearEditTextWatcher watcher) {
		// Replaces any watcher set before; only one is kept.
		this.watcher = watcher;
	}

	public void removeClearEditTextWatcher() {
		this.watcher = null;
	}

	public void setClearImgClickListener(OnClearImgClickListener listener) {
		this.clearImgClickListener = listener;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		// This method also overrides TextView's own onTextChanged, which the superclass
		// constructor can call before clearDrawable is assigned.
		if (clearDrawable != null) {
			updateIcon();
		}
		if (watcher != null) {
			watcher.onTextChanged(s, start, count, after);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		if (watcher != null) {
			watcher.beforeTextChanged(s, start, count, after);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (watcher != null) {
			watcher.afterTextChanged(s);
		}
	}
}
