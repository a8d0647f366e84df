/*
 * Backs a list view of users, one row each. A row layout is inflated only when no view is
 * recycled, and each row is filled with the head, nickname and a one-line summary. The caller's
 * list is read directly, so its changes show after the next notify.
 */
package com.elveza.android.gubainfo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AvatarLoader;

import java.util.List;

/**
 * The rows of a user's follows or fans: each user's head, nickname and introduction (else their
 * counts of posts and fans). The list is the caller's, shown as it stands at each notify.
 */
public class FollowingAndFollowerAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<UserInfo> mList;

    public FollowingAndFollowerAdapter(Context context, List<UserInfo> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty rather than failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, so every field is set again below for each
        // position.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_gubainfo_following, null);
        }
        UserInfo user = mList.get(position);
        // The head, nickname and summary are refilled on every call. When the introduction is
        // empty, the summary reads the post and fan counts instead, so a user with 12 posts and 3
        // fans gets the counts text with 12 and 3.
        AvatarLoader.loadAvatar((ImageView) convertView.findViewById(R.id.iv_head_icon),
                10, R.drawable.guba_icon_default_head, user.getUser_id(), 0, 0);
        ((TextView) convertView.findViewById(R.id.tv_user_name)).setText(user.getNickname());
        ((TextView) convertView.findViewById(R.id.item_userinfo_content)).setText(TextUtils.isEmpty(user.getIntroduce())
                ? "讨论" + user.getPost_count() + "条, 粉丝" + user.getFans_count() + "个" : user.getIntroduce());
        return convertView;
    }
}
