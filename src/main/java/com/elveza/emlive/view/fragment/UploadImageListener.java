package com.elveza.emlive.view.fragment;

/** Hears an UploadImageTask start and finish (result: the image's JSON facts on success). */
public interface UploadImageListener {
    void onPreExecute();

    void onUploadFinish(boolean success, String result);
}
