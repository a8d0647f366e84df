/*
 * Lists forum users with an avatar, a nickname, a V badge and a summary line, and ends each row in
 * either a checkbox or an arrow. The summary is the user's introduction when present. Otherwise it
 * is a comma-joined text built from the nonzero post, follow and fan counts, using localized
 * strings loaded once in the constructor. Checkbox changes go to checkBoxClick, an empty protected
 * hook for subclasses. setDataList swaps the list without notifying, so callers refresh the views
 * themselves.
 */
package com.elveza.android.gubainfo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.gubainfo.network.bean.GubaUserDataList;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AvatarLoader;

import java.util.List;

/**
 * 用户列表适配器
 */
public class UserAdapter extends BaseAdapter {

	private Context mContext = null;
	private List<GubaUserDataList> dataList;
	private boolean isCheckBox;
	private LayoutInflater mInflater;
	/**
	 * Localized text fragments, filled in the constructor and used to build the summary when a
	 * user has no introduction.
	 */
	private String postText = "";
	private String commaText = "";
	private String fansText = "";
	private String followText = "";
	private String quantifierRen = "";
	private String quantifierGe = "";

	public UserAdapter(Context context, List<GubaUserDataList> dataList,
			boolean isCheckBox) {
		this.mContext = context;
		this.dataList = dataList;
		// The isCheckBox argument chooses whether every row shows the checkbox or the arrow.
		this.isCheckBox = isCheckBox;

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		postText = mContext.getResources()
				.getText(R.string.gubainfo_ac_register_text_discuss).toString();
		commaText = mContext.getResources()
				.getText(R.string.gubainfo_symbols_chinese_comma).toString();
		fansText = mContext.getResources()
				.getText(R.string.gubainfo_ac_register_text_fans).toString();
		followText = mContext.getResources()
				.getText(R.string.gubainfo_fragment_text_follow).toString();
		quantifierRen = mContext.getResources()
				.getText(R.string.gubainfo_quantifier_ren).toString();
		quantifierGe = mContext.getResources()
				.getText(R.string.gubainfo_quantifier_ge).toString();
	}

	@Override
	public int getCount() {
		// dataList must be non-null, since its size is read directly.
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {

		final int position = pos;
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_gubainfo_listview_stockbar, parent, false);

			holder = new ViewHolder();
			holder.thumbImage = (ImageView) convertView
					.findViewById(R.id.item_stockbar_thumb);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.item_stockbar_title);
			holder.vImage = (ImageView) convertView
					.findViewById(R.id.item_stockbar_vimage);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.item_stockbar_content);
			holder.followBox = (CheckBox) convertView
					.findViewById(R.id.item_stockbar_checkbox);
			holder.arrowView = (ImageView) convertView
					.findViewById(R.id.item_stockbar_arrow);//箭头

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GubaUserDataList item = dataList.get(position);

		// The number 50 is appended to the picUrl string before loading, and the loader gets V
		// level 0 because the badge is drawn separately below.
		AvatarLoader.loadAvatarFromUrl(item.picUrl + 50, holder.thumbImage, 10,
				R.drawable.guba_icon_default_head, 0);

		holder.titleText.setText(item.uNickName);

		// 大于10000的是大V
		int vLevel = 0;
		// The V level comes from uV, and an empty or null value leaves it at 0; a non-numeric
		// value makes parseInt throw NumberFormatException.
		if (!TextUtils.isEmpty(item.uV)) {
			vLevel = Integer.parseInt(item.uV);
		}
		// Levels up to 10000 hide the badge, 10001 to 30000 show yellow and anything higher shows
		// blue; for example "25000" is yellow and "40000" is blue.
		if (vLevel <= 10000) {
			holder.vImage.setVisibility(View.GONE);
		} else if ((vLevel > 10000) && (vLevel <= 30000)) {
			holder.vImage.setVisibility(View.VISIBLE);
			holder.vImage.setImageResource(R.drawable.v_yellow);
		} else if (vLevel > 30000) {
			holder.vImage.setVisibility(View.VISIBLE);
			holder.vImage.setImageResource(R.drawable.v_blue);
		}
		StringBuilder builder = new StringBuilder();
		if (item.uIntroduce == null || item.uIntroduce.equals("")) {
			// These counts are parsed only when there is no introduction, and each must be a
			// numeric string.
			int postcount = Integer.parseInt(item.uPostCount);
			int fansCount = Integer.parseInt(item.uFansCount);
			int followCount = Integer.parseInt(item.uFollowCount);

			String post = null;
			String follow = null;
			String fans = null;

			if (postcount > 0) {
				post = postText + postcount + quantifierGe;
			}

			if (followCount > 0) {
				follow = followText + followCount + quantifierRen;
			}

			if (fansCount > 0) {
				fans = fansText + fansCount + quantifierGe;
			}
			// A comma goes only between parts that are present. With 3 posts, 0 follows and 5
			// fans, the line is the post part, a comma, then the fans part, with follow left out.
			// All-zero counts give an empty line.
			if (post != null) {
				builder.append(post);
			}
			if (follow != null) {
				if (builder.length() > 0) {
					builder.append(commaText).append(follow);
				} else {
					builder.append(follow);
				}
			}
			if (fans != null) {
				if (builder.length() > 0) {
					builder.append(commaText).append(fans);
				} else {
					builder.append(fans);
				}
			}

		} else {
			builder.append(item.uIntroduce);
		}

		holder.contentText.setText(builder.toString());

		if (isCheckBox) {
			holder.followBox.setVisibility(View.VISIBLE);
			holder.arrowView.setVisibility(View.GONE);

			// The listener is detached before setChecked(true) so that resetting a recycled row
			// does not call checkBoxClick; every row starts checked on each bind.
			holder.followBox.setOnCheckedChangeListener(null);
			holder.followBox.setChecked(true);
			holder.followBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							checkBoxClick(position, isChecked);
						}
					});
		} else {
			holder.followBox.setVisibility(View.GONE);
			holder.arrowView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Empty hook called with the row position and the new checked state; subclasses override it to
	 * react.
	 */
	protected void checkBoxClick(int position, boolean isChecked) {
	}

	public void setDataList(List<GubaUserDataList> dataList) {
		this.dataList = dataList;
	}

	public List<GubaUserDataList> getDataList() {
		return this.dataList;
	}

	private class ViewHolder {
		public ImageView thumbImage;
		public TextView titleText;
		public ImageView vImage;
		public TextView contentText;
		public ImageView arrowView;
		public CheckBox followBox;
	}
}
