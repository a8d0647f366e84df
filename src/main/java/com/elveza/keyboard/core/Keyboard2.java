/*
 * Builds every key from the XML layout as a Key2 carrying the extension attribute. It also carries
 * an enter-enabled flag that EmTradeKeyboardView checks before forwarding an enter press.
 */
package com.elveza.keyboard.core;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;

/**
 * 交易键盘键值表：由res/xml中的键盘布局解析。键可带属性extension="true"，表示拓展按钮，按下时只把键值交给调用方的Handler。
 */
public class Keyboard2 extends Keyboard {

    /** Code of the enter key. */
    public static final int KEYCODE_ENTER = 10;

    /**
     * Enter starts enabled and stays so until setEnterKeyEnabled(false) is called.
     */
    private boolean enterKeyEnabled = true;

    public Keyboard2(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }

    public void setEnterKeyEnabled(boolean enabled) {
        this.enterKeyEnabled = enabled;
    }

    public boolean isEnterKeyEnabled() {
        return enterKeyEnabled;
    }

    @Override
    protected Key createKeyFromXml(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
        Key2 key = new Key2(res, parent, x, y, parser);
        // Read with a null namespace, so only an unprefixed extension attribute counts, and a
        // missing attribute gives false.
        key.extension = parser.getAttributeBooleanValue(null, "extension", false);
        return key;
    }

    public static class Key2 extends Keyboard.Key {
        /** 拓展按钮：按下时只通过Handler回调键值 */
        public boolean extension;

        public Key2(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
            super(res, parent, x, y, parser);
        }
    }
}
