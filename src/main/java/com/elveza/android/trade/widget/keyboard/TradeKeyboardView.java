/*
 * Main trade keypad that edits a shared EditText from a single symbol layout, working beside a
 * TradeLeftKeyboardView side panel that it shows and hides along with itself. Keys delete before
 * the cursor, toggle shift, clear the field, post message 0 to the query handler, hide both views,
 * or hand the field to the system soft keyboard. Other codes are inserted at the cursor within
 * maxLength. setEditText and setMaxLength must run before setLeftKeyBoardView, which copies their
 * values into the panel, and the panel must be set before show or hide.
 */
package com.elveza.android.trade.widget.keyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.os.Handler;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.trade.R;
import com.elveza.android.util.LogUtils.Logger3;

public class TradeKeyboardView extends TradeBaseKeyboardView {

	/**
	 * Limits the automatic shift-on to once, on the first swap away from the main layout.
	 */
	boolean initialShiftDone = false;
	TradeLeftKeyboardView leftKeyboardView;

	/**
	 * A negative value disables the cap; it stays 0 until setMaxLength is called.
	 */
	int maxLength;

	Handler queryHandler;

	public TradeKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TradeKeyboardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMaxLength(int length) {
		maxLength = length;
	}

	@Override
	public int getMainKeyboardLayout() {
		return R.xml.trade_symbols;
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
					// Example: with a cap of 8 and 5 characters in the field, a 3-character text
					// gives 8 <= 8 and is inserted whole; a 4-character text is dropped, not cut
					// short.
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
				Logger3.log("f", "aaaaa" + editText);
				if (editText != null) {
					int start = editText.getSelectionStart();
					switch (primaryCode) {
					case Keyboard.KEYCODE_DELETE:
						if (start > 0) {
							// Only the character just before the cursor is removed; a cursor at 0
							// leaves the field unchanged.
							editText.getText().delete(start - 1, start);
						}
						break;
					case Keyboard.KEYCODE_SHIFT:
						if (!isShifted()) {
							setShifted(true);
						} else {
							setShifted(false);
						}
						break;
					case -7: // query key: notify the query handler
						if (queryHandler != null) {
							queryHandler.sendEmptyMessage(0);
						}
						break;
					case Keyboard.KEYCODE_CANCEL:
						TradeKeyboardView.this.hide();
						break;
					case -6: // clear key
						editText.setText("");
						break;
					case Keyboard.KEYCODE_MODE_CHANGE:
						if (getKeyboard() == subKeyboard) {
							leftKeyboardView.setVisibility(View.VISIBLE);
							setKeyboard(mainKeyboard);
							EMLogEvent.w(
									TradeKeyboardView.this.getContext(),
									"search.keyboard.123");
						} else {
							leftKeyboardView.setVisibility(View.GONE);
							setKeyboard(subKeyboard);
							EMLogEvent.w(
									TradeKeyboardView.this.getContext(),
									"search.keyboard.abc");
							if (!initialShiftDone) {
								initialShiftDone = true;
								setShifted(true);
							}
						}
						break;
					case -8: // switch to the system soft keyboard
						TradeKeyboardView.this.hide();
						InputMethodManager imm = (InputMethodManager) getContext()
								.getSystemService(
										Context.INPUT_METHOD_SERVICE);
						editText.setInputType(InputType.TYPE_CLASS_TEXT);
						imm.showSoftInput(editText, 0);
						break;
					default:
						int code = primaryCode;
						// Example: shift on turns code 98 ('b') into 66 ('B') before insertion.
						if (isShifted()) {
							code = Character.toUpperCase(primaryCode);
						}
						// No sub keyboard is built here, so subKeyboard is null. While the main
						// layout is showing, the cap applies to every key: a cap of 4 with 4
						// characters present refuses it.
						if (getKeyboard() == subKeyboard
								|| (maxLength < 0 || (editText.length() + 1 <= maxLength))) {
							editText.getText().insert(start,
									"" + (char) code);
						}
					}
				}
			}
		};
	}

	@Override
	public int getSubKeyboardLayout() {
		// -1 leaves subKeyboard null in the base class.
		return -1;
	}

	@Override
	public OnKeyboardActionListener getSubKeyboardActionListener() {
		return null;
	}

	public void setLeftKeyBoardView(TradeLeftKeyboardView keyboard) {
		// Passes the current field and cap to the side panel; values set on this view afterwards
		// are not forwarded.
		this.leftKeyboardView = keyboard;
		leftKeyboardView.setEditText(editText);
		leftKeyboardView.setMaxLength(maxLength);
	}

	@Override
	public void hide() {
		shown = false;
		// Hides both views if either one is still visible.
		if (getVisibility() == View.VISIBLE
				|| leftKeyboardView.getVisibility() == View.VISIBLE) {
			setVisibility(View.GONE);
			leftKeyboardView.setVisibility(View.GONE);
		}
	}

	@Override
	public void show() {
		shown = true;
		if (getVisibility() != View.VISIBLE) {
			// Panel visibility follows the active layout: shown with the main layout, hidden
			// otherwise.
			if (getKeyboard() == subKeyboard) {
				leftKeyboardView.setVisibility(View.GONE);
			} else {
				leftKeyboardView.setVisibility(View.VISIBLE);
			}

			setVisibility(View.VISIBLE);
		}
	}

	public void setQueryHandler(Handler h) {
		this.queryHandler = h;
	}

	@Override
	public void onDetachedFromWindow() {
		// Once the view leaves the window, query-key presses become no-ops.
		queryHandler = null;
		super.onDetachedFromWindow();
	}

}
