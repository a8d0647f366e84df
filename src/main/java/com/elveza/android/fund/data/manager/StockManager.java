package com.elveza.android.fund.data.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The own-fund list the fund screens work on: the local list, or, once signed in to the sync
 * account, the synced one. Leaving the account goes back to the local list.
 */
public class StockManager {
	private static StockManager instance;
	private Context context;
	private boolean synced;
	private final List<String> syncList = new ArrayList<String>();

	public static synchronized StockManager getInstance() {
		if (instance == null) instance = new StockManager();
		return instance;
	}

	public StockManager setContext(Context context) {
		this.context = context;
		return this;
	}

	public void initFreeStock(boolean passLogin) {
		synced = passLogin;
	}

	public boolean isSynced() {
		return synced;
	}

	public void reset2LocalStockList() {
		synced = false;
	}

	public void clearSyncList() {
		syncList.clear();
	}
}
