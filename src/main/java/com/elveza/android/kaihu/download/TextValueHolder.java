/*
 * Extends IntValueHolder with a mutable text string kept alongside the int; the text is null until
 * setText is called.
 */
package com.elveza.android.kaihu.download;

/**
 * 文本值储存实体
 * 
 */
public class TextValueHolder  extends IntValueHolder{

	public static final int DEFAULT_VALUE = 0;
	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;

	}

	public TextValueHolder(int value) {
		super(value);

	}

}
