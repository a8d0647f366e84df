/*
 * Polls the server for the latest stock table and used-name cursors with a looping socket job tied
 * to an activity's lifecycle. attachActivity stores the activity in ActivityLife and starts the
 * job. Each reply with one result item updates the static cursor fields and then calls
 * StockDataBaseHelper.updateData. The request map is built once in the constructor and reused by
 * every send.
 */
package com.elveza.stock.stockquery;

import android.app.Activity;
import android.os.Build;

import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.protocol.p5534.StockVersionProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.util.LogUtil.LogFactory;
import com.elveza.android.util.LogUtil.LogFactory.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class StockTableUpdater {
	private static Logger logger = LogFactory.getLogger("StockTableUpdater");
	/**
	 * Sent as FUNCTION_ID and compared with the reply's FUNCTION_ID; replies carrying another id
	 * are ignored.
	 */
	private static int protocolId = 5534;

	private DataMap request;
	private ActivityLife lifeJob = new ActivityLife();

	/**
	 * Volatile, so values written in the job callback are seen by other threads; a reply without a
	 * value keeps the previous one.
	 */
	public static volatile long serverStockIncrementId;
	public static volatile long serverUsedNameIncrementId;

	public StockTableUpdater() {
		request = new DataMap();
		request.put(StockVersionProtocol.FUNCTION_ID, protocolId);
		request.put(StockVersionProtocol.PUSH_TYPE, PushType.PUSH_REQUEST);
		// Only the two cursor fields are requested, passed as a Packet2 array.
		List<Packet2> list = new ArrayList<Packet2>(2);
		list.add(StockVersionProtocol.SERVER_STOCK_INCREMENT_ID);
		list.add(StockVersionProtocol.SERVER_USED_NAME_INCREMENT_ID);
		request.put(StockVersionProtocol.REQUEST_FIELDS,
				list.toArray(new Packet2[2]));
	}

	/**
	 * Each call starts a new looping job while the activity is alive; a null activity leaves the
	 * previously stored one in place.
	 */
	public void attachActivity(Activity act) {
		if (lifeJob == null) {
			lifeJob = new ActivityLife();
		}
		lifeJob.setActivity(act);
		sendRequest();
	}

	private void sendRequest() {
		// No job starts when no activity is attached or it is finishing or destroyed.
		if (lifeJob != null && !lifeJob.isActivityDead()) {
			logger.log("StockTableUpdater stock table sendUpdateStockDataRequest");
			SocketJobBuilder
					.create(new StockVersionProtocol(), "StockTableUpdater-P5534")
					.setRequestParam(request)
					.setRunOnSuccess(new JobCallback() {
						@Override
						public void run(Job job) {
							DataMap result = job.getResponse();
							if (result.get(StockVersionProtocol.FUNCTION_ID)
									.intValue() == protocolId) {
								List<DataMap> resultList = result
										.get(StockVersionProtocol.RESULT_LIST);
								// Only a reply with exactly one result item is used; anything else
								// is dropped without a log.
								if (resultList.size() == 1) {
									DataMap item = resultList.get(0);
									Long serverincrementId = item.get(StockVersionProtocol.SERVER_STOCK_INCREMENT_ID);
									if (serverincrementId != null) {
										serverStockIncrementId = serverincrementId;
									}
									Long serverUsedNameIncId = item.get(StockVersionProtocol.SERVER_USED_NAME_INCREMENT_ID);
									if (serverUsedNameIncId != null) {
										serverUsedNameIncrementId = serverUsedNameIncId;
									}
									logger.log("StockTableUpdater stock table serverStockIncrementID:"+ serverStockIncrementId+ " serverUsedNameIncrementID:"+ serverUsedNameIncrementId);
									StockDataBaseHelper helper = StockDataBaseHelper.getInstance();
									// Runs after both static cursors have been written.
									helper.updateData();
								}
							}
						}
					}).setRunOnFail(new JobCallback() {
						@Override
						public void run(Job job) {
							logger.log("StockTableUpdater stock table sendUpdateStockDataRequest onFail");
						}
					}).bindLifecycle(lifeJob).enableLooping().build().start();
		}

	}

	/**
	 * Keeps the loop alive only while the activity is reachable, not finishing and, from API 17,
	 * not destroyed; the weak reference stops the loop from holding the activity in memory.
	 */
	public class ActivityLife extends LoopJob.Life {

		private WeakReference<Activity> activityRef;

		public void setActivity(Activity act) {
			if (act != null) {
				activityRef = new WeakReference<Activity>(act);
			}
		}

		@Override
		public com.elveza.android.lib.job.jobs.LoopJob.Life.State getState(
				LoopJob job) {
			if (activityRef == null) {
				return LoopJob.Life.State.STATE_DEAD;
			}
			Activity act = activityRef.get();
			if (act != null && !act.isFinishing()) {
				// Activity.isDestroyed exists only from API 17, so older versions rely on
				// isFinishing alone.
				if (Build.VERSION.SDK_INT >= 17) {
					return act.isDestroyed() ? LoopJob.Life.State.STATE_DEAD : LoopJob.Life.State.STATE_ALIVE;
				}
				return LoopJob.Life.State.STATE_ALIVE;

			} else {
				return LoopJob.Life.State.STATE_DEAD;
			}

		}

		/**
		 * Same test as getState in boolean form, checked before a job is built.
		 */
		public boolean isActivityDead() {
			if (activityRef == null) {
				return true;
			} else {
				Activity activity = activityRef.get();
				if (activity != null && !activity.isFinishing()) {
					return (Build.VERSION.SDK_INT >= 17 ? activity.isDestroyed()
							: false);
				} else {
					return true;
				}
			}
		}

		/**
		 * The loop's start and stop need no extra work.
		 */
		@Override
		protected void onLoopStop(LoopJob job) {
		}

		@Override
		protected void onLoopStart(LoopJob job) {
		}
	}
}
