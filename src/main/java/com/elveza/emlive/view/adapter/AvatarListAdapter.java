/*
 * Binds a list of users to avatar rows in a RecyclerView: each row shows the user's avatar and
 * identify badge, and a tap builds a PersonSheetDialog for that user and shows it through the
 * fragment manager given by setFragmentManager. The fragment manager and report presenter are set
 * after construction and read only when a row is tapped, so they can be set at any time before the
 * first tap. setData swaps in a new list without notifying the view, so the caller must call
 * notifyDataSetChanged afterwards.
 */
package com.elveza.emlive.view.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.emlive.R;
import com.elveza.emlive.presenter.ReportUserPresenter;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.view.component.PersonSheetDialog;
import com.elveza.live.ui.AvatarLevelViewFresco;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of a room's top viewers' avatars; a tap opens that viewer's person sheet. live tells
 * whether the room is on air or a record is played.
 */
public class AvatarListAdapter extends RecyclerView.Adapter<AvatarListAdapter.AvatarHolder> {
    private final LayoutInflater inflater;
    private List<User> users;
    private FragmentManager fragmentManager;
    private ReportUserPresenter reportUserPresenter;
    private boolean live;

    public AvatarListAdapter(Context context, List<User> users) {
        this.inflater = LayoutInflater.from(context);
        this.users = users;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setReportUserPresenter(ReportUserPresenter presenter) {
        this.reportUserPresenter = presenter;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public boolean isLive() {
        return live;
    }

    public void setData(List<User> users) {
        // A null list becomes an empty one, so getItemCount and binding never read null; the view
        // is not refreshed here.
        this.users = users == null ? new ArrayList<User>() : users;
    }

    @Override
    public AvatarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AvatarHolder(inflater.inflate(R.layout.item_avatar_list, parent, false));
    }

    @Override
    public void onBindViewHolder(AvatarHolder holder, int position) {
        // The user is captured final, so the click opens the sheet of the user bound at that time;
        // rebinding a recycled row replaces the listener.
        final User user = users.get(position);
        holder.avatar.setAvatarUrl(user.getAvatarUrl());
        holder.avatar.setIdentify(user.getIdentify());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a fragment manager there is nowhere to show the sheet, so the tap does
                // nothing.
                if (fragmentManager == null) {
                    return;
                }
                // Passes false where AvatarListAdapter2 passes its publisherView flag, so this
                // sheet never opens with the anchor's actions.
                PersonSheetDialog sheet = new PersonSheetDialog(user.getId(), false, user);
                sheet.setReportUserPresenter(reportUserPresenter);
                sheet.show(fragmentManager, "person_sheet");
            }
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    static class AvatarHolder extends RecyclerView.ViewHolder {
        final AvatarLevelViewFresco avatar;

        AvatarHolder(View itemView) {
            super(itemView);
            avatar = (AvatarLevelViewFresco) itemView.findViewById(R.id.avatar_item);
        }
    }
}
