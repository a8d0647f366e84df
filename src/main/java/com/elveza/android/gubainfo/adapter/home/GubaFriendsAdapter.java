/*
 * Backs a list of recommended users; each row has a head, a nickname, a line of text and a follow
 * button. A tap on the button records the user id as pending, flips the user's following flag at
 * once, redraws the list and passes the position to the listener. While an id is pending, its row
 * shows a spinner instead of the button and further taps are ignored. The pending ids are cleared
 * only through removeLoadingId or clearLoadingList.
 */
package com.elveza.android.gubainfo.adapter.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AvatarLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The users of a recommend list: head, nickname, introduction (or the rank description) and a
 * follow button. A tap on the button marks the user as loading, turns the user's follow state to
 * the one wanted and hands the position to the listener, which sends the follow or unfollow; the
 * loading mark stays until the listener removes it.
 */
public class GubaFriendsAdapter extends BaseAdapter {

    /** Sends the follow (the user's state now says following) or the unfollow of the user at pos. */
    public interface IHomeGubaListener {
        /**
         * Called after the flag has been flipped, so the user at pos already holds the wanted
         * state.
         */
        void setFollowing(int pos);
    }

    private final Context mContext;
    private final List<UserInfo> mList;
    private final IHomeGubaListener mListener;
    /**
     * Chooses the second line: the rank description when true, the introduction otherwise.
     */
    private final boolean mShowRankDescription;
    /**
     * User ids with a follow request in flight; rows whose id is in this list show the progress
     * bar.
     */
    private final List<String> mLoadingIds = new ArrayList<>();

    public GubaFriendsAdapter(Context context, List<UserInfo> list, IHomeGubaListener listener, boolean showRankDescription) {
        mContext = context;
        mList = list;
        mListener = listener;
        mShowRankDescription = showRankDescription;
    }

    @Override
    public int getCount() {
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

    public UserInfo getUserInfoById(String uid) {
        // A linear scan that returns the first user whose id equals uid, or null when no user
        // matches.
        for (UserInfo info : mList) {
            if (info.getUser_id() != null && info.getUser_id().equals(uid)) {
                return info;
            }
        }
        return null;
    }

    public void clearLoadingList() {
        mLoadingIds.clear();
    }

    public void removeLoadingId(String uid) {
        mLoadingIds.remove(uid);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gubainfo_guba_friend, parent, false);
        }
        final UserInfo info = mList.get(position);
        ImageView head = (ImageView) convertView.findViewById(R.id.img_profile);
        // The level is passed as the string form of info.getV(), so 2 becomes "2".
        AvatarLoader.loadAvatar(head, 10, R.drawable.guba_icon_default_head, info.getUser_id(), GubaUtils.getVLevel("" + info.getV()), 0);
        ((TextView) convertView.findViewById(R.id.txt_name)).setText(info.getNickname());
        String text = mShowRankDescription ? info.getUser_rank_description() : info.getIntroduce();
        ((TextView) convertView.findViewById(R.id.txt_time)).setText(TextUtils.isEmpty(text) ? "" : text);

        TextView follow = (TextView) convertView.findViewById(R.id.follow);
        ProgressBar loading = (ProgressBar) convertView.findViewById(R.id.item_loading);
        boolean isLoading = mLoadingIds.contains(info.getUser_id());
        loading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        // The button turns INVISIBLE rather than GONE, so the row keeps its layout while the
        // spinner shows.
        follow.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
        // The label follows the current flag, which already holds the wanted state after a tap.
        follow.setText(info.isIs_following() ? R.string.frg_stock_home_follow_cancel : R.string.frg_stock_home_follow_add);
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores repeated taps while a request for this user is pending.
                if (mLoadingIds.contains(info.getUser_id())) {
                    return;
                }
                mLoadingIds.add(info.getUser_id());
                // Flipped before the request is sent, following becoming not following and the
                // reverse, so the label changes at once.
                info.setIs_following(!info.isIs_following());
                notifyDataSetChanged();
                if (mListener != null) {
                    mListener.setFollowing(position);
                }
            }
        });
        return convertView;
    }
}
