/*
 * Callback for numbered events that carry a Bundle payload, plus status updates as Bundles.
 */
package com.elveza.emlivesdkandroid;

import android.os.Bundle;

public interface EventListener {

    void onEvent(int event, Bundle data);

    void onStatus(Bundle status);
}
