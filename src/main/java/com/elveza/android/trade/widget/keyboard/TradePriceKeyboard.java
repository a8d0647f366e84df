/*
 * Left part of the price keyboard: inserts keyed characters and text into editText within
 * maxLength, and closes on -5. show and hide also change the visibility of a paired
 * TradePriceRightKeyboard, so showing or hiding this view shows or hides the right part too; the
 * right part handles delete and the -7 query message.
 */
package com.elveza.android.trade.widget.keyboard;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.trade.R;
import com.elveza.android.util.LogUtils.Logger3;

public class TradePriceKeyboard extends TradeBaseKeyboardView {
	private static final String TAG = TradePriceKeyboard.class.getSimpleName();

	/**
	 * 限制输入的最大长度，进行输入判断时使用
	 */
	int maxLength;
	private TradePriceRightKeyboard rightKeyboard;

	public TradePriceKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public void setRightKeyboard(TradePriceRightKeyboard rightKeyboard) {
		this.rightKeyboard = rightKeyboard;
	}

	@Override
	public int getMainKeyboardLayout() {
		return R.xml.trade_price;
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
					// The whole text is rejected if it would exceed the limit; a negative limit
					// disables the check.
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
					case -5: // 关闭键盘
						// Through hide, this also closes the right part.
						hide();
						break;

					default: // 输入
						if (isShifted()) { // 大写
							primaryCode = Character.toUpperCase(primaryCode);
						}
						// Same check as onText for one character, e.g. 5 chars with limit 5 gives
						// 6 > 5 and the key is dropped; the subKeyboard comparison lets sub-layout
						// input skip it.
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
		return -1;
	}

	@Override
	public OnKeyboardActionListener getSubKeyboardActionListener() {
		return null;
	}

	@Override
	public void show() {
		shown = true;
		// The right part is touched only on a real change, so repeated show calls do nothing
		// beyond setting shown.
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
}
