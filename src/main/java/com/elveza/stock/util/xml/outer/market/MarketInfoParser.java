package com.elveza.stock.util.xml.outer.market;

import android.util.Xml;

import com.elveza.android.util.helper.DebugLog;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Reads the market table XML:
 * {@code <markets><market code=".." name=".."><stock code=".." decimal=".."/></market></markets>}.
 * Each market goes into the map by its code and into the list in file order; a market without a
 * code is skipped. A broken file leaves what was read before the fault.
 */
public class MarketInfoParser {

    public static void parse(InputStream in, Map<String, MarketInfo> byCode, List<MarketInfo> list) {
        if (in == null || byCode == null || list == null) {
            return;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            MarketInfo current = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if ("market".equals(tag)) {
                        String code = parser.getAttributeValue(null, "code");
                        current = null;
                        if (code != null && code.length() > 0) {
                            current = new MarketInfo(code, parser.getAttributeValue(null, "name"));
                            byCode.put(code, current);
                            list.add(current);
                        }
                    } else if ("stock".equals(tag) && current != null) {
                        MarketInfoEntry entry = new MarketInfoEntry();
                        entry.code = parser.getAttributeValue(null, "code");
                        entry.decimal = parser.getAttributeValue(null, "decimal");
                        if (entry.code != null) {
                            current.getEntries().put(entry.code, entry);
                        }
                    }
                } else if (event == XmlPullParser.END_TAG && "market".equals(parser.getName())) {
                    current = null;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            DebugLog.error("MarketInfoParser", "parse market table: " + e);
        }
    }
}
