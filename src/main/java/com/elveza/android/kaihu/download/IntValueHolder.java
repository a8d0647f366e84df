/*
 * Mutable wrapper around a single int, so callers can share and update one value by reference.
 */
package com.elveza.android.kaihu.download;

/**
 * 整型值储存实体
 * 
 */
public class IntValueHolder {
	private int value;
	
	public IntValueHolder(int value){
		this.value=value;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
