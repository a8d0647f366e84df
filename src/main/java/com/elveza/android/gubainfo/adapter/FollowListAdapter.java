/*
 * Binds a list of users into rows showing an avatar, a nickname and an introduction, reusing row
 * views through a ViewHolder kept in each view's tag. setList stores the given list by reference
 * without refreshing, so callers call notifyDataSetChanged afterwards.
 */
package com.elveza.android.gubainfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.gubainfo.network.bean.GubaUserDataList;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AvatarLoader;

import java.util.List;

public class FollowListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater = null;
	private List<GubaUserDataList> list;
	
	public FollowListAdapter(Context context){
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// A list that was never set reports zero rows.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			// A new holder is filled only when a fresh row is inflated. Recycled rows take their
			// holder back from the tag set at the end of getView.
			holder = new ViewHolder();
			
			convertView = mInflater.inflate(R.layout.item_gubainfo_hots,null);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.list_view_layout);
			holder.imageView = (ImageView) convertView.findViewById(R.id.list_item_hots_pic);
			holder.vImageView = (ImageView) convertView.findViewById(R.id.list_item_hots_v);
			holder.titleTV = (TextView) convertView.findViewById(R.id.list_item_hots_title);
			holder.contentTV = (TextView) convertView.findViewById(R.id.list_item_hots_content);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final GubaUserDataList data = list.get(position);
		//加载网络头像图片
		AvatarLoader.loadAvatarFromUrl(data.picUrl+"50", holder.imageView, 10, R.drawable.guba_icon_default_head, GubaUtils.getVLevel(data.uV));
		holder.titleTV.setText(data.uNickName);
		holder.contentTV.setText(data.uIntroduce);
		// Storing the holder in the tag lets the next reuse of this view skip the findViewById
		// calls.
		convertView.setTag(holder);
		return convertView;
	}
	
	public void setList(List<GubaUserDataList> l){
		this.list = l;
	}
	
	public class ViewHolder{
		RelativeLayout layout;
		ImageView imageView;
		ImageView vImageView;
		TextView titleTV;
		TextView contentTV;
	}
}
