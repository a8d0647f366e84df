/*
 * Holds one page of a search result: paging counters plus an array of news-style entries, each
 * with title, digest, source, link, type, several publish-time strings, a count string, an author
 * and tags. Both classes expose only getters, with no setters or argument constructors, so values
 * can only be filled by a deserializer that writes fields directly.
 */
package com.elveza.android.fund.retrofit.bean;

import com.elveza.android.fund.bean.FundCaifuhaoBean;

import java.io.Serializable;
import java.util.List;

public class SearchInfoBean implements Serializable {
	private int PageIndex;
	private int TotalPage;
	private int Total;
	private int PageSize;
	/**
	 * A field named List does not hide the java.util.List type, because fields and types live in
	 * separate namespaces, so the nested class can still use List<String> for Tags.
	 */
	private FundNewsSearchBean[] List;

	public int getPageIndex() {
		return PageIndex;
	}

	public int getTotalPage() {
		return TotalPage;
	}

	public int getTotal() {
		return Total;
	}

	public int getPageSize() {
		return PageSize;
	}

	/**
	 * Returns the stored array itself, not a copy, so changes to its elements show in this bean.
	 */
	public FundNewsSearchBean[] getList() {
		return List;
	}

	public static class FundNewsSearchBean implements Serializable {
		private String Code;

		private String Title;

		private String Digest;
		private String MediaName;
		private String Url;

		private int Type;

		private String PublishTime;
		private String PublishTimeValue;
		private String PublishTimeValue2;
		private String CountValue;
		private FundCaifuhaoBean.AuthorBean Author;
		private List<String> Tags;

		public FundNewsSearchBean() {
		}

		public String getCode() {
			return Code;
		}

		public String getTitle() {
			return Title;
		}

		public String getDigest() {
			return Digest;
		}

		public String getMediaName() {
			return MediaName;
		}

		public String getUrl() {
			return Url;
		}

		public int getType() {
			return Type;
		}

		public String getPublishTime() {
			return PublishTime;
		}

		public String getPublishTimeValue() {
			return PublishTimeValue;
		}

		public String getPublishTimeValue2() {
			return PublishTimeValue2;
		}

		public String getCountValue() {
			return CountValue;
		}

		public FundCaifuhaoBean.AuthorBean getAuthor() {
			return Author;
		}

		public List<String> getTags() {
			return Tags;
		}
	}
}
