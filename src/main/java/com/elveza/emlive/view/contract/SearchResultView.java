package com.elveza.emlive.view.contract;

import com.elveza.emlive.sdk.user.model.UserSimple;

import java.util.List;

/** The user search's page, as SearchPresenter delivers it. */
public interface SearchResultView {
    /** A page of users found, and the server's tip (shown when there are none). */
    void checkPermission(List<UserSimple> users, String tip);

    /** No answer (network error). */
    void onSetupComplete();
}
