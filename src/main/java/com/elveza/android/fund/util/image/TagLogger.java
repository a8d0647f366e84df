package com.elveza.android.fund.util.image;

/**
 * The logger {@link LogProvider} hands out: one instance whose tag each caller sets.
 */
public class TagLogger {

	private String tag;

	public void setTag(String tag) {
		this.tag = tag;
	}
}
