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
	Stock currentStock=null;
	int stockCount=1;

	public void startDocument() throws SAXException
	{
		stocks = new ArrayList<Stock>();
	}
	public void characters(char[] ch, int start, int length)
	throws SAXException
	{
		if( currentElement.equals("No") )
		{
			currentStock.setStockNum(new String(ch,start,length));
		}
		else if( currentElement.equals("Name") )
		{
			currentStock.setStockName(new String(ch,start,length));
		}
		else if( currentElement.equals("Market") )
		{
			currentStock.setMarket(Integer.valueOf(new String(ch,start,length)));
		}
		else if( currentElement.equals("Type") )
		{
			currentStock.setType(Integer.valueOf(new String(ch,start,length)));
		}
	}
	public void endElement(String uri, String localName, String qName)
	throws SAXException
	{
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
