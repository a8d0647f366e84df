/*
 * Holds one row of a stock-pick list, with three displayed cells: price, rate, and a fourth column
 * chosen by type. Setters and the constructor store raw integers next to strings formatted with a
 * given precision. refreshData then builds the cell texts and color codes from those fields, so it
 * must run after the setters. needChangeBG compares the raw values with a caller-owned Hashtable
 * keyed by code, sets the per-cell hasChanged flags that getBackColor turns into highlights, and
 * writes the new values back for the next round.
 */
package com.elveza.stock.stocktable.bean;

import com.elveza.android.data.PriceFormatter;

import com.elveza.android.util.LoggerFactory;
import com.elveza.android.util.Logger4;

import java.math.BigDecimal;
import java.util.Hashtable;

public class ChooseStockInfo implements StockPoolInfoIntf {

	private String stockNumber;
	private String name;
	private String code;
	private int type;
	private String price;
	private String rate;
	private String netChg;
	private int intPrice;
	private int intRate;
	private int intNetChg;
	private String date;

	private String dtime;
	private String reportDate;
	private String count;
	private String netInflow;
	private int intNetInflow;
	private int intYesterdayPrice;

	private final String COUNT_UNIT = "次";
	private final String TEN_THOUSAND = "万";
	private final String ONE_HUNDRED_MILLION = "亿";
	/**
	 * Highlight flags for the three cells, in order: price, rate, fourth column.
	 */
	private boolean[] hasChanged = new boolean[] { false, false, false };
	/**
	 * Color codes set by refreshData: 1 for a rise, 2 for a fall, 0 for neither.
	 */
	private int[] mColor=new int[3];
	/**
	 * Cell texts, empty until refreshData fills them.
	 */
	private String[] mData=new String[]{"","",""};
	private final String SMALL = "small";
	private final String BIG = "big";
	/**
	 * SMALL or BIG, chosen by refreshData from type.
	 */
	private String forthHeaderTextSize = SMALL;
	/**
	 * Placeholder price text; getNetInflow and refreshData treat it as no data.
	 */
	private final String EMPTY="—";
	private Logger4 log4j = LoggerFactory.getLogger("ChooseStockInfo");

	public ChooseStockInfo() {
	}

	public int getIntYesterdayPrice() {
		return intYesterdayPrice;
	}

	public void setIntYesterdayPrice(int intYesterdayPrice) {
		this.intYesterdayPrice = intYesterdayPrice;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String getCode() {
		return code;
	}
	

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = convertDate(date);
	}

	public String getDtime() {
		// dtime must be set first; every dot becomes a hyphen, e.g. "a.b.c" becomes "a-b-c".
		return dtime.replaceAll("\\.", "-");
	}

	public void setDtime(String dtime) {
		this.dtime = dtime;
	}

	public String getReportDate() {
		return reportDate;
	}

	public void setReportDate(String reportDate) {
		this.reportDate = convertDate(reportDate);
	}

	public int getIntCount() {
		// Throws NumberFormatException when count is not a plain integer.
		return Integer.parseInt(count);
	}

	public String getCount() {
		return count + COUNT_UNIT;
	}

	public int getIntNetInflow() {
		return intNetInflow;
	}

	public void setIntNetInflow(int intNetInflow) {
		this.intNetInflow = intNetInflow;
		// Keeps the raw value used for comparison and the display text in step.
		this.netInflow = formatNetInflow(intNetInflow);
	}

	public String getNetInflow() {
		//净流入也要显示—
		if(price.equals(EMPTY)){
			// price must already be set by setPrice, or the check above throws.
			return EMPTY;
		}
		return netInflow;
	}

