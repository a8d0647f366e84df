/*
 * Maps each key to a list of values, while each value belongs to at most one key, and keeps a
 * reverse index from value to key. Every lookup goes through a KeyConverter, so equality and
 * hashing follow the converted objects; the no-argument constructor uses the objects themselves.
 * LinkedHashMaps preserve insertion order, and getByIndex relies on that order.
 */
package com.elveza.android.fund.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BiMultiMap<TKey, TItemValue> {

	/**
	 * Items that should count as the same must convert to equal objects, because both maps are
	 * keyed by the converted form.
	 */
	interface KeyConverter<TKey, TItemValue>{

		public Object toKeyObject(TKey key);
		public TKey fromKeyObject(Object obj);

		public Object toValueObject(TItemValue TItemValue);
		public TItemValue fromValueObject(Object obj);
	}
	private KeyConverter<TKey, TItemValue> keyConverter;

	public BiMultiMap(KeyConverter<TKey, TItemValue> keyConvert) {
		this.keyConverter = keyConvert;
	}
	LinkedHashMap<Object, List<TItemValue>> valuesByKey = new LinkedHashMap<Object, List<TItemValue>>();
	LinkedHashMap<Object, TKey> keysByValue = new LinkedHashMap<Object, TKey>();

	public BiMultiMap() {
		this(new KeyConverter<TKey, TItemValue>() {
			@SuppressWarnings("unchecked")
			@Override
			public Object toKeyObject(TKey key) {
				return key;
			}

			@SuppressWarnings("unchecked")
			@Override
			public TKey fromKeyObject(Object obj) {
				return (TKey)obj;
			}

			@SuppressWarnings("unchecked")
			@Override
			public Object toValueObject(TItemValue TItemValue) {
				return TItemValue;
			}

			@SuppressWarnings("unchecked")
			@Override
			public TItemValue fromValueObject(Object obj) {
				return (TItemValue)obj;
			}
		});
	}

	public List<TItemValue> getValues(TKey key) {
		Object t = keyConverter.toKeyObject(key);
		return valuesByKey.get(t);
	}

	public TKey getKey(TItemValue itemValue) {
		return keysByValue.get(keyConverter.toValueObject(itemValue));
	}

	/**
	 * Moves a value instead of duplicating it: the value is taken out of its old key's list before
	 * being added under the new key. containsValue prevents a second copy under the same key. A
	 * key's list is created on first use and stays, possibly empty, after its values move away.
	 */
	public void put(TKey key, TItemValue itemValue) {
		Object t = keyConverter.toKeyObject(key);
		if(valuesByKey.get(t)==null){
			valuesByKey.put(t, new ArrayList<TItemValue>());
		}
		TKey itemKey = getKey(itemValue);
		if (itemKey != null) {
			valuesByKey.get(keyConverter.toKeyObject(itemKey)).remove(itemValue);
		}
		keysByValue.put(keyConverter.toValueObject(itemValue), key);
		if(!containsValue(valuesByKey.get(keyConverter.toKeyObject(key)),itemValue)){
			valuesByKey.get(keyConverter.toKeyObject(key)).add(itemValue);
		}
	}

	public void removeKey(TKey key) {
		if(valuesByKey.get(keyConverter.toKeyObject(key))!=null){
			for (TItemValue i : valuesByKey.get(keyConverter.toKeyObject(key))) {
				keysByValue.remove(keyConverter.toValueObject(i));
			}
			valuesByKey.remove(keyConverter.toKeyObject(key));
		}

	}

	/**
	 * The key's list is kept even when it becomes empty, so keyCount still counts that key.
	 */
	public void removeValue(TItemValue itemValue) {
		if(getKey(itemValue)!=null){

			List<TItemValue> values = valuesByKey.get(keyConverter.toKeyObject(getKey(itemValue)));
			if(values!=null) {
				values.remove(itemValue);
			}
		}
		keysByValue.remove(keyConverter.toValueObject(itemValue));
	}
	public void clearAll() {
		keysByValue.clear();
		valuesByKey.clear();

	}

	/**
	 * Empties every list but keeps the keys, so keyCount stays the same while size drops to zero.
	 */
	public void clearValues() {
		for(Map.Entry<Object, List<TItemValue>> values : this.getValueEntries()) {
			if(values.getValue()!=null)
				values.getValue().clear();
		}
		keysByValue.clear();

	}

	public Set<Map.Entry<Object, List<TItemValue>>> getValueEntries() {
		return valuesByKey.entrySet();
	}

	public Set<Map.Entry<Object, TKey>> getKeyEntries(){
		return keysByValue.entrySet();
	}

	public int keyCount(){
		return valuesByKey.size();
	}

	/**
	 * Counts distinct values, whereas keyCount counts keys, including keys whose lists are empty.
	 */
	public int size() {
		return keysByValue.size();
	}

	protected boolean containsValue(List<TItemValue> list,TItemValue value) {
		for (TItemValue i : list) {
			if(keyConverter.toValueObject(i).equals(keyConverter.toValueObject(value))){
				return true;
			}
		}
		return false;
	}

	/**
	 * Indexes values in the order they were first put. Putting a value again does not change its
	 * position in the LinkedHashMap.
	 */
	public TItemValue getByIndex(int index) {
		Object[] alls = keysByValue.keySet().toArray();
		if(index>alls.length) throw new IndexOutOfBoundsException();
		Object key = alls[index];
		return keyConverter.fromValueObject(key);
	}



}
