/*
 * Sends news-screen analytics events through EMLogEvent. Column ids are mapped to fixed event
 * names or labels, and extra key-value parameters are serialized as a JSON string. logWithMap and
 * logWithParams carry the parameter form. The logTabClick, logLocatedClick and logColumnClick
 * methods each map a column id through their own chain of comparisons; logColumnClick first looks
 * the id up in NewsColumnManager's locked column list by position.
 */
package com.elveza.android.news.helper;

import android.view.View;

import com.elveza.android.logevent.EMLogEvent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NewsLogHelper {

	public static void logWithMap(View v, String function, String label, Map<String, String> map) {
		// Always uses the fixed action "view.zx".
		logWithParams(v, "view.zx", function, label, map);
	}

	public static void logWithParams(View v, String action, String function,
			String label, Map<String, String> map) {
		// If building the JSON fails, data stays null and the event is still sent.
		String data = null;
		try {
			JSONObject jsonObj = new JSONObject(map);
			data = jsonObj.toString();
		} catch (Throwable e) {
		}
		EMLogEvent.w(v, action, function, label, data);
	}	

	public static void logColumnLocation(View v, String column, int location) {
		// Sent with function "11" and the column as the event label, while the map's Label is
		// always "cfh".
		Map params = new HashMap();
		params.put("Label", "cfh");
		// Positions are 0-based on input and logged 1-based: position 0 becomes "1".
		params.put("Location", String.valueOf(location + 1));
		logWithMap(v, "11", column, params);
	}

	public static void logTabClick(View v, String column) {
		// A column id not listed here sends no event.
		if ("zhibo".equals(column)) {
			EMLogEvent.w(v, "zx.list.zhibo.sx");
		} else if ("ggdj".equals(column)) {
			EMLogEvent.w(v, "zx.list.heima.sx");
		} else if ("dpfx".equals(column)) {
			EMLogEvent.w(v, "zx.list.dapan.sx");
		} else if ("gszb".equals(column)) {
			EMLogEvent.w(v, "zx.list.gsbb.sx");
		} else if ("jyts".equals(column)) {
			EMLogEvent.w(v, "zx.list.jyts.sx");
		} else if ("cjxw".equals(column)) {
			EMLogEvent.w(v, "zx.list.cjxw.sx");
		} else if ("bktt".equals(column)) {
			EMLogEvent.w(v, "zx.list.bktt.sx");
		} else if ("ggyw".equals(column)) {
			EMLogEvent.w(v, "zx.list.hknews.sx");
		} else if ("mgyw".equals(column)) {
			EMLogEvent.w(v, "zx.list.usnews.sx");
		} else if ("103".equals(column)) {
			EMLogEvent.w(v, "zx.list.company.sx");
		} else if ("109".equals(column)) {
			EMLogEvent.w(v, "zx.list.fund.sx");
		}else if ("105".equals(column)) {
			EMLogEvent.w(v, "zx.list.global.sx");
		}else if ("106".equals(column)) {
			EMLogEvent.w(v, "zx.list.shangpin.sx");
		}else if ("107".equals(column)) {
			EMLogEvent.w(v, "zx.list.waihui.sx");
		}else if ("108".equals(column)) {
			EMLogEvent.w(v, "zx.list.bond.sx");
		}else if ("110".equals(column)) {
			EMLogEvent.w(v, "zx.list.china.sx");
		}else if ("111".equals(column)) {
			EMLogEvent.w(v, "zx.list.usa.sx");
		}else if ("112".equals(column)) {
			EMLogEvent.w(v, "zx.list.europe.sx");
		}else if ("113".equals(column)) {
			EMLogEvent.w(v, "zx.list.british.sx");
		}else if ("114".equals(column)) {
			EMLogEvent.w(v, "zx.list.japan.sx");
		}else if ("115".equals(column)) {
			EMLogEvent.w(v, "zx.list.canada.sx");
		}else if ("116".equals(column)) {
			EMLogEvent.w(v, "zx.list.aus.sx");
		}else if ("117".equals(column)) {
			EMLogEvent.w(v, "zx.list.xinxing.sx");
		}
	}

	public static void logLocatedClick(View v, String column, String action, String function, int location) {
		// An unknown column still sends the event, with an empty label.
		String label = "";
		if ("zhibo".equals(column)) {
			label = "zhibo";
		} else if ("ggdj".equals(column)) {
			label = "heima";
		} else if ("dpfx".equals(column)) {
			label = "dapan";
		} else if ("gszb".equals(column)) {
			label = "gsbb";
		} else if ("jyts".equals(column)) {
			label = "jyts";
		} else if ("cjxw".equals(column)) {
			label = "cjxw";
		} else if ("bktt".equals(column)) {
			label = "bktt";
		} else if ("ggyw".equals(column)) {
			label = "hknews";
		} else if ("mgyw".equals(column)) {
			label = "usnews";
		} else if ("103".equals(column)) {
			label = "company";
		} else if ("109".equals(column)) {
			label = "fund";
		}else if ("105".equals(column)) {
			label = "global";
		}else if ("106".equals(column)) {
			label = "shangpin";
		}else if ("107".equals(column)) {
			label = "waihui";
		}else if ("108".equals(column)) {
			label = "bond";
		}else if ("110".equals(column)) {
			label = "china";
		}else if ("111".equals(column)) {
			label = "usa";
		}else if ("112".equals(column)) {
			label = "europe";
		}else if ("113".equals(column)) {
			label = "british";
		}else if ("114".equals(column)) {
			label = "japan";
		}else if ("115".equals(column)) {
			label = "canada";
		}else if ("116".equals(column)) {
			label = "aus";
		}else if ("117".equals(column)) {
			label = "xinxing";
		}
		Map params = new HashMap();
		params.put("Label", label);
		params.put("Location", String.valueOf(location + 1));
		// The label is sent both as the event label and inside the parameter map.
		logWithParams(v, action, function, label, params);
	}

	public static void logColumnClick(View v, int location) {
		// The position indexes the locked column list, and that column's id picks the event; ids
		// not listed send nothing.
		String column = NewsColumnManager.getLockedColumns().get(location).getId();
		if ("ywjh".equals(column)) {
			EMLogEvent.w(v, "zx.list.yaowen");
		} else if ("gxh".equals(column)) {
			EMLogEvent.w(v, "zx.list.personal");
		} else if ("999".equals(column)) {
			EMLogEvent.w(v, "zx.list.zixuan");
		} else if ("zhibo".equals(column)) {
			EMLogEvent.w(v, "zx.list.zhibo");
		} else if ("cfh".equals(column)) {
			EMLogEvent.w(v, "zixun.list.cfh");
		} else if ("ggdj".equals(column)) {
			EMLogEvent.w(v, "zx.list.heima");
		} else if ("dpfx".equals(column)) {
			EMLogEvent.w(v, "zx.list.dapan");
		} else if ("blog".equals(column)) {
			EMLogEvent.w(v, "zx.list.kanpan");
		} else if ("gszb".equals(column)) {
			EMLogEvent.w(v, "zx.list.gsbb");
		}else if ("jyts".equals(column)) {
			EMLogEvent.w(v, "zx.list.jyts");
		} else if ("cjxw".equals(column)) {
			EMLogEvent.w(v, "zx.list.cjxw");
		} else if ("bktt".equals(column)) {
			EMLogEvent.w(v, "zx.list.bktt");
		} else if ("ggyw".equals(column)) {
			EMLogEvent.w(v, "zx.list.hknews");
		} else if ("mgyw".equals(column)) {
			EMLogEvent.w(v, "zx.list.usnews");
		} else if ("103".equals(column)) {
			EMLogEvent.w(v, "zx.list.company");
		} else if ("109".equals(column)) {
			EMLogEvent.w(v, "zx.list.fund");
		} else if ("105".equals(column)) {
			EMLogEvent.w(v, "zx.list.global");
		} else if ("106".equals(column)) {
			EMLogEvent.w(v, "zx.list.shangpin");
		} else if ("107".equals(column)) {
			EMLogEvent.w(v, "zx.list.waihui");
		} else if ("108".equals(column)) {
			EMLogEvent.w(v, "zx.list.bond");
		} else if ("110".equals(column)) {
			EMLogEvent.w(v, "zx.list.china");
		} else if ("111".equals(column)) {
			EMLogEvent.w(v, "zx.list.usa");
		} else if ("112".equals(column)) {
			EMLogEvent.w(v, "zx.list.europe");
		} else if ("113".equals(column)) {
			EMLogEvent.w(v, "zx.list.british");
		} else if ("114".equals(column)) {
			EMLogEvent.w(v, "zx.list.japan");
		} else if ("115".equals(column)) {
			EMLogEvent.w(v, "zx.list.canada");
		} else if ("116".equals(column)) {
			EMLogEvent.w(v, "zx.list.aus");
		} else if ("117".equals(column)) {
			EMLogEvent.w(v, "zx.list.xinxing");
		} else if ("qa".equals(column)) {
			EMLogEvent.w(v, "zx.list.wenda");
		}
	}
}
