/*
 * Shows the trade message centre list, reloading messages through TradeMessageApiManager on each
 * resume. A type-107 trade event carrying an array replaces the list and writes it to a per-user
 * cache. Every adapter refresh and every loading-dialog dismissal goes through a main-looper
 * handler. The title bar offers back and push settings; a tapped row opens a detail screen with
 * that row's title and type; the contact area opens an H5 chat page. markType comes from the
 * arguments, defaults to API_A, and is forwarded to the settings and detail screens. A receiver
 * for "message_login_timeout" is registered in onActivityCreated and unregistered in onDestroy.
 */
package com.elveza.android.trade.fragment.message;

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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.h5.host.H5ActivityHost;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.android.message.messagecenetr.adapter.MessageCenterAdapter;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.fragment.message.TradeApiManager.TradeMessageApiManager;
import com.elveza.android.trade.util.LoadingDialogUtil;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.android.util.log.Logger;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.event.TradeEvent;

import java.util.ArrayList;
import java.util.List;

public class TradeMessageCenterFragment extends TradeBaseFragment implements View.OnClickListener
{
	private TradeTitleBar titleBar;
	private Activity activity;
	private ViewGroup contactLayout;
	// 列表
	private ListView listView;
	private MessageCenterAdapter adapter;
	private int pageIndex = 1;
	private int loadState = 0;
	private String searchKey = "";
	/**
	 * The adapter is built over this same list instance, so it is only ever cleared and refilled
	 * in place, never reassigned.
	 */
	private List<com.elveza.service.trade.bean.Message> messages = new ArrayList<>();
	private TradeMessageApiManager.TradeMessageApiType markType = TradeMessageApiManager.TradeMessageApiType.API_A;
	/**
	 * Set in onCreateView and used to build the per-user cache key when events arrive.
	 */
	private String userId;

