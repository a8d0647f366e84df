/*
 * Builds Stock beans from an XML list in which each Stock element has No, Name, Market and Type
 * children. startElement records the current tag and clears the text buffer, characters appends to
 * it, and endElement copies the buffer into the matching Stock field, adding the Stock to the list
 * when its own end tag closes.
 */
package com.elveza.stock.util.xml;

import com.elveza.android.util.helper.LogFactory;
import com.elveza.stock.bean.Stock;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class StockListHandler extends DefaultHandler implements ContentHandler {

	private LogFactory.Logger2 LOG = LogFactory.getLogger("StockListParserHandler");

	/**
	 * Static, so every handler instance shares one list and each startDocument replaces it for all
	 * of them.
	 */
	static ArrayList<Stock> stocks;
	Stock currentStock = null;
	String currentElement;
	StringBuilder text = new StringBuilder();

	int stockCount = 1;

	@Override
	public void startDocument() throws SAXException {
		stocks = new ArrayList<Stock>();
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Text may arrive in several chunks; it is collected here and assigned at the end tag.
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String value = text.toString();
		if (currentElement.equals("No")) {
			currentStock.setStockNum(value);
		} else if (currentElement.equals("Name")) {
			currentStock.setStockName(value);
		} else if (currentElement.equals("Market")) {
			// Market and Type go through Integer.valueOf, so non-numeric text throws
			// NumberFormatException and the whole parse fails.
			currentStock.setMarket(Integer.valueOf(value));
		} else if (currentElement.equals("Type")) {
			currentStock.setType(Integer.valueOf(value));
		}
		// Trace for <Stock><No>600000</No></Stock>: the No end tag sets the number and clears
		// currentElement, so the Stock end tag, though its buffer still holds 600000, matches no
		// field and only adds the bean.
		currentElement = "";
		if (localName.equals("Stock")) {
			stocks.add(currentStock);
			stockCount++;
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		currentElement = localName;
		text.setLength(0);
		if (localName.equals("Stock")) {
			currentStock = new Stock();
		}
	}
	public ArrayList<Stock> getStocks() {
		return stocks;
	}
	public ArrayList<Stock> parseStocks(String data) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Namespace awareness makes the reader fill localName, which every comparison here
			// relies on.
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			StockListHandler handler = new StockListHandler();
			xr.setContentHandler(handler);
			xr.parse(new InputSource(new StringReader(data)));
			return handler.getStocks();
		} catch (Exception e) {
			LOG.e(e, e);
			e.printStackTrace();
		}
		return null;
	}
}
