/*
 * Bank-card version of the card screen. It shows the orientation switch along with the card frame,
 * supplies a BankCardScanner, and uses the scan button to toggle between portrait and landscape.
 */
package com.elveza.linkface.kernel.bankcard;

import android.content.Context;
import android.view.View;

import com.elveza.linkface.kernel.card.CardActivity;
import com.elveza.linkface.kernel.card.CardScanner;

public class BankCardActivity extends CardActivity {

    @Override
    protected void showCardFrame() {
        super.showCardFrame();
        switchView.setVisibility(View.VISIBLE);
    }

    @Override
    protected CardScanner createScanner(Context context, int PreviewW, boolean vertical) {
        return new BankCardScanner(context, PreviewW, vertical);
    }

    @Override
    protected void onScanClick(View v) {
        // The orientation is flipped first so that the frame, hint and layout refresh using the
        // new value. The scanner, if one exists yet, is restarted last.
        setVertical(!isVertical());
        refreshFrame();
        refreshHint();
        refreshLayout();
        CardScanner scanner = getScanner();
        if (scanner != null) {
            scanner.restart();
        }
    }
}
