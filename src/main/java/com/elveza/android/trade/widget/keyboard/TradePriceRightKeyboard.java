/*
 * Right part of the price keyboard, whose visibility TradePriceKeyboard changes when it holds this
 * view: it deletes before the cursor on -5, posts empty message 0 to queryHandler on -7 and
 * otherwise inserts the keyed character within maxLength. It does not override show or hide and
 * has no sub layout.
 */
package com.elveza.android.trade.widget.keyboard;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.util.AttributeSet;

import com.elveza.android.trade.R;
import com.elveza.android.util.LogUtils.Logger3;

public class TradePriceRightKeyboard extends TradeBaseKeyboardView {

	/**
	 * 限制输入的最大长度，进行输入判断时使用
	 */
	int maxLength;

	/**
	 * Set by the host; -7 posts through it only when it is not null, and unlike TradeLoginKeyboard
	 * it is not cleared on detach.
	 */
	Handler queryHandler;

	public TradePriceRightKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public void setQueryHandler(Handler queryHandler) {
		this.queryHandler = queryHandler;
	}

	@Override
	public int getMainKeyboardLayout() {
		return R.xml.trade_price_right;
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
					case -5: // 退格

						// Deletes the one character before the cursor; at start 0 nothing is
						// removed.
						if (start > 0) {
							editText.getText().delete(start - 1, start);
						}

						break;



					case -7:
						if (queryHandler != null) {
							queryHandler.sendEmptyMessage(0);
						}
						break;
					default: // 输入
						if (isShifted()) { // 大写
							primaryCode = Character.toUpperCase(primaryCode);
						}
						// With the default limit of 0 no key is inserted until setMaxLength is
						// called; a negative limit removes the check.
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
		// -1 and the null listener below mean this view supplies no secondary layout.
		return -1;
	}

	@Override
	public OnKeyboardActionListener getSubKeyboardActionListener() {
		return null;
	}

}
