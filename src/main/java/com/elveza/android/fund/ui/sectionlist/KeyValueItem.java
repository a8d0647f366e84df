/*
 * A mutable key/value pair whose setters return this for chaining; getKey returns the String key
 * typed as Object.
 */
package com.elveza.android.fund.ui.sectionlist;

public class KeyValueItem {

	protected String key;
	private String value;

	public Object getKey() {
		return key;
	}

	public KeyValueItem setKey(String key) {
		this.key = key;
		return this;
	}

	public String getValue() {
		return value;
	}

	public KeyValueItem setValue(String value) {
		this.value = value;
		return this;
	}
}
