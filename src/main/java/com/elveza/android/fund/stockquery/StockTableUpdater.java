package com.elveza.android.fund.stockquery;

import android.content.Context;
import android.os.Handler;

/**
 * Rebuilds the local fund search table. While a rebuild runs isInUpdate is true; the finish
 * handler is told (empty message 0) when it ends, or at once when none runs.
 */
public class StockTableUpdater {
	private static StockTableUpdater instance;
	private volatile boolean inUpdate;
	private Handler finishHandler;

	public static synchronized StockTableUpdater getInstance(Context context) {
		if (instance == null) instance = new StockTableUpdater();
		return instance;
	}

	public boolean isInUpdate() {
		return inUpdate;
	}

	public void setOnFinishUpdateHandler(Handler handler) {
		finishHandler = handler;
		if (!inUpdate && handler != null) handler.sendEmptyMessage(0);
	}

	public void startUpdate() {
		inUpdate = true;
	}

	public void finishUpdate() {
		inUpdate = false;
		if (finishHandler != null) finishHandler.sendEmptyMessage(0);
	}

	public void close() {
		finishHandler = null;
	}
}
