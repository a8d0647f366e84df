/*
 * Callback contract for a background job's progress and its fatal or normal errors.
 */
package com.elveza.linkface.recog.env.impls;

public interface AsyncTaskImpl {
    enum ErrorType {
        FATA_ERROR,
        NOMAL_ERROR
    }

    void onProgress(int progress);

    void reportError(ErrorType errorType, String errorMsg);
}
