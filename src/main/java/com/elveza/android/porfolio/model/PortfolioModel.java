package com.elveza.android.porfolio.model;

/**
 * A request of a portfolio screen that the screen keeps (PortfolioModelFragment.addModel): cancel
 * drops what it is waiting for, so no answer reaches a screen that is gone.
 */
public abstract class PortfolioModel {

    public abstract void cancel();
}
