/*
 * Converts HTML fragments to plain text: stripTags drops all characters between angle brackets,
 * htmlToText also turns paragraph ends and line breaks into newlines and then decodes entities
 * through unescapeHtml, and removeTags does the job with regular expressions. All methods are
 * static and keep no state.
 */
package com.elveza.android.fund.util.api;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlUtil {

	public static String stripTags(String s) {
		if (s == null)
			return null;
		char[] array = s.toCharArray();
		int length = array.length;
		String tag = "";
		// True while outside a tag; a '<' turns copying off until the next '>', so "a<b>c" gives
		// "ac". The angle brackets themselves are never copied.
		boolean hasFlag = true;
		for (int i = 0; i < length; i++) {
			if (array[i] == '<') {
				hasFlag = false;
			} else if (array[i] == '>') {
				hasFlag = true;
			} else if (hasFlag) {
				tag += array[i];
			}
		}
		return tag;
	}

	public static String htmlToText(String html) {
		
		if (html == null)
			return null;
		StringBuffer text = new StringBuffer();
		StringBuffer sb = new StringBuffer();
		char[] array = html.trim().toCharArray();
		int length = array.length;
		boolean flag = true;
		StringBuffer tempTag = new StringBuffer();

		for (int i = 0; i < length; i++) {
			// When less than 30 KB of heap is free, the text converted so far is returned at once,
			// without entity decoding.
			if(Runtime.getRuntime().freeMemory() / 1024 < 30){
				return text.toString();
			}
			if (array[i] == '<') {
				tempTag.append(array[i]);
				flag = false;
			} else if (array[i] == '>') {
				tempTag.append(array[i]);
				String tag = tempTag.toString();
				// Only these exact lowercase tags without attributes become newlines; "<BR>" or
				// "<p class=x>" are dropped like any other tag.
				if (tag.equals("</p>")) {
					text.append("\n");
				} else if (tag.equals("<br>")) {
					text.append("\n");
				} else if (tag.equals("</br>")) {
					text.append("\n");
				}
				tempTag.delete(0, tempTag.length());
				flag = true;
			} else {
				if (!flag) {
					tempTag.append(array[i]);
				}
				if (flag) {
					text.append(array[i]);
				}
				
			}
		}
		sb.append(unescapeHtml(text.toString()));
		return sb.toString();
	}

	public static String removeTags(String html) {
		// Order matters: "</P>" becomes a newline before the general patterns delete closing tags,
		// so "<p class=a>Hi</P>" gives "Hi\n". Tags with no letter after '<' or '</', such as
		// comments, stay.
		return html.replaceAll("</P>", "\n").replace("</SPAN>", "").replaceAll("<[?]?[a-zA-Z]+[1-9]?[^><]*>", "")
				.replaceAll("</[?]?[a-zA-Z]+[1-9]?[^><]*>", "").replaceAll("&nbsp;", " ");
	}

	// 功能：对HTML中的&amp; &lt; &gt; &rdquo; &ldquo; &middot; 做了转换
	public static String unescapeHtml(String html) {
		html = html.replace("&lt;", "<");
		html = html.replace("&gt;", ">");
		html = html.replace("&rdquo;", "”");
		html = html.replace("&ldquo;", "“");
		html = html.replace("&middot;", "·");
		html = html.replace("&hellip;", "…");
		html = html.replace("&mdash;", "—");
		html = html.replace("&rdquo;", "”");
		html = html.replace("&lsquo;", "‘");
		html = html.replace("&rsquo;", "’");
		html = html.replace("&nbsp;", " ");
		// &amp; is decoded last so an escaped entity is unescaped only once: "&amp;lt;" becomes
		// "&lt;", not "<".
		html = html.replace("&amp;", "&");
		StringBuffer buffer = new StringBuffer();
		// Matches only entities followed by a space, and the space is consumed: "&euml; " gives
		// "Ë", and unlisted ones give "[UNKNOWN] ".
		Pattern pattern = Pattern.compile("&[a-zA-Z]*; ");
		Matcher matcher = pattern.matcher(html);
		int i = 0;
		while (matcher.find(i)) {
			buffer.append(html.substring(i, matcher.start()));
			String o = matcher.group();
			// Lower-casing lets "&Euml; " take the same branch as "&euml; ".
			o = o.toLowerCase();

			if ("&euml; ".equals(o)) {
				buffer.append('Ë');

			} else if ("&ocirc; ".equals(o)) {
				buffer.append('Ô');
			} else {
				buffer.append("[UNKNOWN] ");
			}
			i = matcher.end();
		}
		buffer.append(html.substring(i));
		return buffer.toString();
	}

	// 去除字符串开头的BOM字符
	public static String removeBom(String string) {
		if (string != null && string.startsWith("\uFEFF")) {
			string = string.substring(1);
		}
		return string;
	}

	
}
