/*
 * A RecyclerView adapter for bar search results that owns the result list and section headers but
 * hands row view creation and binding to a helper picked by search type. Results enter through
 * appendItems, which adds to the list and passes the whole list to the helper. Row count and
 * header grouping come from this adapter's own list, where each item's index decides its section.
 */
package com.elveza.android.fund.fundbar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.bean.FundBarSearchBaseBean;
import com.elveza.android.fund.fundbar.ui.search.FundSearchAdapter;
import com.elveza.android.fund.fundbar.ui.search.FriendSearchAdapter;
import com.elveza.android.fund.fundbar.ui.search.BaseSearchAdapter;
import com.elveza.android.fund.fundbar.ui.search.TopicSearchAdapter;
import com.elveza.android.fund.ui.header.HeaderSectionProvider;
import com.elveza.android.fund.util.FundConst;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
		implements HeaderSectionProvider<RecyclerView.ViewHolder> {
	private List<Object> items = new ArrayList<>();
	private String keyword;
	public BaseSearchAdapter helper;

	/**
	 * Friend and topic searches get their own helpers, and any other type falls back to the fund
	 * helper; the helper receives this adapter and is refreshed straight away.
	 */
	public SearchResultAdapter(Context ct, FundConst.BarSearchType barSearchType) {
		if (barSearchType == FundConst.BarSearchType.SearchFriends) {
			helper = new FriendSearchAdapter(ct, this);
		} else if (barSearchType == FundConst.BarSearchType.SearchTopic) {
			helper = new TopicSearchAdapter(ct, this);
		} else {
			helper = new FundSearchAdapter(ct, this);
		}
		helper.refresh();
	}

	public void refresh() {
		helper.refresh();
	}

	/**
	 * The keyword is stored even when the batch is null; a batch is appended rather than replacing
	 * the list, so with 3 items held and 2 appended the helper is given all 5.
	 */
	public void appendItems(List<?> appendItems, HashSet<String> cycleMap, String key) {
		keyword = key;
		if (appendItems != null) {
			items.addAll(appendItems);
			helper.setItems(items);
		}
	}

	public void clearItems() {
		if (items != null) {
			items.clear();
		}
	}

	public String getKeyword() {
		// Callers get an empty string rather than null before any keyword is set.
		if (keyword == null)
			return "";
		return keyword;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return helper.createViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		helper.bindViewHolder(viewHolder, position);
	}

	@Override
	public int getItemCount() {
		// The count comes from this adapter's list, not from the helper.
		return items == null ? 0 : items.size();
	}

	// Items sharing the same index are grouped under one header
	@Override
	public String getItemIndex(int position) {
		// A position outside the list yields null, for example position 5 when 5 items are held;
		// every item is cast to FundBarSearchBaseBean.
		if (position >= 0 && position < items.size()) {
			return ((FundBarSearchBaseBean) items.get(position)).getIndex();
		}
		return null;
	}

	@Override
	public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.f_bar_search_header, parent, false);
		return new IndexViewHolder(itemView);
	}

	@Override
	public void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof IndexViewHolder) {
			IndexViewHolder indexViewHolder = (IndexViewHolder) holder;
			// The header shows the index of the item at this position, so it matches the grouping
			// from getItemIndex.
			FundBarSearchBaseBean bean = (FundBarSearchBaseBean) items.get(position);
			indexViewHolder.indexText.setText(String.valueOf(bean.getIndex()));
		}
	}

	/**
	 * The header row's label view is found once, when the holder is built.
	 */
	public class IndexViewHolder extends RecyclerView.ViewHolder {
		public TextView indexText;

		public IndexViewHolder(View itemView) {
			super(itemView);
			indexText = (TextView) itemView.findViewById(R.id.f_header_index);
		}
	}
}
