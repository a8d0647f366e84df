/*
 * Callbacks for changes to the browsed-fund footprint list.
 */
package com.elveza.android.fund.util.fundmanager.a;

public interface FootprintListener {
	void onFootprintsChanged();

	void onFootprintsCleared();

	void onFootprintsLoaded();
}
