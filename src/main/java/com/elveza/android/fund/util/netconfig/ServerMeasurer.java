/*
 * Chooses and maintains the server list for the network layer, as one shared instance used from
 * several threads. init loads the list stored in shared preferences (or the built-in text), parses
 * it into a sorted group and hands it to EmNetManager on a new thread. It also starts a loop that
 * periodically fetches a remote config, compares MD5 values with stored ones, and saves a newer
 * server list or ABH list into preferences. startMeasure measures a fresh unsorted group on its
 * own thread, switching to a remote list queued meanwhile in pendingGroup, and passes the result
 * to the manager. A context must be set before the preference-based steps do anything.
 */
package com.elveza.android.fund.util.netconfig;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.elveza.android.decode.MD5;
import com.elveza.android.fund.bean.FileSumBean;
import com.elveza.android.fund.util.DeviceInfoUtil;
import com.elveza.android.fund.util.serverchoose.NetWorkManager;
import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.network.net.ServerGroup;
import com.elveza.android.network.server.ServerNode;
import com.elveza.android.util.helper.LogFactory;

import java.util.List;

public class ServerMeasurer {

	/**
	 * Created eagerly; the private constructor leaves getInstance as the only way to obtain it.
	 */
	private static ServerMeasurer INSTANCE = new ServerMeasurer();
	private static final String LOG_TAG = "EmNet:Measurement";
	private static LogFactory.Logger2 logger = LogFactory.getLogger(LOG_TAG);
	
	private static final int LIST_VERSION = 0x00000001;
	/**
	 * Built-in fallback list made of bracketed section headers, each followed by key=entries lines
	 * with comma-separated entries; loadLocalServerList returns it when no context is set or
	 * nothing is stored yet.
	 */
	private static final String SERVER_LIST_CONFIG = "[wt_f]\r\n" + "lvs1=203.0.113.1:1862,203.0.113.2:1862\r\n" + "lvs2=203.0.113.3:2860,203.0.113.4:2860\r\n" + "lvs3=203.0.113.5:80:3\r\n" + "lvs4=203.0.113.6:1861\r\n" + "lvs5=203.0.113.7:1862,203.0.113.8:1862\r\n" + "lvs6=203.0.113.9:80\r\n" + "[wt_p]\r\n" + "lvs1=203.0.113.1:1862,203.0.113.2:1862\r\n" + "lvs2=203.0.113.3:2860,203.0.113.4:2860\r\n" + "lvs3=203.0.113.5:80:3\r\n" + "lvs4=203.0.113.6:1861\r\n" + "lvs5=203.0.113.7:1862,203.0.113.8:1862\r\n" + "lvs6=203.0.113.9:80\r\n" + "[dx_f]\r\n" + "lvs1=203.0.113.1:1862,203.0.113.2:1862\r\n" + "lvs2=203.0.113.3:2860,203.0.113.4:2860\r\n" + "lvs3=203.0.113.10:80:5\r\n" + "lvs4=203.0.113.11:1861,203.0.113.12:1861,203.0.113.13:1861,203.0.113.14:1861,203.0.113.15:1861,203.0.113.16:1861,203.0.113.6:1861\r\n" + "lvs5=203.0.113.7:1862,203.0.113.8:1862\r\n" + "lvs6=203.0.113.17:80\r\n" + "[dx_p]\r\n" + "lvs1=203.0.113.1:1862,203.0.113.2:1862\r\n" + "lvs2=203.0.113.3:2860,203.0.113.4:2860\r\n" + "lvs3=203.0.113.10:80:5\r\n" + "lvs4=203.0.113.11:1861,203.0.113.12:1861,203.0.113.13:1861,203.0.113.14:1861,203.0.113.15:1861,203.0.113.16:1861,203.0.113.6:1861\r\n" + "lvs5=203.0.113.7:1862,203.0.113.8:1862\r\n" + "lvs6=203.0.113.17:80\r\n" + "[yd_f]\r\n" + "lvs1=203.0.113.1:1862,203.0.113.2:1862\r\n" + "lvs2=203.0.113.3:2860,203.0.113.4:2860\r\n" + "lvs3=203.0.113.18:80:2\r\n" + "lvs4=203.0.113.6:1861\r\n" + "lvs5=203.0.113.7:1862\r\n" + "lvs6=203.0.113.19:80\r\n" + "[yd_p]\r\n" + "lvs1=203.0.113.1:1862,203.0.113.2:1862\r\n" + "lvs2=203.0.113.3:2860,203.0.113.4:2860\r\n" + "lvs3=203.0.113.18:80:2\r\n" + "lvs4=203.0.113.6:1861\r\n" + "lvs5=203.0.113.7:1862\r\n" + "lvs6=203.0.113.19:80\r\n" +"[tt_f]\r\n" +"lvs6=203.0.113.20:80\r\n"+"[tt_p]\r\n" +"lvs6=203.0.113.20:80\r\n" +"[jyw_f]\r\n" +"lvs6=203.0.113.21:80\r\n" +"[jyw_p]\r\n" +"lvs6=203.0.113.21:80\r\n" +"[test]\r\n" + "lvs1=203.0.113.1:1862,203.0.113.2:1862\r\n" + "lvs2=203.0.113.3:2860,203.0.113.4:2860\r\n" + "lvs3=203.0.113.22:1862\r\n" + "lvs4=203.0.113.23:1861,203.0.113.24:1861,203.0.113.25:1861,203.0.113.26:1861\r\n" + "lvs5=203.0.113.27:5222\r\n" + "lvs6=203.0.113.19:80";
	/**
	 * Last fetched server list text, which fetchRemoteList saves together with its MD5.
	 */
	private String serverListFile;
	/**
	 * Replaced on every check, becoming null when the fetch fails; while it is non-null its
	 * refresh interval replaces checkInterval as the loop's sleep time.
	 */
	private FileSumBean config;
	private boolean paused = false;
	private boolean hasRemoteList;
	
