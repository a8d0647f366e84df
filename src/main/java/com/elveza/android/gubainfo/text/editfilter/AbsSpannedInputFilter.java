package com.elveza.android.gubainfo.text.editfilter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * An input filter that hands the inserted text through the three translations of its subclass:
 * faces first, then at-user tokens, then topic tokens; the result replaces the inserted text.
 */
public abstract class AbsSpannedInputFilter implements InputFilter {

    public abstract CharSequence onFaceTranslate(CharSequence source);

    public abstract CharSequence onAtUserTranslate(CharSequence source);

    public abstract CharSequence onTopicTranslate(CharSequence source);

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (source == null || start >= end) {
            return null;
        }
        CharSequence text = source.subSequence(start, end);
        text = onFaceTranslate(text);
        text = onAtUserTranslate(text);
        return onTopicTranslate(text);
    }
}
