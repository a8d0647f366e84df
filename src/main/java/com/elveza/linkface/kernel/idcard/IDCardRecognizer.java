package com.elveza.linkface.kernel.idcard;

/**
 * The ID card recognizer of the scan kernel; its Mode names the side of the card a scan reads
 * (passed to the scan screen as "com.linkface.idcard.recognizeMode").
 */
public class IDCardRecognizer {

    public enum Mode {
        FRONT, BACK
    }
}
