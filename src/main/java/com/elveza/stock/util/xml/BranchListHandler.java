/*
 * Collects every branch element of an XML string as a map of its seven attributes, in document
 * order. parseBranches builds a fresh parser and handler per call and returns that handler's list.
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

public class BranchListHandler extends DefaultHandler implements ContentHandler {

	private static final String TAG = "SecurityListHandler";

	private static LogFactory.Logger2 LOG = LogFactory.getLogger(TAG);

	/**
	 * Grows across parses on one instance, since startDocument does not clear it; parseBranches
	 * avoids this by using a new handler each time.
	 */
	private List<Map<String, String>> branches = new ArrayList<Map<String, String>>();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		// An empty localName means the reader gave no namespace-processed name, so the qName is
		// checked instead.
		if (localName.equals("branch") || (localName.length() == 0 && "branch".equals(qName))) {
			Map<String, String> map = new HashMap<String, String>();
			// An absent attribute is stored as a null value under its key, so every map has the
			// same seven keys.
			map.put("id", atts.getValue("id"));
			map.put("name", atts.getValue("name"));
			map.put("brokerid", atts.getValue("brokerid"));
			map.put("accounttype", atts.getValue("accounttype"));
			map.put("area", atts.getValue("area"));
			map.put("node", atts.getValue("node"));
			map.put("tel", atts.getValue("tel"));
			branches.add(map);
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

	public List<Map<String, String>> getBranches() {
		return branches;
	}

	public static List<java.util.Map<String, String>> parseBranches(String xml) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			BranchListHandler handler = new BranchListHandler();
			xr.setContentHandler(handler);
			xr.parse(new InputSource(new StringReader(xml)));
			return handler.getBranches();
		} catch (Exception e) {
			LOG.error(e, e);
		}
		return null;
	}
}
