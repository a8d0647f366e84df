package com.elveza.emlive.util;

/** The end of a background task: onSuccess or onFailure. */
public interface TaskCallback {
    void onSuccess();

    void onFailure();
}
