/*
 * Picks a detail presenter for a numeric screen type and binds it to the given host.
 */
package com.elveza.android.porfolio.app.detail.base;

import com.elveza.android.porfolio.app.detail.HoldingDetailPresenter;
import com.elveza.android.porfolio.app.detail.WatchDetailPresenter;
import com.elveza.android.porfolio.app.detail.SummaryDetailPresenter;

public final class DetailPresenterFactory {


    public static DetailPresenter create(int type, DetailHost host) {

		BaseDetailPresenter presenter;

        // Type 1 builds a holding presenter, 2 a watch presenter, and any other value a summary
        // presenter, so the result is never null.
        switch (type){

			case 1:
				presenter = new HoldingDetailPresenter(host);
				break;

			case 2:
				presenter = new WatchDetailPresenter(host);
				break;

			default:
				presenter = new SummaryDetailPresenter(host);
				break;

		}


        return presenter;
    }


}
