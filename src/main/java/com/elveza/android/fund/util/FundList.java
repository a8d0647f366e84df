/*
 * Holds the app's fund list and refreshes it from the server. sendRequest queues a type-10008
 * request signed with the user's id, key, time and local list version. onGetResponse parses the
 * reply into the shared mObj and starts a background worker. The worker takes mObj, turns
 * funds.Datas into FundInfo objects, saves them with the returned Version through FundDatabase and
 * calls the registered FundListCallBack; a failed reply shows its desc through Toaster. mObj and
 * mUpdateThread are guarded by the FundList.class lock, and only the latest unprocessed reply is
 * kept.
 */
package com.elveza.android.fund.util;

import com.elveza.android.decode.MD5;
import com.elveza.android.fund.bean.FundInfo;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.fundtrade.activity.trade.FundPurchaseActivity;
import com.elveza.android.fund.util.tradeutil.FundDatabase;
import com.elveza.android.fund.activity.fundtrade.util.PostPamams;
import com.elveza.android.fund.bean.user.User;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class FundList {
	private static ArrayList<FundInfo> mFundList = new ArrayList<FundInfo>();
	/**
	 * Latest reply not yet processed; onGetResponse sets it, and the worker takes and clears it.
	 */
	private static JSONObject mObj;
	private static FundListCallBack dbCallBack;
	/**
	 * Activity from the most recent sendRequest, used by the worker to show a server error.
	 */
	private static Activity mContext;

	public static void setFundListCallBack(FundListCallBack callBack) {
		dbCallBack = callBack;
	}

	public static FundListCallBack getFundListCallBack() {
		return dbCallBack;
	}

	/**
	 * Returns the held list itself, so changes by callers are seen by everyone.
	 */
	public static ArrayList<FundInfo> getList() {
		return mFundList;
	}

	public static void setList(ArrayList<FundInfo> list) {
		mFundList = list;
	}

	/**
	 * Uses the in-memory FundApp.mUser. p1 is the MD5 of key|time|uid and p2 the MD5 of
	 * uid|version. The request is queued only if ctx is an HttpListenerActivity; otherwise it is
	 * built and dropped, though mContext is still replaced.
	 */
	public static void sendRequest(Activity ctx) {
		mContext = ctx;
		String uid = FundApp.mUser.getUID();
		String version = FundDatabase.getVersion(ctx);
		RequestFailure request = new RequestFailure(
				UrlParser.getUrl(UrlParser.FUND_DO_URL, null));
		request.requestType = 10008;
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("type", "funds");
		params.put("p0", FundApp.mUser.getID());
		params.put(
				"p1",
				MD5.toMD5(FundApp.mUser.getKey() + "|"
						+ TimeManager.getTimeForFund() + "|" + uid));
		params.put("p2", MD5.toMD5(uid + "|" + version));
		params.put("uid", uid);
		params.put("version", version);
		request.params = PostPamams.getParams(params);
		if (ctx instanceof HttpListenerActivity) {
			((HttpListenerActivity) ctx).addRequest(request);
		}
	}

	/**
	 * Builds the same request as the Activity overload, but prefers the user saved in the default
	 * preferences and falls back to FundApp.mUser when none is stored.
	 */
	public static void sendRequest(HttpListenerActivity context) {
		SharedPreferences pf = PreferenceManager
				.getDefaultSharedPreferences(context);
		User mUser = FundApp.getUser(pf) != null ? FundApp.getUser(pf)
				: FundApp.mUser;
		mContext = context;
		String uid = mUser.getUID();
		String version = FundDatabase.getVersion(context);
		RequestFailure request = new RequestFailure(
				UrlParser.getUrl(UrlParser.FUND_DO_URL, null));
		request.requestType = 10008;
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("type", "funds");
		params.put("p0", mUser.getID());
		params.put(
				"p1",
				MD5.toMD5(mUser.getKey() + "|" + TimeManager.getTimeForFund()
						+ "|" + uid));
		params.put("p2", MD5.toMD5(uid + "|" + version));
		params.put("uid", uid);
		params.put("version", version);
		request.params = PostPamams.getParams(params);
		context.addRequest(request);
	}

	public static boolean onGetResponse(Context context, ResponseHandler resp)
			throws Exception {
		boolean notLeak = false;
		// Returns true for any msg_id 10008 NetworkResponse, even when the time check fails. A
		// JSON parse error propagates to the caller.
		if (resp != null && resp instanceof NetworkResponse
				&& ((NetworkResponse) resp).flags == 10008) {
			NetworkResponse response = (NetworkResponse) resp;
			Logger.d(response.content);
			JSONObject obj = new JSONObject(response.content);
			// Publishing under the class lock lets a running worker pick up this reply on its next
			// pass; an earlier reply not yet processed is overwritten.
			synchronized (FundList.class) {
				mObj = obj;
			}
			if (!CheckTimeOver.check(context, obj)) {// 时间不对，代码在这里就返回了
				try {
					synchronized (FundList.class) {
						// A finished thread can't be restarted, so a terminated one is replaced.
						// The worker normally leaves a fresh unstarted thread itself, which the
						// else branch starts. A thread that is still running is left alone, and it
						// sees the new mObj on its next pass under the lock.
						if (mUpdateThread.getState() == Thread.State.TERMINATED) {
							// 线程处于终止状态，所以重新实例化一次。
							mUpdateThread = new Thread(runnable);
							mUpdateThread.start();
						} else {
							if (!mUpdateThread.isAlive())
								mUpdateThread.start();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			notLeak = true;
		}
		return notLeak;
	}

	private static Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Each pass takes and clears mObj under the lock. If it is empty, the worker installs
			// a fresh unstarted thread before returning, so the next onGetResponse can start it.
			while (true) {
				JSONObject obj;
				synchronized (FundList.class) {
					obj = mObj;
					mObj = null;
					if (obj == null) {
						mUpdateThread = new Thread(this);
						return;
					}
				}
				try {
					if (obj.getBoolean("succeed")) {
						JSONObject funds = obj.getJSONObject("funds");
						JSONArray datas = funds.getJSONArray("Datas");
						final String version = funds.getString("Version");

						ArrayList<FundInfo> tempList = new ArrayList<FundInfo>();

						// Each element of Datas is itself a JSON array, passed whole to the
						// FundInfo constructor.
						for (int i = 0; i < datas.length(); i++) {
							FundInfo fundInfo = new FundInfo(
									datas.getJSONArray(i));
							tempList.add(fundInfo);
						}

						// The list and its Version are saved before the callback fires, so a
						// callback that reads the database sees the new data.
						FundDatabase.saveFundList(
								FundApp.getFundAppInstance(),
								tempList, version);

						if (dbCallBack != null) {
							dbCallBack.updateFundList();
						}

					} else {
						// Uses mContext from the last sendRequest, which is null if no request has
						// been sent.
						Toaster.showDialog(mContext,
								obj.getString("desc"));
					}
					// mObj is taken and cleared before each pass; an exception drops that response.
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	private static Thread mUpdateThread = new Thread(runnable);

	public interface FundListCallBack {
		public void updateFundList();
	}

}
