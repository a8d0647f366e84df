/*
 * Lists recommended users with avatar, verified badge, nickname, description, influence rating and
 * age, plus a follow button whose clicks go to this adapter's own onClick. The follow button and
 * the avatar both carry their row position as a tag, which onClick reads back. A follow tap is
 * refused when logged out, when offline, or while another request is pending. Otherwise the
 * FollowCallback gets the position and the user's id joins followingIds, so that row shows a
 * spinner once it is rebound. removeFollowing or clearFollowing end the pending state, and
 * setUsers swaps the list without calling notifyDataSetChanged.
 */
package com.elveza.android.berlin.ui.home.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.LegacyItemClickListener;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.util.AvatarLoader;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.NetworkUtil;
import com.elveza.search.SearchFactory;
import com.elveza.service.guba.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class FriendsAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    /**
     * Optional; when null, rows get no whole-item click handler.
     */
    private LegacyItemClickListener listener;
    private List<UserInfo> users = new ArrayList<>();
    // ids of users whose follow request is still in progress
    private List<String> followingIds = new ArrayList<>();
    /**
     * Optional; told the row position when a follow request starts.
     */
    private FollowCallback followCallback;
    private final SearchFactory vService;
    /**
     * Text colors for the not-yet-followed button, loaded once in the constructor from a selector
     * resource.
     */
    private ColorStateList followingColor;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((FriendViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFriendViewHolder(parent, viewType);
    }

    class FriendViewHolder extends RecyclerView.ViewHolder{

        FrameLayout userIconLayout;
        FrameLayout followLayout;
        ImageView userIcon;
        ImageView vIcon;
        TextView userName;
        TextView commonFollow;
        TextView followButton;
        ProgressBar followLoading;
        RatingBar userRating;
        TextView userAge;

        public FriendViewHolder(View itemView) {
            super(itemView);
            userIconLayout = (FrameLayout) itemView.findViewById(R.id.user_icon_fl);
            followLayout = (FrameLayout) itemView.findViewById(R.id.follow_fl);
            followButton = (TextView) followLayout.findViewById(R.id.follow);
            followLoading = (ProgressBar) followLayout.findViewById(R.id.item_loading);
            userIcon = (ImageView) userIconLayout.findViewById(R.id.user_icon);
            vIcon = (ImageView) userIconLayout.findViewById(R.id.user_v_icon);
            userName = (TextView) itemView.findViewById(R.id.user_name);
            commonFollow = (TextView) itemView.findViewById(R.id.common_follow);
            userRating = (RatingBar) itemView.findViewById(R.id.user_rating);
            userAge = (TextView) itemView.findViewById(R.id.user_age);
        }
    }

    public FriendsAdapter(Context context, FollowCallback callback) {
        this.context = context;
        this.followCallback = callback;
        followingColor = context.getResources().getColorStateList(R.drawable.selector_3074c2);
        vService = ModuleFacade.getService(SearchFactory.class);
    }

    public void setUsers(List<UserInfo> users) {
        this.users = users;
    }

    public void setItemListener(LegacyItemClickListener listener) {
        this.listener = listener;
    }

    public FriendViewHolder createFriendViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_home_friends, parent, false);
        return new FriendViewHolder(v);
    }

    public void bindViewHolder(final FriendViewHolder holder, final int position) {
        // position indexes users directly, since this adapter has no header rows.
        UserInfo user = users.get(position);
        holder.followButton.setOnClickListener(this);
        // onClick finds the user through this tag, so it is reset on every bind as holders are
        // recycled.
        holder.followButton.setTag(position);

        // Followed users get a grey outline and grey text; the others get the selector background
        // and the color list.
        holder.followButton.setBackgroundResource(user.isUserIsFollowing() ? R.drawable.stroke_bg_999 : R.drawable.selector_square_3074c2);

        if (user.isUserIsFollowing()) {
            holder.followButton.setTextColor(context.getResources().getColor(R.color.color_999));
        } else {
            if (followingColor != null) {
                holder.followButton.setTextColor(followingColor);
            }
        }

        // A pending request replaces the label with a spinner and disables clicks, so the same
        // user can't be sent a second request before the result arrives.
        if (followingIds.contains(user.getUserId())) {
            holder.followButton.setClickable(false);
            holder.followButton.setText("");
            holder.followLoading.setVisibility(View.VISIBLE);
        } else {
            SpannableString plusSymbol = new SpannableString("＋关注");
            // Size spans: the first character gets 14dp and the characters at indexes 1 up to 3
            // get 16dp.
            plusSymbol.setSpan(new AbsoluteSizeSpan(DensityUtil2.dpToPx(14.0F)), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            plusSymbol.setSpan(new AbsoluteSizeSpan(DensityUtil2.dpToPx(16.0F)), 1, 3, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.followButton.setText(user.isUserIsFollowing() ? "已关注" : plusSymbol);
            holder.followButton.setClickable(true);
            holder.followLoading.setVisibility(View.GONE);
        }

        holder.userIcon.setOnClickListener(this);
        holder.userIcon.setTag(position);
        ViewGroup.LayoutParams params = holder.userIcon.getLayoutParams();
        // The avatar is forced to 34dp square on each bind, overriding the layout size.
        params.width = params.height = DensityUtil2.dpToPx(34.0F);
        // Users without an id get the default head image instead of a remote load.
        if (!TextUtils.isEmpty(user.getUserId())) {
            AvatarLoader.loadAvatar(holder.userIcon, 0, R.drawable.home_guba_head, user.getUserId(), 0, 0);
        } else {
            holder.userIcon.setImageResource(R.drawable.home_guba_head);
        }

        ViewGroup.LayoutParams vparams = holder.vIcon.getLayoutParams();
        // The badge is forced to 11dp before the search service sets its image from the user's v
        // value.
        vparams.width = vparams.height = DensityUtil2.dpToPx(11.0F);
        vService.setVIcon(holder.vIcon, String.valueOf(user.getUserV()));
        holder.userName.setText(user.getUserNickname());

        String common = user.getUserDescription();
        if (!TextUtils.isEmpty(common)) {
            holder.commonFollow.setVisibility(View.VISIBLE);
            holder.commonFollow.setText(common);
        } else {
            holder.commonFollow.setVisibility(View.GONE);
        }

        // The influence level is halved for the star bar, so level 7 shows 3.5 stars.
        holder.userRating.setRating(user.getUserInfluLevel() / 2f);
        // Set to empty rather than left alone, so a recycled row never shows the previous user's
        // age.
        if (!TextUtils.isEmpty(user.getUserAge()))
            holder.userAge.setText(user.getUserAge());
        else
            holder.userAge.setText("");
        if (listener != null) {
            // The handler reports the position captured at bind time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public void onClick(View v) {
        // The follow button and the avatar both register this method and set the tag, so the int
        // cast holds for either; only the follow button id is handled.
        final int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.follow:
                if (!AccountManager.isLoggedIn()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("BACK_TO_FLAG", 0);
                    ModuleFacade.openPage(context, ModuleNames.accountModule, "login", bundle);
                } else if (!NetworkUtil.isConnected()) {
                    Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
                } else if (followingIds.size() > 0) {
                    // only one follow request at a time
                    UserInfo followingUser = findUser(followingIds.get(0));
                    // The toast wording depends on whether the pending user is already followed,
                    // which tells an unfollow request apart from a follow.
                    if (followingUser != null)
                        Toast.makeText(context, followingUser.isUserIsFollowing() ? "正在取消关注,请稍候..." : "正在关注,请稍候...",
                                Toast.LENGTH_SHORT).show();
                } else {
                    if (followCallback != null)
                        followCallback.setFollowing(position);
                    addFollowing(users.get(position).getUserId());
                    // Rebinding every row makes the tapped row show its spinner and lose
                    // clickability.
                    notifyDataSetChanged();
                }
                break;
        }
    }

    public void addFollowing(String userId) {
        // Empty ids and duplicates are ignored, so the list holds each id at most once.
        if (!TextUtils.isEmpty(userId) && !followingIds.contains(userId)) {
            followingIds.add(userId);
        }
    }

    public void removeFollowing(String userId) {
        // An id not in the list clears every pending id instead, so any mismatch ends the pending
        // state for all rows.
        if (followingIds.contains(userId)) {
            followingIds.remove(userId);
        } else {
            clearFollowing();
        }
    }

    public void clearFollowing() {
        followingIds.clear();
    }

    /**
     * Linear search by id; returns null for an empty id or no match, and the first match if ids
     * repeat.
     */
    public UserInfo findUser(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            for (int i = 0; i < users.size(); i++) {
                UserInfo moreUser = users.get(i);
                if (userId.equals(moreUser.getUserId())) {
                    return moreUser;
                }
            }
        }
        return null;
    }

    /**
     * Implemented by the adapter's owner to start the follow or unfollow request for the given row
     * position.
     */
    public interface FollowCallback {
        void setFollowing(int position);
    }
}
