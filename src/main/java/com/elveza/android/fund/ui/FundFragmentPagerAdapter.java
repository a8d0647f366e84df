package com.elveza.android.fund.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter backed by a list of fragments.
 */
public class FundFragmentPagerAdapter<T extends Fragment> extends
		FragmentPagerAdapter {
	private ArrayList<T> items = new ArrayList<T>();

	public FundFragmentPagerAdapter(FragmentManager fragmentManager,
			ArrayList<T> fragments) {
		super(fragmentManager);
		items = fragments;
	}

	/**
	 * @return the items
	 */
	public ArrayList<T> getItems() {
		return items;
	}

	/**
	 * @param items
	 *            the items to set
	 */
	public void setItems(ArrayList<T> items) {
		// Only swaps the list; call notifyDataSetChanged afterwards so the pager rebuilds.
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		if (items == null||items.size()==0) {
			return null;
		}
		// An out-of-range position falls back to the first fragment; an empty list gives null.
		return position < items.size() ? items.get(position) : items.get(0);
	}

	@Override
	public long getItemId(int position) {
		T fragment = items.get(position);
		// The id follows the fragment instance, so a fragment keeps its id when the list is
		// reordered.
		return fragment.hashCode();
	}

	// Always rebuild pages when the data set changes
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

}
