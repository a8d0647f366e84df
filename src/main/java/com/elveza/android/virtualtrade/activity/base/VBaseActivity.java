/*
 * Base activity for the trade screens, which routes TradeEvents posted on EventBus through
 * onEvent. It sets the frame layout, caches the title, content and bottom views, and reads session
 * values from the "eastmoney" preferences. When a response carries an expiry code, onEvent queries
 * a new sid from the stored mret0 and then queries the accounts. While refreshing is set, only the
 * 10000 and 10001 replies are handled and every other event is dropped. The account reply is
 * relabelled with the expired event's code and passed to handleEvent with isRetry true. EventBus
 * registration spans onCreate to onDestroy, and the NetManager callback spans onResume to onPause.
 */
package com.elveza.android.virtualtrade.activity.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.net.NetManager;
import com.elveza.android.util.Logger2;
import com.elveza.android.virtualtrade.R;
import com.elveza.android.virtualtrade.util.ToastUtil;
import com.elveza.android.virtualtrade.activity.helper.NetworkChecker;
import com.elveza.trade.service.TradeService;
import com.elveza.trade.model.AccountItem;
import com.elveza.trade.model.ErrorResponse;
import com.elveza.trade.model.QueryResponse;
import com.elveza.trade.parser.AccountListParser;
import com.elveza.trade.parser.ErrorParser;
import com.elveza.trade.parser.ResponseParser;
import com.elveza.trade.event.TradeEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 统一添加了activity基类。
 * <p>
 * 统一获取SID接口无感知过期处理
 * 统一添加了弹出和关闭进度框
 * 统一添加销毁初始化了按钮
 */
public abstract class VBaseActivity extends Activity implements HttpListener
{
	/**
	 * Assigned in onCreate; onResume and onPause dereference it, so they rely on onCreate having
	 * run.
	 */
	protected NetManager requestManager;
	/**
	 * Holds sid, uid, capAccount and mret0; assigned in onCreate, and the getters also create it
	 * lazily if it is still null.
	 */
	private SharedPreferences preferences;

	private RelativeLayout titleLayout;
	private RelativeLayout contentLayout;
	private RelativeLayout bottomLayout;
	private Button backButton;
	private TextView titleText;
	private Button rightButton;
	private Button rightImageButton;

	/**
	 * Last dialog returned by showProgress; dismissProgress dismisses it but leaves the field set.
	 */
	private ProgressDialog progressDialog = null;

	public VBaseActivity()
	{
		// Boolean.FALSE unboxes to false, so the print never runs; the branch only references the
		// Hack class.
		if (Boolean.FALSE)
		{
			System.out.println(Hack.class);
		}
	}

	/**
	 * Returns "" when no sid has been stored; onEvent overwrites this key after a successful sid
	 * refresh.
	 */
	public String getSid()
	{
		if (preferences == null)
		{
			preferences = this.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
		}
		return preferences.getString("sid", "");
	}

	public String getUid()
	{
		if (preferences == null)
		{
			preferences = this.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
		}
		return preferences.getString("uid", "");
	}

	protected String getCapAccount()
	{
		if (preferences == null)
		{
			preferences = this.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
		}
		return preferences.getString("capAccount", "");
	}

	public String getMret0()
	{
		if (preferences == null)
		{
			preferences = this.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
		}
		return preferences.getString("mret0", "");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// From here on, EventBus can deliver TradeEvents to onEvent; onDestroy unregisters.
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
		// finish() only schedules the close, so onCreate still goes on to set the layout and find
		// the views when the network is down.
		if (!NetworkChecker.isNetworkAvailable(this))
		{
			ToastUtil.show(this, getResources().getString(R.string.network_error));
			finish();
		}
		setContentView(R.layout.vitrual_frame_layout);
		requestManager = NetManager.getInstance();
		preferences = this.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
		initViews();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// HTTP callbacks (completed, exception, acceptResponse) reach this activity only between
		// onResume and onPause.
		requestManager.addCallback(this);
	}

	/**
	 * Caches the frame layout's views; each getter below looks its view up again if the cached
	 * field is null.
	 */
	private void initViews()
	{
		titleLayout = (RelativeLayout) this.findViewById(R.id.virtual_title_rela);
		contentLayout = (RelativeLayout) this.findViewById(R.id.virtual_content_rela);
		bottomLayout = (RelativeLayout) this.findViewById(R.id.virtual_bottom_rela);
		backButton = (Button) this.findViewById(R.id.virtual_titile_back_bnt);
		titleText = (TextView) this.findViewById(R.id.virtual_titile_content_tv);
		rightButton = (Button) this.findViewById(R.id.virtual_titile_right_bnt);
		rightImageButton = (Button) this.findViewById(R.id.virtual_titile_right_img_bnt);
	}

