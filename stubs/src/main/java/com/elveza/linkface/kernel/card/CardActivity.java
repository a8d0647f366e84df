// Stand-in for the card-scan SDK's card scan screen (linkface kernel). No camera runs here, so no
// scanner is made (getScanner() is null) and no card is ever scanned: the screen shows the
// subclass's scan view with the SDK's switch button, and onCardScanned is never called.
package com.elveza.linkface.kernel.card;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.linkface.ocr.card.Card;

public abstract class CardActivity extends Activity {

    protected View switchView;
    private boolean vertical;
    private CardScanner scanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vertical = getIntent().getBooleanExtra("com.linkface.card.vertical", false);
        FrameLayout root = new FrameLayout(this);
        View scanView = createScanView();
        if (scanView != null) {
            root.addView(scanView);
        }
        switchView = new Button(this);
        switchView.setVisibility(View.GONE);
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onScanClick(v);
            }
        });
        root.addView(switchView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        showCardFrame();
    }

    /** The view over the preview; none by default. */
    protected View createScanView() {
        return null;
    }

    protected abstract CardScanner createScanner(Context context, int previewWidth, boolean vertical);

    /** A card was scanned; never called here. */
    public void onCardScanned(Card card, Bitmap original, Bitmap rectified) {
    }

    protected void showCardFrame() {
    }

    protected void onScanClick(View v) {
    }

    public void stopScan() {
    }

    protected void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    protected boolean isVertical() {
        return vertical;
    }

    protected void refreshFrame() {
    }

    protected void refreshHint() {
    }

    protected void refreshLayout() {
    }

    protected CardScanner getScanner() {
        return scanner;
    }
}
