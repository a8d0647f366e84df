/*
 * Receives results keyed by request code, plus a separate completion bundle.
 */
package com.elveza.emlivesdkandroid;

import android.os.Bundle;

public interface ResultCallback {
    void onResult(int reqCode, Bundle data);

    void onComplete(Bundle intent);
}
