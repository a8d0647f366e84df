/*
 * Applies three key maps, all keyed by a key's first code, to whatever keyboard is current. Each
 * map setter and setKeyboard call applyKeyMaps again, so the maps and the keyboard can be set in
 * either order. Presses go through a wrapping listener that drops unknown keys, disabled keys and
 * a disabled enter key before forwarding the matching Key2. The background bitmap and alpha are
 * only stored by their setters and take effect when applyBackground runs.
 */
package com.elveza.keyboard.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

/**
 * 交易键盘视图：在系统KeyboardView上加入键值表（替换键名、禁用键、拦截键）、背景图和按键回调。
 * <ul>
 * <li>mSubTableMap: key code to the label shown on that key;</li>
 * <li>mKeyEnableMap: key code to false for a key that does nothing when pressed;</li>
 * <li>mInterceptKeyMap: key code to true for a key whose press goes only to the caller's
 * Handler, like an extension key.</li>
 * </ul>
 */
public class EmTradeKeyboardView extends KeyboardView {

    protected Window mWindow;
    protected View mDecorView;
    protected View mContentView;

    protected Map<Integer, String> mSubTableMap;
    protected Map<Integer, Boolean> mKeyEnableMap;
    protected Map<Integer, Boolean> mInterceptKeyMap;

    /**
     * 255 is fully opaque on the 0 to 255 scale that Drawable.setAlpha takes.
     */
    private int mKeyAlpha = 255;
    private Bitmap mKeyBoardBg;
    /**
     * Holds each Key2's extension value as first seen, which is the value read from XML, so the
     * intercept map can later be undone per key.
     */
    private final Map<Keyboard.Key, Boolean> declaredExtension = new HashMap<>();

    public EmTradeKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmTradeKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Mirrors the platform OnKeyboardActionListener, except that onKey also receives the matched
     * Key2.
     */
    public interface KeyboardActionListener {
        void onPress(int primaryCode);

        void onRelease(int primaryCode);

        void onKey(Keyboard2.Key2 key, int primaryCode, int[] keyCodes);

        void onText(CharSequence text);

        void swipeLeft();

        void swipeRight();

        void swipeDown();

        void swipeUp();
    }

    /**
     * Empty bodies let callers override only the callbacks they need.
     */
    public static class KeyboardActionAdapter implements KeyboardActionListener {
        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onKey(Keyboard2.Key2 key, int primaryCode, int[] keyCodes) {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeUp() {
        }
    }

    /**
     * The platform view holds a single listener, so this wrapper replaces any listener set before.
     */
    public void setOnKeyboardActionListener(final KeyboardActionListener listener) {
        setOnKeyboardActionListener(new OnKeyboardActionListener() {
            @Override
            public void onPress(int primaryCode) {
                listener.onPress(primaryCode);
            }

            @Override
            public void onRelease(int primaryCode) {
                listener.onRelease(primaryCode);
            }

            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                // On a plain Keyboard every key is a Keyboard.Key rather than a Key2, so findKey
                // returns null and every press is dropped before reaching the listener.
                Keyboard2.Key2 key = findKey(primaryCode);
                if (key == null || !isKeyEnabled(primaryCode)) return;
                Keyboard keyboard = getKeyboard();
                // The enter check applies only when the current keyboard is a Keyboard2, and it
                // runs after the enable map, so either one can block enter.
                if (primaryCode == Keyboard2.KEYCODE_ENTER && keyboard instanceof Keyboard2
                        && !((Keyboard2) keyboard).isEnterKeyEnabled()) {
                    return;
                }
                listener.onKey(key, primaryCode, keyCodes);
            }

            @Override
            public void onText(CharSequence text) {
                listener.onText(text);
            }

            @Override
            public void swipeLeft() {
                listener.swipeLeft();
            }

            @Override
            public void swipeRight() {
                listener.swipeRight();
            }

            @Override
            public void swipeDown() {
                listener.swipeDown();
            }

            @Override
            public void swipeUp() {
                listener.swipeUp();
            }
        });
    }