	/**
	 * 采用定时CHECK任务检查更新
	 */
	private CheckVersionTask checkTask;
	private long checkInterval = 5 * 60 * 1000;// 5 minutes
	
	private Context context;
	/**
	 * Set at the end of each runMeasure; onResume compares its age with timeout.
	 */
	private long lastMeasureTime;
	private ServerListLoader parser;

	private ServerGroup serverGroup;
	/**
	 * Result of the latest measurement; getCurrentGroup prefers it over serverGroup.
	 */
	private ServerGroup measuredGroup;
	/**
	 * A newly fetched remote group, written under the lock on this by fetchRemoteList and consumed
	 * once by measure.
	 */
	private ServerGroup pendingGroup;
	
	private Boolean measuring;
	final private int timeout = 3 * 60 * 1000; // 3 minutes

	private ServerMeasurer() {
		parser = new ServerListLoader();
		hasRemoteList = false;
		measuring = false;
	}
	
	public static ServerMeasurer getInstance() {
		return INSTANCE;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Detaches the listener from both groups and makes the manager reset its server list.
	 */
	public void stopMeasure() {
		if (serverGroup != null)
			serverGroup.clearListener();
		if (measuredGroup != null)
			measuredGroup.clearListener();
		
		EmNetManager.getInstance().resetServerList();
	}

	/**
	 * Throws on a null context. Loading runs on a new thread so parsing preferences does not block
	 * the caller, and the check loop starts at once, running alongside it.
	 */
	public void init(Context context) throws Exception {
		if (context == null) {
			logger.debug("init failure, context is null!!!");
			throw new Exception("Context can not be null");
		}
		this.context = context;
		logger.debug("initialize measuring");

		Thread localListMeasureThr = new Thread() {
			public void run() {
				loadServerGroup();
				if (serverGroup != null) {
					addGroup(serverGroup);
				} else {
					logger.debug("init server list error!!");
				}
				logger.debug("mLocalGroup");
			}
		};
		localListMeasureThr.start();
		startCheck();
	}

	/**
	 * The measured group reaches the manager only when measure returns true, that is when no other
	 * measurement was running and a list could be loaded.
	 */
	public void startMeasure() {
		logger.debug("start measuring");

		Thread measureThr = new Thread() {
			public void run() {
				if (measure(false))
					addGroup(measuredGroup);
			}
		};
		measureThr.start();
	}

	/**
	 * When forced or after a pause, the check loop is restarted; when not forced, paused is also
	 * cleared. Both the early return and the normal end leave after that, so no measurement is
	 * started here.
	 */
	public void onResume(boolean forceMeasure) {
		logger.debug("resume:" + paused + " flag:" + forceMeasure);
		if (forceMeasure || paused) {
			startCheck();
			if (paused && !forceMeasure) {
				paused = false;
				if ((System.currentTimeMillis() - lastMeasureTime) < timeout) {
					// ignore
					logger.debug("measurement is too offen");
					return;
				}
			}
		}
	}

	/**
	 * Stops the check loop only when isForeground reports the app is not on top, so pausing one
	 * screen inside the app keeps checks running.
	 */
	public void onPause() {
		if (!isForeground()) {
			paused = true;
			stopCheck();
		}
		logger.debug("pause:" + paused);
	}

	/**
	 * Compares the context class's package with the base activity package of the top running task.
	 * A null context gives false, while any exception during the comparison, such as an empty task
	 * list, counts as foreground.
	 */
	private boolean isForeground() {
		if (context == null) {
			logger.debug("context is null, check failed");
			return false;
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		@SuppressWarnings("deprecation")
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		try {
			logger.debug(context.getClass().getPackage().getName() + " " + taskInfo.get(0).baseActivity.getPackageName());
			if (!context.getClass().getPackage().getName().equals(taskInfo.get(0).baseActivity.getPackageName()))
				return false;
		} catch (Exception e) {

		}
		return true;
	}

	/**
	 * One polling loop per thread; stop clears the volatile flag, so the loop exits after its
	 * current pass and sleep.
	 */
	private class CheckVersionTask implements Runnable {
		private volatile boolean running = true;

		public void stop() {
			running = false;
		}
		
		// 返回 true 表示任务已被停止
		public boolean isRunning() {
			return !running;
		}
		
		@Override
		public void run() {
			while (running) {
				logger.debug("start CheckVersion:" + Thread.currentThread().getId());

				// The server list check runs first because it refreshes config, whose interval
				// then sets this pass's sleep.
				checkServerListVersion();
				checkAbhListVersion();

				try {
					// An interrupted sleep is logged and the loop simply continues.
					Thread.sleep(config == null ? checkInterval : config.getRefreshInterval());
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			logger.debug("exit CheckVersion:" + Thread.currentThread().getId());
		}

	}

	public void stopCheck() {
		logger.debug("stopCheck");
		if (checkTask != null) {
			checkTask.stop();
			checkTask = null;
		}
	}

	/**
	 * Returns early while a referenced task has not been stopped, so repeated calls keep a single
	 * live task. Otherwise the old task is stopped and a new thread is started; a stopped task's
	 * thread may still finish its current pass.
	 */
	public void startCheck() {
		logger.debug("startCheck");

		if (checkTask != null && !checkTask.isRunning()) {
				logger.debug("run");
			return;
		}

		stopCheck();
		checkTask = new CheckVersionTask();
		Thread checkThr = new Thread(checkTask);
		checkThr.start();
	}

	/**
	 * Delegates to the manager's lockServer with the given group.
	 */
	public void removeGroup(ServerGroup group) {
		EmNetManager.getInstance().lockServer(group);
	}

	public ServerGroup getCurrentGroup() {
		if (measuredGroup != null)
			return measuredGroup;
		return serverGroup;
	}

	/**
	 * Also stored in the field, so groups created later by loadServerGroup and measure receive the
	 * same listener.
	 */
	public void setListener(ServerGroup.MeasureListener listener) {
		this.listener = listener;
		if (serverGroup != null)
			serverGroup.setListener(listener);
		if (measuredGroup != null)
			measuredGroup.setListener(listener);
		
		EmNetManager.getInstance().setServerListener(listener);
	}

	public long getLastMeasureTime() {
		return lastMeasureTime;
	}
	
	/**
	 * 获取一个新的测速组对象，解析本地保存的服务器列表
	 */
	private ServerGroup loadGroup(boolean sorted) {
		String listContent;
		ServerGroup group;

		listContent = loadLocalServerList();
		if (listContent == null) {
			return null;
		}

		group = parser.parseServerList(listContent, sorted);
		if (group != null) {
			return group;
		}

		return null;
	}

	/**
	 * Configures the group with network and carrier codes, applies priority for that pair, unlocks
	 * it and sorts it.
	 */
	private void loadServerGroup() {
		serverGroup = loadGroup(true);
		if (serverGroup == null)
			return;

		serverGroup.setListener(listener);
		serverGroup.setNetworkType(getNetworkType());
		serverGroup.setCarrier(getOperatorType());
		serverGroup.applyPriority(getNetworkType(), getOperatorType());
		serverGroup.setLocked(false);
		serverGroup.sortServers();
	}
	
	/**
	 * 完成服务器列表的测速
	 * @return	true - 完成	false - 未完成
	 */
	private boolean measure(boolean check) {
		
		// A second caller arriving during a measurement returns false immediately instead of
		// measuring in parallel.
		synchronized(measuring) {
			if (measuring) {
				logger.debug("measured Now!!!");
				return false;
			}
			logger.debug("start measuring!!!");
			measuring = true;
		}
		
		measuredGroup = loadGroup(false);
		if (measuredGroup == null) {
			logger.error("measure failed!!!");
			measuring = false;
			return false;
		}
		measuredGroup.setListener(listener);
		measuredGroup.setNetworkType(getNetworkType());
		measuredGroup.setCarrier(getOperatorType());
		measuredGroup.resetForRetest();
		measuredGroup.setLocked(true);

		runMeasure(measuredGroup, check);
		logger.debug("measure success!!!");
		if (pendingGroup != null) {
			logger.debug("measure group just updated!!!");
			synchronized (this) {
				measuredGroup = pendingGroup;
				pendingGroup = null;
			}
			measuredGroup.setListener(listener);
			measuredGroup.setNetworkType(getNetworkType());
			measuredGroup.setCarrier(getOperatorType());
			measuredGroup.resetForRetest();
			measuredGroup.setLocked(true);
			
			runMeasure(measuredGroup, check);
		}

		logger.debug("measureLocalList, list size:" + measuredGroup.getServers().size());

		if (measuring)
			measuring = false;

		return true;
	}
	
	/**
	 * A fetched text equal to the stored one is not parsed again. A different one is parsed,
	 * queued as pendingGroup when non-empty, and followed by onResume(true). A parse failure
	 * returns before saving, so the next check sees a mismatching MD5 and fetches again; an empty
	 * group is still saved.
	 */
	private void fetchRemoteList() {
		logger.debug("performRemoteList");
		if (context == null) {
			logger.debug("context is null, read failure");
			return;
		}

		serverListFile = parser.fetchServerListText();
		if (serverListFile == null) {
			logger.error("read server list error!!!");
			return;
		}

		hasRemoteList = true;

		String localFile = loadLocalServerList();
		if (serverListFile.equals(localFile)) {
			logger.debug("the file from server is the same as the local one");
		} else {
			logger.debug("mRemoteServerFile:" + serverListFile);

			ServerGroup group = new ServerListLoader().parseServerList(serverListFile);
			if (group == null) {
				logger.debug("parse remote file error!!!");
				return;
			}
			
			logger.debug("performRemoteList, list size:" + group.getServers().size());

			if (group.getServers().size() > 0) {
				synchronized (this) {
					pendingGroup = group;
				}
				logger.debug("try to measure remote server list");
				onResume(true);
			} else {
				logger.error("perform remote list error");
			}
		}
		
		
		// Stored alongside the text so that checkServerListVersion can compare the config's MD5
		// against the list actually saved.
		String md5ServerList = MD5.toMD5(serverListFile);
		logger.debug("md5ServerList:" + md5ServerList);
		context.getSharedPreferences("eastmoney", 0).edit().putString("serverlist6.dat", serverListFile).putString("serverlist6.ini", md5ServerList).apply();
		logger.debug("read server list success!!!");
	}
	
	/**
	 * A remote fetch happens only when the config's MD5 is present and differs from the stored
	 * one.
	 */
	private void checkServerListVersion() {
		if (context == null) {
			logger.debug("context is null, read failure");
			return;
		}

		config = parser.fetchConfig();

		if (config == null) {
			logger.debug("read file sum error");
			return;
		}

		final String serverListMd5 = config.getMd5ServerListIni();

		if (serverListMd5 == null || serverListMd5.equals("")) {
			logger.debug("no server list md5 found");
			return;
		}

		if (isMd5Same(serverListMd5, "serverlist6.ini")) {
			logger.debug("same server list md5");
		} else {
			logger.debug("perform remote server list");
			fetchRemoteList();
		}
	}

	/**
	 * Same pattern for the ABH list: the MD5 from the remote source is stored only after non-empty
	 * map content has been fetched.
	 */
	private void checkAbhListVersion() {
		if (context == null) {
			logger.debug("context is null, read failure");
			return;
		}
		String md5ABHList = parser.fetchAbhMd5();

		if (md5ABHList == null || md5ABHList.equals("")) {
			logger.debug("no ABHLIST md5 found");
			return;
		}
		if (isMd5Same(md5ABHList, "ABHListMD5")) {
			logger.debug("same ABHLIST md5");
		} else {
			logger.debug("replace local ABHLIST with the latest one");
			updateAbhList(md5ABHList);
		}
	}

	/**
	 * 
	 * @param md5 最新ABHList的MD5
	 */
	private void updateAbhList(String md5) {
		logger.debug("performABHList");
		if (context == null) {
			logger.debug("context is null, read failure");
			return;
		}

		String content = parser.fetchAbhMap();
		if (TextUtils.isEmpty(content)) {
			logger.debug("read file ABHList error");
			return;
		}

		logger.debug("md5ABHList:" + md5);
		context.getSharedPreferences("eastmoney", 0).edit().putString("ABHList", content).putString("ABHListMD5", md5).apply();
		logger.debug("read ABHList success!!!");
	}

	/**
	 * 
	 * @param md5
	 * @param keyName
	 *            本地保存MD5所用的key
	 * @return 与本地保存的MD5是否一致
	 */
	private boolean isMd5Same(String md5, String keyName) {
		String oldMD5 = context.getSharedPreferences("eastmoney", 0).getString(keyName, null);

		logger.debug("compareMD5:" + "\n" + md5 + "\n" + oldMD5);

		if (md5.equals(oldMD5)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The test time is the wall time of measuring and sorting; for example, a start at 1000 and an
	 * end at 1420 store 420. The listener's onMeasureStart is called only after all of this.
	 */
	private void runMeasure(ServerGroup group, boolean check) {
		long timeStart = System.currentTimeMillis();
		group.measureServers(check, 1);
		group.setLocked(true);
		group.sortServers();
		lastMeasureTime = System.currentTimeMillis();

		group.setTestTime(lastMeasureTime - timeStart);
		if (listener != null)
			listener.onMeasureStart();
	}

	/**
	 * Null until setListener; groups and runMeasure read it as it is at that moment.
	 */
	private ServerGroup.MeasureListener listener;

	private String loadLocalServerList() {
		if (context == null) {
			return SERVER_LIST_CONFIG;
		}

		String serverList = context.getSharedPreferences("eastmoney", 0).getString("serverlist6.dat", null);
		if (serverList == null) {
			return SERVER_LIST_CONFIG;
		}
		return serverList;
	}

	/**
	 * Maps the connection name to a code: null, "Unknown" or no context give 0, "wifi" gives 2,
	 * and any other name gives 1.
	 */
	private int getNetworkType() {
		if (context == null)
			return 0;
		String networkType = NetWorkManager.getNetworkTypeName(context);
		if (networkType == null || networkType.equals("Unknown")) {
			return 0;
		} else if (networkType.equals("wifi")) {
			return 2;
		}
		return 1;
	}

	/**
	 * The three compared carrier names map to 1, 2 and 3; null, any other name or no context give
	 * 0.
	 */
	private int getOperatorType() {
		if (context == null)
			return 0;
		String carrier = DeviceInfoUtil.getOperatorName(context);
		if (carrier == null) {
			return 0;
		} else if (carrier.equals("中国移动")) {
			return 1;
		} else if (carrier.equals("中国联通")) {
			return 2;
		} else if (carrier.equals("中国电信")) {
			return 3;
		}

		return 0;
	}

	private void addGroup(ServerGroup group) {
		EmNetManager.getInstance().changeServer(group);
	}
	
	public boolean isConnected() {
		return EmNetManager.getInstance().isLocked();
	}
	
	/**
	 * With a test time of 420 this returns "420ms"; without any group it returns "-".
	 */
	public String getPingText() {
		ServerGroup group = getCurrentGroup();
		return (group != null ? group.getTestTime() + "ms" : "-");
	}
	
	public ServerNode getLatestResult() {
		ServerGroup group = getCurrentGroup();
		if (group == null)
			return null;
			
		// Asks the current group for its first selectable node, or returns null when no group has
		// been loaded yet.
		return group.firstSelectable(11);
	}
	
	@SuppressWarnings("unchecked")
	public List<ServerNode>[] getAllResults() {
		ServerGroup group = getCurrentGroup();
		if (group == null)
			return null;
			
		return group.getServersByType();
	}
}
