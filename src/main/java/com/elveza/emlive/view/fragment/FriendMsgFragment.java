/*
 * Lists direct-message sessions with friends, read from DirectMessageManager, and shows a
 * placeholder when there are none. Each resume reloads all sessions into the adapter, switches
 * between the list and the placeholder, and tells the host activity to recount unread messages.
 * Tapping a session opens a menu whose first entry deletes that session from both the manager and
 * the adapter. The host activity must be a DirectMsgListHalfActivity or a DirectMessageActivity.
 * isHalfScreen picks the adapter's half-screen mode from that type, and updateParentUi casts to
 * it.
 */
package com.elveza.emlive.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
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

public class FriendMsgFragment extends Fragment implements FriendMsgView {

    DirectMessageAdapter adapter;
    protected FriendMsgPresenter presenter;
    private UltimateRecyclerView msgListView;
    private TextView emptyText;
    private ImageView emptyImage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root element's layout params are not resolved against any
        // container.
        View view = inflater.inflate(R.layout.fragment_friend_msgs, null);
        msgListView = (UltimateRecyclerView) view.findViewById(R.id.friend_msgs_list_view);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        msgListView.setLayoutManager(llm);
        // A fixed size lets the RecyclerView skip remeasuring itself when the adapter's contents
        // change.
        msgListView.setHasFixedSize(true);

        adapter = new DirectMessageAdapter(getActivity());
        adapter.setFriendMode(true);
        adapter.setHalfScreen(isHalfScreen());
        // The dialog callback uses the tapped position in the adapter's current session list.
        adapter.setOnItemClickListener(new ItemClickListener2() {
            @Override
            public void onItemClick(View v, final int position) {
                new MaterialDialog.Builder(getActivity())
                        .items(R.array.dialog_items)
                        .itemsGravity(GravityEnum.CENTER)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                // Only the first entry of dialog_items acts; any other selection
                                // does nothing here.
                                if (which == 0) {
                                    // The peer's uid is read before removeSession, because after
                                    // removal the position would point to the next session or be
                                    // out of range.
                                    DirectMessageManager.deleteSession(adapter.getSessions().get(position).getToUser().getUid());
                                    adapter.removeSession(position);
                                    updateParentUi();

                                    // Removing the last session switches to the placeholder
                                    // without reloading from the manager.
                                    if (adapter.getSessions().size() == 0) {
                                        showEmptyView();
                                    }
                                }
                            }
                        })
                        .show();
            }
        });
        msgListView.setAdapter(adapter);

        // This needs the list view assigned above, because the empty view is attached to it.
        initEmptyView();

        // Created after the adapter and the views, so presenter callbacks such as refreshSessions
        // find them ready.
        presenter = new FriendMsgPresenter(this);

        return view;
    }

    private void initEmptyView() {
        msgListView.setEmptyView(R.layout.view_empty_dm, UltimateRecyclerView.EMPTY_VIEW_POLICY);
        // The text and image children are cached here so showEmptyView and showListView can toggle
        // them without looking them up again.
        emptyText = (TextView) msgListView.getEmptyView().findViewById(R.id.tv_empty);
        emptyImage = (ImageView) msgListView.getEmptyView().findViewById(R.id.img_empty);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so sessions changed while the fragment was hidden appear when
        // it returns.
        refreshSessions();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.release();
    }

    final void showEmptyView() {
        // The hint and image are set again on every call, and both are made visible.
        msgListView.showEmptyView();
        emptyText.setText(R.string.direct_msg_empty_hint);
        emptyImage.setImageResource(R.drawable.img_content_default);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
    }

    private void showListView() {
        msgListView.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
    }

    @Override
    public void refreshSessions() {
        // The adapter receives the list as it is. A null list and an empty list both lead to the
        // placeholder.
        List<DMSession> sessionList = DirectMessageManager.getAllSessions();
        adapter.setSessions(sessionList);
        adapter.notifyDataSetChanged();
        if (sessionList == null || sessionList.size() == 0) {
            showEmptyView();
        } else {
            showListView();
        }

        // Runs after the list update, so the host recounts unread messages from the sessions just
        // loaded.
        updateParentUi();
    }

    public void markAllRead() {
        setAllSessionsRead();
    }

    private void setAllSessionsRead() {
        List<DMSession> newSessions = new ArrayList<>();
        // Marks each session's peer as read in place, then hands the adapter a new list holding
        // the same session objects. The host's unread count is not refreshed by this method.
        for (DMSession session : adapter.getSessions()) {
            session.getToUser().setReaded(true);
            newSessions.add(session);
        }
        adapter.setSessions(newSessions);
        adapter.notifyDataSetChanged();
    }

    final void updateParentUi() {
        // The branch must match the host type, because the cast in the other branch would fail.
        if (isHalfScreen()) {
            DirectMsgListHalfActivity parent = (DirectMsgListHalfActivity) getActivity();
            parent.updateUnreadCount();
        } else {
            DirectMessageActivity parent = (DirectMessageActivity) getActivity();
            parent.updateUnreadCount();
        }
    }

    private boolean isHalfScreen() {
        // This is false when no activity is attached, which leads callers to the full-screen
        // branch.
        boolean result = getActivity() instanceof DirectMsgListHalfActivity;
        return result;
    }


}
