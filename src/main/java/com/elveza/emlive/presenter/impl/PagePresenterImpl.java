package com.elveza.emlive.presenter.impl;

import com.elveza.emlive.presenter.PagePresenter;

/** The page presenter of the page named page (its statistics name); it holds nothing to release. */
public class PagePresenterImpl implements PagePresenter {
    private final String page;

    public PagePresenterImpl(String page) {
        this.page = page;
    }

    @Override
    public void destroy() {
    }
}
