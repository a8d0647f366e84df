package com.elveza.android.trade.widget.keyboard;

/**
 * Told by a left-hand keyboard half when its switch key asks the main half to change layout.
 */
public interface KeyboardSwitchListener {
	void switchKeyboard();
}
