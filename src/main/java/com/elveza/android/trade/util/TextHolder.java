/*
 * Holds either fixed text or a supplier. When a supplier is set, getText asks it on every call
 * instead of returning stored text.
 */
package com.elveza.android.trade.util;

public class TextHolder {
    private String text;
    private TextSupplier textSupplier;

    public TextHolder(String text) {
        this.text = text;
    }

    public TextHolder(TextSupplier textSupplier) {
        this.textSupplier = textSupplier;
    }

    public interface TextSupplier {
        String getText();
    }

    public String getText() {
        return textSupplier != null ? textSupplier.getText() : text;
    }
}
