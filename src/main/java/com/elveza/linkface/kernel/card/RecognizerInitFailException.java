/*
 * Checked exception thrown when a recognizer's license setup returns false. It always carries the
 * same fixed message.
 */
package com.elveza.linkface.kernel.card;

public class RecognizerInitFailException extends Exception {
    private static final long serialVersionUID = -5328131538799809770L;
    private static final String msg = "Recognizer Cannot Create Instanse";

    public RecognizerInitFailException() {
        super(msg);
    }
}
