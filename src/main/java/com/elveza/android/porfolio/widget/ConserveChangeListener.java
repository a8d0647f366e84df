package com.elveza.android.porfolio.widget;

import com.elveza.service.portfolio.bean.Portfolio;

/**
 * Told when the panel's follow button changed whether the user follows (conserves) the portfolio.
 */
public interface ConserveChangeListener {

    void onConserveChanged(Portfolio portfolio, boolean isConserved);
}
