/*
 * Binds GubaUserDataList users to rows that show an avatar, a nickname and a description. The list
 * is supplied later through setList, and until then getCount reports zero rows. getView reuses
 * rows through a ViewHolder kept in the view tag.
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

import skin.lib.SkinManager;

public class StockFriendAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private List<GubaUserDataList> list;

	public StockFriendAdapter(Context context) {
		// The string "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
		mInflater = (LayoutInflater) context.getSystemService("layout_inflater");
	}

	public int getCount() {
		if (list != null) {
			return list.size();
		}
		return 0;
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_gubainfo_hots, null);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.list_view_layout);
			// The skin background color is applied only when a row is inflated, so a recycled row
			// keeps the color it was created with.
			holder.layout.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_5_1));
			holder.imageView = (ImageView) convertView.findViewById(R.id.list_item_hots_pic);
			holder.titleTV = (TextView) convertView.findViewById(R.id.list_item_hots_title);
			holder.contentTV = (TextView) convertView.findViewById(R.id.list_item_hots_content);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GubaUserDataList item = list.get(position);
		String imagePath = item.picUrl;
		// The avatar loader gets the V level from GubaUtils and uses the default head drawable as
		// a placeholder.
		int vLevel = GubaUtils.getVLevel(item.uV);
		AvatarLoader.loadAvatarFromUrl(imagePath, holder.imageView, 10, R.drawable.guba_icon_default_head, vLevel);
		holder.titleTV.setText(item.uNickName);
		holder.contentTV.setText(item.soDescription);
		// The holder tag is stored on every bind, not only on inflation; the else branch above
		// reads it back.
		convertView.setTag(holder);
		return convertView;
	}
	public void setList(List<GubaUserDataList> list) {
		this.list = list;
	}

	public class ViewHolder {
		RelativeLayout layout;
		ImageView imageView;
		TextView titleTV;
		TextView contentTV;
	}
}
