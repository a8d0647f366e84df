/*
 * Reads the phone quote remark XML from EmOuterXmlManager and turns it into a map from each
 * ConTent element's numeric id to the ordered label/value pairs of its Field children. The parser
 * holds the current ConTent's list between events, so a Field counts only while an id-bearing
 * ConTent is open. XML and I/O errors are printed and give null rather than a partial map.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.text.TextUtils;

import com.elveza.stock.util.xml.outer.EmOuterXmlManager;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class QuoteRemarkParser {

	public static HashMap<Integer, ArrayList<String[]>> parseRemarks(Context context) {

		try {
			HashMap<Integer, ArrayList<String[]>> retMap = new HashMap<Integer, ArrayList<String[]>>();
			ArrayList<String[]> list = null;
			
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = pullParserFactory.newPullParser();

			StringReader xml = new StringReader(EmOuterXmlManager.getPhoneQuoteRemark(context));
			xmlPullParser.setInput(xml);
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						
						break;
					case XmlPullParser.START_TAG:
						String nodeName = xmlPullParser.getName();
						// A later ConTent with the same id replaces the earlier list; a
						// non-numeric id throws NumberFormatException, which is not caught here.
						if (nodeName.equals("ConTent")) {
							String sId = null;
							int count = xmlPullParser.getAttributeCount();
							for (int i = 0; i < count; i++) {
								String attrName = xmlPullParser.getAttributeName(i);
								if (attrName.equals("id")) {
									sId = xmlPullParser.getAttributeValue(i);
								}
							}
							if (!TextUtils.isEmpty(sId)) {
								list = new ArrayList<String[]>();
								retMap.put(Integer.parseInt(sId), list);
							}
						}
						else if (nodeName.equals("Field")) {
							// This break leaves only the switch; the loop still advances, so
							// Fields outside a ConTent are skipped.
							if (list == null) {
								break;
							}
							String key = null;
							String value = null;
							int count = xmlPullParser.getAttributeCount();
							for (int i = 0; i < count; i++) {
								String attrName = xmlPullParser.getAttributeName(i);
								if (attrName.equals("key")) {
									key = xmlPullParser.getAttributeValue(i) +"：";
								}
								else if (attrName.equals("value")) {
									value = xmlPullParser.getAttributeValue(i);
								}
							}
							// The appended full-width colon makes any present key non-empty, so
							// key="PE" value="12.3" becomes {"PE：", "12.3"}, while a missing key
							// or an empty value drops the Field.
							if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
								list.add(new String[]{
									key, value
								});
							}
						}
						break;
					case XmlPullParser.END_TAG:
						String name = xmlPullParser.getName();
						if (name.equals("ConTent")) {
							list = null;
						}
						break;
					default:
						break;
				}
				eventType = xmlPullParser.next();
			}
			return retMap;
		}
		catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
