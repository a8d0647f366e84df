/*
 * Shows the direct-message sessions that DirectMessageManager.getStrangerSessions returns and
 * reloads them on every onResume. Tapping a row opens a dialog, and picking its first entry
 * deletes that session in the manager and removes it from the adapter. Each refresh or deletion
 * then calls the host activity so it can update its unread state. The host must be a
 * DirectMsgListHalfActivity or a DirectMessageActivity, because notifyHostActivity casts to one of
 * them. The presenter is created in onCreate with this fragment as its view and released in
 * onDestroy.
 */
package com.elveza.emlive.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.emlive.R;
import com.elveza.emlive.presenter.impl.FriendMsgPresenter;
import com.elveza.emlive.sdk.directmessage.DirectMessageManager;
import com.elveza.emlive.sdk.directmessage.model.DMSession;
import com.elveza.emlive.view.activity.DirectMessageActivity;
import com.elveza.emlive.view.activity.DirectMsgListHalfActivity;
import com.elveza.emlive.view.adapter.DirectMessageAdapter;
import com.elveza.emlive.view.adapter.ItemClickListener2;
import com.elveza.emlive.view.contract.FriendMsgView;
import com.elveza.live.ui.emrecyclerview.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class StrangerMsgFragment extends Fragment implements FriendMsgView {

    private FriendMsgPresenter presenter;

    private UltimateRecyclerView recyclerView;
    DirectMessageAdapter adapter;
    private ImageView emptyImage;
    private TextView emptyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists; the presenter keeps this fragment as its FriendMsgView
        // until onDestroy releases it.
        presenter = new FriendMsgPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_friend_msgs, null);
        recyclerView = (UltimateRecyclerView) root.findViewById(R.id.friend_msgs_list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        //init adapter
        adapter = new DirectMessageAdapter(getActivity());
        adapter.setFriendMode(false);
        // The half-screen flag comes from the type of the host activity, so the adapter and
        // notifyHostActivity always agree on the mode.
        adapter.setHalfScreen(isHalfScreen());
        adapter.setOnItemClickListener(new ItemClickListener2() {
            @Override
            public void onItemClick(View view, final int position) {
                // The position is captured when the row is clicked and read again only when a
                // dialog entry is picked, so it indexes the adapter's list as it is at that
                // moment.
                new MaterialDialog.Builder(getActivity())
                        .items(R.array.dialog_items)
                        .itemsGravity(GravityEnum.CENTER)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                if (which == 0) { //clearAll message of user
                                    // The uid has to be read from the list before removeSession at
                                    // the next line shifts the later rows down.
                                    DirectMessageManager.deleteSession(adapter.getSessions().get(position).getToUser().getUid());
                                    adapter.removeSession(position);
                                    notifyHostActivity();
                                    // Only the empty case needs a view change here; a list that
                                    // still has rows stays in the list state it was already in.
                                    if (adapter.getSessions().size() == 0) {
                                        showEmptyState();
                                    }
                                }
                            }
                        })
                        .show();
            }
        });
        // This must run after recyclerView is bound and before showEmptyState can run, since
        // showEmptyState uses the text and image views found here.
        initEmptyView();
        recyclerView.setAdapter(adapter);
        return root;
    }

    private void initEmptyView() {
        recyclerView.setEmptyView(R.layout.view_empty_dm, UltimateRecyclerView.EMPTY_VIEW_POLICY);
        emptyText = (TextView) recyclerView.getEmptyView().findViewById(R.id.tv_empty);
        emptyImage = (ImageView) recyclerView.getEmptyView().findViewById(R.id.img_empty);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up sessions that changed while the fragment was hidden,
        // and it replaces any read flags set locally by markAllRead.
        refreshSessions();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.release();
    }

    final void showEmptyState() {
        recyclerView.showEmptyView();
        emptyText.setText(R.string.direct_msg_empty_hint);
        emptyImage.setImageResource(R.drawable.img_content_default);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
    }

    private void showListState() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
    }

    @Override
    public void refreshSessions() {
        // The manager may return null; the adapter receives it unchanged, and the check below
        // treats null like an empty list.
        List<DMSession> sessions = DirectMessageManager.getStrangerSessions();
        adapter.setSessions(sessions);
        adapter.notifyDataSetChanged();
        if (sessions == null || sessions.size() == 0) {
            showEmptyState();
        } else {
            showListState();
        }
        // The host is notified on every refresh, including an empty one, so its unread display
        // follows the list that was just loaded.
        notifyHostActivity();
    }

    /**
     * Public entry point for the host activity; the work is done in markAllRead.
     */
    public void onMarkAllRead() {
        markAllRead();
    }

    private void markAllRead() {
        List<DMSession> users = new ArrayList<>();
        // Only the sessions held in memory change here. The next refreshSessions replaces them with
        // whatever DirectMessageManager returns.
        for (DMSession session : adapter.getSessions()) {
            session.getToUser().setReaded(true);
            users.add(session);
        }
        // The new list holds the same session objects in the same order, so positions used by the
        // click handler stay valid.
        adapter.setSessions(users);
        adapter.notifyDataSetChanged();
    }

    final void notifyHostActivity() {
        // The half-screen host refreshes its unread badges. The full-screen host updates
        // its unread count.
        if (isHalfScreen()) {
            ((DirectMsgListHalfActivity) getActivity()).refreshUnreadBadges();
        } else {
            ((DirectMessageActivity) getActivity()).updateUnreadCount();
        }
    }

    /**
     * Any host other than DirectMsgListHalfActivity counts as full-screen, and notifyHostActivity
     * then casts it to DirectMessageActivity.
     */
    private boolean isHalfScreen() {
        return getActivity() instanceof DirectMsgListHalfActivity;
    }

}
