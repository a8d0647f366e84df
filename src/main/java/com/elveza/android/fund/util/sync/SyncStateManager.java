package com.elveza.android.fund.util.sync;

import android.content.Context;

/** The sync state of the self-selected fund page showing now: whether its funds sync with a signed-in passport. */
public class SyncStateManager {
	private static final SyncStateManager INSTANCE = new SyncStateManager();
	private Context page;
	private boolean synced;

	public static SyncStateManager getInstance() {
		return INSTANCE;
	}

	public SyncStateManager attach(Context page) {
		this.page = page == null ? null : page.getApplicationContext();
		return this;
	}

	public void update(boolean loggedIn) {
		synced = loggedIn && page != null;
	}

	public boolean isSynced() {
		return synced;
	}
}
