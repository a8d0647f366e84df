/*
 * Turns post, question-and-answer and plain text into styled CharSequences by running it through a
 * chain of regex passes. Each pass wraps its matches in spans through SpannedHelper.setSpan. Link
 * and stock-quote anchors get a click span that calls the shared listener, plus a MyReplaceSpan
 * built from the anchor's inner text. Bracketed face codes become images, and $…$ tokens in QA
 * text become StockReplaceSpans. Each pass receives the previous result, and setSpan reuses an
 * existing SpannableString, so spans from earlier passes are kept.
 */
package com.elveza.android.gubainfo.text;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.Base64;
import android.view.View;

import com.elveza.android.gubainfo.manager.FaceDataManager;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.gubainfo.text.handler.TopicTextHandler;
import com.elveza.android.gubainfo.text.span.GubaImageSpan;
import com.elveza.android.gubainfo.text.span.MyReplaceSpan;
import com.elveza.android.gubainfo.text.span.StockReplaceSpan;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.Logger2;

public class SpannableUtil {
	public static final String ACCOUNT_ID_START_SEPARATE = "_start_separate";
	public static final String ACCOUNT_ID_MID_SEPARATE = "_mid_separate";
	public static final String CHARSET_NAME = "UTF-8";
	public static final int BASE64_FLAGS = Base64.NO_PADDING | Base64.NO_WRAP;

	public static CharSequence handText(String text) {
		if (text != null) {
			// Space entities and break tags are normalised before any pass, so span offsets refer
			// to the final text. A null text skips this step.
			text = text.replaceAll("&nbsp;", " ").replaceAll("<br>", "\n");
		}
		CharSequence c = handUrl(text);
		c = handStockQuote(c);
		c = AtUserTextHandler.handAt(c);
		c = handFace(c);
		return c;
	}

	public static CharSequence handPostText(String text) {
		CharSequence c = TopicTextHandler.handTopic(text);

		c = AtUserTextHandler.handAtUser(c);
		c = handFace(c);
		return c;
	}

	public static CharSequence handQAText(String text) {
		CharSequence c = AtUserTextHandler.handQAAtUser(text);

		c = handQAEmoji(c);
		c = handQAStockQuote(c);
		return c;
	}

	/**
	 * Private QA text skips the @-user pass that handQAText runs first.
	 */
	public static CharSequence handPrivateQAText(String text) {
		CharSequence c = handQAEmoji(text);

		c = handQAStockQuote(c);
		return c;
	}

	/**
	 * Matches bracketed word codes such as [abc]. A code that FaceDataManager returns no drawable
	 * for stays plain text.
	 */
	public static CharSequence handFace(CharSequence c) {
		return SpannedHelper
				.setSpan(c, "\\[\\w+\\]", new SpannedHelper.SetSpan() {

					@Override
					public void onSetSpan(Spannable spannable, String str,
							int start, int end) {
						Drawable drawable = FaceDataManager
								.getDrawableFromText(str);
						if (drawable != null) {
							GubaImageSpan span = new GubaImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
							spannable.setSpan(span, start, end,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				});
	}

	public static CharSequence handStockQuote(CharSequence c) {
		c = SpannedHelper.setSpan(c,
				"<a(\\s)+href=\"EastMoneyApp:stockQuote\\(stockcode=(\\S)+(\\s)+stockname=(\\S)+\\)\">\\w+</a>",
				new SpannedHelper.SetSpan() {

					@Override
					public void onSetSpan(Spannable spannable, String str,
							int start, int end) {
						// For an anchor with stockcode=600000 stockname=XYZ and inner text XYZ,
						// the three substrings are "XYZ", "600000" and "XYZ". The code runs up to
						// "stockname=", and trim drops the space between them. The name runs up to
						// the first )" sequence.
						String showName = str.substring(
								str.indexOf("\">") + "\">".length(),
								str.indexOf("</a>")).trim();
						final String stockcode = str.substring(
								str.indexOf("stockcode=") + "stockcode=".length(),
								str.indexOf("stockname=")).trim();
						final String stockname;
						stockname = str.substring(
								str.indexOf("stockname=") + "stockname=".length(),
								str.indexOf(")\"")).trim();
						Logger2.log("stockcode" + stockcode + stockname);
						// The click span and the replace span both cover the full markup range
						// start to end, so tapping anywhere on the anchor reports the code and
						// name.
						spannable.setSpan(new ClickableSpan() {
							@Override
							public void onClick(View widget) {
								if (lSpanableStringListener != null) {
									lSpanableStringListener.onStockQuoteListener(stockcode, stockname);
								}
							}
						}, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						
						 MyReplaceSpan replaceSpan=new
						 MyReplaceSpan(showName);
						
						 spannable.setSpan(replaceSpan, start, end,
						 Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				});

		return c;
	}

	public static CharSequence handUrl(CharSequence c) {
		c = SpannedHelper.setSpan(c,
				"<a(\\s)+href=\"EastMoneyApp:url\\(url=(\\S)+\\)\">\\S+</a>",
				new SpannedHelper.SetSpan() {

					@Override
					public void onSetSpan(Spannable spannable, String str,
							int start, int end) {
						String showName = str.substring(
								str.indexOf("\">") + "\">".length(),
								str.indexOf("</a>")).trim();
						// The url is taken from after "url=" up to the first )" sequence, then
						// trimmed.
						final String url = str.substring(
								str.indexOf("url=") + "url=".length(),
								str.indexOf(")\"")).trim();
						Logger2.log("url" + url);
						spannable.setSpan(new ClickableSpan() {
							@Override
							public void onClick(View widget) {
								if (lSpanableStringListener != null) {
									lSpanableStringListener.onUrlListener(url);
								}
							}
						}, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						
						 MyReplaceSpan replaceSpan=new
						 MyReplaceSpan(showName);
						
						 spannable.setSpan(replaceSpan, start, end,
						 Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				});

		return c;
	}

	public static CharSequence handQAEmoji(CharSequence c) {
		return handFace(c);
	}

	public static CharSequence handQAStockQuote(CharSequence c) {
		// Matches tokens like $ name (code)$, where the name may have spaces around it and the
		// brackets hold letters, digits, underscore or |. The whole token, dollar signs included,
		// is handed to StockReplaceSpan.
		return SpannedHelper.setSpan(c, "\\$\\s*\\w+\\s*\\([_a-zA-Z0-9\\|]+\\)\\$", new SpannedHelper.SetSpan() {

			@Override
			public void onSetSpan(Spannable spannable, String str, int start, int end) {
				StockReplaceSpan replaceSpan = new StockReplaceSpan(AppContext.getContext(), str);
				spannable.setSpan(replaceSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		});
	}

	/**
	 * One listener instance shared by every click span built in this class.
	 */
	public static final SpanableStringListener lSpanableStringListener = new MySpanableStringListener();

	/**
	 * Callbacks fired when a span built here is tapped. The instance above uses
	 * MySpanableStringListener.
	 */
	public interface SpanableStringListener {
		// @转向个人页，拉起用户个人主页。
		public void onAtListener(String str,String userid);

		// @转向股吧页，拉起股吧页。
		public void onGubaListener(String str, String marketid);

		// 新闻，公告等URL链接
		public void onUrlListener(String str);
		
		/**
		 * At the call site above, the second argument receives the stock name.
		 */
		public void onStockQuoteListener(String stockcode , String revision);
	}

}
