// Stand-in for the bank-card auth plug-in's AuthXmlParser (com.valbedor.authplugin.other): reads
// the merchant's auth XML; each element named like a CPGlobaInfo field sets that field.
package com.valbedor.authplugin.other;

import android.util.Xml;

import com.valbedor.authplugin.util.CPGlobaInfo;

import org.xmlpull.v1.XmlPullParser;

import java.io.Reader;

public class AuthXmlParser {

    private int mode;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void parse(Reader reader) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(reader);
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && parser.getDepth() > 1) {
                String name = parser.getName();
                String text = parser.nextText();
                try {
                    CPGlobaInfo.class.getField(name).set(null, text == null ? "" : text.trim());
                } catch (NoSuchFieldException ignored) {
                }
            }
        }
    }
}
