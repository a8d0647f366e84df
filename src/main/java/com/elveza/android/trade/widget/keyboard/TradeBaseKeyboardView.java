/*
 * Abstract base for the trade keypads. The constructor builds the main keyboard, and a sub
 * keyboard unless the subclass returns -1, from the subclass's layout ids; it then shows the main
 * keyboard and installs the main action listener. Subclasses type into the protected editText
 * given to setEditText and record show and hide requests in shown.
 */
package com.elveza.android.trade.widget.keyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

public abstract class TradeBaseKeyboardView extends KeyboardView {

	protected EditText editText;
	protected Keyboard mainKeyboard;
	protected Keyboard subKeyboard;
	protected boolean shown = false;

	public TradeBaseKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initKeyboards();
	}

	public TradeBaseKeyboardView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initKeyboards();
	}

	/**
	 * Runs from the constructor, so these overridable getters are called before subclass field
	 * initializers run and cannot rely on subclass state set later.
	 */
	private void initKeyboards() {
		getResources().getDisplayMetrics();
		mainKeyboard = new Keyboard(getContext(), getMainKeyboardLayout());
		if (getSubKeyboardLayout() != -1) {
			subKeyboard = new Keyboard(getContext(), getSubKeyboardLayout());
		}

		setKeyboard(mainKeyboard);

		setOnKeyboardActionListener(getMainKeyboardActionListener());
	}

	abstract public int getMainKeyboardLayout();

	abstract public OnKeyboardActionListener getMainKeyboardActionListener();

	abstract public int getSubKeyboardLayout();

	abstract public OnKeyboardActionListener getSubKeyboardActionListener();

	/**
	 * edit must not be null, because it is dereferenced at once; long-press is turned off on it
	 * and its cursor is kept visible.
	 */
	public void setEditText(EditText edit) {
		editText = edit;
		editText.setLongClickable(false);
		editText.setCursorVisible(true);
	}

	public void hide() {
		// shown records the request even if the view is already GONE, so isShowing reports the
		// last show or hide call rather than the actual visibility.
		shown = false;
		if (getVisibility() == View.VISIBLE) {
			setVisibility(View.GONE);
		}
	}

	public boolean isShowing() {
		return shown;
	}

	public void show() {
		shown = true;
		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
		}
	}

}
