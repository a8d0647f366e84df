package com.elveza.android.network.nsm;

import android.text.TextUtils;

import com.elveza.android.data.IniData;
import com.elveza.android.util.GlobalPrefs;
import com.elveza.android.util.helper.Logger2;
import com.elveza.config.ServerListConfig;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Network server manager: keeps the server list of the quote servers up to date. Once started it
 * reads the remote FileSum on its own thread, fetches the server list again when the list's md5
 * changed, and repeats after the FileSum's refresh interval while the app is in the foreground.
 */
public class NsmManager {

	private static final String TAG = "NsmManager";

	private static final String KEY_LAST_SERVER_LIST_MD5 = "nsm_last_serverlist_md5";

	private static NsmManager instance;

	private static volatile boolean serverPushEnabled = true;

	private final ServerListReader reader;
	private final ScheduledExecutorService executor;

	private ScheduledFuture<?> pending;
	private volatile FileSum fileSum;
	private boolean started;
	private boolean paused;

	NsmManager(ServerListReader reader) {
		this.reader = reader;
		this.executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, TAG);
				t.setDaemon(true);
				return t;
			}
		});
	}

	public static synchronized NsmManager getInstance() {
		if (instance == null) {
			instance = new NsmManager(new ServerListReader());
		}
		return instance;
	}

	/** Starts the refresh cycle once; later calls do nothing. */
	public synchronized void start() {
		if (started) {
			return;
		}
		started = true;
		paused = false;
		schedule(0);
	}

	/** Stops the cycle while the app is in the background. */
	public synchronized void pause() {
		paused = true;
		cancelPending();
	}

	/**
	 * Continues the cycle after pause(); with force it checks at once even if it was not paused.
	 */
	public synchronized void resume(boolean force) {
		if (!started) {
			return;
		}
		boolean wasPaused = paused;
		paused = false;
		if (wasPaused || force || pending == null) {
			schedule(0);
		}
	}

	/** The network came back: check again now (force) or at the next cycle. */
	public synchronized void reconnect(boolean force) {
		if (!started) {
			return;
		}
		if (force) {
			schedule(0);
		}
	}

	/** Fetches the server list now, whatever its md5 says. */
	public synchronized void refreshServerList() {
		GlobalPrefs.remove(KEY_LAST_SERVER_LIST_MD5);
		if (started && !paused) {
			schedule(0);
		}
	}

	/** Test page: one full check now, even before start(). */
	public synchronized void startTest() {
		GlobalPrefs.remove(KEY_LAST_SERVER_LIST_MD5);
		schedule(0);
	}

	/** The FileSum's switch disable_push_rt_android=0 turns push on, any other value off. */
	public static void setServerPushEnabled(boolean enabled) {
		serverPushEnabled = enabled;
	}

	public static boolean isServerPushEnabled() {
		return serverPushEnabled;
	}

	public FileSum getFileSum() {
		return fileSum;
	}

	private void schedule(long delayMillis) {
		cancelPending();
		final ScheduledFuture<?>[] self = new ScheduledFuture<?>[1];
		pending = self[0] = executor.schedule(new Runnable() {
			@Override
			public void run() {
				long next = check();
				synchronized (NsmManager.this) {
					if (pending != self[0]) {
						return;
					}
					pending = null;
					if (started && !paused) {
						schedule(next);
					}
				}
			}
		}, delayMillis, TimeUnit.MILLISECONDS);
	}

	private void cancelPending() {
		if (pending != null) {
			pending.cancel(false);
			pending = null;
		}
	}

	/** One cycle; returns the delay before the next one. */
	long check() {
		FileSum sum = null;
		try {
			sum = reader.getRemoteFileSum();
		} catch (Throwable e) {
			Logger2.error(TAG, "check filesum failed", e);
		}
		if (sum == null) {
			sum = new FileSum();
		}
		fileSum = sum;
		String md5 = sum.getMd5ServerListIni();
		String lastMd5 = GlobalPrefs.getString(KEY_LAST_SERVER_LIST_MD5, null);
		if (TextUtils.isEmpty(md5) || !md5.equals(lastMd5)) {
			try {
				String content = reader.getRemoteServerFile();
				if (!TextUtils.isEmpty(content)) {
					(ServerListConfig.isGraySwitcher.get() ? ServerListConfig.serverListIniData_gray
							: ServerListConfig.serverListIniData).update(IniData.fromString(content));
					if (!TextUtils.isEmpty(md5)) {
						GlobalPrefs.putString(KEY_LAST_SERVER_LIST_MD5, md5);
					}
				}
			} catch (Throwable e) {
				Logger2.error(TAG, "refresh server list failed", e);
			}
		}
		return sum.getRefreshInterval();
	}
}
