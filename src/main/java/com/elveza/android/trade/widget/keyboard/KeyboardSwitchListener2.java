package com.elveza.android.trade.widget.keyboard;

/**
 * Told by the login keyboard's left half when its switch key asks the main half to rebuild its
 * layouts.
 */
public interface KeyboardSwitchListener2 {
	void initKeyboards();
}
