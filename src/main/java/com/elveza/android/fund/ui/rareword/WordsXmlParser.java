/*
 * Walks the XML with a pull parser. A "words" element sets the current group letter from its first
 * attribute, and each "word" element becomes an item with pinyin and text taken from attributes by
 * position. Each "word" end tag adds the item only if its text is non-empty. The "version"
 * element's text becomes the container version. Afterwards the concatenated texts are saved
 * through RareListStore and the container is returned.
 */
package com.elveza.android.fund.ui.rareword;

import android.content.Context;
import android.util.Xml;

import com.elveza.android.fund.ui.sortlistview.WordContainer;
import com.elveza.android.fund.ui.sortlistview.WordItem;
import com.elveza.android.fund.util.log.FundLogger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 生僻字 xml解析类： 只支持旧字库xml格式
 */
public class WordsXmlParser {

	public static WordContainer parseWordsXml(Context context, InputStream in) throws Exception {
		StringBuffer sbAppend = new StringBuffer("");
		WordContainer wordContainer = new WordContainer();

		// Created on the START_DOCUMENT event, so the list exists before any end tag adds to it.
		List<WordItem> sourceDateList = null;
		WordItem word = null;
		String group = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		int type = parser.getEventType();

		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
				case XmlPullParser.START_DOCUMENT:
					sourceDateList = new ArrayList<WordItem>();
					break;
				case XmlPullParser.START_TAG: {
					String tagName = parser.getName();
					if ("word".equals(tagName)) {
						word = new WordItem();
						// Attributes are read by index, not name, so pinyin must come first and
						// the text second.
						String wordPinYin = parser.getAttributeValue(0);// 生僻字拼音
						word.setPinyin(wordPinYin);

						String wordText = parser.getAttributeValue(1);// 生僻字
						// Appended before the empty-text check at the end tag, so the saved string
						// covers every word element.
						sbAppend.append(wordText);
						word.setText(wordText);
						// A word must follow a words element; otherwise group is null and this
						// throws.
						word.setFirstLetter(group.toUpperCase());// 首字母
					} else if ("words".equals(tagName)) {
						group = parser.getAttributeValue(0);
					} else if ("version".equals(tagName)) {
						// nextText moves the parser to the version end tag, which the next call to
						// next() then passes.
						wordContainer.setVersion(parser.nextText());
					}
					break;
				}
				case XmlPullParser.END_TAG: {
					String tagName = parser.getName();
					if ("word".equals(tagName)) {
						if (!word.getText().equals(""))
							sourceDateList.add(word);
						word = null;
					}
					break;
				}

				default:
					break;
			}

			type = parser.next();
		}

		wordContainer.setSourceDateList(sourceDateList);

		// 保存至默认的sharedPreference
		RareListStore store = RareListStore.getInstance();
		store.saveRareList(context, sbAppend);
		FundLogger.debug(WordContainerLoader.TAG, "old rare wordContainer:" + wordContainer);
		FundLogger.debug(WordContainerLoader.TAG, "old rare sbAppend:" + sbAppend);
		return wordContainer;

	}
}
