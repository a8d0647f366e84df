/*
 * Describes one net-value table and turns its server replies into rows and cells. A screen sets
 * the fund type, the column titles and the parallel field keys, and the column count then picks
 * the header layout and its view ids. createRequest asks for a page, and parseResponse flattens
 * the reply's date groups into FundNetWorthBean rows in a PageInfo. bindLeft and bindRight then
 * draw each row's fixed name cell and its scrolling value cells.
 */
package com.elveza.android.fund.fundmarket.util.config;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.R;
import com.elveza.android.fund.fundmarket.adapter.TableRowBinder;
import com.elveza.android.fund.fundmarket.bean.FundNetWorthBean;
import com.elveza.android.fund.fundmarket.model.PageInfo;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.RequestFailure;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One table of the net-value screen: its fund type, its columns (titles, and the reply field of
 * each; an empty field is the "购买" column), the header layout for that many columns, its page
 * request to the market server (FundMNNetNewList) and the reading of the reply into rows.
 */
public abstract class FundTableConfig implements TableRowBinder {
	/**
	 * Static, so one value is shared by every table config at once.
	 */
	private static int tableType;
	/**
	 * Indexed by the column count: two to six columns have a layout, fewer give 0, and more than
	 * six throw ArrayIndexOutOfBoundsException.
	 */
	private static final int[] HEADER_LAYOUTS = { 0, 0, R.layout.right_sortheader_type2items, R.layout.right_sortheader_type3items,
			R.layout.right_sortheader_type4items, R.layout.right_sortheader_type5items, R.layout.right_sortheader_type6items };
	private static final int[] LAYOUT_IDS = { R.id.headerlayout1, R.id.headerlayout2, R.id.headerlayout3, R.id.headerlayout4,
			R.id.headerlayout5, R.id.headerlayout6 };
	private static final int[] TEXT_IDS = { R.id.headview1, R.id.headview2, R.id.headview3, R.id.headview4, R.id.headview5, R.id.headview6 };
	private static final int[] ARROW_IDS = { R.id.sortarrow1, R.id.sortarrow2, R.id.sortarrow3, R.id.sortarrow4, R.id.sortarrow5,
			R.id.sortarrow6 };

	protected final Context context;
	private String typeName;
	private String fundType;
	/**
	 * Titles and sortKeys run in parallel: column i shows title i and reads field sortKeys[i], so
	 * both arrays need the same length.
	 */
	private String[] headerTitles;
	private String[] sortKeys;

	public FundTableConfig(Context context) {
		this.context = context;
	}

	public static void setTableType(int type) {
		tableType = type;
	}

