/*
 * Turns a tab's self-selected funds into a server query, and the reply into list rows. setTitles
 * and setSortKeys must be called before any layout or binding method, because each one sizes
 * itself from titles.length and reads sortKeys in step with it. createRequest sends the codes held
 * in funds, and parseResponse fills the page with FundBeans while caching each reply row by fund
 * code in rows. bindLeft and bindRight then draw a bean from that cache. listType is static, so
 * every tab shares one value.
 */
package com.elveza.android.fund.fundmarket.util.tab;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.R;
import com.elveza.android.fund.bean.FundBean;
import com.elveza.android.fund.fundmarket.adapter.TableColumnConfig;
import com.elveza.android.fund.fundmarket.bean.FundPage;
import com.elveza.android.fund.fundmarket.util.config.MarketConfig;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.RequestFailure;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * One tab of the self-selected fund list: its self-selected funds ({code, name} each), its
 * columns (titles, and the reply field of each; an empty field is the "操作" column), the header
 * layout for that many columns, its request of those funds' values from the market server
 * (FundMNRankList with FCODES) and the reading of the reply into rows.
 */
public abstract class FundTab implements TableColumnConfig {
	/**
	 * Shared by all FundTab instances and subclasses, so setting it through one tab sets it for
	 * all of them.
	 */
	private static int listType;
	/**
	 * Indexed by column count: 2 to 6 columns pick a header layout, while 0 or 1 columns give 0,
	 * which is no layout.
	 */
	private static final int[] HEADER_LAYOUTS = { 0, 0, R.layout.right_sortheader_type2items, R.layout.right_sortheader_type3items,
			R.layout.right_sortheader_type4items, R.layout.right_sortheader_type5items, R.layout.right_sortheader_type6items };
	/**
	 * Each id table holds six entries, one per column slot, and the getters below take the first
	 * titles.length of them.
	 */
	private static final int[] LAYOUT_IDS = { R.id.headerlayout1, R.id.headerlayout2, R.id.headerlayout3, R.id.headerlayout4,
			R.id.headerlayout5, R.id.headerlayout6 };
	private static final int[] TEXT_IDS = { R.id.headview1, R.id.headview2, R.id.headview3, R.id.headview4, R.id.headview5, R.id.headview6 };
	private static final int[] ARROW_IDS = { R.id.sortarrow1, R.id.sortarrow2, R.id.sortarrow3, R.id.sortarrow4, R.id.sortarrow5,
			R.id.sortarrow6 };

	protected final Context context;
	private String name;
	private String fundType;
	private String[] titles;
	private String[] sortKeys;
	/**
	 * Each element is a String[] whose index 0 is the fund code, as createRequest casts it.
	 */
	private Vector funds = new Vector();
	/** The last reply's row of each fund code. */
	private final Map<String, JSONObject> rows = new HashMap<String, JSONObject>();

	public FundTab(Context context) {
		this.context = context;
	}

	public static void setListType(int type) {
		listType = type;
	}

