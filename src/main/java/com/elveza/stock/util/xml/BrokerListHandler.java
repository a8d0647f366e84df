/*
 * Collects every broker element of an XML string as a map of its attributes plus a fixed online
 * flag, in document order. parseBrokers runs a new SAX parser and handler for each call and
 * returns that handler's list, or null when anything throws.
 */
package com.elveza.stock.util.xml;

import com.elveza.android.util.helper.LogFactory;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class BrokerListHandler extends DefaultHandler implements ContentHandler {

	private static final String TAG = "SecurityListHandler";

	private static LogFactory.Logger2 LOG = LogFactory.getLogger(TAG);

	/**
	 * Never cleared, so a handler reused for a second parse appends to the first result.
	 */
	private List<Map<String, String>> brokers = new ArrayList<Map<String, String>>();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		// Falls back to qName when the reader leaves localName empty, as it does without namespace
		// processing.
		if (localName.equals("broker") || (localName.length() == 0 && "broker".equals(qName))) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", atts.getValue("id"));
			map.put("name", atts.getValue("name"));
			map.put("version", atts.getValue("version"));
			map.put("ordertype", atts.getValue("ordertype"));
			map.put("main", atts.getValue("main"));
			map.put("bak", atts.getValue("bak"));
			map.put("condition", atts.getValue("condition"));
			map.put("jianpin", atts.getValue("jianpin"));
			map.put("client", atts.getValue("client"));
			// Not read from the XML: every parsed broker is marked online with the string 1.
			map.put("online", "1");
			brokers.add(map);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
	}

	@Override
	public void startDocument() throws SAXException {
	}

	public List<Map<String, String>> getBrokers() {
		return brokers;
	}

	public static List<java.util.Map<String, String>> parseBrokers(String xml) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			BrokerListHandler handler = new BrokerListHandler();
			xr.setContentHandler(handler);
			xr.parse(new InputSource(new StringReader(xml)));
			return handler.getBrokers();
		} catch (Exception e) {
			LOG.error(e, e);
		}
		return null;
	}

}
