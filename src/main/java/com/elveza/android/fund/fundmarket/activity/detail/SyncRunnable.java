package com.elveza.android.fund.fundmarket.activity.detail;

import java.io.FileOutputStream;

/**
 * Writes the self-selected funds ("code,name;" each) into the sync file, which the next sync
 * sends: "syncstock.txt" when funds sync with the stocks, else "blog.txt".
 */
class SyncRunnable implements Runnable {

	private final FundDetailFragmentActivity activity;
	private final String syncFile;

	SyncRunnable(FundDetailFragmentActivity activity, String syncFile) {
		this.activity = activity;
		this.syncFile = syncFile;
	}

	@Override
	public void run() {
		try {
			FileOutputStream out = activity.openFileOutput(syncFile, android.content.Context.MODE_PRIVATE);
			try {
				out.write(activity.serializeFavorites().getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
