/*
 * Pairs a display text, empty by default, with a selected flag that starts false.
 */
package com.elveza.android.fund.bean.fundtrade;

public class TextFlagBean {

	private String text = "";

	private boolean selected;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