	public static int getListType() {
		return listType;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setFundType(String fundType) {
		this.fundType = fundType;
	}

	public void setTitles(String[] titles) {
		this.titles = titles;
	}

	public String[] getTitles() {
		return titles;
	}

	public void setSortKeys(String[] sortKeys) {
		this.sortKeys = sortKeys;
	}

	public String[] getSortKeys() {
		return sortKeys;
	}

	public void setFunds(Vector funds) {
		this.funds = funds;
	}

	public Vector getFunds() {
		return funds;
	}

	public int getRightHeaderLayout() {
		return HEADER_LAYOUTS[titles.length];
	}

	/** The scrolling part's full width: columnWeight columns fill the visible width. */
	public int getRightPartActualWidth(int visibleWidth) {
		// Example: a 300-pixel view with 5 titles and a columnWeight of 3 gives 500. When the
		// columns would fit anyway, max keeps the visible width.
		return Math.max(visibleWidth, (int) (visibleWidth * titles.length / MarketConfig.columnWeight));
	}

	public int[] getSortLayoutIds() {
		return Arrays.copyOf(LAYOUT_IDS, titles.length);
	}

	public int[] getSortTextIds() {
		return Arrays.copyOf(TEXT_IDS, titles.length);
	}

	public int[] getSortIconIds() {
		return Arrays.copyOf(ARROW_IDS, titles.length);
	}

	/**
	 * The request of the tab's funds' values, sorted by sortKey (none keeps the tab's order),
	 * descending for sortType 0.
	 */
	public RequestFailure createRequest(Context context, String sortKey, byte sortType, int pageIndex, int pageSize) {
		StringBuilder codes = new StringBuilder();
		// Joins the codes with commas and no trailing comma, e.g. funds {"000001",…} and
		// {"110022",…} give "000001,110022". An empty list sends an empty FCODES.
		for (int i = 0; i < funds.size(); i++) {
			codes.append(i == 0 ? "" : ",").append(((String[]) funds.get(i))[0]);
		}
		RequestFailure request = new RequestFailure(UrlConfig.getFundMNewApiUrl() + "FundMNRankList");
		// A null sortKey sends an empty SortColumn. sortType 0 means desc, and every other value
		// means asc.
		request.params = "FCODES=" + codes + "&SortColumn=" + (sortKey == null ? "" : sortKey) + "&Sort=" + (sortType == 0 ? "desc" : "asc")
				+ "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
		return request;
	}

	/** Reads a reply {"Datas":[rows],"TotalCount":n} into the page: one fund per row. */
	public void parseResponse(NetworkResponse response, FundPage page) throws JSONException {
		JSONObject obj = new JSONObject(response.content);
		JSONArray datas = obj.optJSONArray("Datas");
		for (int i = 0; datas != null && i < datas.length(); i++) {
			JSONObject o = datas.getJSONObject(i);
			// A later reply replaces a code's row. Codes absent from this reply keep their older
			// row, because the map is never cleared.
			rows.put(o.optString("FCODE"), o);
			FundBean bean = new FundBean(o.optString("SHORTNAME"), o.optString("FCODE"));
			bean.setFundCode(o.optString("FCODE"));
			// Rows are appended, so the page's list grows across calls unless the caller empties
			// it.
			page.getDataList().add(bean);
		}
		// Set even when Datas is missing, and it becomes 0 if TotalCount is absent too.
		page.setTotalCount(obj.optInt("TotalCount"));
	}

	/** Whether a column's value is a rate, shown with "%" and coloured by its sign. */
	protected boolean isRate(String key) {
		// Subclasses widen this set by adding their own keys before falling back to this check.
		return key.endsWith("ZL") || "RZDF".equals(key);
	}

	@Override
	public View bindLeft(Context context, Object item, View convertView) {
		FundBean bean = (FundBean) item;
		// Reuses the recycled view only when it is a TextView.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight(context)));
		view.setTextColor(Color.DKGRAY);
		view.setText(bean.getFundName() + "\n" + bean.getFundCode());
		return view;
	}

	@Override
	public View bindRight(Context context, Object item, View convertView) {
		FundBean bean = (FundBean) item;
		// Null when parseResponse has not seen this code, which turns every cell into "--".
		JSONObject row = rows.get(bean.getFundCode());
		// A fresh row is built on every call, and convertView is not reused here.
		LinearLayout line = new LinearLayout(context);
		float density = context.getResources().getDisplayMetrics().density;
		line.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight(context)));
		for (int i = 0; i < titles.length; i++) {
			TextView cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setTextColor(Color.DKGRAY);
			// sortKeys is read in step with titles, so it needs at least titles.length entries.
			String v = row == null ? "" : row.optString(sortKeys[i]);
			// An empty key is the action column, which shows "购买" only when the row's ISBUY is
			// "1".
			if (sortKeys[i].length() == 0) {
				cell.setText(row != null && "1".equals(row.optString("ISBUY")) ? "购买" : "--");
			} else if (v.length() == 0) {
				cell.setText("--");
			} else if (isRate(sortKeys[i])) {
				cell.setText(v + "%");
				// Colour follows the leading sign: "-1.20" shows as "-1.20%" in green, while
				// "0.85" and "0" both show red.
				cell.setTextColor(v.startsWith("-") ? Color.rgb(0x00, 0x99, 0x33) : Color.RED);
			} else {
				cell.setText(v);
			}
			// Each cell is 80 dp wide, e.g. 240 px at density 3.
			line.addView(cell, new LinearLayout.LayoutParams((int) (80 * density), ViewGroup.LayoutParams.MATCH_PARENT));
		}
		return line;
	}

	private static int rowHeight(Context context) {
		// Converts 56 dp to pixels, truncated: density 2.75 gives 154.
		return (int) (56 * context.getResources().getDisplayMetrics().density);
	}
}
