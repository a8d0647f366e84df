/*
 * Ties the generic card scanner to bank cards by returning a BankCardRecognizer, so a failed
 * license check surfaces as RecognizerInitFailException from createRecognizer.
 */
package com.elveza.linkface.kernel.bankcard;

import android.content.Context;

import com.elveza.linkface.kernel.card.CardRecognizer;
import com.elveza.linkface.kernel.card.CardScanner;
import com.elveza.linkface.kernel.card.RecognizerInitFailException;

class BankCardScanner extends CardScanner {

    BankCardScanner(Context context, int PreviewW, boolean vertical) {
        super(context, PreviewW, vertical);
    }

    @Override
    protected CardRecognizer createRecognizer(Context context) throws RecognizerInitFailException {
        return new BankCardRecognizer(context);
    }
}
