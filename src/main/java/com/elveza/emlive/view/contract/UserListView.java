package com.elveza.emlive.view.contract;

import com.elveza.emlive.sdk.user.model.UserSimple;

import java.util.List;

/**
 * A page that lists users a page at a time (the black list, follow lists) and acts on them.
 */
public interface UserListView {
    void showMessage(String message);

    /** A page of users; tip is the text for an empty first page. */
    void showUsers(List<UserSimple> users, String tip);

    void showLoadMoreError(String tip);

    void showNetworkError();

    void onActionSuccess(String message);

    void showError(String message);

    void onErrorReset(String message);

    void showNetworkToast();

    void onNetworkFailure();
}