	public void setNetInflow(String netInflow) {
		this.netInflow = netInflow;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getPrice() {
		return price;
	}
	public int getIntPrice() {
		return intPrice;
	}

	public void setPrice(int price, int precision) {
		this.intPrice = price;
		this.price = PriceFormatter.formatPrice(price, precision);
	}

	public String getRate() {
		return rate;
	}
	public int getIntRate(){
		return intRate;
	}

	public void setRate(int rate, int precision) {
		
		this.intRate = rate;
		// Appends a percent sign, which getRateNum strips again before parsing.
		this.rate = PriceFormatter.format(rate, precision) + "%";
	}

	public String getNetChg() {
		return netChg;
	}

	public void setNetChg(int netChg, int precision) {
		
		this.intNetChg = netChg;
		this.netChg = PriceFormatter.format(netChg, precision);
	}

	public boolean isHasChanged(int i) {
		return hasChanged[i];
	}

	public void setHasChanged(boolean hasChanged, int j) {
		
		this.hasChanged[j] = hasChanged;
	}

	public String getForthHeaderTextSize() {
		return forthHeaderTextSize;
	}

	public void setForthHeaderTextSize(String forthHeaderTextSize) {
		this.forthHeaderTextSize = forthHeaderTextSize;
	}

	public String toString() {
		return "code:" + code + " bg has changed?:" + hasChanged[0] + " " + hasChanged[1] + " " + hasChanged[2]
				+ "\n";
	}

	public ChooseStockInfo(String code, String name, int type, int intPrice, int intRate, int intNetChg,int intPreclose,byte precision,
			Integer lastPrice) {
		// With no previous price all three cells are flagged. Otherwise all three are flagged
		// together only when the price moved; a change in rate alone flags nothing here.
		if (lastPrice != null) {
			if (intPrice != lastPrice.intValue()) {
				hasChanged[1] = hasChanged[2] = hasChanged[0] = true;
			}
		} else {
			hasChanged[1] = hasChanged[2] = hasChanged[0] = true;
		}
		// Codes of two characters or fewer leave code null, while stockNumber keeps the full input
		// either way; e.g. "ab1234" gives code "1234".
		if(code.length()>2)
		{
			this.code = code.substring(2);  //去掉代码前两位的前缀
		}
		setType(type);
		setStockNumber(code);
		setName(name);
		setPrice(intPrice,precision);
		setRate(intRate,precision);
		setNetChg(intNetChg,precision);
		setIntYesterdayPrice(intPreclose);
	}

	@Override
	public int getColor(int index) {
		return mColor[index];
	}

	@Override
	public String getInfo(int index) {
		return mData[index];
	}
	
	/** 
	*@description: 设置第index列数据
	*@param index:列数
	*@param data: 需要显示的数据
	*/
	@Override
	public void setInfo(int index, String data) {
		if(index<getLength()){
			mData[index]=data;
		}
	}

	@Override
	public int getLength() {
		return 3;
	}

	/**
	 * 选股
	 * @return
	 */
	@Override
	public int getLayoutID() {
		return 0;
	}

	@Override
	public void refreshData() {
		// Rebuilds the cells from the current fields and resets all colors to 0 before choosing
		// new ones.
		mData=new String[]{getPrice(),getRate(),getForthData()};
		mColor=new int[3];
		double tempRate=0;
		try {
			// Boxing an int cannot fail, so tempRate always equals intRate.
			tempRate = Double.valueOf(intRate);
		} catch (Exception e) {
		}
		if(tempRate>0){
			mColor[0]=1;
			mColor[1]=1;
		}else if(tempRate<0){
			mColor[0]=2;
			mColor[1]=2;
		}
		
		//type为-1时，价格和第四列净涨跌字符要根据情况变色
		if(type==-1){
			// For type -1 the price color follows price minus the previous close, not the rate.
			// E.g. rate -50 with price 1010 over a close of 1000 gives price code 1 and rate code
			// 2.
			forthHeaderTextSize=BIG;
			if(intPrice-intYesterdayPrice>0){
				mColor[0]=1;
			}else if(intPrice-intYesterdayPrice<0){
				mColor[0]=2;
			}
			if(intNetChg>0){
				mColor[2]=1;
			}else if(intNetChg<0){
				mColor[2]=2;
			}
		}
		
		//日期字符较长，需要缩小字体
		if(type==0){
			// Type -1 keeps BIG from the block above because the last branch excludes it; every
			// other type except 2 gets SMALL.
			forthHeaderTextSize=SMALL;
		}else if(type==2){
			forthHeaderTextSize=BIG;
			// With a real price, net inflow is colored 1 when positive and 2 otherwise, so zero
			// shows as a fall.
			if(!price.equals(EMPTY)){
				if(intNetInflow>0){
					mColor[2]=1;
				}else{
					mColor[2]=2;
				}
			}
		}else if(type!=-1){
			forthHeaderTextSize=SMALL;
		}
	}

	@Override
	public int getBackColor(int i) {
		// Index must be 0 to 2; the flags come from the constructor or needChangeBG.
		return hasChanged[i] ? PriceFormatter.getHighlightColor() : 0;
	}

	@Override
	public void setBackColor(int index, int color) {

	}
	
	private double toNum(String num){
		double rs=0;
		try{
			// Any parse failure, including null or the dash placeholder, is logged and yields 0.
			rs=Double.parseDouble(num);
		}catch(Exception e){
			log4j.error(e,e);
		}
		return rs;
	}
	public double getPriceNum(){
		return toNum(price);
	}
	public double getRateNum(){
		// 涨幅带有“%”后缀，转换前去掉
		return toNum(rate == null ? null : rate.replace("%", ""));
	}
	
	private String convertDate(String date)
	{
		// An 8-character value becomes its characters 3-4, 5-6 and 7-8 joined by hyphens, e.g.
		// "abcdefgh" gives "cd-ef-gh". A 10-character value loses its first two characters. Other
		// lengths and null pass through unchanged.
		if(date != null && date.length() == 8)
		{
			date = date.substring(2, 4)+"-"+date.substring(4, 6)+"-"+date.substring(6, 8);
		}
		else if(date != null && date.length() == 10)
		{
			date = date.substring(2, date.length());
		}
		
		return date ;
	}
	
	public String getForthData(){
		// Chooses the fourth cell by type: -1 net change, 0 date, 1 dtime, 2 net inflow, 6 count,
		// 7 report date; any other type falls back to date.
		String rs=null;
		switch(type)
		{
			case -1: rs=getNetChg();     break;
			case 0:  rs=getDate();       break;
			case 1:  rs=getDtime();      break;
			case 2:  rs=getNetInflow();  break;
			case 6:  rs=getCount();      break;
			case 7:  rs=getReportDate(); break;
			default: rs=getDate();
		}
		return rs;
	}
	
	public static void main(String [] args)
	{
		// Prints the result of the 8-character conversion that convertDate applies.
		String date = "20123456";
		date = date.substring(2, 4)+"-"+date.substring(4, 6)+"-"+date.substring(6, 8);
		System.out.println(date);
	}
	private String formatNetInflow(int netInflow) {
		//单位为万，绝对值达到一万时换算成亿
		String rs;
		// Input is in the 万 unit; below 10000 in magnitude it is shown as is, with that unit
		// appended.
		if (Math.abs(netInflow) < 10000) {
			return netInflow + TEN_THOUSAND;
		} else {
			// Larger values are divided by 10000, rounded half up to three decimals, and then
			// shortened by precision minus 4 characters. E.g. 123456 gives 12.346, precision 5,
			// one character dropped, so "12.34" plus the 亿 unit; 10000 gives "1.000".
			BigDecimal bigDecimal = new BigDecimal(netInflow / 10000.00).setScale(3, BigDecimal.ROUND_HALF_UP);
			String str = bigDecimal.toString();
			rs = str.substring(0, str.length() - (bigDecimal.precision() - 4)) + ONE_HUNDRED_MILLION;
		}
		return rs;
	}
	

	/**
	* @description:保存原来的数据，然后与新的比较，值变的就要高亮
	* @关键词: 变色
	* @param newData
	*/
	public void needChangeBG(Hashtable<String,int[]> newData)
	{
		// Without a map the lookup runs against a fresh empty one, so nothing is flagged and the
		// recorded values are dropped after the call.
		if(newData == null)
		{
			newData = new Hashtable<String,int[]>();
		}
		//key是股票代码，值是“价格，涨幅，第四列（净涨跌、净流入）”
		int[] oldValue = newData.get(code);
		// code must be non-null because Hashtable rejects null keys; a stored array found here is
		// updated in place.
		if(oldValue!=null)
		{
			hasChanged[0] = oldValue[0] != intPrice;
			hasChanged[1] = oldValue[1] != intRate;
			//“净涨跌”
			if(type == -1)
			{
				hasChanged[2] = oldValue[2] != intNetChg;
			}else if(type == 2)
				hasChanged[2] = oldValue[2] != intNetInflow;
			else
			{
				// For types other than -1 and 2 the fourth cell never highlights, and its stored
				// slot keeps its earlier value.
				hasChanged[2] = false;
			}
		}
		else
		{
			// On first sight of a code the flags stay as the constructor set them, and the fourth
			// slot starts at 0.
			oldValue = new int[3];
		}
		oldValue[0] = intPrice;
		oldValue[1] = intRate;
		if(type == -1)
		{
			oldValue[2] = intNetChg;
		}else if(type == 2)
			oldValue[2] = intNetInflow;
		
		newData.put(code, oldValue);
	}

	public String getStockNumber() {
		return stockNumber;
	}

	public void setStockNumber(String stockNumber) {
		this.stockNumber = stockNumber;
	}
}
