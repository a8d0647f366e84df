/*
 * Binds the IM server's viewer records to avatar rows; each row's picture URL is built by
 * AvatarUtil from the viewer's integrated system id at size "180". A tap builds a
 * PersonSheetDialog from the viewer's id, the publisherView flag and a UserHeadInfo made from the
 * record, then hands it the report presenter and the room's channel id before showing it. The
 * fragment manager, presenter, flag and channel id are set after construction and read only at tap
 * time, so later setter calls affect the next tap.
 */
package com.elveza.emlive.view.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elribex.android.util.haitunutil.AvatarUtil;
import com.elveza.android.im.bean.proto.NewProtoEntity;
import com.elveza.emlive.R;
import com.elveza.emlive.presenter.ReportUserPresenter;
import com.elveza.emlive.sdk.user.model.UserHeadInfo;
import com.elveza.emlive.view.component.PersonSheetDialog;
import com.elveza.live.ui.AvatarLevelViewFresco;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of a live room's top viewers' avatars, as the IM server names them; a tap opens that
 * viewer's person sheet for the room (where the anchor can report or gag them).
 */
public class AvatarListAdapter2 extends RecyclerView.Adapter<AvatarListAdapter2.AvatarHolder> {
    private final LayoutInflater inflater;
    private List<NewProtoEntity.LvbIM_UserInfo> viewers;
    private FragmentManager fragmentManager;
    private ReportUserPresenter presenter;
    private boolean publisherView;
    /**
     * Stays -1 until setChannelId is called, and -1 is what the sheet receives before then.
     */
    private int channelId = -1;

    public AvatarListAdapter2(Context context, List<NewProtoEntity.LvbIM_UserInfo> viewers) {
        this.inflater = LayoutInflater.from(context);
        this.viewers = viewers;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setPresenter(ReportUserPresenter presenter) {
        this.presenter = presenter;
    }

    public void setPublisherView(boolean publisherView) {
        this.publisherView = publisherView;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setViewers(List<NewProtoEntity.LvbIM_UserInfo> viewers) {
        // Null becomes an empty list so clear and getItemCount always have a list; unlike clear,
        // this does not refresh the view.
        this.viewers = viewers == null ? new ArrayList<NewProtoEntity.LvbIM_UserInfo>() : viewers;
    }

    public void clear() {
        // Empties the list object in place, so a list the caller passed in is emptied too;
        // notifyDataSetChanged then redraws the row as empty.
        viewers.clear();
        notifyDataSetChanged();
    }

    @Override
    public AvatarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AvatarHolder(inflater.inflate(R.layout.item_avatar_list, parent, false));
    }

    @Override
    public void onBindViewHolder(AvatarHolder holder, int position) {
        final NewProtoEntity.LvbIM_UserInfo viewer = viewers.get(position);
        // The same URL string is reused for the sheet's head info below, so the row and the sheet
        // show the same picture.
        final String avatarUrl = AvatarUtil.getAvatarUrl(viewer.getIntegratedSysUserID(), "180");
        holder.avatar.setAvatarUrl(avatarUrl);
        holder.avatar.setIdentify(viewer.getAuthenticated());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No fragment manager means nowhere to show the sheet, so the tap is ignored.
                if (fragmentManager == null) {
                    return;
                }
                // The anchor's own page opens the sheet with the anchor's actions on the viewer.
                PersonSheetDialog sheet = new PersonSheetDialog(viewer.getIntegratedSysUserID(), publisherView,
                        new UserHeadInfo(viewer.getNickname(), viewer.getLevel(), avatarUrl, 0));
                sheet.setReportUserPresenter(presenter);
                // Set before show so the sheet has the room's id; with no setChannelId call it
                // gets -1.
                sheet.setChannelId(channelId);
                sheet.show(fragmentManager, "person_sheet");
            }
        });
    }

    @Override
    public int getItemCount() {
        return viewers.size();
    }

    static class AvatarHolder extends RecyclerView.ViewHolder {
        final AvatarLevelViewFresco avatar;

        AvatarHolder(View itemView) {
            super(itemView);
            avatar = (AvatarLevelViewFresco) itemView.findViewById(R.id.avatar_item);
        }
    }
}
