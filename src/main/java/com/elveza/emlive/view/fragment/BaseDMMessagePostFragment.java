/*
 * Drives a one-to-one direct-message screen. It finds the peer from the launching intent and shows
 * the stored conversation in a reversed list, with the newest message at position 0. Text and
 * gifts go out through a DMMessagePresenter, which reports back through the DMMessageView
 * callbacks. Outgoing messages are shown first and later matched by their local send time, then
 * marked sent (1) or failed (-1). A follow bar and the input bar are shown or hidden from the
 * intent's follow flag, from block and silence checks, and from user events received on the
 * EventBus between onCreate and onDestroy. Subclasses supply the layout, extra views that are
 * added before the gift panel is looked up, and child views that are wired after the gift panel is
 * set up.
 */
package com.elveza.emlive.view.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.emlive.R;
import com.elveza.emlive.navigation.IntentNavigator;
import com.elveza.emlive.presenter.DMMessagePresenter;
import com.elveza.emlive.presenter.impl.DMMessagePostPresenter;
import com.elveza.emlive.sdk.DirectMessageSender;
import com.elveza.emlive.sdk.directmessage.DirectMessageManager;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.sdk.directmessage.model.DMUser;
import com.elveza.emlive.sdk.directmessage.model.SendDMGiftMessageResponse;
import com.elveza.emlive.sdk.gift.GiftManager;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.user.UserEventBuilder;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserResponse;
import com.elveza.emlive.view.activity.DirectMsgPostActivity;
import com.elveza.emlive.view.adapter.DMMessageAdapter;
import com.elveza.emlive.view.adapter.DMMessageCallback;
import com.elveza.emlive.view.contract.DMMessageView;
import com.elveza.emlive.view.component.MsgView;
import com.elveza.emlive.view.component.gift.GiftSendView;
import com.elveza.live.ui.TextWatcherAdapter;
import com.elveza.live.ui.emrecyclerview.UltimateRecyclerView;
import com.elveza.live.ui.ToastUtil;
import com.jiongbull.jlog.JLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 私信列表界面
 */
