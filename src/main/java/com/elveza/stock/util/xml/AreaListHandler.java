/*
 * Parses a province and city list with SAX into two results: a list of provinces in document order
 * and a map from each province code to the cities nested under it. startDocument replaces both
 * collections, so one handler can be reused for another parse. A Province start tag registers a
 * fresh city list under its code, and every City closed after it is appended to that list until
 * the next Province. Tags are matched on qName only.
 */
package com.elveza.stock.util.xml;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AreaListHandler extends DefaultHandler {

	private HashMap<Integer, ArrayList<Region>> provinceCities;
	private ArrayList<Region> currentCities;
	private ArrayList<Region> provinces;
	private Region currentCity;

	public HashMap<Integer, ArrayList<Region>> getProvinceCities() {
		return provinceCities;
	}

	public ArrayList<Region> getProvinces() {
		return provinces;
	}

	@Override
	public void startDocument() throws SAXException {
		provinceCities = new HashMap<Integer, ArrayList<Region>>();
		provinces = new ArrayList<Region>();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (qName.equals("Province")) {
			provinces.add(new Region(attributes.getValue("Name"), Integer.parseInt(attributes.getValue("Code"))));
			currentCities = new ArrayList<Region>();
			// A repeated province Code replaces the earlier city list in the map, while the
			// provinces list keeps both entries.
			provinceCities.put(Integer.parseInt(attributes.getValue("Code")), currentCities);
		} else if (qName.equals("City")) {
			currentCity = new Region();
			currentCity.setCode(Integer.parseInt(attributes.getValue("Code")));
			currentCity.setName(attributes.getValue("Name"));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// 将解析完成的城市添加到当前城市数组中
		if ("City".equals(qName)) {
			// Precondition: a Province tag must come first, because currentCities is only created
			// there.
			currentCities.add(currentCity);
			currentCity = null;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
	}

	@Override
	public void endDocument() throws SAXException {
	}

	public class Region {
		private String name;
		private int code;

		public Region() {
		}

		public Region(String name, int code) {
			this.name = name;
			this.code = code;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}
	}
}
