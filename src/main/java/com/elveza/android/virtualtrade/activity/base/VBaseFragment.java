/*
 * Fragment version of the base activity: it inflates a layout with a title bar and content area
 * and keeps its host activity from onAttach. onEvent runs the same EventBus-driven session
 * refresh: an expiry code triggers a sid query and then an account query, and the account reply is
 * replayed to handleEvent. Here the expiry branch always sets refreshing, and requestSid clears it
 * again when mret0 is empty. After a successful sid reply, refreshing stays set whether or not the
 * account query was sent. onResume is final and calls onLoadData, and addRequest checks the
 * network before sending. rootView is set in onCreateView and activity in onAttach, and the view
 * getters, preferences, network checks and onPause need them in that order.
 */
package com.elveza.android.virtualtrade.activity.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.base.fragment.HttpListenerFragment;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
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

public abstract class VBaseFragment extends HttpListenerFragment
{
	/**
	 * Set in onAttach; preferences, network checks, the toast and keyboard hiding all use it, so
	 * they need the fragment attached.
	 */
	private Activity activity;
	/**
	 * Created lazily from the host activity on first use.
	 */
	private SharedPreferences preferences;

	/**
	 * Set in onCreateView; every view getter and initViews dereferences it, so they must run after
	 * that.
	 */
	private View rootView = null;
	private LinearLayout contentLayout;
	private Button backButton;
	private Button rightButton;
	private Button rightImageButton;
	private ProgressBar progressBar;
	private RelativeLayout titleLayout;
	private TextView titleText;

	public VBaseFragment()
	{
		// Boolean.FALSE unboxes to false, so the print never runs; the branch only references the
		// Hack class.
		if (Boolean.FALSE)
		{
			System.out.println(Hack.class);
		}
	}

	/**
	 * Returns the view cached by initViews, or looks it up on rootView if the field is still null.
	 */
	protected LinearLayout getContentLayout()
	{
		if (contentLayout == null)
			contentLayout = (LinearLayout) rootView.findViewById(R.id.virtual_content);
		return contentLayout;
	}

	public TextView getTitleText()
	{
		if (titleText == null)
			titleText = (TextView) rootView.findViewById(R.id.virtual_titile_content_tv);
		return titleText;
	}

	public Button getRightImageButton()
	{
		if (rightImageButton == null)
			rightImageButton = (Button) rootView.findViewById(R.id.virtual_titile_right_img_bnt);
		return rightImageButton;
	}

	public Button getRightButton()
	{
		if (rightButton == null)
			rightButton = (Button) rootView.findViewById(R.id.virtual_titile_right_bnt);
		return rightButton;
	}

	public Button getBackButton()
	{
		if (backButton == null)
			backButton = (Button) rootView.findViewById(R.id.virtual_titile_back_bnt);
		return backButton;
	}

	public ProgressBar getProgressBar()
	{
		if (progressBar == null)
			progressBar = (ProgressBar) rootView.findViewById(R.id.virtual_titile_progressbar);
		return progressBar;
	}

	/**
	 * Last value from onHiddenChanged; onResume reads it.
	 */
	private boolean	hidden	= false;

	public String getSid()
	{
		if (preferences == null)
		{
			preferences = activity.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
		}
		return preferences.getString("sid", "");
	}

	public String getCapAccount()
	{
		if (preferences == null)
		{
			preferences = activity.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
		}
		return preferences.getString("capAccount", "");
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// EventBus delivers TradeEvents to onEvent from here until onDestroy unregisters.
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false; the fragment framework adds the returned view to the container.
		rootView = inflater.inflate(R.layout.virtual_fragment_main_layout, container, false);
		return rootView;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
	}

