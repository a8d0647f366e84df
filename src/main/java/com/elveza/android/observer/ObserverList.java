/*
 * Keeps Observer2 listeners in order, rejecting nulls and duplicates by equals, and passes a value
 * to each listener's onChange or onReceive.
 */
package com.elveza.android.observer;

import java.util.ArrayList;
import java.util.List;

public class ObserverList<T> {
	private List<Observer2<T>> observers = new ArrayList<Observer2<T>>();

	public boolean add(Observer2<T> observer) {
		if ((observer != null) && !observers.contains(observer)) {
			return observers.add(observer);
		} else {
			return false;
		}
	}

	public boolean remove(Observer2<T> observer) {
		if ((observer != null) && observers.contains(observer)) {
			return observers.remove(observer);
		} else {
			return false;
		}
	}

	public void notifyChange(T data) {
		// Iterates the live list, so adding or removing observers during a notification can throw
		// ConcurrentModificationException.
		for (Observer2<T> observer : observers) {
			observer.onChange(data);
		}
	}
	
	public void notifyReceive(T data) {
		for (Observer2<T> observer : observers) {
			observer.onReceive(data);
		}
	}
}
