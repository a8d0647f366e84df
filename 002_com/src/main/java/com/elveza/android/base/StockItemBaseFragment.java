package com.elveza.android.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.elveza.stock.bean.Stock;

/**
 * Lazy loading and message handle base fragment
 * 
 */
public abstract class StockItemBaseFragment extends BaseFragment {

	public static final int MSG_SET_STOCK = 1000;
	public static final int MSG_REFRESH = 2000;
	public static final int MSG_ACTIVATE = 3000;
	public static final int MSG_REFRESH_ACTIVE = 3001;
	public static final int MSG_DEACTIVATE = 4000;
	public static final int MSG_START_LOADING = 5000;
	public static final int MSG_STOP_LOADING = 6000;
	public static final int MSG_STOCK_UPDATE = 7000;
	@Deprecated
	public static final int MSG_SET_STOCK_DEPRECATED = 9000;

	@Deprecated
	private Stock deprecatedStock;

	private Stock currentStock;
	/**
	 * Written only by messageHandler on the main thread. It is volatile so that readers on other
	 * threads see the change.
	 */
	private volatile boolean active;

	public enum ServiceID {
		GUBA_NEW_POST
	}

	/**
	 * Every post* call funnels through this handler. The calls can be made from any thread, but
	 * the callbacks run on the main thread in posting order.
	 */
	protected final Handler messageHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			StockItemBaseFragment.this.handleFragmentMessage(msg);
		};

	};

	public StockItemBaseFragment() {

	}

	// ////////////////////////////////Volatile Status///////////////////////////////////////////////
	/**
	 * Sub class to override as needed
	 * 
	 * Note once {@link #MSG_DEACTIVATE} is sent, {@link #MSG_ACTIVATE} has to
	 * arrive again before {@link #onActivated()} callback, otherwise
	 * {@link #onActivated()} never get called.
	 * 
	 */
	protected void onActivated() {

	}

	/**
	 * Sub class to override as needed
	 * 
	 */
	protected void onDeactivated() {

	}

	/**
	 * Sub class to override as needed
	 * 
	 * Note {@link #onDataRequested()} is called whenever Stock switches or a
	 * reload is posted
	 * 
	 */
	protected void onDataRequested() {

	}

	/**
	 * Sub class to override as needed
	 * 
	 * Note {@link #onStockSwitched(Stock)} is called whenever Stock switches
	 * 
	 */
	protected void onStockSwitched(Stock stock) {

	}

	/**
	 * called whenever a stock update is posted
	 * 
	 * @param stock
	 */
	protected void onStockUpdate(Stock stock) {

	}

	// ///////////////////////////////Volatile Status/////////////////////////////////////////////////
	// ///////////////////////////////Stable Status///////////////////////////////////////////////////
	/**
	 * Sub class to override as needed
	 * 
	 */
	public boolean supportsService(ServiceID id) {
		return false;
	}

	/**
	 * Sub class to override as needed
	 * 
	 * @param id
	 *            identification code
	 * @return null by default
	 */
	@Deprecated
	public View[] getViewsById(int id) {
		return null;
	}

	/**
	 * Sub class to override as needed, Used to request new data.
	 */
	public void onRefreshData() {

	}

	/**
	 * Sub class to override as needed
	 * 
	 * @return null by default
	 */
	@Deprecated
	public View[] getDefaultViews() {
		return null;
	}

	/**
	 * Sub class to override as needed
	 * 
	 */
	@Deprecated
	protected void onStockChanged(Stock stock) {

	}

	public Stock getStock() {
		// currentStock takes precedence. The deprecated stock is returned only while no stock has
		// been set through postStock.
		return currentStock == null ? deprecatedStock : currentStock;
	}

	@Deprecated
	public final void postDeprecatedStock(Stock stock) {
		Message msg = messageHandler.obtainMessage(MSG_SET_STOCK_DEPRECATED, stock);
		messageHandler.sendMessage(msg);
	}

	public final void postStock(Stock stock) {
		Message msg = messageHandler.obtainMessage(MSG_SET_STOCK, stock);
		messageHandler.sendMessage(msg);
	}

	public final void postStockUpdate(Stock stock) {
		Message msg = messageHandler.obtainMessage(MSG_STOCK_UPDATE, stock);
		messageHandler.sendMessage(msg);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 返回当前页面是否处于激活状态
	 */
	public final boolean isActive() {
		// This replaces BaseFragment's visibility check. It reports only the flag driven by
		// MSG_ACTIVATE and MSG_DEACTIVATE.
		return active;
	}

	@Override
	public boolean getUserVisibleHint() {
		// Reports false while the fragment is inactive, whatever hint was set.
		return super.getUserVisibleHint() && active;
	}

	/**
	 * Asynchronous: isActive() keeps its old value until the posted message has been handled.
	 */
	public final void setActive(boolean activate) {
		if (activate) {
			postActivate();
		} else {
			postDeactivate();
		}
	}

	public final void postActivate() {
		messageHandler.sendEmptyMessage(MSG_ACTIVATE);
	}

	private final void postRefresh() {
		messageHandler.sendEmptyMessage(MSG_REFRESH_ACTIVE);
	}

	public final void postDeactivate() {
		messageHandler.sendEmptyMessage(MSG_DEACTIVATE);
	}

	public final void postReload() {
		messageHandler.sendEmptyMessage(MSG_REFRESH);
	}

	private final void postStartLoading() {
		messageHandler.sendEmptyMessage(MSG_START_LOADING);
	}

	private final void postStopLoading() {
		messageHandler.sendEmptyMessage(MSG_STOP_LOADING);
	}

	protected final void scheduleLoop() {
		// Removing any pending copy first keeps at most one loop message queued. Repeated calls
		// push it out to 10 s after the last call.
		messageHandler.removeMessages(1234567890);
		messageHandler.sendEmptyMessageDelayed(1234567890, 10000L);
	}

	///////////////////////////Stable Status///////////////////////////////////////////
	private void handleFragmentMessage(Message msg) {
		switch (msg.what) {
		case MSG_STOCK_UPDATE: {
			Stock stock = (Stock) msg.obj;
			// Null updates are dropped.
			if (stock != null) {
				onStockUpdate(stock);
			}
			break;
		}
		case MSG_SET_STOCK: {
			Stock stock = (Stock) msg.obj;
			// A switch happens only for a non-null stock, and only when no stock is set yet or the
			// new stock has a non-null number different from the current one. Re-posting the same
			// number does nothing.
			if ((currentStock == null && stock != null) || (currentStock != null && stock != null && stock.getStockNum() != null && !stock.getStockNum().equals(currentStock.getStockNum()))) {
				// different or initial
				currentStock = stock;
				// Data is requested before subclasses are told of the switch.
				onDataRequested();
				onStockSwitched(stock);
			}
			break;
		}
		case MSG_SET_STOCK_DEPRECATED: {
			Stock stock = (Stock) msg.obj;
			// A null stock is always accepted: it clears the deprecated stock and calls
			// onStockChanged(null).
			if (deprecatedStock == null || stock == null || !deprecatedStock.getStockNum().equals(stock.getStockNum())) {
				// different or initial
				deprecatedStock = stock;
				onStockChanged(deprecatedStock);
			}
			break;
		}
		case MSG_REFRESH: {
			onDataRequested();
			break;
		}
		case MSG_ACTIVATE: {
			// onActivated fires only on the inactive-to-active transition, so repeated activation
			// is ignored. MSG_REFRESH_ACTIVE is the way to re-fire it without a state change.
			if (!active) {
				active = true;
				onActivated();
			}
			break;
		}
		case MSG_REFRESH_ACTIVE: {
			if (active) {
				onActivated();
			}
			break;
		}
		case MSG_DEACTIVATE: {
			// The same rule applies here: onDeactivated fires only once per deactivation.
			if (active) {
				active = false;
				onDeactivated();
			}
			break;
		}
		default:
			break;
		}
	}

}
