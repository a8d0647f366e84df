/*
 * Callbacks for a recognition run: completion, a result string, or an error message.
 */
package com.elveza.linkface.recog.env.impls;

public interface RecogCallback {
    void onComplete();
    void onResult(String jsonReuslt);
    void onError(String errorMsg);
}
