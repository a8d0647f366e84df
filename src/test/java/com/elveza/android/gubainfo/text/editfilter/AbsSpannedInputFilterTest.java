package com.elveza.android.gubainfo.text.editfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.SpannableStringBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An edit filter translates only the inserted text, faces first, then at-users, then topics.
 */
@RunWith(RobolectricTestRunner.class)
public class AbsSpannedInputFilterTest {

    private final AbsSpannedInputFilter filter = new AbsSpannedInputFilter() {
        @Override
        public CharSequence onFaceTranslate(CharSequence source) {
            return source + "[f]";
        }

        @Override
        public CharSequence onAtUserTranslate(CharSequence source) {
            return source + "[a]";
        }

        @Override
        public CharSequence onTopicTranslate(CharSequence source) {
            return source + "[t]";
        }
    };

    @Test
    public void insertedRangeIsTranslatedInOrder() {
        CharSequence out = filter.filter("xhiy", 1, 3, new SpannableStringBuilder("ab"), 1, 1);
        assertEquals("hi[f][a][t]", out.toString());
        // A deletion inserts nothing and keeps the edit as it is.
        assertNull(filter.filter("", 0, 0, new SpannableStringBuilder("ab"), 0, 1));
    }
}
