/*
 * Base for trade screens built on TBaseFragment: it inflates the layout named by getLayoutId,
 * registers with EventBus, and when native trade is on routes TradeRequest objects through the
 * shared TradeNetManager, whose replies reach the completed, exception and acceptResponse hooks.
 * refresh and fragmentInvisible are held back until onActivityCreated has run, then delivered
 * through a main-thread handler to refreshBlocked and fragmentInvisibleBlocked. It also offers
 * progress and message dialogs, a show-or-create helper for fragments sharing a container, and
 * JSON storage of message lists.
 */
package com.elveza.android.trade.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.elveza.storage.local.LocalDataStore;
import com.elveza.android.trade.R;
import com.elveza.android.trade.binary.HttpHandler;
import com.elveza.android.trade.binary.HttpListener;
import com.elveza.android.trade.binary.HttpRequest;
import com.elveza.android.trade.binary.HttpResponseParser;
import com.elveza.android.trade.network.TradeNetManager;
import com.elveza.android.trade.network.TradeRequest;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.device.EuidUtil;
import com.elveza.android.util.JsonUtils;
import com.elveza.android.util.helper.Logger2;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.service.trade.event.TradeEvent;
import com.elveza.service.trade.crypto.CryptoUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class TradeBaseFragment extends TBaseFragment {
	public static final String STYLE_MODIFY_ENTRUST_DATA = "style_modify_entrust_data";
	public static final String STYLE_MODIFY_ENTRUST = "style_modify_entrust";
	public static final String TRADE_TITLE = "TRADE_TITLE";
	protected String TAG;
	protected Activity mActivity;
	protected View mRootView;
	/**
	 * Set to true in the constructor before isNativeTrade is first checked, and ANDed into every
	 * such check.
	 */
	protected boolean isOpenNativeTrade;
	protected ProgressDialogFragment mProgressDialog;
	protected ScrollView mScrollView;
	private TradeNetManager mEmTradeNetManager;
	/**
	 * Count stays 1 until onActivityCreated; only getCount is read and nothing waits on it, so it
	 * works as a one-way flag.
	 */
	private CountDownLatch mCDL;
	/**
	 * Remember refresh or invisible requests made before the views were ready; if both are set,
	 * onActivityCreated runs only the refresh.
	 */
	private boolean mShouldInvokeRefresh;
	private boolean mShouldInvokeFragmentInvisible;
	private static final int MSG_REFRESH = 0;
	private static final int MSG_FRAGFENT_INVISIBLE = 1;
	private AlertDialog mDialog;
	private Handler mBaseHandler;
	protected BroadcastReceiver receiver;
	private HttpListener mResponseListener;

	public void setScrollView(ScrollView view) {
		this.mScrollView = view;
	}

	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (this.getLayoutId() != -1) {
			// Inflated with no parent, so the root element's layout params are not applied; uses
			// mActivity, so onAttach must have run.
			this.mRootView = LayoutInflater.from(this.mActivity).inflate(this.getLayoutId(), (ViewGroup)null);
			return this.mRootView;
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
	}

	public TradeBaseFragment() {
		this.TAG = this.getClass().getSimpleName();
		this.isOpenNativeTrade = true;
		this.mCDL = new CountDownLatch(1);
		this.mShouldInvokeRefresh = false;
		this.mShouldInvokeFragmentInvisible = false;
		// Main-looper handler, so the blocked hooks run on the UI thread whatever thread called
		// refresh or fragmentInvisible.
		this.mBaseHandler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				switch(msg.what) {
					case MSG_REFRESH:
						TradeBaseFragment.this.refreshBlocked();
						break;
					case MSG_FRAGFENT_INVISIBLE:
						TradeBaseFragment.this.fragmentInvisibleBlocked();
				}

			}
		};
		this.receiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				// Only the login timeout action closes the host activity; other intents are
				// ignored.
				if(intent != null && "message_login_timeout".equals(intent.getAction()) && TradeBaseFragment.this.getActivity() != null) {
					TradeBaseFragment.this.getActivity().finish();
				}

			}
		};
		// The manager and listener are created only if native trade is on when this instance is
		// built.
		if(this.isNativeTrade()) {
			this.mEmTradeNetManager = TradeNetManager.getInstance();
			if(this.mResponseListener == null) {
				this.mResponseListener = new HttpListener() {
					public void onResponse(HttpResponseParser response) {
						TradeBaseFragment.this.completed(response);
					}

					public void onError(Exception e, HttpHandler handler) {
						TradeBaseFragment.this.exception(e, handler);
					}

					public boolean onRequest(HttpRequest request) {
						return TradeBaseFragment.this.acceptResponse(request);
					}
				};
			}
		}

	}

	public void onCreate(Bundle savedInstanceState) {
		// Paired with unregister at the start of onDestroy.
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);

		try {
			if(this.isNativeTrade()) {
				// A failure here is only logged, and the fragment carries on without the listener
				// registered.
				this.mEmTradeNetManager.registerLegacyListener(this.mResponseListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initViewLastChance runs before the latch opens, so a deferred refresh sees whatever
		// views it sets up.
		this.initViewLastChance();
		this.mCDL.countDown();
		// The count is now 0, so these deferred calls post straight to mBaseHandler.
		if(this.mShouldInvokeRefresh) {
			this.refresh();
		} else if(this.mShouldInvokeFragmentInvisible) {
			this.fragmentInvisible();
		}

	}

	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
		if(this.isNativeTrade()) {
			try {
				// Undoes the registerLegacyListener call made in onCreate.
				this.mEmTradeNetManager.pauseListener(this.mResponseListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	protected void initViewLastChance() {
	}

	protected int getLayoutId() {
		return -1;
	}

	public void onEvent(TradeEvent event) {
	}

	protected void sendRequest(HttpRequest request) {
		// Null requests, requests that are not TradeRequest, and all requests while native trade
		// is off are dropped without notice; this overload never uses the cache.
		if(request != null && request instanceof TradeRequest && this.isNativeTrade()) {
			this.mEmTradeNetManager.sendRequest(request, false, this.mResponseListener);
		}

	}

	protected void sendRequest(HttpRequest request, boolean cache) {
		if(request != null && request instanceof TradeRequest && this.isNativeTrade()) {
			this.mEmTradeNetManager.sendRequest(request, cache, this.mResponseListener);
		}

	}

	private boolean isNativeTrade() {
		// The device EUID is Base64-encoded and handed to TradeAppConfig, and the check is
		// repeated on every call, including from the constructor, the lifecycle methods and
		// sendRequest.
		return TradeAppConfig.getInstance().isNativeTrade(CryptoUtils.Base64Utils.encodeBase64(EuidUtil.getEuid(AppContext.getContext()).getBytes())) && this.isOpenNativeTrade;
	}

	protected boolean acceptResponse(HttpRequest request) {
		return true;
	}

	protected void completed(HttpResponseParser parser) {
	}

	protected void exception(Exception exception, HttpHandler handler) {
	}

	protected boolean isTradeStock(int marketId, String stockCode) {
		// True for market 0 codes not starting with 399, market 1 codes not starting with 000, and
		// any code in market 116; for example market 0 with 399001 gives false and market 1 with
		// 600000 gives true. stockCode must be non-null for markets 0 and 1.
		return marketId == 0 && !stockCode.startsWith("399") || marketId == 1 && !stockCode.startsWith("000") || marketId == 116;
	}

	public void refresh() {
		// Before onActivityCreated only the flag is set, so repeated early calls collapse into one
		// refresh; afterwards each call posts its own message.
		if(this.mCDL.getCount() == 1L) {
			Logger2.debug(this.TAG, "refresh block start");
			this.mShouldInvokeRefresh = true;
			Logger2.debug(this.TAG, "refresh block end");
		} else {
			Logger2.debug(this.TAG, "refresh at once");
			this.mBaseHandler.sendEmptyMessage(MSG_REFRESH);
		}

	}

	protected void refreshBlocked() {
	}

	public void fragmentInvisible() {
		// Same deferral as refresh, for the invisible hook.
		if(this.mCDL.getCount() == 1L) {
			Logger2.debug(this.TAG, "fragmentInvisible block start");
			this.mShouldInvokeFragmentInvisible = true;
			Logger2.debug(this.TAG, "fragmentInvisible block end");
		} else {
			Logger2.debug(this.TAG, "fragmentInvisible  at once");
			this.mBaseHandler.sendEmptyMessage(MSG_FRAGFENT_INVISIBLE);
		}

	}

	protected void fragmentInvisibleBlocked() {
	}

	public boolean onBackPressed() {
		return false;
	}

	public boolean getShowDialog() {
		// True only while the latest progress dialog has an underlying dialog that is showing.
		return this.mProgressDialog != null?(this.mProgressDialog.getDialog() != null && this.mProgressDialog.getDialog().isShowing()):false;
	}

	public void showProgressDialog(int id) {
		try {
			// No dialog appears for a missing or finishing activity, and any exception while
			// creating or showing it is swallowed, so the call may show nothing.
			if(this.mActivity == null || this.mActivity.isFinishing()) {
				return;
			}

			// Each call replaces mProgressDialog, so hideProgressDialog dismisses only the latest
			// one.
			this.mProgressDialog = ProgressDialogFragment.newInstance("default", this.getResources().getString(id));
			Logger2.debug(this.TAG, "showProgressDialog " + this.getFragmentManager() + ",child=" + this.getChildFragmentManager());
			this.mProgressDialog.show(this.getChildFragmentManager(), (String)null);
		} catch (Exception e) {
			;
		}

	}

	public void hideProgressDialog() {
		Logger2.debug(this.TAG, "hideProgressDialog " + this.mProgressDialog);
		if(this.mProgressDialog != null) {
			// dismissAllowingStateLoss does not throw when state has already been saved.
			this.mProgressDialog.dismissAllowingStateLoss();
		}

	}

	public Fragment showOrCreateFragment(FragmentManager mManager, int where, Class<? extends Fragment> fragmentClass, String masUniTag, int enterAnim, int exitAnim, boolean addToBackStack, Bundle args) {
		return this.showOrCreateFragment(mManager, where, fragmentClass, masUniTag, enterAnim, exitAnim, addToBackStack, args, false);
	}

	/**
	 * Builds one transaction: the fragment of exactly fragmentClass tagged masUniTag in container
	 * where is shown, or a new instance is added under that tag, and every other fragment whose
	 * view sits in that container is hidden.
	 */
	public Fragment showOrCreateFragment(FragmentManager mManager, int where, Class<? extends Fragment> fragmentClass, String masUniTag, int enterAnim, int exitAnim, boolean addToBackStack, Bundle args, boolean showIfFound) {
		List<Fragment> fragmentsFast = mManager.getFragments();

		Fragment toShowFragment = null;
		ArrayList restFragmentsFast = new ArrayList();
		if(null == fragmentsFast) {
			fragmentsFast = new ArrayList<>();
		}

		// Collect the fragments in the same container; the matching one is shown, the rest hidden
		Fragment mFraagmentFast;
		for(Iterator mFragment = fragmentsFast.iterator(); mFragment.hasNext();) {
			mFraagmentFast = (Fragment)mFragment.next();
			// Containment is judged by the id of the view's direct parent, so a fragment without a
			// view or without an attached view is ignored.
			if(mFraagmentFast != null && mFraagmentFast.getView() != null && mFraagmentFast.getView().getParent() != null && ((ViewGroup)mFraagmentFast.getView().getParent()).getId() == where) {
				// masUniTag must be non-null; getClass() equality means a subclass of
				// fragmentClass does not match.
				if(mFraagmentFast.getClass() == fragmentClass && masUniTag.equals(mFraagmentFast.getTag())) {
					toShowFragment = mFraagmentFast;
					continue;
				}
				restFragmentsFast.add(mFraagmentFast);
			}
		}

		boolean isNew = false;
		Object targetFragment;
		if(toShowFragment == null) {
			isNew = true;
			if(args == null) {
				// New instances come from Fragment.instantiate with the application context, and
				// args become their arguments only when given.
				targetFragment = Fragment.instantiate(AppContext.getContext(), fragmentClass.getName());
			} else {
				targetFragment = Fragment.instantiate(AppContext.getContext(), fragmentClass.getName(), args);
			}
		} else {
			targetFragment = toShowFragment;
		}

		FragmentTransaction mFragmentTransaction = mManager.beginTransaction();
		// Animations apply only when both ids are set, and -1 in either turns them off; the same
		// pair also serves the pop animations.
		if(enterAnim != -1 && exitAnim != -1) {
			mFragmentTransaction.setCustomAnimations(enterAnim, exitAnim, enterAnim, exitAnim);
		}

		Iterator fraDown = restFragmentsFast.iterator();

		while(fraDown.hasNext()) {
			Fragment fraDown1 = (Fragment)fraDown.next();
			mFragmentTransaction.hide(fraDown1);
		}

		if(isNew) {
			mFragmentTransaction.add(where, (Fragment)targetFragment, masUniTag);
		} else {
			mFragmentTransaction.show((Fragment)targetFragment);
		}

		// commit throws if state is already saved, so only the back stack path takes that risk;
		// the other path allows state loss.
		if(addToBackStack) {
			mFragmentTransaction.addToBackStack((String)null);
			mFragmentTransaction.commit();
		} else {
			mFragmentTransaction.commitAllowingStateLoss();
		}

		return (Fragment)targetFragment;
	}

	protected void writeData(String fileName, List<com.elveza.service.trade.bean.Message> obj) {
		// The list is written as JSON under fileName; write failures are only logged.
		String json = JsonUtils.toJson(obj);

		try {
			new LocalDataStore(AppContext.getContext()).write(fileName, json);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected List<com.elveza.service.trade.bean.Message> readData(String filePath) {
		String json = null;

		try {
			json = new LocalDataStore(AppContext.getContext()).read(filePath);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// When reading fails json stays null and is still parsed, so callers get whatever fromJson
		// returns for null and should check the result.
		List result = (List)JsonUtils.fromJson(json, (new com.google.gson.reflect.TypeToken<ArrayList<com.elveza.service.trade.bean.Message>>() {
		}).getType());
		return result;
	}

	protected void showToastDialog(String msg) {
		// Keeps one message dialog at a time by dismissing the earlier one before building a new
		// one.
		if(this.mDialog != null) {
			this.mDialog.dismiss();
		}

		String title = this.mActivity.getResources().getString(R.string.trade_dailog_title);
		DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				TradeBaseFragment.this.mDialog.dismiss();
			}
		};
		// The title comes from resources and the single button's label is this literal; tapping it
		// dismisses the dialog.
		this.mDialog = DialogUtils.createMessageDialog(this.mActivity, title, msg, "\u786e\u5b9a", dialogListener);
		if(!this.mDialog.isShowing()) {
			this.mDialog.show();
		}

	}

}