    /**
     * When several keys share a first code, the first in getKeys order wins.
     */
    private Keyboard2.Key2 findKey(int code) {
        Keyboard keyboard = getKeyboard();
        if (keyboard == null) return null;
        for (Keyboard.Key key : keyboard.getKeys()) {
            if (key instanceof Keyboard2.Key2 && key.codes != null && key.codes.length > 0 && key.codes[0] == code) {
                return (Keyboard2.Key2) key;
            }
        }
        return null;
    }

    private boolean isKeyEnabled(int code) {
        // With a map of {10: false}, code 10 is disabled; a null map or a code with no entry
        // counts as enabled.
        Boolean enabled = mKeyEnableMap == null ? null : mKeyEnableMap.get(code);
        return enabled == null || enabled;
    }

    /**
     * The map is read live by isKeyEnabled, so enable changes apply at once, but label and
     * intercept changes in a caller's map show only after the next applyKeyMaps.
     */
    public void setSubTableMap(Map<Integer, String> subTableMap) {
        mSubTableMap = subTableMap;
        applyKeyMaps();
    }

    public void setKeyEnableMap(Map<Integer, Boolean> keyEnableMap) {
        mKeyEnableMap = keyEnableMap;
        applyKeyMaps();
    }

    public void setInterceptKeyMap(Map<Integer, Boolean> interceptKeyMap) {
        mInterceptKeyMap = interceptKeyMap;
        applyKeyMaps();
    }

    @Override
    public void setKeyboard(Keyboard keyboard) {
        // super runs first so that applyKeyMaps sees the new keyboard through getKeyboard.
        super.setKeyboard(keyboard);
        applyKeyMaps();
    }

    /**
     * Puts the three maps onto the keys of the current keyboard.
     */
    protected void applyKeyMaps() {
        Keyboard keyboard = getKeyboard();
        if (keyboard == null) return;
        for (Keyboard.Key key : keyboard.getKeys()) {
            // Keys with no codes cannot be matched by any map and are skipped.
            if (key.codes == null || key.codes.length == 0) continue;
            int code = key.codes[0];
            if (mSubTableMap != null && mSubTableMap.containsKey(code)) {
                // The label before replacement is not stored, so removing a code from the map
                // leaves the last applied label on that key.
                key.label = mSubTableMap.get(code);
            }
            if (key instanceof Keyboard2.Key2) {
                Keyboard2.Key2 key2 = (Keyboard2.Key2) key;
                // Recorded only on the first pass, before any override, so later passes restore
                // from the declared value and not from an earlier override.
                if (!declaredExtension.containsKey(key)) declaredExtension.put(key, key2.extension);
                Boolean intercept = mInterceptKeyMap == null ? null : mInterceptKeyMap.get(code);
                // Example: XML extension="false" with intercept map {code: true} gives true;
                // setting the intercept map to null and reapplying gives false again.
                key2.extension = intercept != null ? intercept : declaredExtension.get(key);
            }
        }
        // Redraws all keys so that new labels and states show.
        invalidateAllKeys();
    }

    public void setmKeyAlpha(int alpha) {
        mKeyAlpha = alpha;
    }

    public void setmKeyBoardBg(Bitmap bitmap) {
        mKeyBoardBg = bitmap;
    }

    /**
     * A background bitmap, if given, fills the keyboard with the key alpha.
     */
    protected void applyBackground() {
        // A bitmap takes precedence and replaces the background; otherwise the alpha goes onto the
        // existing background drawable, and with neither, nothing changes.
        if (mKeyBoardBg != null) {
            BitmapDrawable drawable = new BitmapDrawable(getResources(), mKeyBoardBg);
            drawable.setAlpha(mKeyAlpha);
            setBackground(drawable);
        } else if (getBackground() != null) {
            getBackground().setAlpha(mKeyAlpha);
        }
    }
}
