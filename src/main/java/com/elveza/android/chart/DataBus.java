/*
 * Shares DataMap items among subscribers: a subscriber's publish delivers synchronously, on the
 * caller's thread, to every other subscriber of the same bus.
 */
package com.elveza.android.chart;

import com.elveza.android.data.DataMap;
import com.elveza.android.util.LogUtil.Logger2;

import java.util.LinkedList;
import java.util.List;

/**
 * 用于在订阅者之间共享数据
 */
public class DataBus {

	private List<DataBusSubscriber> listeners = new LinkedList<DataBusSubscriber>();

	public synchronized void subscribe(DataBusSubscriber dataListener) {
		if (dataListener != null) {
			if (!listeners.contains(dataListener)) {
				dataListener.bus = this;
				listeners.add(dataListener);
			}
		}
	}

	public synchronized void unsubscribe(DataBusSubscriber dataBusSubscriber) {
		if (dataBusSubscriber != null) {
			listeners.remove(dataBusSubscriber);
		}
	}

	public static abstract class DataBusSubscriber {

		private DataBus bus;

		public abstract void onData(DataMap map);

		/**
		 * Delivers to a copy of the list taken under the bus lock. An exception from one
		 * subscriber stops delivery to the rest. unsubscribe leaves bus set, so publishing still
		 * works afterwards.
		 */
		public final void publish(DataMap data) {
			if (bus != null) {
				DataBus target = bus;
				List<DataBusSubscriber> snapshot;
				synchronized (target) {
					snapshot = new LinkedList<DataBusSubscriber>(target.listeners);
				}
				try {
					for (DataBusSubscriber subscriber : snapshot) {
						// 排除自身
						if (subscriber != this) {
							subscriber.onData(data);
						}
					}
				} catch (Exception e) {
					Logger2.e("DataBus", e.getMessage(), e);
				}
			}
		}

	}

}
