/*
 * Wraps one text string, set by the constructor and read through the public field.
 */
package com.elveza.service.hk.trade.message;

public class TextValue {

    public String text;


    public TextValue(String text) {
        this.text = text;
    }

}
