/*
 * Adapts a list of selectable stock groups for a list widget, with an extra new-group row fixed at
 * position 0 before the groups. setGroups copies the caller's list without nulls and chooses
 * single or multiple selection. Tapping a row's action icon toggles that group, clearing the
 * others in single mode, or calls OnNewGroupClickListener on the new-group row. Callers then read
 * the outcome with getSelectedGroup, or with getChangedGroups, which compares each group's current
 * flag with its before-action flag.
 */
package com.elveza.stock.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.module.stock.api.R;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.ViewCacheUtil;
import com.elveza.stock.selfstock.bean.SelectableSelfStockGroupPo;

import java.util.ArrayList;
import java.util.List;

public class GroupSelectAdapter extends BaseAdapter {


	/** 是否是单选 */ 
	private boolean singleSelect;

	private LayoutInflater inflater;

	/** 自选股组列表 */ 
	protected List<SelectableSelfStockGroupPo> groupList;

	/** 新建组回调 */ 
	private OnNewGroupClickListener onNewGroupClickListener;

	public GroupSelectAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		//+1是新建分组加的,显示在最前
		return groupList == null ? 1 : groupList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return getGroupAt(position);
	}

	public SelectableSelfStockGroupPo getGroupAt(int position){
		//position-1是新建分组加的
		position = position - 1;
		if (groupList == null || position < 0 || position >= groupList.size()) {
			return null;
		}
		return groupList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_select_stock_group,
					parent, false);
		}
		ImageView actionImage = (ImageView) ViewCacheUtil.findCachedView(convertView,
				R.id.action_iv);
		TextView groupNameText = (TextView) ViewCacheUtil.findCachedView(convertView,
				R.id.group_name_tv);
		final SelectableSelfStockGroupPo groupPo = this.getGroupAt(position);
		if (groupPo == null) {
			groupNameText.setText("\u65b0\u5efa\u5206\u7ec4");
			groupNameText.setTextColor(ColorUtil.getColor(R.color.em_skin_color_3));
			actionImage.setImageDrawable(ColorUtil.getDrawable(R.drawable.add_group));
		} else {
			groupNameText.setText(groupPo
					.getSelfStockGroupPo().getGroupName());
			groupNameText.setTextColor(ColorUtil.getColor(R.color.select_group_text));
			if (groupPo.isGroupSelected()) {
				actionImage.setImageDrawable(ColorUtil.getDrawable(R.drawable.checked));
			} else {
				actionImage.setImageDrawable(ColorUtil.getDrawable(R.drawable.unchecked));
			}
		}
		// A new listener is set on every bind, so a recycled row acts on the group it shows now.
		// Only the icon is clickable here.
		actionImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onGroupClicked(groupPo);
			}
		});
		return convertView;
	}

	public void onGroupClicked(SelectableSelfStockGroupPo groupPo) {
		//如果groupPo为null ， 说明是点击的新建分组
		if(groupPo == null){
			if(onNewGroupClickListener != null){
				onNewGroupClickListener.onNewGroupClick();
			}
		}
		else{
			// In single-select mode, selecting a group clears the flag of every other group,
			// matched with equals. Deselecting leaves the other groups unchanged.
			boolean selected = !groupPo.isGroupSelected();
			groupPo.setGroupSelected(selected);
			if (this.singleSelect && selected) {
				//-1 是去掉新建分组
				int count = this.getCount()-1 ;
				for (int i = 0; i < count; i++) {
					SelectableSelfStockGroupPo tempPo = this.groupList.get(i);
					if (!tempPo.equals(groupPo)) {
						tempPo.setGroupSelected(false);
					}
				}
			}
			notifyDataSetChanged();	
		}
	}
	
	/**
	 * 设置分组列表
	 * @param groupList 分组列表
	 * @param singleSelect 是否是单选	
	 */
	public void setGroups(List<SelectableSelfStockGroupPo> groupList ,boolean singleSelect){
		this.singleSelect = singleSelect;
		// For example, [A, null, B] becomes a new list [A, B] with a count of 3, and a null
		// argument gives an empty list. The elements are the caller's own objects, so toggling
		// changes them.
		if(groupList == null){
			groupList = new ArrayList<SelectableSelfStockGroupPo>();
		}
		int size = groupList.size();
		this.groupList = new ArrayList<SelectableSelfStockGroupPo>();
		for(int i = 0 ; i < size ; i++){
			//跳过为null的项
			SelectableSelfStockGroupPo po = groupList.get(i);
			if(po != null){
				this.groupList.add(po);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 是否是单选
	 */
	public boolean isSingleSelect()
	{
		return singleSelect;
	}

	/** 
	 * 只有在单选模式，该函数才有意义，返回已选择的分组数据。
	 * 如果不存在则返回null。
	 */
	public SelectableSelfStockGroupPo getSelectedGroup() {
		//-1 把新建分组去掉
		int count = getCount() - 1 ;
		for (int i = 0; i < count; i++) {
			SelectableSelfStockGroupPo po = groupList.get(i);
			if (po.isGroupSelected()) {
				return po;
			}
		}
		return null;
	}

	/**
	 * 返回选择状态发生改变的分组数据
	 * @return List<SelectableSelfStockGroupPo>[] 下标0的List里面存放选择的组，下标1的List里面存放被取消勾选的组 
	 */
	public List<SelectableSelfStockGroupPo>[] getChangedGroups(boolean isMax) {
		List<SelectableSelfStockGroupPo> checkedList = null;
		List<SelectableSelfStockGroupPo> unCheckedList = null;
		SelectableSelfStockGroupPo defaultGroupPo = null;
		//-1 去掉新建分组
		int count = this.getCount() - 1 ;
		for (int i = 0; i < count; i++) {
			SelectableSelfStockGroupPo po = this.groupList.get(i);
			// If several groups are flagged as default, the last one in list order is used.
			if(po.getSelfStockGroupPo().isDefaultGroup()){
				defaultGroupPo = po;
			}
			if (po.isGroupSelectedAtBeforeAction() != po.isGroupSelected()) {
				if (po.isGroupSelected()) {
					if (checkedList == null) {
						checkedList = new ArrayList<SelectableSelfStockGroupPo>();
					}
					checkedList.add(po);
				} else {
					if (unCheckedList == null) {
						unCheckedList = new ArrayList<SelectableSelfStockGroupPo>();
					}
					unCheckedList.add(po);
				}
			}
		}
		// Returns null when no group is flagged as default. Otherwise index 0 holds newly checked
		// groups and index 1 newly unchecked ones, and either list is null when it is empty.
		if(defaultGroupPo == null){
			return null;
		}
		//若默认组的勾选状态没有改变
		if(!(defaultGroupPo.isGroupSelectedAtBeforeAction() != defaultGroupPo.isGroupSelected())){
			//若默认组不是被勾选状态
			if(!defaultGroupPo.isGroupSelected()){
				//且存在其他组是被勾选状态
				if(checkedList != null){
					//若不是在分组数量受限的界面，或则分组成功后，该组的数量未超过20，则把默认组添加进被勾选列表中
					if(!isMax|| (defaultGroupPo.gethKStockCount() < 20) ){
						checkedList.add(defaultGroupPo);
					}	
				}	
			}
			
		}
		// A raw List array is built because Java cannot create a generic array, and it is returned
		// as the typed array without a check.
		List[] checkedResult = new List[2];
		checkedResult[0] = checkedList;
		checkedResult[1] = unCheckedList;
		return checkedResult;
	}

	public void setOnNewGroupClickListener(OnNewGroupClickListener onNewGroupClickListener) {
		this.onNewGroupClickListener = onNewGroupClickListener;
	}
	
	public interface OnNewGroupClickListener{
		public void onNewGroupClick();
	}
}
