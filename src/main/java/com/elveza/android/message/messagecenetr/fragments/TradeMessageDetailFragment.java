/*
 * Shows one message-center category as a pull-to-refresh list with paging, clearing and a
 * push-setting shortcut. onCreate reads the title, center type, funcid and market from the
 * arguments. initViews builds the market's adapter over the shared messages list and hooks refresh
 * and load-more to loadMessages. Loads are gated by canLoad, which loadMessages clears and onEvent
 * sets again, and pages chain through lastMessageNo, where "-1" marks a fresh start whose result
 * replaces the list. View updates go through uiHandler on the main looper, and the fragment
 * listens for message_login_timeout from onActivityCreated until onDestroy.
 */
package com.elveza.android.message.messagecenetr.fragments;

import android.app.Activity;
import android.app.Service;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.common.ModuleNames;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.message.messagecenetr.contents.cons.MessageConst;
import com.elveza.android.message.messagecenetr.contents.factory.MessageContentFactory;
import com.elveza.android.message.messagecenetr.contents.info.MessageSkipInfo;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.PtrLoadMoreHandler;
import com.elveza.android.ui.ptrlayout.PtrRefreshHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.helper.Logger2;
import com.elveza.android.util.DialogUtils;
import com.elveza.service.trade.event.TradeEvent;
import com.elveza.service.trade.common.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class TradeMessageDetailFragment extends TradeBaseFragment {
    private static final String TAG = "TradeMessageDetailFragment";
    private TradeTitleBar titleBar;
    private String title;
    private RelativeLayout rootLayout;
    private ListView listView;
    private BaseAdapter adapter;
    private Activity activity;
    private EMPtrLayout refreshLayout;
    private RelativeLayout emptyHint;
    private LinearLayout clearButton;
    /**
     * One dialog is shared by the confirm and warning paths, and each show method dismisses the
     * previous one before replacing this field.
     */
    private AlertDialog dialog;

    private List<com.elveza.service.trade.bean.Message> messages =
            new ArrayList<com.elveza.service.trade.bean.Message>();
    private LayoutInflater inflater = null;
    /**
     * REFRESH_COMPLETE only stops the spinner, LIST_CHANGED redraws and sets load-more from the
     * list size, LOAD_FINISHED redraws and turns load-more off, and SESSION_EXPIRED fires the
     * login-timeout broadcast.
     */
    private static final byte MSG_REFRESH_COMPLETE = 1;
    private static final byte MSG_LIST_CHANGED = 2;
    private static final byte MSG_LOAD_FINISHED = 3;
    private static final byte MSG_SESSION_EXPIRED = 4;

    /**
     * Passed unchanged to every getDetailMessages call.
     */
    private String requestId = "123";
    /**
     * Paging cursor: "-1" means start over; otherwise it holds the mCno of the last message
     * received and is passed to getDetailMessages for the next page.
     */
    private String lastMessageNo = "-1";
    /**
     * Stays empty only when there are no arguments; with arguments but no funcid key, getString
     * yields null.
     */
    private String funcId = "";
    /**
     * Keeps 1 only without arguments, because a bundle lacking messagecentertype gives 0 from
     * getInt. It is part of the cache key and of every content call.
     */
    private int messageCenterType = 1;
    /**
     * Requested page size, and also the threshold MSG_LIST_CHANGED uses to keep load-more on.
     */
    private int pageSize = 20;
    private String userId;
    private MessageConst.MessageMarketType marketType = MessageConst.MessageMarketType.A;

    /**
     * True when no load is pending. loadMessages sets it false, and only onEvent sets it true
     * again, for types 103, 120, 109 and 126; without one of those events every later load is
     * skipped.
     */
    private boolean canLoad = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = activity;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if(bundle != null) {
            title = bundle.getString("title");
            messageCenterType = bundle.getInt("messagecentertype");
            funcId = bundle.getString("funcid");
            if (bundle.containsKey(MessageConst.MARK_TYPE_KEY)) {
                marketType = (MessageConst.MessageMarketType) bundle.getSerializable(MessageConst.MARK_TYPE_KEY);
            }
        }
        // Captured once for the cache keys built in onEvent and in the clear dialog.
        userId = UserInfo.getInstance().getUser().getUserId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                    @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trade_message_detail, null);
        this.inflater = (LayoutInflater) getActivity().getSystemService(
                        Service.LAYOUT_INFLATER_SERVICE);

        initViews(view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Keeps the onAttach reference and falls back to getActivity() only when it is null; the
        // dialogs and routes use this field.
        activity = (activity == null ? getActivity() : activity);

        IntentFilter intentfilter = new IntentFilter("message_login_timeout");
        // Paired with unregisterReceiver in onDestroy.
        getActivity().registerReceiver(receiver, intentfilter);
    }


    @Override
    public void onResume() {
        Logger2.log(TAG, "onResume");
        super.onResume();

        // Each resume tries a load with the current cursor, and does nothing while a previous load
        // is still pending.
        loadMessages();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger2.log(TAG, "onHiddenChanged");
        super.onHiddenChanged(hidden);
    }


    @Override
    public void onEvent(TradeEvent tradeEvent) {
        // Types 103 and 120 carry message data and 109 and 126 end a load; all other types are
        // ignored.
        switch (tradeEvent.type) {
            case 103:
            case 120: {
                if (null != tradeEvent) {
                    // -99 becomes MSG_SESSION_EXPIRED and the list is left as is; canLoad is still
                    // reset further down.
                    if (tradeEvent.status == -99) {
                        postMessage(MSG_SESSION_EXPIRED, null);
                    } else if (tradeEvent.data != null) {
                        // A "-1" cursor marks a fresh load, so earlier messages are dropped before
                        // this result is appended; with any other cursor the result goes after
                        // them.
                        if ("-1".equals(lastMessageNo)) {
                            messages.clear();
                        }

                        com.elveza.service.trade.bean.Message[] mess =
                                (com.elveza.service.trade.bean.Message[]) tradeEvent.data;
                        // An empty result ends paging: MSG_LOAD_FINISHED turns load-more off and
                        // the current list is cached. canLoad is reset here because the return
                        // skips the reset below. After a refresh the list was just cleared, so the
                        // empty hint shows.
                        if (mess == null || mess.length == 0) {
                            postMessage(MSG_LOAD_FINISHED, 0);

                            writeData("KEY_DETAIL_MESSAGE_CACHE_" + userId + "_" + messageCenterType, messages);
                            canLoad = true;
                            return;
                        }

                        for (int i = 0; i < mess.length; i++) {
                            messages.add(mess[i]);

                            // Only the last element sets the cursor: a page ending with mCno "57"
                            // makes "57" the lastMessageNo for the next getDetailMessages call.
                            if (i == mess.length - 1) {
                                lastMessageNo = mess[i].getmCno();
                            }
                        }

                        // The whole accumulated list is cached under a key built from the user and
                        // the center type, such as KEY_DETAIL_MESSAGE_CACHE_ plus the user id, an
                        // underscore and 2 for center type 2.
                        writeData("KEY_DETAIL_MESSAGE_CACHE_" + userId + "_" + messageCenterType, messages);
                        // Called after every non-empty result with funcId and the center type.
                        markMessagesRead();

                        postMessage(MSG_LIST_CHANGED, 0);
                    } else {
                        // Null data only stops the refresh spinner; the list and the cursor stay
                        // as they were.
                        postMessage(MSG_REFRESH_COMPLETE, 0);
                    }
                }

                canLoad = true;

                break;
            }

            case 109:
            case 126: {
                // These types end a load without data: the list is redrawn, load-more is turned
                // off and loads are allowed again.
                postMessage(MSG_LOAD_FINISHED, 0);
                canLoad = true;
                break;
            }

            default:
                break;
        }
    }

    /**
     * 消息处理
     */
    public void postMessage(int what, Object obj) {
        // A new Message per call is queued on uiHandler, so each post is handled once, in order,
        // on the main thread.
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        uiHandler.sendMessage(msg);
    }

    /**
     * Bound to the main looper, so the refreshLayout, emptyHint and adapter calls below run on the
     * UI thread whichever thread posted.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_COMPLETE: {
                    refreshLayout.refreshComplete();
                    break;
                }

                case MSG_LIST_CHANGED: {
                    adapter.notifyDataSetChanged();
                    // The check uses the total list size, not the last page. With pageSize 20, a
                    // first page of 20 or a total of 35 after two pages keeps load-more on, while
                    // a first page of 12 turns it off.
                    if (null != messages && messages.size() < pageSize) {
                        refreshLayout.setLoadMoreEnabled(false);
                    }
                    else {
                        refreshLayout.setLoadMoreEnabled(true);
                    }

                    refreshLayout.refreshComplete();

                    if (null == messages || messages.isEmpty()) {
                        emptyHint.setVisibility(View.VISIBLE);
                    }
                    else {
                        emptyHint.setVisibility(View.GONE);
                    }

                    break;
                }

                case MSG_LOAD_FINISHED: {
                    adapter.notifyDataSetChanged();
                    // Unlike MSG_LIST_CHANGED, load-more is turned off here whatever the list
                    // size.
                    refreshLayout.setLoadMoreEnabled(false);
                    refreshLayout.refreshComplete();
                    if (null == messages || messages.isEmpty()) {
                        emptyHint.setVisibility(View.VISIBLE);
                    }
                    else {
                        emptyHint.setVisibility(View.GONE);
                    }
                    break;
                }

                case MSG_SESSION_EXPIRED: {
                    MessageSkipInfo.sendLoginTimeoutBroadcast();
                    break;
                }

                default:
                    break;
            }
        }
    };


    protected void setupPullRefresh() {
        refreshLayout.setRefreshHandler(new PtrRefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // While a load is pending the cursor is kept and loadMessages returns at once.
                // Otherwise it is reset to "-1", so the event for this load replaces the list
                // instead of appending to it.
                if (canLoad) {
                    lastMessageNo = "-1";
                }
                loadMessages();
            }

        });

        refreshLayout.setLoadMoreHandler(new PtrLoadMoreHandler() {
            @Override
            public void onLoadMoreBegin() {
                Logger2.log(TAG, "onGetMore");
                // Load-more reuses the current cursor, so onEvent appends the result after the
                // existing messages.
                loadMessages();
            }
        });
    }

    /**
     * Relies on onCreate having read title and marketType; the refresh handlers are attached last,
     * once refreshLayout has been found.
     */
    private void initViews(View view) {
        rootLayout = (RelativeLayout)view.findViewById(R.id.basell);

        titleBar = (TradeTitleBar) view.findViewById(R.id.frame_titlebar_layout);
        // A missing or empty title falls back to the default center title.
        if (!TextUtils.isEmpty(title)) {
            titleBar.updateTitle(title);
        } else {
            titleBar.updateTitle("消息中心");
        }
        titleBar.setOnLeftClickedListener(new TradeTitleBar.LeftClickListener() {

            @Override
            public void onLeftClick() {
                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    activity.onBackPressed();
                }
            }
        });

        TextView noScreeningBtn = new TextView(getContext());
        noScreeningBtn.setText("推送设置");
        noScreeningBtn.setTextColor(getResources().getColor(
                        R.color.trade_setting_txt_color));
        noScreeningBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        noScreeningBtn.setGravity(Gravity.CENTER);
        noScreeningBtn.setClickable(true);
        noScreeningBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle params = new Bundle();
                params.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME",
                                TradeMessageSetFragment.class.getCanonicalName());
                params.putString("title", "消息推送设置");
                params.putSerializable(MessageConst.MARK_TYPE_KEY, marketType);
                Modules.route(activity, ModuleNames.TRADE,
                                params);
            }
        });
        titleBar.showRightOtherMsgBtn(
                        noScreeningBtn,
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, getResources()
                                        .getDimensionPixelSize(R.dimen.trade_message_setting_h)));

        clearButton = (LinearLayout) view.findViewById(R.id.clear_lt);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation only when there is something to clear; otherwise a centred
                // warning is shown.
                if (null != messages && !messages.isEmpty()) {
                    showConfirmDialog("温馨提示", "您确定要清空消息吗？");
                } else {
                    showWarningDialog("没有可清空的消息！", Gravity.CENTER);
                }
            }
        });

        emptyHint = (RelativeLayout) view.findViewById(R.id.default_hint_value);
        refreshLayout = (EMPtrLayout) view.findViewById(R.id.ptr_frame_layout);
        refreshLayout.setLastUpdateTimeRelateObject(this);

        listView = (ListView) view.findViewById(R.id.listview);
        // Built once over the shared messages list, which is refilled in place and never
        // reassigned.
        adapter = MessageContentFactory.createDetailAdapter(getActivity(), messages, marketType);
        listView.setAdapter(adapter);

        setupPullRefresh();
    }

    private void loadMessages() {
        // Drops the call while a load is pending, so overlapping refresh, load-more and resume
        // requests start at most one load at a time.
        if (!canLoad) {
            return;
        }

        canLoad = false;

        List<com.elveza.service.trade.bean.Message> fetchedMessages = MessageContentFactory.createContent(marketType)
                .getDetailMessages(funcId, requestId, lastMessageNo, messageCenterType, pageSize);
        // A non-empty return replaces the list at once and the null payload makes the handler
        // redraw from messages. A null or empty return leaves the list as it is, and canLoad stays
        // false until onEvent resets it.
        if (fetchedMessages!= null && fetchedMessages.size() > 0) {
            messages.clear();
            messages.addAll(fetchedMessages);
            postMessage(MSG_LIST_CHANGED, null);
        }
    }

    private void markMessagesRead() {
        MessageContentFactory.createContent(marketType).queryMessageCount(funcId, messageCenterType);
    }

    private void deleteMessages() {
        // Only the content call is made here; the confirm handler clears the local list and cache
        // itself.
        MessageContentFactory.createContent(marketType).queryMessageState(funcId, messageCenterType);
    }

    private void showConfirmDialog(String title, String msg) {
        // Any dialog already open, confirm or warning, is closed before the new one replaces the
        // field.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = DialogUtils.createTwoButtonDialog(activity, title, msg, "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This dialog parameter shadows the field and refers to the dialog that
                        // was clicked.
                        dialog.dismiss();

                        // The content call goes out first; then the local list is emptied and
                        // redrawn, load-more is turned off, and MSG_LOAD_FINISHED shows the empty
                        // hint.
                        deleteMessages();

                        messages.clear();
                        adapter.notifyDataSetChanged();
                        refreshLayout.setLoadMoreEnabled(false);
                        postMessage(MSG_LOAD_FINISHED, 0);

                        // The now empty list is written under the same key onEvent uses, so the
                        // cache matches the cleared screen.
                        writeData("KEY_DETAIL_MESSAGE_CACHE_" + userId + "_" + messageCenterType, messages);
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        // Not cancelable, so only its two buttons close it.
        dialog.setCancelable(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void showWarningDialog(String msg, int gravity) {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = DialogUtils.createGravityMessageDialog(activity, "温馨提示", msg, gravity, "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // getActivity() may already be null here, and then unregisterReceiver is skipped.
        if (getActivity() != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }
}
