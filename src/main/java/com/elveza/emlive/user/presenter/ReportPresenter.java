/*
 * Presenter contract with a release step and a refresh step.
 */
package com.elveza.emlive.user.presenter;

public interface ReportPresenter {
    /**
     * 释放操作
     */
    void detach();

    void refresh();
}
