/*
 * Shows user search results and the signed-in account's recently picked users, and remembers each
 * pick. refresh loads the saved recent list for the current customer number from shared
 * preferences and hands it to the SearchResultAdapter callback, whose keyword then drives
 * highlighting in bindViewHolder. Tapping a row moves that user to the front of the recent list
 * and saves it back under the same per-customer key. When hosted by an Activity, the tap also
 * returns the user as its result and closes it.
 */
package com.elveza.android.fund.fundbar.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.adapter.SearchResultAdapter;
import com.elveza.android.fund.fundbar.bean.FundBarLatelyFriends;
import com.elveza.android.fund.fundbar.bean.FundBarUserBean;
import com.elveza.android.fund.fundbar.ui.FundBarUserInfoView;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.ArrayList;
import java.util.List;

public class FriendSearchAdapter extends BaseSearchAdapter {
    protected SharedPreferences prefs;

    private Context context;

    private SearchResultAdapter searchCallback;
    private Spanned highlightedNickname;
    /**
     * In-memory copy of the recent list, replaced on each load. If nothing was loaded, the first
     * pick creates it empty, so that save stores a list holding only that user and overwrites any
     * stored entries.
     */
    private FundBarLatelyFriends latelyFriends;


    /**
     * Preferences are fetched once here and reused for every load and save.
     */
    public FriendSearchAdapter(Context context, SearchResultAdapter searchCallback) {
        this.context = context;
        this.searchCallback = searchCallback;
        this.prefs = SharedPrefsHelper.getPreferences(context);

    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.f_adapter_bar_friends_search_item, parent, false);
        return new FriendViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding does nothing when no items are set; the position must index the item list, whose
        // entries must be FundBarUserBean.
        if (items != null && items.size() > 0) {
            final FundBarUserBean user = (FundBarUserBean) items.get(position);
            FriendViewHolder friendHolder = (FriendViewHolder) holder;
            final String keyword = searchCallback.getKeyword();
            // Reset on each bind because the field is shared by all rows; highlighting is applied
            // only for a non-empty keyword, otherwise the plain nickname is shown.
            highlightedNickname = null;
            if (keyword != null && !keyword.equals("") && highlightedNickname == null) {
                highlightedNickname = DisplayFormatUtil.highlightDefault(user.getUserNickName(), keyword);
            }
            friendHolder.userInfoView.getmTvUserNickname().setTextColor(Color.parseColor("#000000"));
            friendHolder.userInfoView.setTvUserNickName(highlightedNickname != null ? highlightedNickname : user.getUserNickName());
            friendHolder.userInfoView.setIvVLogo(user.getUserV());
            friendHolder.userInfoView.setIvUserPortrait(user.getPassportId());
            friendHolder.userInfoView.setUserGender(user.getGender());
            // The fan count is shown in the post-time slot, followed by the label string.
            friendHolder.userInfoView.setTvPostTime(user.getUserFansCount() + "粉丝");
            friendHolder.userInfoView.setTvUserState(false, -1, 0);
            // The user-state flag is on only when getMgrid is non-empty; the other two arguments
            // stay -1 and 0 in both cases.
            if (DisplayFormatUtil.isEmptyValue(user.getMgrid())) {
                friendHolder.userInfoView.setTvUserState(false, -1, 0);
            } else {
                friendHolder.userInfoView.setTvUserState(true, -1, 0);

            }

            // A new listener per bind captures this row's user and the keyword current at bind
            // time, so the logged event reflects the keyword as it was when the row was drawn.
            friendHolder.userInfoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user is about to move to the front of the recent list, so it must drop
                    // the last-of-group marker that draws a divider below it.
                    if (user.isGroupLast()) {
                        user.setGroupLast(false);
                    }
                    // Tags the user with the recent-contacts group label before it is stored.
                    user.setIndex("最近联系的人");
                    addLatelyFriend(user);
                    // With a non-Activity context the pick is only stored and logged; no result is
                    // sent.
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        Intent intent = new Intent();
                        intent.putExtra("f_bar_result", user);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }

                    // The event name tells whether the pick came from the recent list shown with
                    // no keyword or from a search.
                    if (DisplayFormatUtil.isEmptyValue(keyword)) {
                        EventLogger.logClick(context, "xzyh.favor.yonghu");
                    } else {
                        EventLogger.logClick(context, "xzyh.search.yonghu");
                    }

                }
            });

            // The bottom divider appears only below the last item of a group, which
            // loadLatelyFriends marks on the final stored entry.
            if (user.isGroupLast()) {
                friendHolder.bottomDivider.setVisibility(View.VISIBLE);
            } else {
                friendHolder.bottomDivider.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void refresh() {
        // Reloads recent users from preferences and appends them through the callback; it adds no
        // search results itself.
        loadLatelyFriends();
    }

    @Override
    public void setItems(List items) {
        this.items = items;
    }

    /**
     * Hides the read-count and follow-state views of the user-info view once at creation, since
     * this row shows neither.
     */
    public class FriendViewHolder extends RecyclerView.ViewHolder {
        FundBarUserInfoView userInfoView;
        View root, bottomDivider;

        public FriendViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            userInfoView = (FundBarUserInfoView) itemView.findViewById(R.id.f_bar_user);
            userInfoView.getmTvUserRead().setVisibility(View.GONE);
            userInfoView.getmTvConcernState().setVisibility(View.GONE);
            bottomDivider = itemView.findViewById(R.id.f_divider_bottom);
        }
    }

    //================================================添加最近选中的好友====================================================

    private void addLatelyFriend(FundBarUserBean user) {
        // Users without a passport id are not recorded, because that id is the key used to find
        // duplicates.
        if (user == null || user.getPassportId() == null) {
            return;
        }

        if (latelyFriends == null) {
            latelyFriends = new FundBarLatelyFriends();
            ArrayList<FundBarUserBean> datas = new ArrayList<>();
            latelyFriends.setDatas(datas);
        }
        List<FundBarUserBean> datas = latelyFriends.getDatas();
        // A user already present is removed first, so a repeat pick moves it to the front instead
        // of adding a copy; only the first match is removed.
        if (datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i).getPassportId().equals(user.getPassportId())) {
                    datas.remove(i);
                    break;
                }
            }
        }

        // Caps the list at 10 by dropping the oldest entry at the end. Example: with 10 stored, a
        // new user gives 10 -> 9 -> 10 with the new user at index 0. Re-picking a stored user
        // gives 10 -> 9 after the duplicate removal, no trim, then 10.
        if (datas.size() >= 10) {
            datas.remove(datas.size() - 1);
        }

        // Newest first, so index 0 is always the most recent pick.
        datas.add(0, user);

        saveLatelyFriends();
    }

    private void loadLatelyFriends() {
        // The key includes the customer number so each account keeps its own list;
        // getLatelyFriends and saveLatelyFriends build the same key.
        String customNo = AccountManager.getInstance().getUser().getCustomerNo(context);
        String data = prefs.getString("f_key_bar_search_use_user_" + customNo, "");
        if (data != null && data.length() > 0) {
            // Stored JSON replaces the in-memory list. When nothing is stored, the previous
            // in-memory list is kept and nothing is appended.
            latelyFriends = JsonUtil.fromJson(data, FundBarLatelyFriends.class);
            List<FundBarUserBean> datas = latelyFriends.getDatas();
            if (latelyFriends != null && datas != null && datas.size() > 0) {
                // The final entry is marked last-of-group so bindViewHolder draws the divider
                // under the recent block.
                datas.get(datas.size() - 1).setGroupLast(true);
                searchCallback.appendItems(datas, null, null);
            }
        }
    }

    /**
     * Does the same read as loadLatelyFriends but returns the list instead of appending it;
     * returns null when nothing is stored or the list is empty.
     */
    public List<FundBarUserBean> getLatelyFriends() {
        String customNo = AccountManager.getInstance().getUser().getCustomerNo(context);
        String data = prefs.getString("f_key_bar_search_use_user_" + customNo, "");
        if (data != null && data.length() > 0) {
            latelyFriends = JsonUtil.fromJson(data, FundBarLatelyFriends.class);
            List<FundBarUserBean> datas = latelyFriends.getDatas();
            if (latelyFriends != null && datas != null && datas.size() > 0) {
                datas.get(datas.size() - 1).setGroupLast(true);
                return datas;
            }
        }
        return null;
    }

    /**
     * Writes the whole list as JSON with apply, which updates the in-memory preferences at once
     * and writes to disk asynchronously, so the next read sees the new value.
     */
    private void saveLatelyFriends() {
        String datas = JsonUtil.toJson(latelyFriends);
        String customNo = AccountManager.getInstance().getUser().getCustomerNo(context);
        prefs.edit().putString("f_key_bar_search_use_user_" + customNo, datas).apply();
    }
}