	protected void onLoadData()
	{
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		// Loads when the fragment is not hidden, even offline; when hidden, loads only if the
		// network is available. Example: hidden true with no network skips onLoadData.
		if (!hidden || NetworkChecker.isNetworkAvailable(activity))
		{
			onLoadData();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so rootView is already set.
		initViews();
	}

	private void initViews()
	{
		titleLayout = (RelativeLayout) rootView.findViewById(R.id.virtual_title_rela);
		backButton = (Button) rootView.findViewById(R.id.virtual_titile_back_bnt);
		rightButton = (Button) rootView.findViewById(R.id.virtual_titile_right_bnt);
		rightImageButton = (Button) rootView.findViewById(R.id.virtual_titile_right_img_bnt);
		titleText = (TextView) rootView.findViewById(R.id.virtual_titile_content_tv);
		progressBar = (ProgressBar) rootView.findViewById(R.id.virtual_titile_progressbar);
		contentLayout = (LinearLayout) rootView.findViewById(R.id.virtual_content);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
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
		// Same request-id matching as the activity: a 10000 or 10001 reply passes only if its
		// requestId equals the last id recorded by requestSid or requestSidWithUid; onEvent calls
		// this only when refreshing is false.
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
	 * Default does nothing; refresh is true only when onEvent replays the account reply under the
	 * expired event's code.
	 */
	public void handleEvent(TradeEvent event, boolean refresh)
	{
	}

	/**
	 * Does nothing by default; subclasses override to handle completed HTTP responses.
	 */
	@Override
	public void httpCompleted(ResponseHandler response)
	{
	}

	private int	sidRequestId	= 0;
	private int	uidRequestId	= 0;

	/**
	 * onEvent sets refreshing before calling this, so an empty mret0 undoes it and the expiry
	 * event is simply dropped.
	 */
	private void requestSid(String mret0, String sid)
	{
		if (!TextUtils.isEmpty(mret0))
		{
			sidRequestId = TradeService.getInstance().querySid(mret0).requestId;
		}
		else
		{
			refreshing = false;
		}
	}

	private void requestSidWithUid(String uid, String sid)
	{
		// Sends the account query only when both uid and sid are non-empty.
		if (!TextUtils.isEmpty(sid) && !TextUtils.isEmpty(uid))
			uidRequestId = TradeService.getInstance().queryAccounts(uid, sid).requestId;
	}

	@Override
	public void exception(Exception e, HttpHandler error)
	{
		// Forwards HTTP failures to the subclass.
		handleException(e, error);
	}

	/**
	 * 子类必须重写
	 * 
	 * @param e
	 * @param error
	 */
	protected abstract void handleException(Exception e, HttpHandler error);

	/**
	 * Called by addRequest, before the toast, when the network check fails.
	 */
	protected abstract void onNetworkUnavailable();

	@Override
	public void addRequest(Request2 request)
	{
		// 网络不可用
		if (!NetworkChecker.isNetworkAvailable(activity))
		{
			onNetworkUnavailable();
			ToastUtil.show(activity, getResources().getString(R.string.network_error));
		} else
		{
			emNetManager.sendRequest(request, false, this);
		}
	}

	/**
	 * 获取所在的Activity对象
	 * 
	 * @return
	 */
	protected Activity getHostActivity()
	{
		// Null until onAttach has run.
		return activity;
	}

	private ProgressDialog	progressDialog	= null;

	@Override
	public void onPause()
	{
		super.onPause();
		// Same keyboard hiding as the activity, through the host activity's window; peekDecorView
		// may return null, which skips it.
		View view = activity.getWindow().peekDecorView();
		if (view != null)
		{
			InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public void onDestroy()
	{
		// Pairs with the register call in onCreate.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * 接受后台返回的消息，无感知过期 当捕捉到当前过期启动了refreshing变量后，后续的接口请求 <br>
	 * 都会被所屏蔽，直到1001接口返回数据，才会恢复处理
	 */
	private boolean	refreshing	= false;
	/**
	 * Code of the event that hit the expiry, written back onto the account reply before
	 * handleEvent.
	 */
	private int		lastEventCode;

	public void onEvent(TradeEvent event)
	{
		try
		{
			String data = event.data;
			int code = event.code;
			Logger2.error("LOG", code + ">>>>>>");
			// While refreshing, only the 10000 and 10001 replies are handled; any other event is
			// dropped.
			if (refreshing)
			{
				switch (code)
				{
				// 101接口返回
				case 10000:
					Logger2.error("GQ", "过期了 请求101接口返回了数据>>>>>>>>>>>");
					QueryResponse sidResult = ResponseParser.parse(data);
					String sidErrorCode = sidResult != null ? sidResult.getCode() : "";
					boolean sidNoError = !TextUtils.isEmpty(sidErrorCode);
					// Only "-8" and "0" count as success. A null parse gives "" and clears
					// refreshing.
					boolean isSidAvailable = "-8".equals(sidErrorCode) || "0".equals(sidErrorCode);
					sidNoError &= isSidAvailable;
					if (sidNoError)
					{
						String uid = sidResult.getUid();
						String sid = sidResult.getSid();
						// preferences is non-null here because the expiry branch creates it before
						// it sets refreshing.
						preferences.edit().putString("sid", sid).commit();
						preferences.edit().putString("uid", uid).commit();
						// Unlike the activity, refreshing stays true here even when uid or sid is
						// empty and no account query is sent, so later events keep being dropped
						// until a 10001 event arrives.
						requestSidWithUid(uid, sid);
					}
					else
					{
						refreshing = false;
					}
					break;
				// 1001接口返回
				case 10001:
					// Cleared before parsing, so any account reply ends the refresh.
					refreshing = false;
					if (!TextUtils.isEmpty(data))
					{
						List<AccountItem> accountList = AccountListParser.parse(data);
						// Non-empty data other than "{}" that yields no accounts ends the refresh
						// without calling handleEvent.
						if (!"{}".equals(data) && (accountList == null || accountList.size() <= 0))
						{
							break;
						}

						Logger2.error("GQ", "过期了 请求1001接口返回了数据>>>>>>>>>>>");
						// Relabels the account reply so handleEvent treats it as the reply to the
						// request that expired.
						event.code = lastEventCode;
						handleEvent(event, true);
					}
					break;
				}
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
					// Lazily creates preferences so that requestSid can read mret0 and the refresh
					// branch can store the new sid and uid.
					if (preferences == null)
					{
						preferences = activity.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
					}
					// Set unconditionally; requestSid resets it when no mret0 is stored.
					refreshing = true;
					lastEventCode = event.code;
					Logger2.error("GQ", "过期了需要重新请求101>>>>>>>>>>>");
					requestSid(preferences.getString("mret0", ""),"");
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
			// Exceptions from parsing or subclass handlers are printed and swallowed; refreshing
			// keeps its value from the moment of failure.
			e.printStackTrace();
		}
	}
}
