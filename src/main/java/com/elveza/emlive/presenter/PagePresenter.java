package com.elveza.emlive.presenter;

/** The statistics of one page while it is shown. */
public interface PagePresenter {
    void destroy();
}