	public static int getTableType() {
		return tableType;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setFundType(String fundType) {
		this.fundType = fundType;
	}

	public String getFundType() {
		return fundType;
	}

	public void setHeaderTitles(String[] headerTitles) {
		this.headerTitles = headerTitles;
	}

	public String[] getHeaderTitles() {
		return headerTitles;
	}

	public void setSortKeys(String[] sortKeys) {
		this.sortKeys = sortKeys;
	}

	public String[] getSortKeys() {
		return sortKeys;
	}

	/**
	 * Needs setHeaderTitles first; with null titles this throws NullPointerException.
	 */
	public int getRightHeaderLayout() {
		return HEADER_LAYOUTS[headerTitles.length];
	}

	/** The scrolling part's full width: columnWeight columns fill the visible width. */
	public int getRightPartActualWidth(int visibleWidth) {
		// The product is taken in int before dividing by the double weight: 900 px, five columns
		// and weight 3.0 give 4500 / 3.0 = 1500; two columns give 600, raised to the visible 900.
		return Math.max(visibleWidth, (int) (visibleWidth * headerTitles.length / MarketConfig.columnWeight));
	}

	public int[] getHeaderLayoutIds() {
		// Arrays.copyOf keeps the first n ids, so a four-column table gets ids 1 to 4; past six
		// columns it pads with 0.
		return Arrays.copyOf(LAYOUT_IDS, headerTitles.length);
	}

	public int[] getHeaderTextIds() {
		return Arrays.copyOf(TEXT_IDS, headerTitles.length);
	}

	public int[] getSortArrowIds() {
		return Arrays.copyOf(ARROW_IDS, headerTitles.length);
	}

	/** The request of page pageIndex (from 1) sorted by sortKey, descending for sortOrder 0. */
	public RequestFailure createRequest(Context context, String sortKey, byte sortOrder, int pageIndex, int pageSize) {
		RequestFailure request = new RequestFailure(UrlConfig.getFundMNewApiUrl() + "FundMNNetNewList");
		// Any sortOrder other than 0 sorts ascending.
		request.params = "FundType=" + fundType + "&SortColumn=" + sortKey + "&Sort=" + (sortOrder == 0 ? "desc" : "asc")
				+ "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
		return request;
	}

	/**
	 * Reads a reply {"Datas":[[rows]],"TotalCount":n} (the rows grouped by date) into the paging:
	 * the page's rows, the total, and the pages read (up to the page asked).
	 */
	public void parseResponse(NetworkResponse response, PageInfo page) throws JSONException {
		JSONObject obj = new JSONObject(response.content);
		JSONArray datas = obj.optJSONArray("Datas");
		List items = new ArrayList();
		// Groups are flattened in reply order; a group that is not an array is skipped, but a row
		// that is not an object makes getJSONObject throw JSONException.
		for (int g = 0; datas != null && g < datas.length(); g++) {
			JSONArray group = datas.optJSONArray(g);
			for (int i = 0; group != null && i < group.length(); i++) {
				items.add(toBean(group.getJSONObject(i)));
			}
		}
		// Replaces the previous page's rows rather than adding to them.
		page.setItems(items);
		page.setTotalCount(obj.optInt("TotalCount"));
		// Marks the asked page as read, so requestPageIndex has to be set before the request for
		// the two to agree.
		page.setPageIndex(page.getRequestPageIndex());
	}

	private static FundNetWorthBean toBean(JSONObject o) {
		FundNetWorthBean bean = new FundNetWorthBean();
		bean.setFCODE(o.optString("FCODE"));
		bean.setSHORTNAME(o.optString("SHORTNAME"));
		bean.setFSRQ(o.optString("FSRQ"));
		bean.setDWJZ(o.optString("DWJZ"));
		bean.setLJJZ(o.optString("LJJZ"));
		bean.setRZDF(o.optString("RZDF"));
		bean.setGPSJ(o.optString("GPSJ"));
		bean.setZJL(o.optString("ZJL"));
		bean.setCYCLE1(o.optString("CYCLE1"));
		bean.setTARGETYIELD(o.optString("TARGETYIELD"));
		bean.setOPENDATE(o.optString("OPENDATE"));
		bean.setISBUY(o.optString("ISBUY"));
		return bean;
	}

	/** The row's value of a column's field. */
	static String value(FundNetWorthBean bean, String key) {
		// Any key not listed, the empty buy-column key among them, yields null and so "".
		String v = "DWJZ".equals(key) ? bean.getDWJZ() : "LJJZ".equals(key) ? bean.getLJJZ() : "RZDF".equals(key) ? bean.getRZDF()
				: "GPSJ".equals(key) ? bean.getGPSJ() : "ZJL".equals(key) ? bean.getZJL() : "CYCLE1".equals(key) ? bean.getCYCLE1()
				: "TARGETYIELD".equals(key) ? bean.getTARGETYIELD() : "OPENDATE".equals(key) ? bean.getOPENDATE() : null;
		return v == null ? "" : v;
	}

	/** Whether a column's value is a rate, shown with "%" and coloured by its sign. */
	protected boolean isRate(String key) {
		return "RZDF".equals(key) || "ZJL".equals(key) || "TARGETYIELD".equals(key);
	}

	@Override
	public View bindLeft(Context context, Object item, View convertView) {
		FundNetWorthBean bean = (FundNetWorthBean) item;
		// Reuses the recycled view only when it is a TextView; the layout params are set again
		// each time so every row keeps the same height.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight(context)));
		view.setTextColor(Color.DKGRAY);
		// Two lines: the short name, then the code, with " 自选" added when the row is marked
		// selected.
		view.setText(bean.getSHORTNAME() + "\n" + bean.getFundCode() + (bean.selected ? " 自选" : ""));
		return view;
	}

	@Override
	public View bindRight(Context context, Object item, View convertView) {
		FundNetWorthBean bean = (FundNetWorthBean) item;
		// A new row is built on every call; convertView is not reused here.
		LinearLayout row = new LinearLayout(context);
		float density = context.getResources().getDisplayMetrics().density;
		row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight(context)));
		for (int i = 0; i < headerTitles.length; i++) {
			TextView cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setTextColor(Color.DKGRAY);
			String v = value(bean, sortKeys[i]);
			// Tested before the empty-value case, since value() also returns "" for the empty key
			// and the buy column would otherwise show "--".
			if (sortKeys[i].length() == 0) {
				cell.setText("1".equals(bean.getISBUY()) ? "购买" : "--");
			} else if (v.length() == 0) {
				cell.setText("--");
			} else if (isRate(sortKeys[i])) {
				cell.setText(v + "%");
				// Only a leading minus gives green: "-1.25" shows "-1.25%" in green, while "0.00"
				// and "1.25" show in red.
				cell.setTextColor(v.startsWith("-") ? Color.rgb(0x00, 0x99, 0x33) : Color.RED);
			} else {
				cell.setText(v);
			}
			// Each cell is a fixed 80 dp wide, so at density 2.0 a five-column row is 800 px
			// whatever getRightPartActualWidth returns.
			row.addView(cell, new LinearLayout.LayoutParams((int) (80 * density), ViewGroup.LayoutParams.MATCH_PARENT));
		}
		return row;
	}

	private static int rowHeight(Context context) {
		// Both halves of a row use this 56 dp height so the fixed and scrolling lists line up.
		return (int) (56 * context.getResources().getDisplayMetrics().density);
	}
}
