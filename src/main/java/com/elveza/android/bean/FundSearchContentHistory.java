/*
 * Keeps a capped history of search strings, stored oldest first and returned newest first.
 */
package com.elveza.android.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FundSearchContentHistory implements Serializable {

	public static final long serialVersionUID = 1L;

	private SearchContentBean all = new SearchContentBean();
	
	public SearchContentBean getAll() {
		return all;
	}

	public static class SearchContentBean implements Serializable {

		public static final long serialVersionUID = 1L;

		/**
		 * This is static, so the int constructor changes the cap for every instance; the default
		 * is 6.
		 */
		private static int maxLength = 6;
		
		private List<String> values = new ArrayList<String>();
		
		public SearchContentBean() {
			
		}
		
		public SearchContentBean(int maxLength) {
			SearchContentBean.maxLength = maxLength;
		}

		/**
		 * Rejects null or empty text. A repeat is swapped with the last entry and not added again,
		 * so [a,b,c] plus a gives [c,b,a]. Otherwise, once the cap is reached, the oldest entry at
		 * index 0 is dropped.
		 */
		public boolean add(String content) {
			if (TextUtils.isEmpty(content)) {
				return false;
			} else {
				for (int i = 0; i < values.size(); i++) {
					if (!content.equals(values.get(i))) {
						continue;
					} else {
						// 的确存在了，但是可以调整位置添加到最后一位
						Collections.swap(values, i, values.size() - 1);
						return false;
					}
				}
			}
			if (values.size() >= maxLength) {
				values.remove(0);
			}
			values.add(content);
			return true;
		}
		
		public boolean remove(String content) {
			return values.remove(content);
		}
		
		/**
		 * Removes the oldest entries beyond the cap, then returns a reversed copy, so changes to
		 * the result never reach the stored list.
		 */
		public List<String> getValues() {
			if (values.size() > maxLength) {
				// 如果集合保存的数据量大于最大容量，自动移除超出部分
				for (int i = values.size(); i > maxLength; i--) {
					values.remove(0);
				}
			}
			List<String> result = new ArrayList<String>();
			result.addAll(values);
			Collections.reverse(result);
			return result;
		}
	}
	
}
