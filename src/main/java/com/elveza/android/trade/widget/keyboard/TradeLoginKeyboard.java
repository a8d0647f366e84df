/*
 * Right half of a two-part login keyboard that types into the shared editText and toggles between
 * a main layout, picked by the view's tag, and a sub layout. Each layout gets a freshly built
 * OnKeyboardActionListener, and every switch installs the matching one so key codes reach the
 * right switch. TradeLoginLeftKeyboard calls back through KeyboardSwitchListener2.initKeyboards,
 * which flips layouts and hides or shows the left half in step. Query keys post empty messages to
 * queryHandler.
 */
package com.elveza.android.trade.widget.keyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.os.Handler;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.trade.R;
import com.elveza.android.util.LogUtils.Logger3;

public class TradeLoginKeyboard extends TradeBaseKeyboardView implements
		KeyboardSwitchListener2 {

	/**
	 * Guards the forced shift on entering the sub layout: setShifted(true) runs only while this is
	 * false, and it is then set true, so the shift fires at most once until something clears it.
	 */
	boolean shiftArmed = true;

	/**
	 * Receives empty messages 0, 1 or 2 for query keys; every send is null-checked, so those keys
	 * do nothing when no handler is set.
	 */
	Handler queryHandler;
	/**
	 * 限制输入的最大长度，进行输入判断时使用
	 */
	int maxLength;
	/**
	 * Must be set through setLeftKeyBoardView before layouts are switched, because -2 on either
	 * layout and initKeyboards dereference it.
	 */
	TradeLoginLeftKeyboard leftKeyboard;

	public TradeLoginKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public void setQueryHandler(Handler queryHandler) {
		this.queryHandler = queryHandler;
	}

	@Override
	public void onDetachedFromWindow() {
		// Dropping the handler stops key presses from posting after detach; a re-attached view
		// needs setQueryHandler again.
		queryHandler = null;
		super.onDetachedFromWindow();
	}

	/**
	 * maxLength is handed over by value here, so setMaxLength must be called first or the left
	 * half keeps its own default of 0; the left half's -2 key then calls back into initKeyboards
	 * on this view.
	 */
	public void setLeftKeyBoardView(TradeLoginLeftKeyboard l) {
		this.leftKeyboard = l;
		this.leftKeyboard.setEditText(editText);
		this.leftKeyboard.setMaxLength(maxLength);
		this.leftKeyboard.setListener(this);
	}

	@Override
	public int getMainKeyboardLayout() {
		// A tag of "2" selects the complete-symbol layout; any other tag, including none, selects
		// the right-symbol layout.
		return "2".equals(getTag()) ? R.xml.trade_login_complete_symbol
				: R.xml.trade_login_right_symbol;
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
					// A negative maxLength means no limit; otherwise the whole text is rejected
					// rather than cut, e.g. 4 chars, limit 6, text "abc" gives 7 > 6 and nothing
					// is inserted.
					if (maxLength < 0 || editText.length() + text.length() <= maxLength) {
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
					case Keyboard.KEYCODE_DELETE: // 退格
						// At cursor position 0 there is no character before it to remove.
						if (start > 0) {
							editText.getText().delete(start - 1, start);
						}
						break;
					case Keyboard.KEYCODE_MODE_CHANGE: // 切换到副键盘
						// Acts only while the main layout is showing; the left half is hidden for
						// the sub layout and shown again on the way back.
						if (getKeyboard() == mainKeyboard) {
							leftKeyboard.setVisibility(View.GONE);
							setKeyboard(subKeyboard);
							setOnKeyboardActionListener(getSubKeyboardActionListener());
							EMLogEvent.w(getContext(),
									"search.keyboard.abc");
							if (!shiftArmed) {
								shiftArmed = true;
								setShifted(true);
							}
						}
						break;
					case -9:
						if (queryHandler != null) {
							queryHandler.sendEmptyMessage(1);
						}
						break;
					case -10:
						if (queryHandler != null) {
							queryHandler.sendEmptyMessage(2);
						}
						break;
					default: // 输入
						// Character.toUpperCase maps 'a' (97) to 'A' (65) and leaves digits and
						// symbols unchanged.
						if (isShifted()) { // 大写
							primaryCode = Character.toUpperCase(primaryCode);
						}
						// Until setMaxLength is called the limit is 0, so 0 + 1 <= 0 fails and no
						// key is inserted; with limit 6 and 6 chars the key is dropped.
						if (maxLength < 0 || editText.length() + 1 <= maxLength) {
							editText.getText()
									.insert(start, (char) primaryCode + "");
						}
						break;
					}
				}
			}
		};
	}

	@Override
	public int getSubKeyboardLayout() {
		return R.xml.trade_common_stock;
	}

	@Override
	public OnKeyboardActionListener getSubKeyboardActionListener() {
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
					if (maxLength < 0 || editText.length() + text.length() <= maxLength) {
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
					// Flips the shift state that the default branch reads to uppercase letters.
					case Keyboard.KEYCODE_SHIFT:
						if (isShifted()) {
							setShifted(false);
						} else {
							setShifted(true);
						}
						break;
					case -8: // 弹出系统输入法
						InputMethodManager imm = (InputMethodManager) getContext()
								.getSystemService(
										Context.INPUT_METHOD_SERVICE);
						// Asks the system input method to open for the same editText, with no
						// extra flags.
						imm.showSoftInput(editText, 0);
						break;
					case Keyboard.KEYCODE_CANCEL: // 关闭键盘
						hide();
						break;
					case Keyboard.KEYCODE_DELETE: // 退格
						if (start > 0) {
							editText.getText().delete(start - 1, start);
						}
						break;
					case Keyboard.KEYCODE_MODE_CHANGE: // 切换回主键盘
						if (getKeyboard() == subKeyboard) {
							leftKeyboard.setVisibility(View.VISIBLE);
							setKeyboard(mainKeyboard);
							setOnKeyboardActionListener(getMainKeyboardActionListener());
							EMLogEvent.w(getContext(),
									"search.keyboard.123");
						}
						break;
					case -9:
						if (queryHandler != null) {
							queryHandler.sendEmptyMessage(1);
						}
						break;
					case -10:
						if (queryHandler != null) {
							queryHandler.sendEmptyMessage(2);
						}
						break;
					// -7 is handled only on this layout and posts message 0, as
					// TradePriceRightKeyboard does for the same code.
					case -7:
						if (queryHandler != null) {
							queryHandler.sendEmptyMessage(0);
						}
						break;
					default: // 输入
						if (isShifted()) { // 大写
							primaryCode = Character.toUpperCase(primaryCode);
						}
						// Single keys apply the same maxLength check as onText.
						if (maxLength < 0
								|| editText.length() + 1 <= maxLength)
							editText.getText()
									.insert(start, (char) primaryCode + "");
						break;
					}
				}
			}
		};
	}

	@Override
	public void initKeyboards() {
		// 在主键盘与副键盘之间切换
		if (getKeyboard() == subKeyboard) {			
			leftKeyboard.setVisibility(View.VISIBLE);
			setKeyboard(mainKeyboard);
			setOnKeyboardActionListener(getMainKeyboardActionListener());
			EMLogEvent.w(getContext(),
					"search.keyboard.123");
		} else {
			leftKeyboard.setVisibility(View.GONE);
			setKeyboard(subKeyboard);
			setOnKeyboardActionListener(getSubKeyboardActionListener());
			EMLogEvent.w(getContext(),
					"search.keyboard.abc");
			if (!shiftArmed) {
				shiftArmed = true;
				setShifted(true);
			}

		}
	}
}
