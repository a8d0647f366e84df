/*
 * Shows at most eight bean icons in a grid, binding only the logo image of each cell. When there
 * are eight or more beans, the eighth cell always shows the drawable f_hd_016_03 instead of its
 * bean's icon. Every other cell shows the bean's local resource when its front image URL is empty,
 * and otherwise loads the URL with Picasso.
 */
package com.elveza.android.fund.centralis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elveza.android.fund.bean.FundNewSudokuBean;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.FundNewHome9GridView;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ServerAddressManager;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TreasureHomeGridAdapter extends BaseAdapter
{

	private Context context;

	private ArrayList<FundNewSudokuBean> items = new ArrayList<FundNewSudokuBean>();

	public TreasureHomeGridAdapter(Context context, ArrayList<FundNewSudokuBean> items)
	{
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount()
	{
		if (items != null)
		{
			// For example, 12 beans give 8 cells, 5 beans give 5 cells, and a null list gives 0.
			if (items.size() >= 8)
			{
				return 8;
			}
			return items.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position)
	{
		if(items!=null){
			return items.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		HomeItemHolder holder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.f_treasure_home_item, null);
			holder = new HomeItemHolder(convertView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (HomeItemHolder) convertView.getTag();
		}

		final FundNewSudokuBean bean = items.get(position);
		// Cancels any pending load on a recycled view before its image is set, so an earlier
		// bean's download cannot replace this cell's icon.
		Picasso.with(context).cancelRequest(holder.logoView);
		// getCount() - 1 is 7 only when getCount returns 8, which needs eight or more beans.
		if (getCount() >= 8 && position == getCount() - 1)
		{
			holder.logoView.setImageResource(R.drawable.f_hd_016_03);
		}
		else
		{
			if (DisplayFormatUtil.isEmptyValue(bean.getFrontImg()))
			{
				holder.logoView.setImageResource(bean.getFrontImgId());
			}
			else
			{
				// In onError, a local icon from mIdIcons keyed by the bean id replaces the
				// loaded one. This only happens when the selected server index is neither 0 nor 1.
				Picasso.with(context).load(bean.getFrontImg()).into(holder.logoView, new Callback()
				{
					@Override
					public void onError()
					{
						if (FundNewHome9GridView.mIdIcons != null)
						{

							if (ServerAddressManager.getInstance(context).getSelectedIndex() != 0 && ServerAddressManager.getInstance(context).getSelectedIndex() != 1)
							{
								if (FundNewHome9GridView.mIdIcons.containsKey(bean.getId()))
								{
									holder.logoView.setImageResource(FundNewHome9GridView.mIdIcons.get(bean.getId()));
								}
							}
						}
					}

					@Override
					public void onSuccess()
					{

					}
				});

			}

		}

		return convertView;
	}

	private class HomeItemHolder
	{
		ImageView logoView;

		private HomeItemHolder(View convertView)
		{
			this.logoView = (ImageView) convertView.findViewById(R.id.iv_logo);
		}
	}
}
