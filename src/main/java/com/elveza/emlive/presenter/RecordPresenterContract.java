package com.elveza.emlive.presenter;

/**
 * Fetches a recorded live show (its segments, viewers and top users) by its id.
 */
public interface RecordPresenterContract {
    void getRecord(int recordId);

    void destroy();
}
