package com.elveza.emlive.presenter;

/**
 * Reports a user of a room for a reason (the chosen item's id) and tells the page the outcome.
 */
public interface ReportUserPresenter {
    void reportUser(String userId, int reason);

    void destroy();
}
