/*
 * Parses the A/B/H switch JSON into AhbSwitchItem rows. The expected input is an object whose
 * "Data" array holds, at index 0, an object with its own "Data" array of pipe-separated strings,
 * one string per row.
 */
package com.elveza.stock.util.xml.outer.ahb;

import com.elveza.android.util.LogFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AhbSwitchParser {
	private static final LogFactory.Logger log = LogFactory
			.getLogger("EmOuterAHBSwitchInfoParser");

	/**
	 * 解析ABH转换数据
	 * 
	 * @param jsonResult ABH转换数据JSON
	 * @return 转换信息列表
	 */
	public static List<AhbSwitchItem> parseSwitchList(String jsonResult) {
		// Any exception is logged and the rows parsed before it are still returned, so one bad row
		// cuts the list short; an unparsable document yields an empty list.
		List<AhbSwitchItem> result = new ArrayList<AhbSwitchItem>();

		try {
			JSONObject dataObject1 = new JSONObject(jsonResult);
			JSONArray dataArray1 = dataObject1.getJSONArray("Data");
			JSONObject dataObject2 = dataArray1.getJSONObject(0);
			JSONArray dataArray2 = dataObject2.getJSONArray("Data");

			StringBuffer buffer = new StringBuffer("data2 length==>>").append(
					dataArray2.length()).append("\n");

			for (int i = 0; i < dataArray2.length(); i++) {
				String tmp = (String) dataArray2.get(i);
				// The six fields are, in order: codeA, typeA, codeC, typeB, codeB and typeC. For
				// example, "A1|1|C1|2|B1|3" sets codeA "A1", codeC "C1" and codeB "B1". A row with
				// fewer than six fields throws here and ends parsing.
				String[] tmps = tmp.split("\\|", 6);
				AhbSwitchItem item = new AhbSwitchItem();
				item.setCodeA(tmps[0]);
				item.setCodeC(tmps[2]);
				item.setCodeB(tmps[4]);
				item.setTypeA(parseIntOrDefault(tmps[1]));
				item.setTypeB(parseIntOrDefault(tmps[3]));
				item.setTypeC(parseIntOrDefault(tmps[5]));
				fillDerivedCodes(item);
				result.add(item);
			}
			log.debug(buffer.append(
					"\nparse end !!!").toString()
					+ ", result.size=" + result.size());
		} catch (Exception e) {
			log.error(e, e);
		}
		return result;
	}
	/**
	 * A null or empty value gives -1, while a non-numeric value throws and ends parsing of the
	 * whole list.
	 */
	private static int parseIntOrDefault(String num) {
		return (num == null || "".equals(num)) ? -1 : Integer
				.valueOf(num);
	}

	private static boolean isBlank(String codeB) {
		return codeB == null || "".equals(codeB.trim());
	}

	public static String typeLabel(int type) {
		return type == 0 ? ""
				: type == 1 ? "" : "";
	}

	private static void fillDerivedCodes(AhbSwitchItem item) {
		if (!isBlank(item.getCodeA()) && item.getCodeA().length() >= 6) {
			item.setCodeA(typeLabel(item.getTypeA())
					+ item.getCodeA());
		}

		if (!isBlank(item.getCodeC()) && item.getCodeC().length() >= 6) {
			item.setCodeC(typeLabel(item.getTypeC())
					+ item.getCodeC());
		}

		if (!isBlank(item.getCodeB()) && item.getCodeB().length() >= 5) {
			item.setCodeB(""+item.getCodeB());
		}
	}
}