	protected RelativeLayout getContentLayout()
	{
		if (contentLayout == null)
			contentLayout = (RelativeLayout) this.findViewById(R.id.virtual_content_rela);
		return contentLayout;
	}

	protected RelativeLayout getBottomLayout()
	{
		if (bottomLayout == null)
			bottomLayout = (RelativeLayout) this.findViewById(R.id.virtual_bottom_rela);
		return bottomLayout;
	}

	protected Button getBackButton()
	{
		if (backButton == null)
			backButton = (Button) this.findViewById(R.id.virtual_titile_back_bnt);
		return backButton;
	}

	protected TextView getTitleText()
	{
		if (titleText == null)
			titleText = (TextView) this.findViewById(R.id.virtual_titile_content_tv);
		return titleText;
	}

	public Button getRightButton()
	{
		if (rightButton == null)
			rightButton = (Button) this.findViewById(R.id.virtual_titile_right_bnt);
		return rightButton;
	}

	protected Button getRightImageButton()
	{
		if (rightImageButton == null)
			rightImageButton = (Button) this.findViewById(R.id.virtual_titile_right_img_bnt);
		return rightImageButton;
	}

	/**
	 * Does nothing by default; subclasses override to handle completed HTTP responses.
	 */
	@Override
	public void completed(ResponseHandler response)
	{
	}

	/**
	 * 根据需要重写
	 * 
	 * @param event
	 * @return
	 */
	public boolean acceptEvent(TradeEvent event)
	{
		// Default accepts every event; onEvent drops any event for which this returns false.
		return true;
	}

	/**
	 * 根据需要重写
	 * 
	 * @param event
	 * @return
	 */
	public boolean isEventValid(TradeEvent event)
	{
		// For 10000 (sid reply) and 10001 (account reply), only the reply whose requestId matches
		// the last request sent passes; other codes always pass. Example: sidRequestId 7 and a
		// 10000 event with requestId 5 gives false. onEvent calls this only when refreshing is
		// false.
		boolean result = true;
		if (event.code == 10000)
		{
			if (sidRequestId != event.requestId)
				result = false;
		}
		else if (event.code == 10001)
		{
			if (uidRequestId != event.requestId)
				result = false;
		}
		return result;
	}

	/**
	 * 子类必须重写
	 * 
	 * @param event
	 * @param isRetry
	 */
	public void handleEvent(TradeEvent event, boolean isRetry)
	{
	}

	/**
	 * 接受后台返回的消息，无感知过期 当捕捉到当前过期启动了refreshing变量后，后续的接口请求 <br>
	 * 都会被所屏蔽，直到1001接口返回数据，才会恢复处理
	 */
	private boolean refreshing = false;
	/**
	 * Code of the event that hit the expiry, written back onto the account reply so handleEvent
	 * sees it as that request's result.
	 */
	private int	lastEventCode;

