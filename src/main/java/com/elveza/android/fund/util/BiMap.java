/*
 * Keeps a one-to-one pairing in two HashMaps so lookups work in both directions. put first removes
 * any pair that uses the key or the value, so each key and each value appears in at most one pair.
 */
package com.elveza.android.fund.util;

import java.util.HashMap;

public class BiMap<TKey, TValue> {
	HashMap<TKey, TValue> keyToValue = new HashMap<TKey, TValue>();
	HashMap<TValue, TKey> valueToKey = new HashMap<TValue, TKey>();

	public void put(TKey key, TValue value) {
		removeKey(key);
		removeValue(value);
		keyToValue.put(key, value);
		valueToKey.put(value, key);
	}

	public TKey getKeyByValue(TValue value) {
		return valueToKey.get(value);
	}

	public TValue getValue(TKey key) {
		return keyToValue.get(key);
	}

	public void removeKey(TKey key) {
		if(getValue(key)!=null){
			valueToKey.remove(getValue(key));
		}
		keyToValue.remove(key);
	}
	public void removeValue(TValue value) {
		if(getKeyByValue(value)!=null){
			keyToValue.remove(getKeyByValue(value));
		}
		valueToKey.remove(value);
	}
}
