/*
 * Lists user opinion posts for the home screen, one item_home_opinion row per HomeOpinionData.
 * Each bind loads the poster's avatar by user id and asks the SearchFactory service to set the
 * vIcon image from the user_v value. It then fills the name, the content and a read-count line.
 * Row clicks are forwarded with the bound position to an optional LegacyItemClickListener set
 * through setOnItemClickListener.
 */
package com.elveza.android.berlin.ui.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.LegacyItemClickListener;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.util.AvatarLoader;
import com.elveza.home.bean.HomeModuleContent;
import com.elveza.search.SearchFactory;

import java.util.List;

public class OpinionAdapter extends RecyclerView.Adapter{

    private Context context;

    private List<HomeModuleContent.HomeOpinionData> opinions;

    private LegacyItemClickListener clickListener;

    /**
     * Looked up once from ModuleFacade in the constructor, then used on every bind for the vIcon
     * image.
     */
    private final SearchFactory api;

    public OpinionAdapter(Context context, List<HomeModuleContent.HomeOpinionData> opinions) {

        this.context = context;
        this.opinions = opinions;

        api = ModuleFacade.getService(SearchFactory.class);
    }

    public void setOnItemClickListener(LegacyItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    class OpinionViewHolder extends RecyclerView.ViewHolder{

        FrameLayout iconContainer;
        RoundedImageView userIcon;
        ImageView vIcon;
        TextView userName;
        TextView opinion;
        TextView commentCount;

        public OpinionViewHolder(View itemView) {
            super(itemView);

            iconContainer = (FrameLayout) itemView.findViewById(R.id.user_icon_fl);
            // The avatar and the small icon are looked up inside the icon container rather than in
            // the whole row.
            userIcon = (RoundedImageView) iconContainer.findViewById(R.id.user_icon);
            vIcon = (ImageView) iconContainer.findViewById(R.id.user_v_icon);
            userName = (TextView) itemView.findViewById(R.id.user_name);
            opinion = (TextView) itemView.findViewById(R.id.user_opinion);
            commentCount = (TextView) itemView.findViewById(R.id.comment_count);
        }



    }

    public OpinionViewHolder createItemHolder(ViewGroup parent, int itemType) {

        View item = LayoutInflater.from(context).inflate(R.layout.item_home_opinion,
                parent, false);
        return new OpinionViewHolder(item);
    }

    public void bindItem(final OpinionViewHolder holder, final int position) {

        HomeModuleContent.HomeOpinionData data = opinions.get(position);
        // Corner radius 20 and the non-oval shape are reapplied on each bind, so every recycled
        // holder ends up with the same shape.
        holder.userIcon.setCornerRadius(20f);
        holder.userIcon.setOval(false);
        // The avatar is fetched by the poster's user id, with home_guba_head passed as the
        // drawable resource.
        AvatarLoader.loadAvatar(holder.userIcon, 0, R.drawable.home_guba_head, data.getUser_id(), 0, 0);
        api.setVIcon(holder.vIcon, data.getUser_v());
        // The title field fills the user name view, and the content field fills the opinion text.
        holder.userName.setText(data.getTitle());
        holder.opinion.setText(data.getContent());
        // A non-empty click count is shown with the suffix 阅读 (reads), e.g. "356" becomes "356阅读".
        // An empty or null count hides the view.
        if(!TextUtils.isEmpty(data.getPost_click_count())){
            holder.commentCount.setVisibility(View.VISIBLE);
            holder.commentCount.setText(data.getPost_click_count() + "阅读");
        }else {
            holder.commentCount.setVisibility(View.GONE);
        }
        // With no listener set, no click handler is attached during binding.
        if (clickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onClick(v, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return opinions == null ? 0 : opinions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((OpinionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
}
