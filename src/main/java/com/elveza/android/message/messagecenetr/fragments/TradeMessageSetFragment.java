/*
 * Shows the message-center settings as a list whose rows come from an adapter built by
 * MessageContentFactory for the chosen market type. onCreate reads the title and market type from
 * the arguments, and onCreateView builds the title bar and the list. onActivityCreated then asks
 * the factory's content object to fetch every config. Results arrive in onEvent, which refills on
 * the UI thread the same list instance the adapter was given, then notifies the adapter. onEvent
 * depends on listView and adapter, which are only set once initViews has run.
 */
package com.elveza.android.message.messagecenetr.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.elveza.android.message.messagecenetr.contents.factory.MessageContentFactory;
import com.elveza.android.message.messagecenetr.contents.cons.MessageConst;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.android.util.LogUtil.Logger2;
import com.elveza.service.trade.event.TradeEvent;
import com.elveza.service.trade.bean.MessageConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心配置fragment
 */

public class TradeMessageSetFragment extends TradeBaseFragment {
    /**
     * Set in onAttach; onCreate falls back to getActivity() if it is still null.
     */
    private Activity activity;

    private TradeTitleBar titleBar;
    private String title;
    private String query = "123";//获取消息配置列表

    private ListView listView;
    private BaseAdapter adapter;
    private List<MessageConfig> messageConfigList;
    private MessageConfig[] messageConfigs;
    /**
     * Defaults to A unless the arguments carry "mark_type"; the same value picks both the config
     * adapter and the content object that fetches configs.
     */
    private MessageConst.MessageMarketType marketType = MessageConst.MessageMarketType.A;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("title");
        }
        bundle = getArguments();
        // The cast relies on "mark_type" holding a MessageMarketType; without the key the default
        // A is kept.
        if (bundle != null && bundle.containsKey("mark_type")) {
            marketType = (MessageConst.MessageMarketType) bundle.getSerializable("mark_type");
        }
        activity = activity == null ? getActivity() : activity;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trade_message_set, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        titleBar = (TradeTitleBar) view.findViewById(R.id.frame_titlebar_layout);
        // Covers both a missing "title" argument and an empty one, so the bar never shows a blank
        // title.
        if (!TextUtils.isEmpty(title)) {
            titleBar.updateTitle(title);
        } else {
            titleBar.updateTitle("消息中心");
        }

        titleBar.hideRightLayout();
        titleBar.setOnLeftClickedListener(new TradeTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // Hands the back arrow to the host activity's own back handling, and does nothing
                // if the fragment is detached or the activity is finishing.
                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    activity.onBackPressed();
                }
            }
        });

        // This list object is handed to the adapter, and onEvent changes it in place rather than
        // replacing it, so the adapter always reads the current contents.
        messageConfigList = new ArrayList<>();
        adapter = MessageContentFactory.createConfigAdapter(getActivity(), messageConfigList, marketType);
        listView = (ListView) view.findViewById(R.id.message_set_list);
        listView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 加载数据
        loadMessageConfigs();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger2.log("TradeMessageSetFragment", "onHiddenChanged");
        super.onHiddenChanged(hidden);
    }

    /**
     * 加载消息配置
     */
    private void loadMessageConfigs() {
        // Nothing comes back from this call; onEvent is where this fragment receives config
        // arrays.
        MessageContentFactory.createContent(marketType).fetchAllConfig();
    }

    @Override
    public void onEvent(TradeEvent event) {
        // Only event types 104 and 122 are handled, both the same way; any other type is ignored,
        // as is a null payload.
        switch (event.type) {
            case 104:
            case 122:
                if (event.data != null) {
                    messageConfigs = (MessageConfig[]) event.data;
                    // A final local is what lets the Runnable read the array, and it pins the
                    // array this event delivered even if another event later overwrites
                    // messageConfigs.
                    final MessageConfig[] configs = messageConfigs;
                    // The list refill and the adapter notification touch views, so they are
                    // posted to the UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (messageConfigList != null) {
                                                            // Clearing before appending makes the list match the
                                                            // latest array exactly, in array order; an empty
                                                            // array leaves the list empty.
                                                            messageConfigList.clear();
                                                        }
                                                        for (int i = 0; i < configs.length; i++) {
                                                            messageConfigList.add(configs[i]);
                                                        }
                                                        listView.requestLayout();
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                }
                    );
                }
                break;
        }
    }


}
