package com.elveza.android.fund.fundmarket.bean.detail;

import com.elveza.android.fund.bean.FundBuyAndSellPointBean;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * Chart model holding x-axis labels, any number of data lines of MPAndroidChart Entry objects, a
 * selected index, a title and a buy/sell point bean. The constructor creates an empty line list,
 * so clearLines, addLine and getLine work without setup, while the other fields start null or 0.
 * getLine clamps its index into range, so an out-of-range index never throws once at least one
 * line exists.
 */
public class FundDetailChartData {

	public final static int TYPE_FIRST = 0;
	public final static int TYPE_SECOND = 1;
	public final static int TYPE_THIRD = 2;
	
	private List<String> labels;//横坐标集合
	private List<List<Entry>> lines;
	/**
	 * Stored as given; nothing here checks it against the number of lines.
	 */
	private int selectedIndex = 0;//当前选中的index
	private String title;//title
	private FundBuyAndSellPointBean buySellPoint;
	
	public FundDetailChartData() {
		lines = new ArrayList<List<Entry>>();
	}
	public List<String> getLabels() {
		return labels;
	}
	public void setLabels(List<String> labels) {
		this.labels = labels;
	}
	
	public void clearLines() {
		this.lines.clear();
	}
	
	public void addLine(List<Entry> line) {
		this.lines.add(line);
	}
	
	public List<Entry> getLine(int index) {
		int size = this.lines.size();
		if (size == 0) {
			return new ArrayList<Entry>();
		}
		if (index >= size) {
			index = size - 1;
		}
		if (index<0) {
			index = 0;
		}
		return this.lines.get(index);
	}
	
	/**
	 * Returns the internal list itself, so adding or removing through it changes this object's
	 * lines.
	 */
	public List<List<Entry>> getLines() {
		return lines;
	}
	
	public int getLineCount() {
		return lines.size();
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getSelectedIndex() {
		return selectedIndex;
	}
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
	public FundBuyAndSellPointBean getBuySellPoint() {
		return buySellPoint;
	}
	public void setBuySellPoint(FundBuyAndSellPointBean buySellPoint) {
		this.buySellPoint = buySellPoint;
	}
}
