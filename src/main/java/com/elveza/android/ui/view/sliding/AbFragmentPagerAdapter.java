/*
 * Pages over a caller-supplied list of fragments and makes the pager rebuild its pages whenever
 * that list changes. notifyDataSetChanged first removes, in one transaction, each fragment the
 * manager holds that is no longer in the list, and only then lets the base adapter refresh.
 * getItemPosition answers POSITION_NONE for every page, so none is kept in place. getItemId keys a
 * page by its fragment's hashCode rather than its index, so a fragment moved to a new index keeps
 * its identity.
 */
package com.elveza.android.ui.view.sliding;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import cn.jiajixin.nuwa.Hack;

import java.util.Iterator;
import java.util.List;

public class AbFragmentPagerAdapter extends FragmentPagerAdapter
{
	private List<Fragment> fragments = null;
	private FragmentManager fragmentManager;

	public AbFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments)
	{
		super(fm);
		this.fragments = fragments;
        this.fragmentManager = fm;
		// Never runs; only references the Hack class
		if (Boolean.FALSE)
		{
			System.out.println(Hack.class);
		}
	}

	@Override
	public void notifyDataSetChanged()
	{
		removeStaleFragments();
		super.notifyDataSetChanged();
	}

	public void removeStaleFragments()
	{
		if (fragmentManager != null)
		{
			List<Fragment> list = fragmentManager.getFragments();
			if(list == null)
				return;
			FragmentTransaction t = fragmentManager.beginTransaction();
			Iterator<Fragment> fI = list.iterator();
			while (fI.hasNext())
			{
				Fragment f = fI.next();
				// contains compares with equals, so only instances absent from the current list
				// are queued for removal.
				if (!fragments.contains(f))
				{
					t.remove(f);
				}
			}
			// Allowing state loss lets the removal commit even after the host saved its state.
			t.commitAllowingStateLoss();
		}
	}

	public void clearFragments()
	{
		if(fragmentManager.getFragments() != null)
			fragmentManager.getFragments().clear();
	}

	@Override
	public int getCount()
	{
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position){
		return fragments.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
	@Override
	public long getItemId(int position) {
		return fragments.get(position).hashCode();
	}

}
