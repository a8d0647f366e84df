/*
 * Lists users as rows with an avatar, a nickname, a star rating, an age and a description, and
 * opens a user's home page when that row is tapped. Row views are reused through a ViewHolder kept
 * in each view's tag. setList swaps in the new list and refreshes the view at once.
 */
package com.elveza.android.gubainfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.gubainfo.network.bean.User;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AvatarLoader;

import java.util.List;

/**
 * 投资达人列表adapter
 */

public class InvestmentMasterAdapter extends BaseAdapter {

    private List<User> list;
    private Context context;
    private LayoutInflater mInflater = null;

    public InvestmentMasterAdapter(Context con) {
        this.context = con;
        mInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A list that was never set reports zero rows.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.investment_master_item, null);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
            holder.imgUserPhoto = (ImageView) convertView.findViewById(R.id.img_profile);
            holder.tvUserNickName = (TextView) convertView.findViewById(R.id.txt_name);
            holder.rUserStar = (RatingBar) convertView.findViewById(R.id.influ_level);
            holder.tvUserAge = (TextView) convertView.findViewById(R.id.user_age);
            holder.tvIntroduce = (TextView) convertView.findViewById(R.id.txt_time);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final User data = list.get(i);
        //网络头像
        AvatarLoader.loadAvatar(holder.imgUserPhoto, 10, R.drawable.guba_icon_default_head, data.getUser_id(), GubaUtils.getVLevel("" + data.getUser_v()), 0);
        //昵称
        holder.tvUserNickName.setText(data.getUser_nickname());

        //星级评分
        holder.rUserStar.setRating(Integer.parseInt(data.getUser_influ_level()) / 2);

        //年龄
        holder.tvUserAge.setText(data.getUser_age());
        //介绍
        holder.tvIntroduce.setText(data.getUser_description());

        //整个item点击事件
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到用户中心页面
                StartActivityUtils.startUserHome(context, data.getUser_id());
            }
        });

        // Storing the holder here lets the next reuse of this view skip the findViewById calls.
        convertView.setTag(holder);
        return convertView;
    }

    public void setList(List<User> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    private class ViewHolder {

        ImageView imgUserPhoto;
        RatingBar rUserStar;
        TextView tvUserNickName;
        TextView tvUserAge;
        TextView tvIntroduce;
        RelativeLayout layout;

    }

}
