/*
 * A side keypad with one layout, which types text into the shared field and passes its mode-change
 * key to a switch listener. Text keys insert at the cursor only when the result fits maxLength.
 * The mode-change key calls listener.switchKeyboard(), so setListener must run before that key is
 * pressed.
 */
package com.elveza.android.trade.widget.keyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.util.AttributeSet;

import com.elveza.android.trade.R;
import com.elveza.android.util.LogUtils.Logger3;

public class LeftKeyBoardView extends TradeBaseKeyboardView {

	/**
	 * Length cap for onText. A negative value disables the check. It stays 0 until setMaxLength
	 * runs, so until then any non-empty text is refused.
	 */
	int maxLength;
	public KeyboardSwitchListener listener;

	public LeftKeyBoardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LeftKeyBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int getMainKeyboardLayout() {
		return R.xml.trade_common_left_symbos;

	}

	@Override
	public OnKeyboardActionListener getMainKeyboardActionListener() {
		return new OnKeyboardActionListener() {

			@Override
			public void swipeUp() {
				Logger3.log("ff", "fff");
			}

			@Override
			public void swipeRight() {

			}

			@Override
			public void swipeLeft() {

			}

			@Override
			public void swipeDown() {

			}

			@Override
			public void onText(CharSequence text) {
				if (editText != null) {
					// Example: with maxLength 6 and 4 characters in the field, the text "00" gives
					// 6 <= 6 and is inserted; "000" gives 7 and is dropped whole, not cut short.
					if (maxLength < 0
							|| (editText.length() + text.length() <= maxLength)) {
						int start = editText.getSelectionStart();
						editText.getText().insert(start, text);
					}
				}
			}

			@Override
			public void onRelease(int primaryCode) {

			}

			@Override
			public void onPress(int primaryCode) {

			}

			@Override
			public void onKey(int primaryCode, int[] keyCodes) {
				Logger3.log("ffff", "aaaaa");
				switch (primaryCode) {
				// Every other key code, including delete and shift, does nothing on this panel.
				case Keyboard.KEYCODE_MODE_CHANGE:
					listener.switchKeyboard();
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	public int getSubKeyboardLayout() {
		// -1 tells the base class to skip building a sub keyboard.
		return -1;
	}

	@Override
	public OnKeyboardActionListener getSubKeyboardActionListener() {
		return null;
	}

	public void setMaxLength(int length) {
		maxLength = length;
	}

	public void setListener(KeyboardSwitchListener listener) {
		this.listener = listener;
	}

}
