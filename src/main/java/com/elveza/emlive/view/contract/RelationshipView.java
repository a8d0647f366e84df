package com.elveza.emlive.view.contract;

import com.elveza.emlive.sdk.user.model.UserSimple;

import java.util.List;

/**
 * A page listing a user's fans or follows.
 */
public interface RelationshipView {
    /**
     * A page of users. fromCache is true for rows shown before the server answers (the spinner
     * goes on); emptyTip is the text for an empty list.
     */
    void onDataLoaded(List<UserSimple> data, boolean fromCache, String emptyTip);

    /** The server gave no answer. */
    void onSetupComplete();
}