	// 在主线程刷新列表或关闭加载框
	private Handler handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// what=2 refreshes the list, first replacing it with msg.obj when that is set, and
			// what=3 closes the loading dialog. Any other code is ignored.
			switch ( msg.what )
			{
				case 2 :
					if (msg.obj != null) {
						messages.clear();
						messages.addAll((List<com.elveza.service.trade.bean.Message>) msg.obj);
					}
					adapter.notifyDataSetChanged();
					break;
				case 3 :
					LoadingDialogUtil.dismissLoading();
					break;
			}
		}
	};

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Kept for building intents; onActivityCreated falls back to getActivity() if this was
		// never set.
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_trade_message_center,
				null);
		initViews(view);
		// Read once per view creation, so a user switch is picked up only after the view is
		// rebuilt.
		userId = UserInfo.getInstance().getUser().getUserId();
		return view;
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.contact_customer_layout)
		{
			Intent intent = Modules.getService(H5ActivityHost.class).createIntent(activity);
			intent.putExtra("url", TradeAppConfig.getInstance().onlineChatUrl);
			intent.putExtra("TRADE_TITLE", activity.getResources().getString(R.string.login_online_service));
			intent.putExtra("isdisplayfuncid", false);
			activity.startActivity(intent);
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		activity = activity == null ? getActivity() : activity;
		// Runs before the first onResume, so the first loadMessages already uses the markType from
		// the arguments.
		readMarkType();
		IntentFilter it = new IntentFilter("message_login_timeout");
		// Registered on the host activity; onDestroy must unregister it from that same activity.
		getActivity().registerReceiver(receiver, it);
	}

	@Override
	public void onResume()
	{
		Logger.i("TradeMessageCenterFragment", "onResume");
		super.onResume();
		// Reloading on every resume refreshes the list after returning from the detail or settings
		// screens.
		loadMessages();
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		Logger.i("TradeMessageCenterFragment", "onHiddenChanged");
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onEvent(TradeEvent event)
	{
		switch (event.type){
			case 107:
				if(event != null) {
					// 加载失败线程处理
					if (event.status == -99) {
						postMessage(3, null);
						return;
					}
					if (event.data != null) {
						List<com.elveza.service.trade.bean.Message> received = new ArrayList<>();
						// event.data must be a Message array; it is copied into a new list so the
						// handler receives a list separate from the event.
						com.elveza.service.trade.bean.Message[] ms = (com.elveza.service.trade.bean.Message[]) event.data;
						for (int i = 0; i < ms.length; i++) {
							received.add(ms[i]);
						}
						// The list itself is replaced on the main thread, where the adapter reads it.
						postMessage(2, received);
						// The cache key carries the user id, for example
						// "KEY_CENTER_MESSAGE_CACHE_u1" for user "u1".
						writeData("KEY_CENTER_MESSAGE_CACHE_" + userId,  received);
					}
				}
				break;

		}
	}


	/**
	 * 初始化所有控件
	 */
	private void initViews(View view)
	{
		// 初始标题
		titleBar = (TradeTitleBar) view.findViewById(R.id.frame_titlebar_layout);
		titleBar.updateTitle("消息中心");
		// 返回
		titleBar.setOnLeftClickedListener(new TradeTitleBar.LeftClickListener()
		{
			@Override
			public void onLeftClick()
			{
				if (getActivity() != null)
					getActivity().onBackPressed();
			}
		});

		// 消息设置
		TextView right = new TextView(getContext());
		right.setText("推送设置");
		right.setTextColor(getResources().getColor(R.color.trade_setting_txt_color));
		right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		right.setGravity(Gravity.CENTER);
		right.setClickable(true);
		right.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getActivity(), TradeFrameActivity.class);
				intent.putExtra(
						"KEY_CONTENT_FRAGMENT_CLASS_NAME",
						TradeMessageSetFragment.class.getCanonicalName());
				intent.putExtra("title", "消息推送设置");
				// Passing markType keeps the settings screen on the same API type as this list.
				intent.putExtra("mark_type", markType);
				getActivity().startActivity(intent);
			}
		});

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				getResources().getDimensionPixelSize(R.dimen.trade_message_setting_h));
		titleBar.showRightOtherMsgBtn(right, lp);
		// 标题结束

		contactLayout = (ViewGroup) view.findViewById(R.id.contact_customer_layout);
		contactLayout.setOnClickListener(this);

		listView = (ListView) view.findViewById(R.id.listview);
		adapter = new MessageCenterAdapter(getActivity(), messages);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				Intent intent = new Intent(getActivity(), TradeFrameActivity.class);
				intent.putExtra(
						"KEY_CONTENT_FRAGMENT_CLASS_NAME",
						TradeMessageDetailFragment.class.getCanonicalName());
				// The row position indexes the adapter's static titles and typeOrder arrays, so
				// row order must match those arrays.
				intent.putExtra("title", activity.getResources()
						.getString(MessageCenterAdapter.titles[position]));
				intent.putExtra("mark_type", markType);
				// The type sent is typeOrder plus one; for example, a typeOrder entry of 0 is sent
				// as 1.
				intent.putExtra("messagecentertype", MessageCenterAdapter.typeOrder[position] + 1);
				getActivity().startActivity(intent);
			}
		});
	}


	/**
	 * 读取页面加载标记
	 */
	private void readMarkType()
	{
		Bundle bundle = getArguments();
		if (bundle != null)
		{
			if (bundle.containsKey("mark_type"))
			{
				// markType is replaced only when the key is present; otherwise API_A stays.
				markType = (TradeMessageApiManager.TradeMessageApiType) bundle.getSerializable("mark_type");
			}
		}
	}

	/**
	 * 加载消息
	 */
	private void loadMessages()
	{
		Bundle bundle = new Bundle();
		bundle.putString("ucid","");
		List<com.elveza.service.trade.bean.Message> datas = TradeMessageApiManager.getMessages(markType,bundle);
		// A null or empty result leaves the current list untouched, so earlier messages stay on
		// screen.
		if( datas != null && datas.size()>0 ){
			messages.clear();
			messages.addAll(datas);
			// onResume calls this on the main thread, where the list is refilled in place; the
			// null obj makes the handler only notify the adapter.
			postMessage(2,null);
		}
	}

	public void postMessage(int type, Object data) {
		// Builds a new Message on every call and sends it to the main-looper handler.
		Message msg = new Message();
		msg.what = type;
		msg.obj = data;
		handler.sendMessage(msg);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Skipped when the fragment is already detached, since there is then no activity to
		// unregister from.
		if(getActivity() != null)
			getActivity().unregisterReceiver(receiver);
	}
}
