/*
 * Shows blacklisted users in a RecyclerView, with an avatar, a nickname, and either the user's
 * introduction or a summary of post, fan and following counts. Row taps go to the adapter's own
 * onClick, which finds the row's ViewHolder through the item view's tag and passes the current
 * position to the listener from setmItemClick. Each relieve button gets its own listener that
 * passes the position from bind time to the listener from setBtnClick. Both listeners must be set
 * before the user can tap, and dataList must be non-null before the RecyclerView asks for the item
 * count.
 */
package com.elveza.android.gubainfo.recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AvatarLoader;

import java.util.List;

public class GubaInfoRecyclerViewAdapterForBlacklist extends RecyclerView.Adapter<GubaInfoRecyclerViewAdapterForBlacklist.ViewHolder> implements View.OnClickListener {
    private List<UserInfo> dataList;
    private Context mContext;
    private ItemClickListenerForRe mItemClick;
    private ButtonClickListenerForRelieve mBtnRelieveClick;

    private LayoutInflater mInflater;

    /**
     * These labels start empty and get their Chinese text in the constructor; they are joined into
     * the count summary in onBindViewHolder.
     */
    private String followText = "";
    private String postText = "";
    private String fansText = "";
    private String divideText = "";

    private String followUnit = "";
    private String postUnit = "";
    private String fansUnit = "";



    public GubaInfoRecyclerViewAdapterForBlacklist(Context context, List<UserInfo> list) {
        this.mContext = context;
        this.dataList = list;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.followText = "关注";
        this.postText = "讨论";
        this.fansText = "粉丝";
        this.divideText = ", ";

        this.followUnit = "人";
        this.postUnit = "条";
        this.fansUnit = "个";
    }

    /**
     * Only the reference is swapped; the caller must notify the adapter for the list to redraw.
     */
    public void setDataList(List<UserInfo> dataList) {
        this.dataList = dataList;
    }

    @Override
    public GubaInfoRecyclerViewAdapterForBlacklist.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = View.inflate(viewGroup.getContext(), R.layout.item_gubainfo_recyclerview_balcklist, null);
        return new GubaInfoRecyclerViewAdapterForBlacklist.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(GubaInfoRecyclerViewAdapterForBlacklist.ViewHolder viewHolder, final int i) {
        final UserInfo bean = dataList.get(i);

        AvatarLoader.loadAvatar(viewHolder.headImage,
                10, R.drawable.guba_icon_default_head, bean.getUser_id(), 0, 0);

        viewHolder.userName.setText(bean.getNickname());

        // 设置讨论、关注、粉丝的显示, 如果个人简介不为空, 就显示个人简介
        if (TextUtils.isEmpty(bean.getIntroduce())) {
            // The order is posts, fans, then following, and every part ends with the divider. For
            // example, 12 posts, 3 fans and 5 followings give "讨论12条, 粉丝3个, 关注5人, ".
            viewHolder.followText.setText(postText + bean.getPost_count() + postUnit + divideText + fansText + bean.getFans_count() + fansUnit + divideText + followText + bean.getFollowing_count() + followUnit + divideText);
        } else {
            viewHolder.followText.setText( bean.getIntroduce());
        }

        // Stored so onClick can tell the row was bound before it reads the current position.
        viewHolder.myPosition = i;

        //为ItemView设置监听器
        viewHolder.itemView.setOnClickListener(this);

        // 为解除按钮添加监听器
        viewHolder.mBtnRelieve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtnRelieveClick.buttonClick(i);
            }
        });

        // The tag links the item view back to its holder, which lets one shared onClick serve
        // every row.
        viewHolder.itemView.setTag(viewHolder);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    @Override
    public long getItemId(int i) {
        return super.getItemId(i);
    }

    @Override
    public int getItemViewType(int i) {
        return super.getItemViewType(i);
    }

    /**
     * 接口回调的Click事件的处理
     */
    @Override
    public void onClick(View view) {
        // Gets the holder from the tag set in onBindViewHolder.
        GubaInfoRecyclerViewAdapterForBlacklist.ViewHolder holder = (GubaInfoRecyclerViewAdapterForBlacklist.ViewHolder) view.getTag();

        //注意这里使用getTag方法获取数据
        if (holder.myPosition >= 0) {
            // The position is read again from the holder because rows may have moved since they
            // were bound. After the listener runs, notifyItemChanged rebinds that row.
            holder.myPosition = holder.getPosition();
            mItemClick.itemClick(holder.myPosition);
            notifyItemChanged(holder.myPosition);
        }
    }

    /**
     * Looks up the row's views once, so binding does not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView headImage;
        public TextView userName;
        public TextView followText;

        public Button mBtnRelieve;

        public int myPosition;



        public ViewHolder(View itemView) {
            super(itemView);
            headImage = (ImageView) itemView.findViewById(R.id.iv_head_icon);
            userName = (TextView) itemView.findViewById(R.id.tv_user_name);
            followText = (TextView) itemView.findViewById(R.id.item_userinfo_content);
            mBtnRelieve = (Button) itemView.findViewById(R.id.btn_relieve);
        }
    }

    //设置Item监听接口
    public void setmItemClick(ItemClickListenerForRe mItemClick) {
        this.mItemClick = mItemClick;
    }

    /**
     * 设置按钮接口
     */
    public void setBtnClick(ButtonClickListenerForRelieve buttonClick) {
        this.mBtnRelieveClick = buttonClick;
    }


}
