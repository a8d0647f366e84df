/*
 * Shows one category of trade messages as a list with pull-to-refresh, load-more, a clear-all
 * action and a link to push settings. loadMessages builds a request from the fragment's fields and
 * calls TradeMessageApiManager directly; onEvent handles event type 103, which carries pages of
 * messages. Both fill the one messages list that the adapter also reads. All view changes go
 * through postUiMessage to a main-looper Handler keyed by codes 1 to 4. The field cno is a paging
 * cursor: "-1" asks for the first page, and each arriving page moves it to its last message's
 * number.
 */
package com.elveza.android.trade.fragment.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.android.message.messagecenetr.adapter.TradeMessageDetailAdapter;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.fragment.message.TradeApiManager.TradeMessageApiManager;
import com.elveza.android.trade.ui.TradeDialog;
import com.elveza.android.trade.util.LoadingDialogUtil;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.LoadMoreHandler;
import com.elveza.android.ui.ptrlayout.RefreshHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.log.Logger;
import com.elveza.service.trade.event.TradeEvent;
import com.elveza.service.trade.common.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易消息详情
 */
public class TradeMessageDetailFragment extends TradeBaseFragment {

    private TradeTitleBar titleBar;

    private EMPtrLayout ptrLayout;

    private ListView listView;

    /**
     * Built over the same messages list object, so changing that list and then calling
     * notifyDataSetChanged is how the screen updates.
     */
    private TradeMessageDetailAdapter adapter;

    private String title; // 标题
    private int messageCenterType; //消息中心模块类型
    private String funcId; //功能号
    private String ucid;
    /**
     * Paging cursor sent as "cno" on load and delete requests; the value "-1" also tells onEvent
     * to drop the old list before appending.
     */
    private String cno; // 消息编号
    /**
     * Page size sent as "count"; handler code 2 also compares the list size against it to decide
     * whether load-more stays on.
     */
    private int pageSize; // 请求消息条数

    private String userId;
    private LayoutInflater inflater = null;

    /**
     * The same instance is handed to the adapter, so it is cleared and refilled in place and never
     * reassigned.
     */
    private List<com.elveza.service.trade.bean.Message> messages = new ArrayList<>(); // 消息列表

    private RelativeLayout baseLayout;

    private LinearLayout clearLayout;

    private RelativeLayout defaultHintLayout;

    private Activity activity;
 
    /**
     * One dialog slot shared by the clear-confirm and warning dialogs; each show method dismisses
     * whatever is in it before building a new one.
     */
    private TradeDialog dialog;
    /**
     * Chooses which backend variant TradeMessageApiManager uses for history, read-marking and
     * deletion; it is also passed to the settings screen.
     */
    private TradeMessageApiManager.TradeMessageApiType apiType;

