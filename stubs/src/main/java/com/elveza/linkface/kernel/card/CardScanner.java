// Stand-in for the card-scan SDK's frame scanner (linkface kernel): it would feed camera frames to
// its recognizer; no camera runs here, so it never starts one.
package com.elveza.linkface.kernel.card;

import android.content.Context;

public abstract class CardScanner {

    protected final Context context;

    protected CardScanner(Context context, int previewWidth, boolean vertical) {
        this.context = context;
    }

    protected abstract CardRecognizer createRecognizer(Context context) throws RecognizerInitFailException;

    public void restart() {
    }
}
