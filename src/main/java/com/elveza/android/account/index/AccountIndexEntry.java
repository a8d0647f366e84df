/*
 * Holds a name and an alias with a pinyin search key built from converter tokens, used to filter
 * by a query and to order entries. The constructor builds the key and, as a side effect, sets
 * firstKey and, when forGroup is true, the group letter. compareWith places the "常" group last and
 * the "$" group before all others, and otherwise orders by firstKey and then by searchKey.
 */
package com.elveza.android.account.index;

import com.elveza.android.util.PinyinConverter;
import com.elveza.android.util.StringUtil;

import java.util.List;

public class AccountIndexEntry {
	private String searchKey;// 查询关键字
	private String firstKey;
	private String group;// 首字母分组
	public String name;
	public String alias;
	private int rank;

	public AccountIndexEntry(String name, String alias, List<PinyinConverter.Token> pinyins,
			boolean forGroup) {
		this.name = name;
		this.alias = alias;
		this.searchKey = buildSearchKey(pinyins, forGroup);
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	/**
	 * A blank query matches everything. Name and alias are lowercased but the query is not, so
	 * that test only hits a lowercase query, while the pinyin test uppercases it. Example: "zhang"
	 * against a searchKey of "ZHANGSAN" matches as "ZHANG". forName true stops after the name and
	 * alias test.
	 */
	public boolean matchesQuery(String query, boolean forName) {
		if (StringUtil.isBlank(query)) {
			return true;
		} else if (name.toLowerCase().contains(query)
				|| alias.toLowerCase().contains(query)) {
			return true;
		} else if (forName) {
			return false;
		} else if (StringUtil.isBlank(searchKey)) {
			return false;
		} else {
			query = query.toUpperCase();
			return searchKey.contains(query);
		}
	}

	public int compareWith(AccountIndexEntry e) {
		if (e == null) {
			return 1;
		} else if (getGroup().equals("常") && !e.getGroup().equals("常")) {
			return 1;
		} else if (!getGroup().equals("常") && e.getGroup().equals("常")) {
			return -1;
		} else if (getGroup().equals("$") && !e.getGroup().equals("$")) {
			return -1;
		} else if (!getGroup().equals("$") && e.getGroup().equals("$")) {
			return 1;
		} else {
			int result = getFirstKey().compareTo(e.getFirstKey());
			if (result == 0) {
				result = getSearchKey().compareTo(e.getSearchKey());
			}
			return result;
		}
	}

	public String getGroup() {
		// A null group, as when forGroup was false or no token was usable, reads as "$".
		return group == null ? "$" : group;
	}

	public String getSearchKey() {
		return searchKey == null ? "$" : searchKey;
	}

	public String getFirstKey() {
		return firstKey == null ? "$" : firstKey;
	}

	public String buildSearchKey(List<PinyinConverter.Token> pinyins, boolean forGroup) {
		int size = pinyins != null ? pinyins.size() : 0;
		if (size > 0) {
			StringBuilder searchKey = new StringBuilder();

			for (int i = 0; i < size; i++) {
				PinyinConverter.Token pinyin = pinyins.get(i);
				// A null token or any token whose type is not 2 makes the whole key null, though
				// firstKey and group may already be set from an earlier token.
				if (pinyin == null || pinyin.type != 2) {
					return null;
				} else {
					String py = pinyin.target;
					if (i == 0) {
						this.firstKey = py;
						if (forGroup) {
							this.group = groupLetterOf(py);
						}
					}
					if (!StringUtil.isBlank(py)) {
						searchKey.append(py.toUpperCase());
					}
				}
			}
			return searchKey.toString();
		} else {
			return null;
		}
	}

	public static String groupLetterOf(String value) {
		if (!StringUtil.isBlank(value)) {
			// Example: " zhang" gives "Z", while a value starting with a digit or a Chinese
			// character gives "$".
			String firstWord = value.trim().substring(0, 1).toUpperCase();
			return firstWord.matches("[A-Z]") ? firstWord : "$";
		} else {
			return "$";
		}
	}
}