    /**
     * Defaults apply when no arguments are supplied: first-page cursor, 20 messages per page,
     * API_A.
     */
    public TradeMessageDetailFragment() {
        ucid = "123";
        cno = "-1";
        funcId = "";
        messageCenterType = 1;
        pageSize = 20;
        apiType = TradeMessageApiManager.TradeMessageApiType.API_A;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored for building dialogs; onActivityCreated fills it from getActivity if it is still
        // null.
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arg = getArguments();
        if (arg != null) {
            title = arg.getString("title");
            // Bundle.getInt returns 0 when the key is absent, so a Bundle without
            // "messagecentertype" replaces the default of 1 with 0.
            messageCenterType = arg.getInt("messagecentertype");
            funcId = arg.getString("funcid");

            // apiType is replaced only when the key is present; otherwise API_A from the
            // constructor stays.
            if (arg.containsKey("mark_type")) {
                apiType = (TradeMessageApiManager.TradeMessageApiType) arg.getSerializable("mark_type");
            }
        }
        // The user id becomes part of every cache key written below, so each user and message type
        // has its own cache slot.
        userId = UserInfo.getInstance().getUser().getUserId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews reads title, so this must run after onCreate has parsed the arguments.
        View view = inflater.inflate(R.layout.fragment_trade_message_detail, null);
        // Kept for showClearConfirmDialog, which inflates its dialog body with this inflater.
        this.inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = activity == null ? getActivity() : activity;
        IntentFilter intentFilter = new IntentFilter("message_login_timeout");
        // Registered here and unregistered in onDestroy; both calls are made on the hosting
        // activity.
        getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onResume() {
        Logger.d("TradeMessageDetailFragment", "onResume");
        // Each resume reloads with the current cno, so returning to the screen requests from
        // wherever paging last stopped rather than from the first page.
        super.onResume();
        // 进入页面加载消息
        loadMessages();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger.d("TradeMessageDetailFragment", "onHiddenChanged");
        super.onHiddenChanged(hidden);
    }

    // 消息事件
    @Override
    public void onEvent(TradeEvent e) {
        // Type 103 carries a page of messages in e.data and a result code in e.status; type 109
        // only refreshes the view and disables load-more.
        switch (e.type) {
            case 103: {
                if (e != null) {
                    // A result code of -99 closes the loading dialog, ends the refresh and leaves
                    // the list and cursor as they are.
                    if (e.status == -99) {
                        postUiMessage(4, null);
                        postUiMessage(1, 0);
                        return;
                    }
                    if (e.data != null) {
                        // A refresh sets cno to "-1", so the first page replaces the list while
                        // later pages are appended.
                        if ("-1".equals(cno)) {
                            messages.clear();
                        }
                        com.elveza.service.trade.bean.Message[] result = (com.elveza.service.trade.bean.Message[]) e.data;
                        // An empty page still writes the cache and posts code 3, which turns
                        // load-more off and shows the empty hint if nothing is left; it skips
                        // read-marking.
                        if (result == null || result.length == 0) {
                            postUiMessage(3, 0);
                            writeData("KEY_DETAIL_MESSAGE_CACHE_" + userId + "_" + messageCenterType, messages);
                            return;
                        } else {
                            // Example: with cno "-1" and three results, the list is cleared, the
                            // three are added, and cno becomes the third message's number, which
                            // the next load-more sends.
                            for (int i = 0; i < result.length; i++) {
                                messages.add(result[i]);
                                if (i == result.length - 1) {
                                    cno = result[i].getmCno();
                                }
                            }
                            writeData("KEY_DETAIL_MESSAGE_CACHE_" + userId + "_" + messageCenterType, messages);
                        }
                        // Marks the category read only after a non-empty page, then code 2 redraws
                        // and sets load-more by page size.
                        requestMessageStatus();
                        postUiMessage(2, 0);
                    } else {
                        // A null payload only ends the refresh animation; the list and cursor stay
                        // as they are.
                        postUiMessage(1, 0);
                    }
                }
                break;
            }
            case 109: {
                postUiMessage(3, 0);
                break;
            }
        }
    }

    /**
     * Safe to call from any thread, because the message is queued on the main looper and the views
     * are touched there.
     */
    public void postUiMessage(int type, Object o) {
        Message msg = new Message();
        msg.what = type;
        msg.obj = o;
        handler.sendMessage(msg);
    }

    /**
     * Codes: 1 ends the refresh, 2 redraws and enables load-more by size, 3 redraws with load-more
     * off, 4 closes the loading dialog.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    // 下拉刷新完成
                    ptrLayout.refreshComplete();
                    break;
                }
                case 2: {
                    // 下拉刷新完成
                    adapter.notifyDataSetChanged();
                    // Example: 15 messages with pageSize 20 turns load-more off; 20 or more leaves
                    // it on.
                    if (messages != null && messages.size() < pageSize) {
                        ptrLayout.setLoadMoreEnabled(false);
                    } else {
                        ptrLayout.setLoadMoreEnabled(true);
                    }
                    ptrLayout.refreshComplete();

                    if (messages == null || messages.isEmpty()) {
                        defaultHintLayout.setVisibility(View.VISIBLE);
                    } else {
                        defaultHintLayout.setVisibility(View.GONE);
                    }
                    break;
                }
                case 3: {
                    // 下拉刷新完成
                    adapter.notifyDataSetChanged();
                    // Used when nothing more can come, after an empty page, event 109 or a clear,
                    // so load-more is always disabled whatever the list size.
                    ptrLayout.setLoadMoreEnabled(false);
                    ptrLayout.refreshComplete();
                    if (messages == null || messages.isEmpty()) {
                        defaultHintLayout.setVisibility(View.VISIBLE);
                    } else {
                        defaultHintLayout.setVisibility(View.GONE);
                    }
                    break;
                }
                case 4: {
                    LoadingDialogUtil.dismissLoading();
                    break;
                }
            }
        }
    };

    protected void initPtrCallbacks() {
        ptrLayout.setRefreshHandler(new RefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting the cursor first makes the reload fetch the first page and makes
                // onEvent replace the list instead of appending to it.
                cno = "-1";
                loadMessages();
            }
        });
        ptrLayout.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMoreBegin() {
                Logger.d("TradeMessageDetailFragment", "onGetMore");
                // Load-more keeps the current cno, so the request continues after the last message
                // received.
                loadMessages();
            }
        });
    }

    private void initViews(View contentView) {
        baseLayout = (RelativeLayout) contentView.findViewById(R.id.basell);
        titleBar = (TradeTitleBar) contentView.findViewById(R.id.frame_titlebar_layout);
        // 设置标题
        if (!TextUtils.isEmpty(title)) {
            // Falls back to a fixed default title when the arguments gave none or an empty one.
            titleBar.updateTitle(title);
        } else {
            titleBar.updateTitle("消息中心");
        }
        // 添加返回点击事件
        titleBar.setOnLeftClickedListener(new TradeTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        TextView pushSettingView = new TextView(getContext());
        pushSettingView.setText("推送设置");
        pushSettingView.setTextColor(getResources().getColor(R.color.trade_setting_txt_color));
        pushSettingView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        pushSettingView.setGravity(Gravity.CENTER);
        pushSettingView.setClickable(true);
        pushSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TradeFrameActivity.class);
                // TradeFrameActivity is given the settings fragment's canonical class name to
                // host, together with a title and the same apiType.
                intent.putExtra("KEY_CONTENT_FRAGMENT_CLASS_NAME", TradeMessageSetFragment.class.getCanonicalName());
                intent.putExtra("title", "消息推送设置");
                intent.putExtra("mark_type", apiType);
                getActivity().startActivity(intent);
            }
        });

        // The settings text view is placed as the title bar's right button, with its height taken
        // from a dimension resource.
        titleBar.showRightOtherMsgBtn(pushSettingView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                getResources().getDimensionPixelSize(R.dimen.trade_message_setting_h)));

        clearLayout = (LinearLayout) contentView.findViewById(R.id.clear_lt);
        clearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing to clear, a warning is shown instead of the confirm dialog, so no
                // delete request is sent.
                if (messages == null || messages.isEmpty()) {
                    showWarningDialog("没有可清空的消息！", Gravity.CENTER);
                } else {
                    showClearConfirmDialog("温馨提示", "您确定要清空消息吗？");
                }
            }
        });

        defaultHintLayout = (RelativeLayout) contentView.findViewById(R.id.default_hint_value);

        // 下拉刷新控件
        ptrLayout = (EMPtrLayout) contentView.findViewById(R.id.ptr_frame_layout);
        ptrLayout.setLastUpdateTimeRelateObject(TradeMessageDetailFragment.this);

        // listview数据显示
        listView = (ListView) contentView.findViewById(R.id.listview);
        // The adapter is created after messages already exists, so any messages loaded earlier
        // show as soon as it is attached.
        adapter = new TradeMessageDetailAdapter(getActivity(), messages);

        listView.setAdapter(adapter);

        initPtrCallbacks();
    }

    // 加载消息
    private void loadMessages() {
        Bundle params = new Bundle();
        params.putInt("ctype", messageCenterType);
        params.putString("funcid", funcId);
        params.putString("ucid", ucid);
        // Sends the current cursor with the page size; the manager answers this call
        // synchronously.
        params.putString("cno", cno);
        params.putInt("count", pageSize);
        List<com.elveza.service.trade.bean.Message> result = TradeMessageApiManager.getHistoryMessages(apiType, params);
        // A non-empty synchronous result replaces the whole list and posts code 2; an empty or
        // null result changes nothing, which leaves room for a later 103 event to supply data.
        if (result != null && result.size() > 0) {
            messages.clear();
            messages.addAll(result);
            postUiMessage(2, null);
        }
    }

    /**
     * 标记消息为已读
     */
    private void requestMessageStatus() {
        // Sends only the category and function id, with no cursor, so the call covers the category
        // rather than single messages.
        Bundle params = new Bundle();
        params.putInt("ctype", messageCenterType);
        params.putString("funcid", funcId);
        TradeMessageApiManager.markMessagesRead(apiType, params);
    }

    /**
     * 删除消息
     */
    private void deleteMessagesOnServer() {
        Bundle params = new Bundle();
        params.putInt("ctype", messageCenterType);
        params.putString("funcid", funcId);
        // The current cursor goes with the delete request; it is read before the local list is
        // cleared and is not reset afterwards.
        params.putString("cno", cno);
        TradeMessageApiManager.syncMessages(apiType, params);
    }

    private void showClearConfirmDialog(final String title, final String content) {
        // Closes any dialog already showing so that two dialogs never stack in the shared field.
        if (dialog != null) {
            dialog.dismiss();
        }
        // Uses the inflater saved in onCreateView, so this needs the view to have been created.
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.ui_submit_dialog_view, null);
        dialog = new TradeDialog(activity, baseLayout, linearLayout);
        dialog.setTitle(title);
        dialog.setMessage(content, Gravity.CENTER);
        dialog.setCancelable(false);
        dialog.setRightButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order: dismiss, ask the server to delete, empty the local list, redraw, then
                // post code 3 to end the refresh and show the empty hint, and finally overwrite
                // the cache with the now-empty list.
                dialog.dismiss();
                deleteMessagesOnServer();
                messages.clear();
                adapter.notifyDataSetChanged();
                ptrLayout.setLoadMoreEnabled(false);
                postUiMessage(3, 0);
                writeData("KEY_DETAIL_MESSAGE_CACHE_" + userId + "_" + messageCenterType, messages);
            }
        });
        dialog.setLeftButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The dialog was just created, so this check normally passes and the dialog is shown.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void showWarningDialog(String message, int gravity) {
        // The warning replaces any open dialog in the shared field as well.
        if (dialog != null) {
            dialog.dismiss();
        }
        
        // Builds its inflater from the stored activity rather than the field set in onCreateView.
        LayoutInflater from = LayoutInflater.from(activity);
        LinearLayout linearLayout = (LinearLayout) from.inflate(R.layout.ui_warning_dialog_with_title_view, null);
        dialog = new TradeDialog(activity, baseLayout, linearLayout);
        dialog.setTitle("温馨提示");
        dialog.setMessage(message, gravity);
        dialog.setRightButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters on the activity that registered the receiver in onActivityCreated; if the
        // fragment is already detached, nothing is unregistered.
        if (getActivity() != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

}