public abstract class BaseDMMessagePostFragment extends BaseFragment implements View.OnClickListener,
        DMMessageCallback, DMMessageView, GiftSendView.SendGiftListener {
    private static final String logTag = DMMessagePostFragment.class.getSimpleName();
    protected EditText editContent;
    protected ImageButton giftButton;
    protected UltimateRecyclerView messageListView;
    /**
     * Peer uid, taken from the DMUser extra or else from the "uid" string extra; it is the key for
     * loading, sending, following and marking as read.
     */
    String userId;
    /**
     * Stays -1 when the intent carries no "channelId"; it is passed along with follow requests.
     */
    int channelId = -1;
    DMMessagePresenter presenter;
    DMMessageAdapter adapter;
    MsgView sendButton;
    protected GiftSendView giftSendView;
    private View chatLayout;
    private RelativeLayout followLayout;
    private Button addFollowButton;
    /**
     * Defaults to true when the intent has no "isFollow" extra, which keeps the follow bar hidden;
     * onFollowSuccess and user events for this peer update it.
     */
    private boolean isFollow;
    private DMUser dmUser;

    /**
     * Keeps gift errors that arrive in a row from stacking several balance dialogs; either button
     * or a dismissal clears it.
     */
    boolean dialogShowing = false;

    /**
     * The presenter and EventBus registration made here are released in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A serialized DMUser extra takes precedence; when present it is marked read both on the
        // object and in DirectMessageManager.
        dmUser = (DMUser) getActivity().getIntent().getSerializableExtra("user");
        if (dmUser != null) {
            dmUser.setReaded(true);
            DirectMessageManager.markAsRead(dmUser.getUid());
            userId = dmUser.getUid();
        } else {
            // Without a DMUser extra, the uid extra is used and the user is looked up in
            // DirectMessageManager; the title is set only if the lookup succeeds, and a missing or
            // empty uid finishes the activity.
            userId = getActivity().getIntent().getStringExtra("uid");
            if (!TextUtils.isEmpty(userId)) {
                dmUser = DirectMessageManager.getDMUser(userId);
                if (dmUser != null) {
                    DirectMessageManager.markAsRead(userId);
                    ((DirectMsgPostActivity) getActivity()).setTitleText(dmUser.getNickname());
                }
            } else {
                getActivity().finish();
            }
        }
        channelId = getActivity().getIntent().getIntExtra("channelId", -1);
        isFollow = getActivity().getIntent().getBooleanExtra("isFollow", true);
        presenter = new DMMessagePostPresenter(this);
        EventBus.getDefault().register(this);
    }

    /**
     * Refreshes the gift panel's coin balance each time the page comes back, but only when
     * UserManager.getUser2() returns a user.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (UserManager.getUser2() != null) {
            giftSendView.initDiamond(UserManager.getUser2().getCoin());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detach();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: initViews looks up the views and builds the adapter that setupViews,
        // initComponents and loadMessages then use.
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view);
        setupViews(view);
        initComponents();
        loadMessages();
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.direct_msg_send_btn) {
            sendTextMessage();
        }
    }

    /**
     * sendTime is the local send time used to find the pending message in the adapter; state 1
     * marks it sent.
     */
    @Override
    public void onSendSuccess(long sendTime, String message) {
        Log.e(logTag, "DirectMsgPostFragment sendSuccess");
        updateMessageState(sendTime, 1);
    }

    /**
     * Marks the matching message failed (-1) and toasts the server's message; onNetworkError below
     * does the same without a toast.
     */
    @Override
    public void onSendError(long sendTime, String message) {
        JLog.e(logTag, "send dm message err");
        updateMessageState(sendTime, -1);
        ToastUtil.show(message);
    }

    @Override
    public void onNetworkError(long sendTime) {
        JLog.e(logTag, "send dm message err , network err");
        updateMessageState(sendTime, -1);
    }

    @Override
    public void hideLoading() {
        ToastUtil.hideLoading();
    }

    @Override
    public void onNewMessage(DMMessage message) {
        adapter.addMessage(message);
    }

    /**
     * Scrolling to 0 shows the newest item because the list layout is reversed; the diamond count
     * from the response is cast to int for the gift panel.
     */
    @Override
    public void onSendGiftSuccess(SendDMGiftMessageResponse content, long sendTime) {
        updateMessageState(sendTime, 1);
        messageListView.getRecyclerView().scrollToPosition(0);
        long diamond = content.getData().getMyDiamondNum();
        giftSendView.updateDiamond((int) diamond);
    }

    /**
     * Every error code marks the gift message failed; only code 2 also opens the dialog.
     */
    @Override
    public void onSendGiftError(int code, long sendTime) {
        updateMessageState(sendTime, -1);
        messageListView.getRecyclerView().scrollToPosition(0);

        //礼物，余额不足，弹框
        if (code == 2) {
            showInsufficientBalanceDialog();
        }

    }

    @Override
    public void onMessagesLoaded(List<DMMessage> content) {
        // Takes the peer's messages (sender id matched case-insensitively) from the result and the
        // user's own ones from the list shown, sorts them newest first and shows them. A null or
        // empty result leaves the list unchanged.
        if (content == null || content.size() == 0) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        final String uid = userId;
        final List<DMMessage> userMessages = new ArrayList<>();
        for (DMMessage m : content) {
            // getSenderId() is called directly, so each message in the result needs a sender id.
            if (m.getSenderId().equalsIgnoreCase(uid)) {
                userMessages.add(m);
            }
        }
        // A result with no messages from the peer changes nothing.
        if (userMessages.size() > 0) {
            // The user's own messages are taken from the adapter, so locally added ones keep their
            // send state; the peer messages already in the adapter are replaced by those from the
            // result.
            for (DMMessage m : adapter.getMessages()) {
                if (!uid.equalsIgnoreCase(m.getSenderId())) {
                    userMessages.add(m);
                }
            }
            Collections.sort(userMessages, new Comparator<DMMessage>() {
                @Override
                public int compare(DMMessage lhs, DMMessage rhs) {
                    // Sorts newest first: with lhs at 100 and rhs at 200 this returns 100, so the
                    // message at 200 comes first.
                    return rhs.getSendDateTime() - lhs.getSendDateTime();
                }
            });
            DirectMessageManager.markAsRead(uid);

            // The adapter is only changed on the main thread, whatever thread delivers this
            // callback.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.setMessages(userMessages);
                    messageListView.getRecyclerView().smoothScrollToPosition(0);
                }
            });
        }
    }

    /**
     * Records the follow so the bar stays hidden until a user event reports otherwise.
     */
    @Override
    public void onFollowSuccess(String msg) {
        ToastUtil.show(msg);
        followLayout.setVisibility(View.GONE);
        isFollow = true;
    }

    @Override
    public void showError(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void sendMessage(DMMessage message) {
        presenter.sendMessage(message);
    }

    @Override
    public void resendMessage(DMMessage message) {
        presenter.resendMessage(message);
    }

    /**
     * 发送礼物
     *
     * @param data GiftItem
     */
    @Override
    public void onSendGift(GiftItem data) {
        // Sends one unit of the chosen gift to the peer, with the gift number passed as a string.
        presenter.sendGift(userId, String.valueOf(data.getGiftNo()), 1);

        //发送后更新会话列表
        DMUser user = new DMUser(UserManager.getUser2(), -1);
        // Same conversation-list update that sendTextMessage does after a text: a read DMUser is
        // built from UserManager.getUser2(), then the peer's DMUser is updated.
        user.setReaded(true);
        DirectMessageManager.addDMUser(user);

        DirectMessageManager.updateDMUser(dmUser);
    }

    /**
     * Hook run from initComponents after the follow state is applied and before the input
     * listeners are attached.
     */
    protected void initData() {}

    /**
     * Hook run right after initViews, so every base view and giftSendView already exists.
     */
    protected void setupViews(@NonNull View view) {}

    /**
     * Updates the first adapter message whose local send time equals sendTime and redraws; no
     * match, or an empty list, leaves everything as it is. If two messages share a send time, only
     * the first one found changes.
     */
    private void updateMessageState(long sendTime, int sendState) {
        List<DMMessage> messages = adapter.getMessages();
        if (messages == null || messages.size() <= 0) {
            return;
        }
        for (DMMessage m : messages) {
            if (m.getLocalSendTime() == sendTime) {
                m.setSendState(sendState);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void showInsufficientBalanceDialog() {
        // Nothing is shown when the fragment is detached or a dialog is already open.
        if (!isAdded() || dialogShowing) {
            return;
        }
        // The flag is set before the dialog is built, so a second error arriving right after
        // returns early.
        dialogShowing = true;
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.content(R.string.insufficient_balance)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialogShowing = false;
                        dialog.dismiss();
                        IntentNavigator.openRecharge(getContext());
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialogShowing = false;
                        dialog.dismiss();
                    }
                }).positiveText(R.string.dialog_choice_yes).negativeText(R.string.dialog_choice_no);
        MaterialDialog dialog = builder.build();
        // Also clears the flag when the dialog closes without either button being pressed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogShowing = false;
            }
        });
        dialog.show();
    }

    protected abstract int getLayoutId();

    /**
     * Order matters: the list must exist before its empty view is set, and initGiftSendView runs
     * setupExtraViews before it looks up giftSendView.
     */
    private void initViews(View view) {
        followLayout = (RelativeLayout) view.findViewById(R.id.rl_follow);
        addFollowButton = (Button) view.findViewById(R.id.user_add_follow_btn);
        initMessageList(view);
        setupEmptyView();
        // 初始化底部输入条
        initInputViews(view);
        initGiftSendView(view);
    }

    private void initInputViews(View view) {
        chatLayout = view.findViewById(R.id.chat_layout);
        editContent = (EditText) view.findViewById(R.id.edit_content);
        giftButton = (ImageButton) view.findViewById(R.id.direct_msg_gift_btn);
        sendButton = (MsgView) view.findViewById(R.id.direct_msg_send_btn);
    }

    private void initMessageList(View view) {
        messageListView = (UltimateRecyclerView) view.findViewById(R.id.message_list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Reverse layout puts adapter position 0 at the bottom, so index 0 holds the newest
        // message and scrolling to 0 shows it.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        messageListView.setLayoutManager(layoutManager);
        messageListView.setHasFixedSize(true);
        adapter = new DMMessageAdapter(getActivity());
        adapter.setCallback(this);
        messageListView.setAdapter(adapter);
    }

    /**
     * updateFollowState runs first and needs followLayout and chatLayout from initViews;
     * initGiftView runs last, so initChildViews sees a configured gift panel.
     */
    private void initComponents() {
        updateFollowState();
        initData();
        initInputListeners();
        initGiftView();
    }

    private void initGiftView() {
        giftSendView.setPrivateMessageData(GiftManager.getPrivateGifts(), getFragmentManager());
        giftSendView.setSendGiftListener(this);
        initChildViews();
    }

    private void initInputListeners() {
        editContent.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                super.beforeTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With text, the send button takes the gift button's place and is enabled in blue;
                // with empty text, the gift button comes back and send turns grey and disabled.
                if (s.length() > 0) {
                    giftButton.setVisibility(View.INVISIBLE);
                    sendButton.setVisibility(View.VISIBLE);
                    sendButton.setEnabled(true);
                    sendButton.setBackgroundColor(getResources().getColor(R.color.haitun_blue));
                    sendButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    giftButton.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.INVISIBLE);
                    sendButton.setEnabled(false);
                    sendButton.setBackgroundColor(getResources().getColor(R.color.home_gray_8));
                    sendButton.setTextColor(getResources().getColor(R.color.home_gray));
                }
            }
        });
        // Applies the empty-text look up front, since the watcher only fires once the text
        // changes.
        sendButton.setEnabled(false);
        sendButton.setBackgroundColor(getResources().getColor(R.color.home_gray_8));
        sendButton.setTextColor(getResources().getColor(R.color.home_gray));
        sendButton.setOnClickListener(this);
    }

    // 显示加关注提示
    private void showFollowButton() {
        // The click listener is set again each time the bar is shown; it asks the presenter to
        // follow userId with channelId.
        followLayout.setVisibility(View.VISIBLE);
        addFollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.followUser(userId, channelId);
            }
        });
    }

    /**
     * Only type 1 with success is handled, and its response must be a UserResponse; isFollow
     * changes only when the response is for this peer, and a not-followed result shows the follow
     * bar and scrolls to the newest message.
     */
    @SuppressWarnings({"unused"})
    public void onEvent(UserEventBuilder event) {
        switch (event.type) {
            case 1:
                if (event.success) {
                    User user = ((UserResponse) event.response).getData();
                    if (user.getId().equals(userId)) {
                        isFollow = user.isFollow();
                        if (!isFollow) {
                            showFollowButton();
                            messageListView.getRecyclerView().scrollToPosition(0);
                        }
                    }
                }
                break;
        }
    }

    /**
     * When followed, the bar is hidden and a greeting is sent unless the peer is blocked or
     * silenced; otherwise the follow bar is shown. Separately from the follow state, a blocked or
     * silenced peer hides the whole input bar.
     */
    private void updateFollowState() {
        if (isFollow) {
            followLayout.setVisibility(View.GONE);
            if (userId != null && !DirectMessageManager.isBlocked(userId) && !DirectMessageManager.isSilenced(userId)) {
                DirectMessageSender.getInstance().sendGreeting(userId);
            }
        } else {
            showFollowButton();
        }

        if (userId != null && (DirectMessageManager.isBlocked(userId) || DirectMessageManager.isSilenced(userId))) {
            chatLayout.setVisibility(View.GONE);
        }
    }

    private void initGiftSendView(View view) {
        setupExtraViews(view);
        giftSendView = (GiftSendView) view.findViewById(R.id.gift_send_view);
    }

    /**
     * Hook for subclasses to add views before giftSendView is looked up.
     */
    protected void setupExtraViews(View view) {}

    private void setupEmptyView() {
        messageListView.setEmptyView(R.layout.view_empty_base, UltimateRecyclerView.EMPTY_VIEW_POLICY);
    }

    private void sendTextMessage() {
        String textBody = editContent.getText().toString();
        // Empty input sends nothing; the send button is also disabled while the box is empty.
        if (TextUtils.isEmpty(textBody)) {
            return;
        }
        DMMessage message = presenter.createTextMessage(userId, textBody);
        // The message built by the presenter is shown at once; updateMessageState later sets its
        // state by local send time.
        adapter.addMessage(message);

        DMUser user = new DMUser(UserManager.getUser2(), -1);
        user.setReaded(true);
        DirectMessageManager.addDMUser(user);
        DirectMessageManager.updateDMUser(dmUser);

        // Clearing the box fires the watcher, which brings the gift button back.
        editContent.setText("");
    }

    /**
     * Fills the adapter with DirectMessageManager's stored messages for this peer and scrolls to
     * the newest.
     */
    private void loadMessages() {
        adapter.addMessages(DirectMessageManager.getMessages(userId));
        adapter.notifyDataSetChanged();
        messageListView.getRecyclerView().scrollToPosition(0);
    }

    protected abstract void initChildViews();
}
