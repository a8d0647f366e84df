package com.elveza.emlive.view.contract;

import com.elveza.emlive.sdk.user.model.UserContribution;

import java.util.List;

/**
 * A page showing a host's contribution ranking (the list page, or the top ranks on a home page).
 */
public interface ContributionView {
    /** A page of the ranking; tip is the text for an empty one. */
    void showContributions(List<UserContribution> contributions, String tip);

    /** The service refused the request, with its message. */
    default void showError(String tip) {
    }

    /** The service gave no answer. */
    default void showNetworkError() {
    }

    /** The top ranks asked by loadContributions came. */
    default void onContributionsDone() {
    }

    /** The top ranks asked by loadContributions did not come. */
    default void onContributionsFailed(String error) {
    }
}
