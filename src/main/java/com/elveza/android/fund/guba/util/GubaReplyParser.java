/*
 * Turns a forum reply page's HTML into a list of GubaReplyInfo, one per floor block. Known div
 * tags are first swapped for plain marker words so they survive Html.fromHtml, which strips the
 * rest of the markup to text. The text is then split on the floor marker. Each piece is cut at the
 * title marker, the last "作者：" and the last "发表时间：" to get the floor label, content, author and
 * time.
 */
package com.elveza.android.fund.guba.util;

import android.text.Html;

import com.elveza.android.fund.guba.model.GubaReplyInfo;
import com.elveza.android.fund.util.log.Logger;

import java.util.ArrayList;

public class GubaReplyParser {
	public static ArrayList<GubaReplyInfo> gubaReplyParser(String str) {

		Logger.d("index = " + str.indexOf("<div class=cl>"));
		// Returns null, not an empty list, when the page has no block starting with this div.
		if (str.indexOf("<div class=cl>") < 0) {
			return null;
		}

		String tempStr = str.substring(str.indexOf("<div class=cl>"));

		tempStr = tempStr.replaceAll("<div class=louceng>", "tempLouceng");
		tempStr = tempStr.replace("<div class=huifu id=", "tempReply<");
		tempStr = tempStr.replaceAll("<div class=biaoti>", "tempTitle");
		tempStr = tempStr.replace("<img", "<b");
		tempStr = tempStr.replace("<a ", "<b ");

		tempStr = Html.fromHtml(tempStr).toString();

		// Element 0 is the text before the first floor, so the loop below starts at 1.
		String[] tempArray = tempStr.split("tempLouceng");

		// 最后一层截断到发表时间之后，去掉页尾的多余内容
		String last = tempArray[tempArray.length - 1];
		// Keeps 5 characters for the label plus 19 for a timestamp shaped like the sample. A label
		// found at index 40 gives an end index of 64.
		last = last.substring(0, last.lastIndexOf("发表时间：") + "发表时间：".length() + "2012-05-30 14:39:41".length());
		tempArray[tempArray.length - 1] = last;

		ArrayList<GubaReplyInfo> result = new ArrayList<GubaReplyInfo>();
		for (int index = 1; index < tempArray.length; index++) {
			String temp = tempArray[index];
			GubaReplyInfo gri = new GubaReplyInfo();
			String loucentStr = temp.substring(0, temp.indexOf("tempTitle"));
			String contentStr = "";
			try {
				if (temp.indexOf("tempReply") > 0) {
					// substring(9) drops the 9-character marker tempReply. Content runs up to the
					// last "作者：" in the piece.
					contentStr = temp.substring(temp.indexOf("tempReply"), temp.lastIndexOf("作者：")).substring(9);
				} else {
					contentStr = "";
				}

				gri.setContent(contentStr);
			} catch (Exception e) {
				e.printStackTrace();
				gri.setContent("");
			}

			String authorStr = "";
			String timeStr = "";
			if (temp.contains("作者") && temp.contains("发表时间")) {
				authorStr = temp.substring(temp.lastIndexOf("作者："), temp.lastIndexOf("发表时间："));
				timeStr = temp.substring(temp.lastIndexOf("发表时间："));
				gri.setAuthor(authorStr);
				gri.setTime(timeStr);
			} else {
				// Pieces lacking either the "作者" or the "发表时间" text get these fixed defaults. When
				// both are present, author and time keep their labels.
				gri.setAuthor("匿名");
				gri.setTime("未知时间");
			}

			gri.setLoucent(loucentStr);
			result.add(gri);
		}

		return result;

	}
}
