/*
 * Shows the message-center list for one market and sends taps to the detail, push-setting and
 * online-chat screens. onCreateView reads the market from the arguments, builds the adapter over
 * the shared messages list and records the user id. onResume then fills that list from the
 * market's content object. onEvent turns trade events into handler messages, so every list swap
 * and adapter refresh triggered by an event runs on the main looper. A -99 status becomes a
 * login-timeout broadcast, and the fragment listens for the message_login_timeout action from
 * onActivityCreated until onDestroy.
 */
package com.elveza.android.message.messagecenetr.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.common.ModuleNames;
import com.elveza.android.h5.host.H5ActivityHost;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.message.messagecenetr.adapter.MessageCenterAdapter;
import com.elveza.android.message.messagecenetr.adapter.HkMessageCenterTypes;
import com.elveza.android.message.messagecenetr.contents.cons.MessageConst;
import com.elveza.android.message.messagecenetr.contents.factory.MessageContentFactory;
import com.elveza.android.message.messagecenetr.contents.info.MessageSkipInfo;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.android.util.helper.Logger2;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.service.trade.event.TradeEvent;
import com.elveza.service.trade.common.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class TradeMessageCenterFragment extends TradeBaseFragment implements View.OnClickListener {
    private static final String TAG = "TradeMessageCenterFragment";
    private TradeTitleBar titleBar;
    private ViewGroup customerContainer;
    private ListView listView;
    private BaseAdapter adapter;
    private Activity activity;

    private String userId;
    private String userName;
    private int pageIndex = 1;
    private int pendingCount = 0;
    private String lastKeyword = "";
    /**
     * Backing list handed to the adapter in initViews; it is refilled in place with clear then
     * addAll and never reassigned, so the adapter keeps reading the same list object.
     */
    private List<com.elveza.service.trade.bean.Message> messages =
            new ArrayList<com.elveza.service.trade.bean.Message>();
    /**
     * Codes carried in Message.what; handleMessage acts only on MSG_LIST_CHANGED and
     * MSG_SESSION_EXPIRED.
     */
    private static final byte MSG_RESERVED_1 = 1;
    private static final byte MSG_LIST_CHANGED = 2;
    private static final byte MSG_SESSION_EXPIRED = 3;

    /**
     * Stays A when the arguments carry no mark_type entry; it selects the adapter, the content
     * source and the tables used on item click.
     */
    private MessageConst.MessageMarketType marketType = MessageConst.MessageMarketType.A;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Kept for the click handlers, which start activities and routes through it.
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                    @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trade_message_center, null);

        // Must run before initViews, which hands marketType to the adapter factory once; a market
        // read afterwards would not change the adapter already built.
        readArguments();
        initViews(view);
        // Read after the views exist and used only to build the cache key in onEvent.
        this.userId = UserInfo.getInstance().getUser().getUserId();
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only customerContainer is registered with this listener in initViews, and the id check
        // ties the chat launch to that view.
        if (v.getId() == R.id.contact_customer_layout) {
            Intent questionIntent =
                            Modules.getService(H5ActivityHost.class).createIntent(activity);
            questionIntent.putExtra("url", TradeAppConfig.getInstance().onlineChatUrl);
            questionIntent.putExtra("TRADE_TITLE",
                            activity.getResources().getString(R.string.login_online_service));
            questionIntent.putExtra("isdisplayfuncid", false);
            activity.startActivity(questionIntent);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Keeps the reference from onAttach and falls back to getActivity() only when it is still
        // null.
        activity = (activity == null ? getActivity() : activity);

        // Registered here and unregistered in onDestroy, so the receiver field hears the
        // message_login_timeout action from this point until onDestroy.
        IntentFilter intentfilter = new IntentFilter("message_login_timeout");
        getActivity().registerReceiver(receiver, intentfilter);
    }


    @Override
    public void onResume() {
        Logger2.log(TAG, "onResume");
        super.onResume();

        // Runs on every resume, so coming back from the detail screen re-reads the center
        // messages.
        loadCachedMessages();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger2.log(TAG, "onHiddenChanged");
        super.onHiddenChanged(hidden);
    }


    @Override
    public void onEvent(TradeEvent tradeEvent) {
        // Only event types 107 and 121 are handled; every other type is ignored.
        switch (tradeEvent.type) {
            case 107:
            case 121: {
                if (null != tradeEvent) {
                    // A status of -99 is posted as MSG_SESSION_EXPIRED, which fires the
                    // login-timeout broadcast on the main thread, and the event's data is not
                    // read.
                    if (tradeEvent.status == -99) {
                        postMessage(MSG_SESSION_EXPIRED, null);
                    } else if (tradeEvent.data != null) {
                        // The messages are copied into a fresh list, so the handler can later swap
                        // it into messages without this thread touching the list the adapter
                        // reads.
                        List<com.elveza.service.trade.bean.Message> received =
                                new ArrayList<com.elveza.service.trade.bean.Message>();

                        // For these event types the data must be a Message array; any other type
                        // makes this cast throw ClassCastException.
                        com.elveza.service.trade.bean.Message[] mess =
                                (com.elveza.service.trade.bean.Message[]) tradeEvent.data;
                        for (int i = 0; i < mess.length; i ++) {
                            received.add(mess[i]);
                        }

                        // The list update and redraw go through uiHandler, so the list and the
                        // adapter are only touched on the main thread whatever thread delivered
                        // the event.
                        postMessage(MSG_LIST_CHANGED, received);

                        // The same fresh list goes to writeData under a per-user key, such as
                        // KEY_CENTER_MESSAGE_CACHE_ followed by the id read in onCreateView. An
                        // empty array still reaches the handler and clears the screen, and it is
                        // still written to that key.
                        writeData("KEY_CENTER_MESSAGE_CACHE_" + userId, received);
                    }
                }

                break;
            }

            default:
                break;
        }
    }

    /**
     * Wires the title bar, the push-setting button, the contact container and the list; it reads
     * marketType, so readArguments has to have run first.
     */
    private void initViews(View view) {
        titleBar = (TradeTitleBar) view.findViewById(R.id.frame_titlebar_layout);
        titleBar.updateTitle("消息中心");
        titleBar.setOnLeftClickedListener(new TradeTitleBar.LeftClickListener() {

            @Override
            public void onLeftClick() {
                // Uses the current host rather than the stored field, and skips the back press
                // when there is no host or the host is finishing.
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
                // Routes to TradeMessageSetFragment through the TRADE module and passes the
                // current market under mark_type.
                Bundle params = new Bundle();
                params.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME",
                                TradeMessageSetFragment.class.getCanonicalName());
                params.putString("title", "消息推送设置");
                params.putSerializable(MessageConst.MARK_TYPE_KEY, marketType);
                Modules.route(activity, ModuleNames.TRADE, params);
            }
        });
        titleBar.showRightOtherMsgBtn(
                        noScreeningBtn,
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, getResources()
                                        .getDimensionPixelSize(R.dimen.trade_message_setting_h)));

        customerContainer = (ViewGroup) view.findViewById(R.id.contact_customer_layout);
        customerContainer.setOnClickListener(this);

        listView = (ListView) view.findViewById(R.id.listview);
        // The factory picks the adapter for marketType over the shared messages list, which later
        // handler messages refill.
        adapter = MessageContentFactory.createListAdapter(getActivity(), messages, marketType);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle params = new Bundle();
                params.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME",
                                TradeMessageDetailFragment.class.getCanonicalName());
                // The row position indexes per-market tables, so it must stay within their length;
                // for HK the type is taken unchanged from HkMessageCenterTypes.TYPES.
                if (marketType == MessageConst.MessageMarketType.HK) {
                    params.putString("title", activity.getResources().getString(
                            HkMessageCenterTypes.TITLE_RES_IDS[position]));
                    params.putInt("messagecentertype", HkMessageCenterTypes.TYPES[position]);
                }
                else if (marketType == MessageConst.MessageMarketType.A) {
                    params.putString("title", activity.getResources().getString(
                            MessageCenterAdapter.titles[position]));
                    // For A, typeOrder gives a zero-based type and one is added: a typeOrder entry
                    // of 2 at the tapped row sends messagecentertype 3, which the detail fragment
                    // reads as its center type.
                    params.putInt("messagecentertype", MessageCenterAdapter.typeOrder[position] + 1);
                }

                // The market is passed on so the detail screen builds the same market's adapter
                // and content.
                params.putSerializable(MessageConst.MARK_TYPE_KEY, marketType);
                Modules.route(activity, ModuleNames.TRADE, params);
            }
        });
    }

    private void readArguments() {
        /** (1)获取传递过来的参数 **/
        Bundle bundle = getArguments();
        // Leaves the default A when there are no arguments or the mark_type key is absent.
        if ((bundle != null) && bundle.containsKey(MessageConst.MARK_TYPE_KEY)) {
            marketType = (MessageConst.MessageMarketType) bundle.getSerializable(MessageConst.MARK_TYPE_KEY);
        }
    }

    private void loadCachedMessages() {
        // Asks the market's content object for the center messages; a null or empty result leaves
        // the current list and display untouched.
        List<com.elveza.service.trade.bean.Message> fetchedMessages = MessageContentFactory.createContent(marketType)
                .getCenterMessages();
        if (fetchedMessages != null && fetchedMessages.size() > 0) {
            // The list is replaced in place on the main thread, since onResume runs there, and the
            // null payload then tells the handler only to redraw.
            messages.clear();
            messages.addAll(fetchedMessages);
            postMessage(MSG_LIST_CHANGED, null);
        }
    }

    /**
     * 消息处理
     */
    public void postMessage(int what, Object obj) {
        // Each call queues a new Message on uiHandler and nothing is merged, so two posts cause
        // two redraws.
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        uiHandler.sendMessage(msg);
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread called
     * postMessage.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LIST_CHANGED: {
                    // A null payload skips the swap and only redraws. A list payload replaces the
                    // contents, so an empty array from an event empties the screen.
                    if (msg.obj != null) {
                        messages.clear();
                        messages.addAll((List<com.elveza.service.trade.bean.Message>) msg.obj);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                }

                case MSG_SESSION_EXPIRED: {
                    // The timeout handling is left to MessageSkipInfo, and this fragment's list is
                    // not changed.
                    MessageSkipInfo.sendLoginTimeoutBroadcast();
                    break;
                }

                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        // getActivity() can be null by onDestroy, and then unregisterReceiver is skipped.
        if (getActivity() != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

}
