/*
 * Listener for two kinds of event, change and receive, each delivering a T.
 */
package com.elveza.android.observer;

public interface Observer2<T> {
	void onChange(T t);
	void onReceive(T t);
}
