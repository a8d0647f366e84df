/*
 * Adapts a ranked list of popular users into rows built as `FundBarHotUserItemView`. Binding sets
 * a rank badge, avatar, gender, nickname, stats line and follow button for each row. Row taps
 * reach this adapter's `onClick` through the position stored in the view's tag; it notifies the
 * listener, records a back-stack entry and opens the profile screen for that user. Follow-button
 * taps only forward to the listener. `setListener` must be called before any tap, since both paths
 * dereference the listener.
 */
package com.elveza.android.fund.fundbar.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.activity.FundBarProfileActivity;
import com.elveza.android.fund.fundbar.bean.FundBarHotUserBean;
import com.elveza.android.fund.fundbar.util.FundBarUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:热门用户的适配器
 */
public class HotUserAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private List<FundBarHotUserBean.FundBarHotUserItemBean> users;
    private Context context;
    protected OnItemActionListener listener;

    public HotUserAdapter(Context context) {
        this.context = context;
        users = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FundBarHotUserItemView itemView = new FundBarHotUserItemView(context);
        return new HotUserViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if(users==null||users.size()==0){
            return;
        }
        FundBarHotUserBean.FundBarHotUserItemBean item = users.get(position);
        FundBarHotUserItemView itemView = (FundBarHotUserItemView) holder.itemView;
        if( item==null||itemView==null){
            return;
        }
        // The badge depends on list position, not on the rank field. Positions 0 to 2 show trophy
        // images and hide the number; from position 3 on, the formatted `getRank()` value is shown
        // instead.
        if (position == 0) {
            itemView.getTrophy().setVisibility(View.VISIBLE);
            itemView.getTrophy().setImageResource(R.mipmap.icon_list_num_one);
            itemView.getNumType().setVisibility(View.GONE);
        } else if (position == 1) {
            itemView.getTrophy().setVisibility(View.VISIBLE);
            itemView.getTrophy().setImageResource(R.mipmap.icon_list_num_two);
            itemView.getNumType().setVisibility(View.GONE);
        } else if (position == 2) {
            itemView.getTrophy().setVisibility(View.VISIBLE);
            itemView.getTrophy().setImageResource(R.mipmap.icon_list_num_three);
            itemView.getNumType().setVisibility(View.GONE);
        } else {
            itemView.getTrophy().setVisibility(View.GONE);
            itemView.getNumType().setVisibility(View.VISIBLE);
            itemView.getNumType().setText(FundBarUtils.formatCount(item.getRank()));

        }
        // An empty passport id shows the default avatar. Otherwise an image URL at size 50 is
        // loaded, falling back to the same default on error. If the built URL is empty, nothing is
        // loaded into the view.
        if (DisplayFormatUtil.isEmpty(item.getPassportId())) {
            itemView.getHeadImg().setImageResource(R.drawable.f_qt_048);
        } else {
            String tempUrl = ImageUtils.buildImageUrl(item.getPassportId(),50);
            if (!tempUrl.equals(""))
                ImageUtils.loadPicassoRequest(context, tempUrl).error(R.drawable.f_qt_048).into(itemView.getHeadImg());
        }
        // A gender of 0 skips the call, leaving the view's gender display as it was.
        if (item.getGender() != 0) {
            itemView.setUserGender(item.getGender());
        }
        if (!DisplayFormatUtil.isEmpty(item.getNiCheng())) {
            itemView.getName().setText(item.getNiCheng());
        } else {
            itemView.getName().setText("");
        }
        // Produces e.g. "12赞  3评  5粉丝" from the like, comment and fan counts.
        String message = item.getLikeCount() + "赞  " + item.getPingLunCount() + "评  " + item.getFansCount() + "粉丝";
        itemView.getMessage().setText(message);
        setFocusState(itemView.getFocus(), item.isUserIsFollowing());

        // A new listener replaces the old one on each bind. It reads `getAdapterPosition()` at
        // click time rather than the bound position, so the value can be -1 (`NO_POSITION`) if the
        // holder is no longer in the adapter.
        itemView.getFocus().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFocusClick(v, holder.getAdapterPosition());
            }
        });
        // `onClick` reads this tag back as the position, so it stays correct only while the list
        // is not changed without a rebind.
        itemView.setTag(position);
    }

    /**
     * Followed state shows 已关注 with the focus colour and background; otherwise the row shows 关注
     * with the not-followed styling.
     */
    private void setFocusState(TextView view, boolean isFocus) {
        if (isFocus) {
            view.setText("已关注");
            view.setTextColor(ContextCompat.getColor(context, R.color.f_c8));
            view.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.f_bg_fundbar_item_focus));
        } else {
            view.setText("关注");
            view.setTextColor(ContextCompat.getColor(context, R.color.f_c1));
            view.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.f_bg_fundbar_item_not_focus));

        }
    }

    @Override
    public int getItemCount() {
        return users != null ? users.size() : 0;
    }

    /**
     * Replaces the contents of the internal list without notifying RecyclerView; `addUsers`
     * likewise only appends.
     */
    public void setUsers(List<FundBarHotUserBean.FundBarHotUserItemBean> users) {
        if (this.users != null) {
            this.users.clear();
            this.users.addAll(users);
        }
    }
    public void addUsers(List<FundBarHotUserBean.FundBarHotUserItemBean> users) {
        if (this.users != null) {
            this.users.addAll(users);
        }
    }
    public List<FundBarHotUserBean.FundBarHotUserItemBean> getUsers() {
        return users;
    }

    /**
     * Does nothing when the user at the tagged position has no passport id. Otherwise it calls the
     * listener, pushes a back-stack record, and starts the profile activity with the uid and the
     * not-logged-in-from-assets flag set to false.
     */
    @Override
    public void onClick(View v) {
        String uid = users.get((int) v.getTag()).getPassportId();
        if (uid == null) return;
        listener.onItemClick(v, (int) v.getTag());
        rememberBackPage();
        Intent intent = new Intent(context, FundBarProfileActivity.class);
        intent.putExtra("uid", uid);
        //不是从资产页未登录状态跳转到个人主页
        intent.putExtra("unloginFromAssetsToBarProfile", false);
        context.startActivity(intent);
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public class HotUserViewHolder extends RecyclerView.ViewHolder {
        public FundBarHotUserItemView userItemView;

        public HotUserViewHolder(FundBarHotUserItemView itemView) {
            super(itemView);

            // Every row view routes its taps to the adapter's own `onClick`.
            itemView.setOnClickListener(HotUserAdapter.this);

            userItemView = itemView;
        }
    }

    public interface OnItemActionListener {
        void onItemClick(View view, int position);

        void onFocusClick(View view, int position);
    }

    /**
     * Pushes a bundle holding this adapter's class name under key "back2" onto `ActivityBackStack`
     * just before the profile screen opens.
     */
    public void rememberBackPage() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }
}
