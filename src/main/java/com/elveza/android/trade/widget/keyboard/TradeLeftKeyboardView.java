/*
 * A side keypad next to TradeKeyboardView. Text keys insert into the shared field within
 * maxLength, and codes -100 to -103 are forwarded to a query handler as messages 1 to 4. Its
 * layout can be chosen later: setKeyboardType followed by loadSubKeyboard rebuilds the sub
 * keyboard and shows it, replacing the layout built at construction.
 */
package com.elveza.android.trade.widget.keyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.os.Handler;
import android.util.AttributeSet;

import com.elveza.android.trade.R;
import com.elveza.android.util.LogUtils.Logger3;

public class TradeLeftKeyboardView extends TradeBaseKeyboardView {

	int maxLength;
	Handler queryHandler;
	/**
	 * Read only by getSubKeyboardLayout. It is still null while the base constructor runs, so the
	 * sub keyboard built then uses trade_left_symbols.
	 */
	private String keyboardType;
	
	public TradeLeftKeyboardView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public TradeLeftKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int getMainKeyboardLayout() {
		return R.xml.trade_left_symbols;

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
					// A negative cap disables the check. Otherwise field length plus text length
					// must not exceed the cap: 5 + 2 with a cap of 6 drops the text.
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
				Logger3.log("keyboard", "primaryCode=" + primaryCode);
				// custom keys -100..-103 forward messages 1..4 to the query handler
				switch(primaryCode){
				case -100:
					if(queryHandler != null){
						queryHandler.sendEmptyMessage(1);
					}
					break;
				case -101:
					if(queryHandler != null){
						queryHandler.sendEmptyMessage(2);
					}
					break;
				case -102:
					if(queryHandler != null){
						queryHandler.sendEmptyMessage(3);
					}
					break;
				case -103:
					if(queryHandler != null){
						queryHandler.sendEmptyMessage(4);
					}
					break;
				// Any other code does nothing here, and without a handler the custom keys are
				// ignored too.
				default:
					break;
				}
			}
		};
	}
	
	/**
	 * Takes effect only on the next loadSubKeyboard call; the current keyboard is not rebuilt
	 * here.
	 */
	public void setKeyboardType(String type){
		keyboardType = type;		
	}

	@Override
	public int getSubKeyboardLayout() {
		Logger3.log("keyboard", "getSubKeyboardLayout=" + keyboardType);
		// "customInput1" selects the common left layout; any other value, null included, falls
		// back to trade_left_symbols.
		if("customInput1".equals(keyboardType)){
			return R.xml.trade_common_left_symbos;
		}
		return R.xml.trade_left_symbols;
	}
	
	public void loadSubKeyboard() {
		// Builds a new Keyboard on each call and puts it on screen. The main action listener stays
		// installed, so key handling does not change.
		subKeyboard = new Keyboard(getContext(), getSubKeyboardLayout());
		setKeyboard(subKeyboard);
	}

	@Override
	public OnKeyboardActionListener getSubKeyboardActionListener() {
		return null;
	}

	public void setMaxLength(int length) {
		this.maxLength = length;
	}
	
	/**
	 * Keys -100 to -103 have an effect only after a handler has been set here.
	 */
	public void setQueryHandler(Handler h){
		this.queryHandler = h;
	}
}
