/*
 * Holds a post draft (fund code, text, path list, keywords, extras and a result label) and builds
 * a one-line text summary of it in getDesContent. The summary puts the text first, then a
 * bracketed placeholder for each path and each recognized extra type.
 */
package com.elveza.android.fund.fundbar.bean;

import com.elveza.android.fund.bean.FundBarPostKeyWord;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.io.Serializable;
import java.util.List;

public class FundBarPostDraftBean implements Serializable {
	private String fundCode;
	private String content;
	private List<String> paths;
	private List<FundBarPostKeyWord> keywords;
	private List<FundBarPostExtras> extrases;
	private FundBarPostResltLabel resltLabel;

	public String getFundCode() {
		return fundCode;
	}

	public void setFundCode(String fundCode) {
		this.fundCode = fundCode;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<String> getPaths() {
		return paths;
	}

	public void setPaths(List<String> paths) {
		this.paths = paths;
	}

	public List<FundBarPostKeyWord> getKeywords() {
		return keywords;
	}

	public void setKeywords(List<FundBarPostKeyWord> keywords) {
		this.keywords = keywords;
	}

	public List<FundBarPostExtras> getExtrases() {
		return extrases;
	}

	public void setExtrases(List<FundBarPostExtras> extrases) {
		this.extrases = extrases;
	}

	public FundBarPostResltLabel getResltLabel() {
		return resltLabel;
	}

	public void setResltLabel(FundBarPostResltLabel resltLabel) {
		this.resltLabel = resltLabel;
	}

	/**
	 * Builds the summary in fixed order: text, then one "[图片]" per path, then one tag per extra of
	 * type 14, 16 or 17; other types add nothing. Example: content "hi", two paths, extras of
	 * types 14, 16 and 5 give "hi[图片][图片][图片][基金重仓股票]". The result is never null.
	 */
	public String getDesContent() {
		String str = "";
		if (!DisplayFormatUtil.isEmptyValue(content))
			str += content;
		if (paths != null && paths.size() > 0) {
			// The loop variable is not read; only the number of paths matters.
			for (String path : paths) {
				str += "[图片]";
			}
		}
		if (extrases != null && getExtrases().size() > 0) {
			// Each element must be non-null, since getType is called on it.
			for (FundBarPostExtras post : getExtrases()) {
				if (post.getType() == 14 || post.getType() == 14) {
					str += "[图片]";
				} else if (post.getType() == 16) {
					str += "[基金重仓股票]";
				} else if (post.getType() == 17) {
					str += "[基金经理]";
				}

			}
		}
		return str;
	}
}
