/*
 * Keyboard skin themes; DEFAULT is the only one declared.
 */
package com.elveza.keyboard.base;

/**
 * 键盘皮肤
 */
public enum KBSkinTheme {
    DEFAULT
}