	/**
	 * Entry point for every TradeEvent posted on EventBus; normal events go through acceptEvent,
	 * isEventValid and the expiry check before reaching handleEvent.
	 */
	public void onEvent(TradeEvent event)
	{
		try
		{
			String data = event.data;
			int code = event.code;
			Logger2.error("LOG", code + ">>>>>>");

			// During a refresh, events with any other code fall out of the switch and are dropped,
			// not queued.
			if (refreshing)
			{
				switch (code)
				{
				// 101接口返回
				case 10000:
					Logger2.error("GQ", "过期了 请求101接口返回了数据>>>>>>>>>>>");
					QueryResponse sidResult = ResponseParser.parse(data);
					String sidErrorCode = sidResult != null ? sidResult.getCode() : "";
					// Succeeds only for codes "-8" or "0". A null parse gives "" and fails, which
					// clears refreshing.
					boolean sidNoError = !TextUtils.isEmpty(sidErrorCode);
					boolean isSidAvailable = "-8".equals(sidErrorCode) || "0".equals(sidErrorCode);
					sidNoError &= isSidAvailable;
					if (sidNoError)
					{
						String uid = sidResult.getUid();
						String sid = sidResult.getSid();
						// Stored before the account query, so getSid and getUid already return the
						// new values.
						preferences.edit().putString("sid", sid).commit();
						preferences.edit().putString("uid", uid).commit();
						requestSidWithUid(uid, sid);
						// Stays true only when both values are non-empty, which is exactly when
						// requestSidWithUid sent the account query that will end the refresh.
						refreshing = !TextUtils.isEmpty(sid) && !TextUtils.isEmpty(uid);
					}
					else
					{
						refreshing = false;
					}
					break;
				// 1001接口返回
				case 10001:
					// Cleared before parsing, so an empty or unusable account reply still ends the
					// refresh.
					refreshing = false;
					if (!TextUtils.isEmpty(data))
					{
						List<AccountItem> accountList = AccountListParser.parse(data);
						// Non-empty data other than "{}" that yields no accounts ends the refresh
						// without calling handleEvent; "{}" is passed on.
						if (!"{}".equals(data) && (accountList == null || accountList.size() <= 0))
						{
							break;
						}
						Logger2.error("GQ", "过期了 请求1001接口返回了数据>>>>>>>>>>>");
						// 收到1001的返回后，将事件切换为过期前所请求的事件
						event.code = lastEventCode;
						// 收到1001返回后，需要调用一下 handleEvent 以使得新的请求数据有继续显示
						handleEvent(event, true);
					}
					break;
				}
				// Events seen during a refresh are never filtered or checked for expiry.
				return;
			}
			// 不会被接受或者不需要处理的,直接过滤即可
			if (!acceptEvent(event) || !isEventValid(event))
			{
				return;
			}
			// 过期的判断
			if (!TextUtils.isEmpty(data) && !"{}".equals(data))
			{
				ErrorResponse error = ErrorParser.parse(data);
				// Codes "-4004" and "-8001" count as an expired session.
				if (error != null && ("-4004".equals(error.getCode()) || "-8001".equals(error.getCode())))
				{
					String mret0 = preferences.getString("mret0", "");
					// With an empty mret0, refreshing stays false and requestSid sends nothing, so
					// this event is dropped without reaching handleEvent.
					refreshing = !TextUtils.isEmpty(mret0);
					lastEventCode = event.code;
					Logger2.error("GQ", "过期了需要重新请求101>>>>>>>>>>>");
					requestSid(mret0,"");
					return;
				}
				Logger2.error("GQ", "没有过期1>>>>>>>>>>>");
				handleEvent(event, false);
			} else
			{
				Logger2.error("GQ", "没有过期2>>>>>>>>>>>");
				handleEvent(event, false);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 子类必须重写
	 * 
	 * @param e
	 * @param error
	 */
	protected abstract void handleException(Exception e, HttpHandler error);

	@Override
	public void exception(Exception e, HttpHandler error)
	{
		// Forwards HTTP failures to the subclass.
		handleException(e, error);
	}

	/**
	 * Request ids of the latest sid and account queries; isEventValid compares replies against
	 * them, and both start at 0.
	 */
	private int	sidRequestId	= 0;
	private int	uidRequestId	= 0;

	private void requestSid(String mret0, String sid)
	{
		// Sends querySid only for a non-empty mret0 and records its requestId for isEventValid.
		if (!TextUtils.isEmpty(mret0))
		{
			sidRequestId = TradeService.getInstance().querySid(mret0).requestId;
		}
	}

	private void requestSidWithUid(String uid, String sid)
	{
		// Sends the account query only when both uid and sid are non-empty.
		if (!TextUtils.isEmpty(sid) && !TextUtils.isEmpty(uid))
			uidRequestId = TradeService.getInstance().queryAccounts(uid, sid).requestId;
	}

	/**
	 * 根据需要重写
	 * 
	 * @param request
	 * 
	 * @return
	 */
	@Override
	public boolean acceptResponse(Request2 request)
	{
		// Default accepts every HTTP response.
		return true;
	}

	/**
	 * 显示进度框
	 * 
	 * @param context
	 * @param title
	 * @param text
	 */
	public synchronized void showProgress(Context context, String title, String text)
	{
		// Replaces the stored dialog; synchronized on this activity together with dismissProgress.
		progressDialog = ToastUtil.showProgressDialog(context, title, text, true, 100, null);
	}

	/**
	 * 关闭进度框
	 */
	public synchronized void dismissProgress()
	{
		// Does nothing if showProgress has never run.
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Pairs with addCallback in onResume.
		requestManager.removeCallback(this);
		// 隐藏软键盘
		View view = getWindow().peekDecorView();
		if (view != null)
		{
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	protected void onDestroy()
	{
		// Pairs with the register call in onCreate.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
