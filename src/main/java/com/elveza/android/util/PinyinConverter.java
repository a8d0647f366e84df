package com.elveza.android.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * Splits a text into tokens for sorting by initial: each Chinese character becomes a PINYIN token
 * whose target is its pinyin in upper case; a run of Latin letters or digits is one LATIN token,
 * any other character one UNKNOWN token (target = the text itself).
 */
public class PinyinConverter {

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        /** The original text of the token. */
        public String source;
        /** Its pinyin for a PINYIN token, else the same as source. */
        public String target;

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    private static PinyinConverter instance;

    private Transliterator transliterator;

    public static synchronized PinyinConverter getInstance() {
        if (instance == null) {
            instance = new PinyinConverter();
        }
        return instance;
    }

    private synchronized String toPinyin(char c) {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII; Any-Upper");
        }
        return transliterator.transliterate(String.valueOf(c)).trim();
    }

    /** Null or empty input gives an empty list. */
    public ArrayList<Token> convert(String input) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        if (input == null || input.length() == 0) {
            return tokens;
        }
        StringBuilder latin = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            boolean isLatin = c < 128 && Character.isLetterOrDigit(c);
            if (isLatin) {
                latin.append(c);
                continue;
            }
            if (latin.length() > 0) {
                tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
                latin.setLength(0);
            }
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                String pinyin = toPinyin(c);
                if (pinyin.length() > 0 && !pinyin.equals(String.valueOf(c))) {
                    tokens.add(new Token(Token.PINYIN, String.valueOf(c), pinyin));
                    continue;
                }
            }
            tokens.add(new Token(Token.UNKNOWN, String.valueOf(c), String.valueOf(c)));
        }
        if (latin.length() > 0) {
            tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
        }
        return tokens;
    }
}
