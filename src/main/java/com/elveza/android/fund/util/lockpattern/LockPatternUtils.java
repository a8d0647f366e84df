package com.elveza.android.fund.util.lockpattern;

import com.elveza.android.tradefp.view.LockPatternView;

import java.util.List;

/**
 * Turns a drawn gesture into the string that the account stores and compares: one digit per cell,
 * row * 3 + column, in the order drawn. No pattern gives "", the value of "no gesture set".
 */
public class LockPatternUtils {

    public static String patternToString(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(pattern.size());
        for (LockPatternView.Cell cell : pattern) {
            sb.append(cell.getRow() * 3 + cell.getColumn());
        }
        return sb.toString();
    }
}
