/*
 * Regex helpers over CharSequences. setSpan lets a callback attach spans to each match. It works
 * on the input itself when that is already a SpannableString, and otherwise copies it only once a
 * first match is found. changeSourceContent rewrites matched text through a Translate callback.
 * When the source is Spanned, it rebuilds a SpannableString and copies the spans from the
 * unchanged stretches, shifting their positions by the length change of the earlier replacements.
 */
package com.elveza.android.gubainfo.text;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SpannedHelper {

	public static CharSequence setSpan(CharSequence c, String p, SetSpan onSpan) {
		SpannableString result = null;
		if (c != null) {
			// Reusing the instance means spans are added to the caller's object in place.
			if (c instanceof SpannableString) {
				result = (SpannableString) c;
			}
			Pattern pattern = Pattern.compile(p);
			Matcher matcher = pattern.matcher(c);
			while (matcher.find()) {
				if (result == null) {
					result = new SpannableString(c);
				}
				String str = matcher.group();
				int start = matcher.start();
				int end = matcher.end();

				onSpan.onSetSpan(result, str, start, end);
			}
			// 没有匹配时原样返回
			if (result == null) {
				return c;
			}
		}
		// A null input returns null.
		return result;
	}

	public static CharSequence changeSourceContent(CharSequence c, String p, Translate trans) {
		CharSequence span = null;
		if (c != null) {
			if (trans == null) {
				// This check is reached only for non-null text, so a null c returns null even when
				// trans is null.
				throw new RuntimeException("translate is null");
			}
			boolean isSpan = c instanceof Spanned;
			String result = c.toString();
			ArrayList<SpannedGap> gaps = null;
			if (isSpan) {
				gaps = new ArrayList<SpannedGap>();
			}
			Pattern pattern = Pattern.compile(p);
			Matcher matcher = pattern.matcher(c);
			boolean hasSets = false;
			while (matcher.find()) {
				hasSets = true;
				String str = matcher.group();
				
				String replaceStr = trans.onTranslate(str);
				
				// String.replace swaps every occurrence of the matched text in result, while the
				// matcher keeps scanning the unchanged c, so recorded positions refer to the
				// source.
				result = result.replace(str, replaceStr);
				
				if (isSpan) {
					SpannedGap spannedGap = new SpannedGap();
					spannedGap.start = matcher.start();
					spannedGap.end = matcher.end();
					// The offset is this match's length change; replacing a 5-character match with
					// 2 characters gives -3.
					spannedGap.offset = replaceStr.length() - str.length();
					gaps.add(spannedGap);
				}
			}
			if (!hasSets) {
				span = c;
			} else {// 如果改变了内容
				if (isSpan) {// 如果源内容是Spanned的
					SpannableString spannable = new SpannableString(result);

					int start = 0;
					int addLength = 0;
					for (int i = 0; i < gaps.size(); i++) {
						SpannedGap gap = gaps.get(i);
						// Spans are copied from the untouched stretch between the previous match's
						// end and this match's start, placed at start plus the offsets of earlier
						// matches. With a first match at 2 to 7 (offset -3) and a second at 10 to
						// 12, the stretch 7 to 10 lands at 4.
						if (start < gap.start) {
							TextUtils.copySpansFrom((Spanned) c, start, gap.start, null, spannable, addLength+start);
						}

						start = gap.end;
						addLength = addLength + gap.offset;
					}
					// The stretch after the last match is copied with the total offset of all
					// matches.
					if (start < c.length()) {
						TextUtils.copySpansFrom((Spanned) c, start, c.length(), null, spannable, addLength+start);
					}
					span = spannable;

				} else {// 如果源内容为普通文本，则返回String
					span = result;
				}
			}
		}
		return span;
	}

	public interface SetSpan {
		public void onSetSpan(Spannable spannable, String str, int start, int end);
	}

	public interface Translate {
		public String onTranslate(String str);
	}

	/**
	 * Holds one match's source range and the length change its replacement caused.
	 */
	private static class SpannedGap {
		public int start;
		public int end;
		public int offset;
	}
}
