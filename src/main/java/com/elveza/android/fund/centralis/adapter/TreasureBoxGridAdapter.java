/*
 * Backs a draggable grid of up to nine beans. While fewer than nine exist, getCount reports one
 * extra cell, and getView fills it with a placeholder background and cleared content. Bean cells
 * show an icon and a title, plus a delete image in edit mode. Tapping the delete area removes the
 * bean from the list and passes it to the hosting FundTreasureBoxActivity. onIndexChanged moves a
 * bean between indices, and the edit-mode methods flip the flag and rebind the visible cells. The
 * list is held by reference and returned by getItems, so the caller sees every change made here.
 */
package com.elveza.android.fund.centralis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.bean.FundNewSudokuBean;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.activity.FundTreasureBoxActivity;
import com.elveza.android.fund.centralis.ui.FundNewHome9GridView;
import com.elveza.android.fund.centralis.util.OnIndexChangeListener;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ServerAddressManager;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TreasureBoxGridAdapter extends BaseAdapter implements OnIndexChangeListener
{

	private Context context;
	private boolean editMode = false;

	/**
	 * The constructor replaces this list with its argument, which may be null. getCount and
	 * getItem guard against null, but getView and onIndexChanged expect a non-null list.
	 */
	private ArrayList<FundNewSudokuBean> items = new ArrayList<FundNewSudokuBean>();

	public TreasureBoxGridAdapter(Context context, ArrayList<FundNewSudokuBean> items)
	{
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount()
	{
		// For example, 5 beans give 6 cells, the last being the placeholder, and 9 beans give 9
		// cells. A null list, or one with more than nine beans, falls through to 1.
		if (items != null)
		{
			if (items.size() < 9)
			{
				return items.size() + 1;
			}
			else if (items.size() == 9)
			{
				return items.size();
			}
		}
		return 1;
	}

	@Override
	public Object getItem(int i)
	{
		if (items != null)
		{
			return items.get(i);
		}
		else
		{
			return null;
		}
	}

	@Override
	public long getItemId(int i)
	{
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup)
	{
		GridItemHolder holder;
		if (convertView == null)
		{
			// The holder is stored in the view's tag, so recycled views skip the findViewById
			// lookups.
			convertView = LayoutInflater.from(context).inflate(R.layout.f_draggrid_item, null);
			holder = new GridItemHolder(convertView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (GridItemHolder) convertView.getTag();
		}

		// With nine beans there is no placeholder, so every index is bound to a bean.
		if (items.size() == 9)
		{
			bindItem(i, holder);
		}
		else
		{
			// The index just past the last bean is the extra cell added by getCount.
			if (i == items.size())
			{
				// Resets everything a recycled bean cell may have set. cancelRequest stops a
				// pending Picasso load from later filling the placeholder's icon.
				holder.itemContainer.setBackgroundResource(R.drawable.treasurebox_dragitem_placeholder);
				holder.cateGridItem.setBackgroundResource(0);
				holder.deleteImg.setImageResource(0);
				holder.deleteImg.setBackgroundResource(0);
				Picasso.with(context).cancelRequest(holder.iconImg);
				holder.iconImg.setImageResource(0);
				holder.iconImg.setBackgroundResource(0);
				holder.titleView.setText("");
				holder.deleteContainer.setVisibility(View.INVISIBLE);
			}
			else
			{
				bindItem(i, holder);
			}
		}

		return convertView;
	}

	/**
	 * The delete listener is replaced on every bind because it captures this call's position and
	 * bean.
	 */
	private void bindItem(final int position, GridItemHolder holder)
	{
		final FundNewSudokuBean bean = items.get(position);
		holder.deleteContainer.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				// When CommonUtils.checkClickInterval(1000) returns true, the tap is dropped.
				if (CommonUtils.checkClickInterval(1000))
				{
					return;
				}
				// Removes the bean at the position captured when the cell was bound, then hands
				// the bean to the activity. This method does not call notifyDataSetChanged itself.
				items.remove(position);
				((FundTreasureBoxActivity) context).removeBean(bean);
			}
		});

		if (editMode)
		{
			holder.deleteImg.setBackgroundResource(R.drawable.f_qt_062);
			holder.deleteImg.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.deleteImg.setVisibility(View.GONE);
		}

		// Clears the placeholder background that a recycled view may still carry.
		holder.itemContainer.setBackgroundResource(0);
		holder.cateGridItem.setBackgroundResource(R.drawable.bg_treasurebox_9grid_item);
		holder.deleteContainer.setVisibility(View.VISIBLE);
		// An empty front image uses the bean's local resource id. The pending Picasso request is
		// cancelled first, so an earlier bean's download cannot overwrite the icon.
		if (DisplayFormatUtil.isEmptyValue(bean.getFrontImg()))
		{
			Picasso.with(context).cancelRequest(holder.iconImg);
			holder.iconImg.setImageResource(bean.getFrontImgId());
		}
		else
		{
			// In onError, the icon is replaced by a local resource from mIdIcons keyed by the
			// bean id. This only happens when the selected server index is neither 0 nor 1.
			Picasso.with(context).load(bean.getFrontImg()).into(holder.iconImg, new Callback()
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
								holder.iconImg.setImageResource(FundNewHome9GridView.mIdIcons.get(bean.getId()));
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
		holder.titleView.setText(bean.getTitle());
	}

	/**
	 * Removes the bean at i and reinserts it at i1, so the beans in between shift by one. For
	 * example, moving 0 to 2 in [A,B,C,D] gives [B,C,A,D]. A target at or past items.size(), such
	 * as the placeholder cell, is ignored.
	 */
	@Override
	public void onIndexChanged(int i, int i1)
	{
		if (i1 < items.size())
		{
			FundNewSudokuBean item = items.remove(i);
			items.add(i1, item);
			notifyDataSetChanged();
		}
	}

	/**
	 * Caches the six subviews of f_draggrid_item that getView and bindItem set.
	 */
	private class GridItemHolder
	{

		private ImageView deleteImg;
		private ImageView iconImg;
		private TextView titleView;
		private RelativeLayout deleteContainer;
		private View itemContainer;
		private LinearLayout cateGridItem;

		private GridItemHolder(View view)
		{
			deleteImg = (ImageView) view.findViewById(R.id.delete_img);
			iconImg = (ImageView) view.findViewById(R.id.icon_img);
			titleView = (TextView) view.findViewById(R.id.tv_drag_title);
			deleteContainer = (RelativeLayout) view.findViewById(R.id.rl_delete_container);
			itemContainer = view.findViewById(R.id.drag_item_container);
			cateGridItem = (LinearLayout) view.findViewById(R.id.drag_cate_grid_item);
		}

	}

	/**
	 * notifyDataSetChanged rebinds the visible cells so their delete images appear at once.
	 */
	public void enterEditMode()
	{
		editMode = true;
		notifyDataSetChanged();
	}

	public void exitEditMode()
	{
		editMode = false;
		notifyDataSetChanged();
	}

	public ArrayList<FundNewSudokuBean> getItems()
	{
		return items;
	}

	public boolean isEditMode()
	{
		return editMode;
	}
}
