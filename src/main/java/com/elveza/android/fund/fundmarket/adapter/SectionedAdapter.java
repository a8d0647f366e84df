package com.elveza.android.fund.fundmarket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.elveza.android.fund.ui.FundPinnedHeaderListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sections keep their insertion order. All items are flattened into one list, and each section's
 * start index in that list drives the pinned header.
 */
public abstract class SectionedAdapter<T> extends BaseAdapter implements
		AbsListView.OnScrollListener, SectionIndexer, com.elveza.android.fund.ui.FundPinnedHeaderListView.PinnedHeaderAdapter {

	protected LayoutInflater inflater;

	protected List<T> items;

	protected Context context;

	/** Keys of the Section **/
	protected List<String> sectionNames;

	protected HashMap<String,Integer> sectionPositions;

	private List<Integer> sectionStartPositions;

	private int pinnedPosition = -1;
	
	protected ScrollStateListener scrollListener;

	public SectionedAdapter(Context context,
			LinkedHashMap<String, List<T>> sections) {
		// init context and layout inflater
		if (context != null) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}
		// insert all meta items in meta list
		setSections(sections);
	}

	/**
	 * Rebuilds all state. For example, section A with 3 items and section B with 2 give 5 items
	 * and start positions [0, 3]. Null or empty input leaves the lists empty, but sectionPositions
	 * keeps its previous value.
	 */
	public void setSections(LinkedHashMap<String, List<T>> sections) {
		items = new ArrayList<T>();
		sectionNames = new ArrayList<String>();
		sectionStartPositions = new ArrayList<Integer>();
		if(sections == null || sections.size() <= 0){
			return;
		}
		for (Map.Entry<String, List<T>> entry : sections.entrySet()) {
			sectionNames.add(entry.getKey());
			items.addAll(entry.getValue());
		}
		
		if (sectionNames == null || sectionNames.size() <= 0){
			return;
		}

		// generate an map that maps every section
		// key to the position in the sectioned list
		sectionPositions = new HashMap<String,Integer>();
		int curSectionStartPosition = 0;
		int tmp = sectionNames.size();
		for (int i = 0; i < tmp; i++) {
			// insert entry position in the map
			sectionPositions.put(sectionNames.get(i), curSectionStartPosition);
			sectionStartPositions.add(Integer.valueOf(curSectionStartPosition));
			curSectionStartPosition = curSectionStartPosition
					+ sections.get(sectionNames.get(i)).size();
		}

	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		if (items == null || items.size() <= 0) {
			return null;
		}
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getChildView(position, convertView, parent);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollListener!=null){
			scrollListener.onStateChanged();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (view instanceof com.elveza.android.fund.ui.FundPinnedHeaderListView) {
			((com.elveza.android.fund.ui.FundPinnedHeaderListView) view)
					.controlPinnedHeader(firstVisibleItem);
		}
	}

	@Override
	public int getHeaderState(int position) {

		// return 0 if the header must be invisible for the passed position
		// return 1 if the header must be visible and positioned normally
		// return 2 if the header must be pushed up and visible

		if (position < 0) {
			return 0;
		}

		if (pinnedPosition != -1 && pinnedPosition == position) {
			return 0;
		}

		pinnedPosition = -1;

		// obtain section for position
		int section = getSectionForPosition(position);
		// check if position is in last row of section
		int nextSectionPostion = getPositionForSection(section + 1);
		// Returning 2 on a section's last row lets the next header push the pinned one up. With
		// starts [0, 3], position 2 gives 2. The last section has no next start (-1), so it always
		// gives 1.
		if (nextSectionPostion != -1 && position == nextSectionPostion - 1) {
			return 2;
		}

		// otherwise return visible
		return 1;
	}

	@Override
	public void configureHeader(View header, int position, int alpha) {
		int section = getSectionForPosition(position);
		if (getSections() != null && section > -1) {
			configureSectionHeader(header, (String) getSections()[section], section);
		}
	}

	@Override
	public Object[] getSections() {
		if (sectionNames != null) {
			return sectionNames.toArray();
		}
		return null;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// One past the last section returns -1, and getPinnedHeaderState relies on this for the
		// last section.
		if (sectionIndex < 0 || sectionIndex >= sectionNames.size()) {
			return -1;
		}
		return sectionStartPositions.get(sectionIndex).intValue();
	}

	/**
	 * The position must be within getCount(), otherwise the index is -1.
	 */
	public String getSectionName(int position) {
		return sectionNames.get(getSectionForPosition(position));
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= getCount()) {
			return -1;
		}

		// A non-start position yields the insertion point as -(i+1), so -index-2 is the section
		// before it. With starts [0, 3], position 4 gives -3, which is section 1. An empty section
		// shares its start with the next one, so an exact match moves on to the last section with
		// that start.
		int index = Arrays.binarySearch(sectionStartPositions.toArray(),
				Integer.valueOf(position));
		while (index >= 0 && index + 1 < sectionStartPositions.size()
				&& sectionStartPositions.get(index + 1).intValue() == position) {
			index++;
		}

		return index >= 0 ? index : -index - 2;
	}
	
	public void setScrollListener(ScrollStateListener scrollListener){
		this.scrollListener = scrollListener;
	}

	protected abstract View getChildView(int position, View convertView,
			ViewGroup parent);

	protected abstract void configureSectionHeader(View header, String title,
			int section);

	public static interface ScrollStateListener{
		void onStateChanged();
	}
}
