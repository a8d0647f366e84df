/*
 * SAX handler that turns a stock-list XML document into Stock objects. startElement opens a Stock
 * for each Stock element and records the current element name, characters fills the matching
 * field, and endElement adds the finished Stock to the list. The list field is static, so all
 * instances share it and each startDocument resets it; getStocks returns the list from the most
 * recent parse.
 */
package com.elveza.stock.util.xml;

import com.elveza.android.util.LogFactory;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class StockListParserHandler extends DefaultHandler implements ContentHandler{
	private LogFactory.Logger logger = LogFactory.getLogger("StockListParserHandler");
	
	static ArrayList<Stock> stocks;
	String currentElement;
	StringBuilder text = new StringBuilder();
	Stock currentStock=null;
	int stockCount=1;

	public void startDocument() throws SAXException
	{
		stocks = new ArrayList<Stock>();
	}
	public void characters(char[] ch, int start, int length)
	throws SAXException
	{
		// Text may arrive in several chunks; each field takes all of its element's text so far.
		text.append(ch, start, length);
		if( currentElement.equals("No") )
		{
			currentStock.setStockNum(text.toString());
		}
		else if( currentElement.equals("Name") )
		{
			currentStock.setStockName(text.toString());
		}
		else if( currentElement.equals("Market") )
		{
			currentStock.setMarket(Integer.valueOf(text.toString()));
		}
		else if( currentElement.equals("Type") )
		{
			currentStock.setType(Integer.valueOf(text.toString()));
		}
	}
	public void endElement(String uri, String localName, String qName)
	throws SAXException
	{
		// Clearing the element name stops whitespace between tags from being written into the last
		// field.
		currentElement="";
		if( localName.equals("Stock") )
		{
			stocks.add(currentStock);
			stockCount++;
		}
	}
	public void startElement(String uri, String localName, String qName,
	Attributes attributes) throws SAXException 
	{
		currentElement=localName;
		// Empties the text buffer so each element's text starts fresh.
		text.setLength(0);
		if( currentElement.equals("Stock") )
		{
			currentStock=new Stock();
		}
	}

	/**
	 * @return the stocks
	 */
	public ArrayList<Stock> getStocks() {
		return stocks;
	}

}
