/*
 * Holds the search page's fund rows and the keywords they were found with. update swaps in a new
 * row list, and getView fills two-line rows whose name and code go through SearchHighlighter with
 * the activity's highlight colour, rendered as HTML.
 */
package com.elveza.android.fund.fundmarket.activity;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.fund.bean.FundBean;
import com.elveza.android.fund.util.SearchHighlighter;

import java.util.ArrayList;
import java.util.List;

/** The search page's rows: each fund's name and code, the keywords marked in the highlight colour. */
class SearchResultAdapter extends BaseAdapter {

	/**
	 * Wraps one fund so the adapter's rows have their own type.
	 */
	static class ResultItem {
		final FundBean fund;

		ResultItem(FundBean fund) {
			this.fund = fund;
		}
	}

	private final FundSearchActivity activity;
	private List<ResultItem> items = new ArrayList<ResultItem>();
	private String keywords;

	SearchResultAdapter(FundSearchActivity activity) {
		this.activity = activity;
	}

	/**
	 * Builds a fresh list rather than changing the old one. Nothing redraws here, so callers must
	 * call notifyDataSetChanged afterwards.
	 */
	void update(List<FundBean> funds, String keywords) {
		List<ResultItem> list = new ArrayList<ResultItem>();
		for (FundBean fund : funds) {
			list.add(new ResultItem(fund));
		}
		this.items = list;
		// The keywords are stored for later getView calls, so rows stay highlighted with the terms
		// of the last update.
		this.keywords = keywords;
	}

	ResultItem getResultItem(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getResultItem(position);
	}

	@Override
	public long getItemId(int position) {
		// The row's position serves as its id, so ids are not stable across updates.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is. New rows use the platform's two-line item layout, whose
		// text1 and text2 hold the name and code.
		View view = convertView != null ? convertView : LayoutInflater.from(activity)
				.inflate(android.R.layout.simple_list_item_2, parent, false);
		FundBean fund = getResultItem(position).fund;
		((TextView) view.findViewById(android.R.id.text1)).setText(Html.fromHtml(
				SearchHighlighter.highlight(keywords, fund.getName(), activity.highlightColor)));
		((TextView) view.findViewById(android.R.id.text2)).setText(Html.fromHtml(
				SearchHighlighter.highlight(keywords, fund.getCode(), activity.highlightColor)));
		return view;
	}
}
