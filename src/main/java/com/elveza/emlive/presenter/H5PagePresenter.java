package com.elveza.emlive.presenter;

/** The page statistics of one named H5 page, from opening to destroy. */
public interface H5PagePresenter {
    void destroy();
}
