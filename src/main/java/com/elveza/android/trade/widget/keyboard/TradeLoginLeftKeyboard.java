/*
 * Left half of the login keyboard: types into editText under a maxLength check, closes on -5 and
 * asks its KeyboardSwitchListener2, set by TradeLoginKeyboard, to flip layouts on -2. Its show and
 * hide also change the visibility of an optional paired TradeLoginKeyboard, so the two open and
 * close together.
 */
package com.elveza.android.trade.widget.keyboard;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.trade.R;
import com.elveza.android.util.LogUtils.Logger3;

/**
 * @see xml/trade_login_symbol.xml 对应的键盘
 */
public class TradeLoginLeftKeyboard extends TradeBaseKeyboardView {
	private static final String TAG = TradeLoginLeftKeyboard.class
			.getSimpleName();

	/**
	 * 限制输入的最大长度，进行输入判断时使用
	 */
	int maxLength;
	public KeyboardSwitchListener2 listener;
	private TradeLoginKeyboard rightKeyboard;

	public TradeLoginLeftKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public void setRightKeyboard(TradeLoginKeyboard rightKeyboard) {
		this.rightKeyboard = rightKeyboard;
	}

	@Override
	public int getMainKeyboardLayout() {
		return R.xml.trade_login_symbol;
	}

	@Override
	public OnKeyboardActionListener getMainKeyboardActionListener() {
		return new OnKeyboardActionListener() {

			@Override
			public void swipeUp() {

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
					if (maxLength < 0
							|| editText.length() + text.length() <= maxLength) {
						int start = editText.getSelectionStart();
						Editable e = editText.getText();
						e.insert(start, text);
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
				Logger3.log("f", "aaaaa" + editText);
				if (editText != null) {
					int start = editText.getSelectionStart();

					switch (primaryCode) {
					// This layout gives -5 the close action; in TradeLoginKeyboard the same value
					// arrives as Keyboard.KEYCODE_DELETE and deletes.
					case -5: // 关闭键盘
						hide();
						break;
					case -2: // 切换键盘
						// The right half decides which layout to show, and hides this view when it
						// moves to its sub layout.
						if (listener != null) {
							listener.initKeyboards();
						}
						break;
					default: // 输入
						if (isShifted()) { // 大写
							primaryCode = Character.toUpperCase(primaryCode);
						}
						// Input on subKeyboard skips the length check; otherwise a negative limit
						// allows any length and the default limit of 0 blocks every key.
						if (getKeyboard() == subKeyboard
								|| maxLength < 0
								|| editText.length() + 1 <= maxLength)
							editText.getText().insert(start, (char) primaryCode + "");
						break;
					}
				}
			}
		};
	}

	@Override
	public int getSubKeyboardLayout() {
		// No secondary layout is supplied: the id is -1 and the listener below is null.
		return -1;
	}

	@Override
	public OnKeyboardActionListener getSubKeyboardActionListener() {
		return null;
	}

	@Override
	public void show() {
		shown = true;
		// The paired keyboard follows only when this view's visibility actually changes; shown is
		// updated either way.
		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
			if (rightKeyboard != null) {
				rightKeyboard.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void hide() {
		shown = false;
		if (getVisibility() == View.VISIBLE) {
			setVisibility(View.GONE);
			if (rightKeyboard != null) {
				rightKeyboard.setVisibility(View.GONE);
			}
		}

	}

	public void setListener(KeyboardSwitchListener2 l) {
		listener = l;
	}

}
