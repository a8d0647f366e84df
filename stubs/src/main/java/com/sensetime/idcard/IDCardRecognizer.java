// Stand-in for the SenseTime ID-card recognizer: only the side to read, passed to its screen.
package com.sensetime.idcard;

public class IDCardRecognizer {
    public enum Mode {FRONT, BACK}
}
