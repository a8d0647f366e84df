/*
 * Drives stock-search input from two views, this one and a LeftKeyBoardView side panel, which
 * share one EditText and one length cap. The main symbol layout is shown together with the panel.
 * The mode-change key, pressed here or relayed from the panel through switchKeyboard, swaps to the
 * letter layout and hides the panel, and back again. Other keys edit the field at the cursor,
 * toggle shift, hide both views, post message 0 to the query handler, or hand the field to the
 * system soft keyboard. setEditText and setMaxLength must run before setLeftKeyBoardView, and the
 * panel must be set before show, hide or any mode change.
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

public class StockQueryKeyBoardView extends TradeBaseKeyboardView implements
		KeyboardSwitchListener {

	/**
	 * Set on the first swap to the letter layout, so shift is turned on automatically only once;
	 * later swaps keep whatever shift state is current.
	 */
	boolean initialShiftDone = false;
	LeftKeyBoardView leftKeyBoardView;

	int maxLength;

	/**
	 * Receives empty message 0 from the query key. It is cleared on detach, after which the key
	 * does nothing.
	 */
	Handler queryHandler;

	public StockQueryKeyBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StockQueryKeyBoardView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMaxLength(int length) {
		maxLength = length;
	}

	@Override
	public int getMainKeyboardLayout() {
		return R.xml.trade_common_symbols;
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
				// Without a field every key is ignored. The cursor position is read once and used
				// by both delete and insert.
				if (editText != null) {
					int start = editText.getSelectionStart();
					switch (primaryCode) {
					case Keyboard.KEYCODE_DELETE:
						// Removes the single character before the cursor; at position 0 there is
						// nothing to remove.
						if (start > 0) {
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
						StockQueryKeyBoardView.this.hide();
						break;
					case Keyboard.KEYCODE_MODE_CHANGE:
						// The same swap as switchKeyboard, triggered by the mode key on this view
						// instead of the panel's.
						if (getKeyboard() == subKeyboard) {
							leftKeyBoardView.setVisibility(View.VISIBLE);
							setKeyboard(mainKeyboard);
							EMLogEvent.w(
									StockQueryKeyBoardView.this.getContext(),
									"search.keyboard.123");
						} else {
							leftKeyBoardView.setVisibility(View.GONE);
							setKeyboard(subKeyboard);
							EMLogEvent.w(
									StockQueryKeyBoardView.this.getContext(),
									"search.keyboard.abc");
							if (!initialShiftDone) {
								initialShiftDone = true;
								setShifted(true);
							}
						}
						break;
					case -8: // switch to the system soft keyboard
						// Both custom views are hidden first; then the field gets a plain text
						// input type and the system input method is asked to show for it.
						StockQueryKeyBoardView.this.hide();
						InputMethodManager imm = (InputMethodManager) getContext()
								.getSystemService(
										Context.INPUT_METHOD_SERVICE);
						editText.setInputType(InputType.TYPE_CLASS_TEXT);
						imm.showSoftInput(editText, 0);
						break;
					default:
						int code = primaryCode;
						if (isShifted()) {
							// Example: code 97 ('a') with shift on becomes 65 ('A'). Codes with no
							// uppercase form are left unchanged.
							code = Character.toUpperCase(primaryCode);
						}
						// On the letter layout the cap is skipped. On the main layout one more
						// character must fit: maxLength 6 with 6 characters present refuses the
						// key, and a negative cap never refuses.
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
		return R.xml.trade_common_stock;
	}

	@Override
	public OnKeyboardActionListener getSubKeyboardActionListener() {
		return null;
	}

	/**
	 * Copies the current field and cap into the panel and registers this view as its switch
	 * listener. Values set here later do not reach the panel.
	 */
	public void setLeftKeyBoardView(LeftKeyBoardView keyboard) {
		this.leftKeyBoardView = keyboard;
		leftKeyBoardView.setEditText(editText);
		leftKeyBoardView.setMaxLength(maxLength);
		leftKeyBoardView.setListener(this);
	}

	@Override
	public void hide() {
		shown = false;
		// Hides both views if either is still visible, so a panel left showing is cleared too.
		if (getVisibility() == View.VISIBLE
				|| leftKeyBoardView.getVisibility() == View.VISIBLE) {
			setVisibility(View.GONE);
			leftKeyBoardView.setVisibility(View.GONE);
		}
	}

	@Override
	public void show() {
		shown = true;
		if (getVisibility() != View.VISIBLE) {
			// The panel comes back only when the main layout is active, which keeps the pairing
			// that mode changes maintain.
			if (getKeyboard() == subKeyboard) {
				leftKeyBoardView.setVisibility(View.GONE);
			} else {
				leftKeyBoardView.setVisibility(View.VISIBLE);
			}

			setVisibility(View.VISIBLE);
		}
	}

	public void setQueryHandler(Handler h) {
		this.queryHandler = h;
	}

	@Override
	public void onDetachedFromWindow() {
		// Dropping the handler turns later query-key presses into no-ops and releases the
		// reference once the view leaves the window.
		queryHandler = null;
		super.onDetachedFromWindow();
	}

	@Override
	public void switchKeyboard() {
		if (getKeyboard() == subKeyboard) {
			leftKeyBoardView.setVisibility(View.VISIBLE);
			setKeyboard(mainKeyboard);
			EMLogEvent.w(StockQueryKeyBoardView.this.getContext(),
					"search.keyboard.123");
		} else {
			leftKeyBoardView.setVisibility(View.GONE);
			setKeyboard(subKeyboard);
			EMLogEvent.w(StockQueryKeyBoardView.this.getContext(),
					"search.keyboard.abc");
			if (!initialShiftDone) {
				initialShiftDone = true;
				setShifted(true);
			}
		}
	}

}
