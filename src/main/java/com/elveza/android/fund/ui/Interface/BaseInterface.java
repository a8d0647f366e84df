package com.elveza.android.fund.ui.Interface;

/**
 * The title bar's buttons: a screen implements the one it shows and the title bar calls it on a
 * tap.
 */
public class BaseInterface {

	public interface LeftButtonClickable {
		void onLeftButtonClick();
	}

	public interface RightButtonClickable {
		void onRightButtonClick();
	}

	public interface RightSecondButtonClickable {
		void onRightSecondButtonClick();
	}
}
