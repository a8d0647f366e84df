package com.elveza.emlive.view.contract;

import com.elveza.emlive.sdk.channel.model.RecordEntity;

import java.util.List;

/** A page listing a user's recorded lives, a page at a time (RecordPresenter2). */
public interface RecordView {
    /** A page of records (the first one replaces the list); emptyMsg is the text for none. */
    void showRecords(List<RecordEntity> entities, String emptyMsg);

    /** The service refused the signed-in user, with its message. */
    void showLogoutDialog(String msg);

    /** The service gave no answer. */
    void showNetworkError();

    void onItemCountChanged(int count);

    void onMessage(String msg, int level);

    void onPageChanged(int pages);

    default void dismissNotifyDialog() {
    }

    default void onRecordClicked(RecordEntity recordEntity) {
    }
}
