// Stand-in for the card-scan SDK's ID card scan screen (linkface kernel). No camera or recognition
// engine runs here: the screen shows the subclass's own view (onCreateCustomView, asked for after
// the subclass's onCreate) over an empty preview, and no card is ever detected, so onCardDetected is never called.
package com.elveza.linkface.kernel.idcard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.linkface.ocr.card.Card;

public abstract class IDCardActivity extends Activity {

    private IDCardRecognizer.Mode recognizerMode = IDCardRecognizer.Mode.FRONT;
    private boolean scanning;

    /** The subclass's view is asked for once its onCreate has run. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        View custom = onCreateCustomView();
        if (custom != null) {
            setContentView(custom);
        }
        scanning = true;
    }

    /** The view shown over the camera preview. */
    protected abstract View onCreateCustomView();

    /** A card was read (on a worker thread); never called here. */
    public abstract void onCardDetected(Card card, Bitmap image, Bitmap rectifiedImage);

    public void pauseScan() {
        scanning = false;
    }

    public void resumeScan() {
        scanning = true;
    }

    public void setRecognizerMode(IDCardRecognizer.Mode mode) {
        recognizerMode = mode;
    }
}
