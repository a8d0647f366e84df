/*
 * Builds the five server environment tables and picks one to fill the static URL fields of
 * UrlParser. Which environment is selected is kept in the shared static isSelected flags, which
 * are read from and written back to SharedPreferences. A single instance from getInstance loads
 * the flags and applies them at once. Callers that change the selection (setAddressByIndex,
 * recoverAddress, resetIP, setBaseAddress) end in setIP, which rewrites the URLs. Stored base
 * addresses can replace the first table entry for every environment except index 2.
 */
package com.elveza.android.fund.util;

import android.content.SharedPreferences;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.util.log.Logger;

public class ServerIPManager {
	public static String ALPHA = "alpha";
	public static String BETA = "beta";
	public static String OFFICIAL = "official";
	public static String LVS = "lvs";
	public static String BACKUP = "backup";
	public static String BASEADDRESS ="baseAddress";
	public static String BASEBACKUPADDRESS="basebackupaddress";
	public static String CURRENTINDEX="currentIndex";
	/**
	 * Index of the environment used when no flag is set, both in setIP and in getSelectedIPIndex.
	 */
	public static final int officialIndex = 3;
	
	public static String DEBUG = "debug";
	private static boolean ISDEBUG = false;
	/**
	 * Fallback for recoverAddress when no index was saved under CURRENTINDEX; it has the same
	 * value as officialIndex.
	 */
	private static final int defaultIndex = 3;
	
	
	/**
	 * One flag per entry of ips, shared by every instance and by the static setSelected. Normally
	 * at most one flag is true.
	 */
	public static boolean[] isSelected = new boolean[5];
	static {
		// The constructor overwrites this default with the stored values, so it only matters for
		// code that reads the flags before the first getInstance call.
		isSelected[2] = true; // 默认为正式环境
	}
	/**
	 * Each environment table below is read by position against these ten entries: 0 to 3 are the
	 * API bases, 4 cash, 5 appconfig, 6 quotes, 7 fundsoft, 8 help and 9 feedback.
	 */
	private String serverNames[] = new String[] { 
		"老接口", 
		"新接口BUSS", 
		"新接口Trade", 
		"新接口User",
		"活期宝", 
		"appconfig", 
		"行情地址", 
		"fundsoft", 
		"帮助中心", 
		"意见反馈", 
		};

	private String serverIPneice[] = new String[] { 
		"http://203.0.113.10:8000",
		"http://203.0.113.10:8000",
		"http://203.0.113.10:8000",
		"http://203.0.113.10:8000",
		"http://203.0.113.11/app", 
		"http://appconfig.fund.example/test",
		"fundtest2.quote.example", 
		"http://fundsoft.quote.example/fundapptest", 
		"http://help.fund.example/mtest/",
		"fundtest2.quote.example/ContactUs/phoneapi.aspx" 
		};

	private String serverIPxianshang[] = new String[] { 
		"http://tradeapi.fund.example:83",
		"http://tradeapi.fund.example:83",
		"http://tradeapi.fund.example:83",
		"http://tradeapi.fund.example:83",
		"http://tradeapp.fund.example:8415", 
		"http://appconfig.fund.example/test",
		"fundtest2.quote.example", 
		"http://fundsoft.quote.example/fundapptest", 
		"http://help.fund.example/mtest/", 
		"fundtest2.quote.example/ContactUs/phoneapi.aspx" 
		};

	private String serverIPxianshangzhengshi[] = new String[] { 
		"https://tradeapi.fund.example:443",
		"https://tradeapi.fund.example:451",
		"https://tradeapi.fund.example:452", 
		"https://tradeapi.fund.example:450", 
		"https://tradeapp.fund.example/app",
		"http://appconfig.fund.example", 
		"fundex2.quote.example", 
		"http://fundsoft.quote.example/fundapp", 
		"http://help.fund.example/m/", 
		"http://feedback.fund.example/phoneapi.aspx" 
		};

	private String serverIPlvs[] = new String[] {
		"https://tradeapilvs.fund.example:443",
		"https://tradeapilvs.fund.example:443",
		"https://tradeapilvs.fund.example:443",
		"https://tradeapilvs.fund.example:443",
		"https://tradeapp.fund.example/AppLVS",
		"http://appconfig.fund.example",
		"fundex2.quote.example",
		"http://fundsoft.quote.example/fundapp",
		"http://help.fund.example/m/",
		"http://feedback.fund.example/phoneapi.aspx"
	};
	
	private String serverIPbackup[] = new String[] {
		"https://fundmobiapilvs.quote.example:444",
		"https://fundmobiapilvs.quote.example:444",
		"https://fundmobiapilvs.quote.example:444",
		"https://fundmobiapilvs.quote.example:444",
		"https://tradeapp.fund.example/AppLVS",
		"http://appconfig.fund.example",
		"fundex2.quote.example",
		"http://fundsoft.quote.example/fundapp",
		"http://help.fund.example/m/",
		"http://feedback.fund.example/phoneapi.aspx"
	};
	
	/**
	 * setIP puts this table into slot 4 in place of serverIPbackup while flag 0 is set.
	 */
	private String serverIPneicebackup[] = new String[]{
		"http://203.0.113.10:8000",
		"http://203.0.113.10:8000",
		"http://203.0.113.10:8000",
		"http://203.0.113.10:8000",
		"http://203.0.113.11/app",
		"http://appconfig.fund.example/test",
		"fundtest2.quote.example",
		"http://fundsoft.quote.example/fundapptest",
		"http://help.fund.example/mtest/",
		"http://feedback.fund.example/phoneapi.aspx"
	};

	/**
	 * Slot order matches isSelected. setIP may replace slot 4.
	 */
	private IPSelect ips[] = new IPSelect[5];

	/**
	 * Inner class that pairs a title with the shared name array and one address array. It keeps
	 * the references it is given.
	 */
	public class IPSelect {
		public String title;
		public String serverName[];
		public String serverIP[];

		public IPSelect(String title, String[] serverNames,
				String[] ServerIps) {
			this.title = title;
			this.serverName = serverNames;
			this.serverIP = ServerIps;
		}
	}

	/**
	 * Builds all five environments and then applies the stored selection. Every flag defaults to
	 * false, so a fresh install ends up on officialIndex in setIP.
	 */
	private ServerIPManager(android.content.SharedPreferences preference) {
		ips[0] = new IPSelect("内测环境", serverNames, serverIPneice);

		ips[1] = new IPSelect("公测环境", serverNames, serverIPxianshang);

		ips[2] = new IPSelect("正式环境(3.8.0前适用)", serverNames,serverIPxianshangzhengshi);

		ips[3] = new IPSelect("正式环境", serverNames, serverIPlvs);
		
		ips[4] = new IPSelect("备用环境", serverNames, serverIPbackup);

		isSelected[0] = preference.getBoolean(ALPHA, false);
		isSelected[1] = preference.getBoolean(BETA, false);
		isSelected[2] = preference.getBoolean(OFFICIAL, false);
		isSelected[3] = preference.getBoolean(LVS, false);
		isSelected[4] = preference.getBoolean(BACKUP, false);

		setIP(preference);
	}

	/**
	 * Applies the current flags to UrlParser. When several flags are set, the loop keeps the last
	 * one. For example, flags {true,false,false,true,false} select index 3, but slot 4 still gets
	 * the table used while flag 0 is set.
	 */
	public void setIP(SharedPreferences sp) {
		boolean flag = false;
		int selectedIndex = officialIndex;
		for (int i = 0; i < isSelected.length; i++) {
			if (isSelected[i]) {
				flag = true;
				selectedIndex = i;
			}
		}
		
		// With nothing selected, selectedIndex has already stayed at officialIndex, so marking
		// that flag keeps later isOfficial and getSelectedIPIndex calls consistent.
		if(!flag){
			isSelected[officialIndex] = true;
		}
		
		// If only flag 4 is set, neither branch runs and slot 4 keeps whichever table it last
		// held.
		if(isSelected[0]){
			ips[4] = new IPSelect("备用环境", serverNames, serverIPneicebackup);			
		}else if(isSelected[1] || isSelected[2] || isSelected[3]){
			ips[4] = new IPSelect("备用环境", serverNames, serverIPbackup);
		}
		
		// Index 2 uses a separate address per service and ignores stored base addresses.
		// FUND_FUNDSOFT and URL_HelpCenter keep their previous values here.
		if(isSelected[2]){ // 3.8.0前适用的正式环境
			UrlParser.FUND_L_URL = ips[selectedIndex].serverIP[0];
			UrlParser.FUND_BUSINESS_DQB_URL = ips[selectedIndex].serverIP[1] + "/dqb/";
			UrlParser.FUND_BUSINESS_HOME_URL = ips[selectedIndex].serverIP[1] + "/home/";
			UrlParser.FUND_BUSINESS_HQB_URL = ips[selectedIndex].serverIP[1] + "/hqb/";
			UrlParser.FUND_BUSINESS_ZSB_URL = ips[selectedIndex].serverIP[1] + "/zsb/";
			UrlParser.FUND_TRADE_URL = ips[selectedIndex].serverIP[2] + "/home/";
			UrlParser.FUND_CUSTOMER_URL = ips[selectedIndex].serverIP[3] + "/home/";
			UrlParser.CASH_URL = ips[selectedIndex].serverIP[4];
			UrlParser.FUND_APPCONFIG =	ips[selectedIndex].serverIP[5];
		
			UrlParser.FUND_URL = ips[selectedIndex].serverIP[6];
			
			UrlParser.FUND_FEEDBACK_URL=ips[selectedIndex].serverIP[9];
			
			UrlParser.resetURL();
		}else{
			// The backup environment reads its own stored address, and every other environment
			// reads BASEADDRESS.
			String baseAddress=null;
			if(isSelected[4]){//备用地址
				baseAddress=sp.getString(BASEBACKUPADDRESS, null);
			}else{
				baseAddress=sp.getString(BASEADDRESS, null);				
			}

			String baseUrl=ips[selectedIndex].serverIP[0];
			// A stored address replaces table entry 0. Every service path is then built from it,
			// for example baseUrl + "/Trade/home/" for trading.
			if(!Functions.isNull(baseAddress)){
				baseUrl=baseAddress;
			}
			UrlParser.FUND_L_URL = baseUrl + "/Old";
			UrlParser.FUND_BUSINESS_DQB_URL = baseUrl + "/Business/dqb/";
			UrlParser.FUND_BUSINESS_HOME_URL = baseUrl + "/Business/home/";
			UrlParser.FUND_BUSINESS_HQB_URL = baseUrl + "/Business/hqb/";
			UrlParser.FUND_BUSINESS_ZSB_URL = baseUrl + "/Business/zsb/";
			UrlParser.FUND_TRADE_URL = baseUrl + "/Trade/home/";
			UrlParser.FUND_CUSTOMER_URL = baseUrl + "/User/home/";
			UrlParser.CASH_URL = ips[selectedIndex].serverIP[4];
			UrlParser.FUND_APPCONFIG =	ips[selectedIndex].serverIP[5];
		
			UrlParser.FUND_URL = ips[selectedIndex].serverIP[6];
			
			UrlParser.FUND_FUNDSOFT = ips[selectedIndex].serverIP[7];
			UrlParser.URL_HelpCenter = ips[selectedIndex].serverIP[8];
			UrlParser.FUND_FEEDBACK_URL=ips[selectedIndex].serverIP[9];
			UrlParser.resetURL();
		}
	}

	/**
	 * Re-reads the debug flag and all selection flags from preferences, then reapplies them.
	 * Changes made only through setSelected are lost here.
	 */
	public void resetIP(SharedPreferences sp) {
		getDebugValue(sp);
		
		isSelected[0] = sp.getBoolean(ALPHA, false);
		isSelected[1] = sp.getBoolean(BETA, false);
		isSelected[2] = sp.getBoolean(OFFICIAL, false);
		isSelected[3] = sp.getBoolean(LVS, false);
		isSelected[4] = sp.getBoolean(BACKUP, false);
		
		setIP(sp);
	}

	private static ServerIPManager sInstance;

	/**
	 * Both overloads share sInstance, so only the first caller's preferences build it. Static
	 * synchronized methods lock on the class, so concurrent first calls create one instance.
	 */
	public static synchronized ServerIPManager getInstance(BaseActivity ctx) {
		if (sInstance == null) {
			sInstance = new ServerIPManager(ctx.getPreference());
		}
		return sInstance;
	}

	/** The same instance for the older fund screens' base. */
	public static synchronized ServerIPManager getInstance(com.elveza.android.fund.activity.BaseActivity ctx) {
		if (sInstance == null) {
			sInstance = new ServerIPManager(ctx.getPreference());
		}
		return sInstance;
	}
	
	public IPSelect[] getIps() {
		return ips;
	}

	public boolean isOfficial() {
		// True for index 3 or the backup slot only. Index 2 does not count.
		return isSelected[officialIndex] || isSelected[4];
	}
	public boolean isBackUpAddress(){
		return isSelected[4];
	}
	/**
	 * Returns the first set flag, while setIP uses the last, so the two can differ when several
	 * flags are set.
	 */
	public int getSelectedIPIndex() {
		for (int i = 0; i < isSelected.length; i++) {
			if (isSelected[i]) {
				return i;
			}
		}
		return officialIndex;
	}
	
	public String getSelectedIPTitle(){
		return ips[getSelectedIPIndex()].title;
	}
	
	public void setBaseAddress(SharedPreferences sp,String bAddress,String bBackupAddress){
		sp.edit().putString(BASEADDRESS, bAddress).putString(BASEBACKUPADDRESS, bBackupAddress).commit();
		resetIP(sp);
	}
	/**
	 * Only clears the stored values. UrlParser keeps the current addresses until setIP or resetIP
	 * runs again.
	 */
	public void clearBaseAddress(SharedPreferences sp){
		sp.edit().putString(BASEADDRESS, null).putString(BASEBACKUPADDRESS, null).commit();
	}
	
	/**
	 * Changes only the flags and applies no URLs. Any index outside 0 to 4 clears every flag.
	 */
	public static  void  setSelected(int index){
		for (int i = 0; i < isSelected.length; i++) {
			if (i == index) {
				isSelected[i] = true;
			} else {
				isSelected[i] = false;
			}
		}
	}
	
	/**
	 * Index 0 or 1 always uses table entry 0. Index 4 prefers the stored backup address. Index 2
	 * and 3 prefer BASEADDRESS, and both fall back to entry 0 of their table when the stored value
	 * is empty.
	 */
	public String getUrlForCashTreasure(SharedPreferences sp){
		String url = "";
		int index = getSelectedIPIndex();
		if(index == 1 || index == 0){//内测、公测环境
			url = ips[index].serverIP[0];
		}else if(index == 4){//备用环境
			url= sp.getString(BASEBACKUPADDRESS, null);
			if(Functions.isNull(url)){
				url = ips[index].serverIP[0];
			}
		}else{//其他环境使用保存的基础地址
			url = sp.getString(BASEADDRESS, null);
			if(Functions.isNull(url)){
				url = ips[index].serverIP[0];
			}
		}
		return url;
	}
	
	/**
	 * 保存当前选中的接口索引，以便之后恢复
	 */
	public void saveCurrentAddress(SharedPreferences sp){
		sp.edit().putInt(CURRENTINDEX, getSelectedIPIndex()).commit();
	}
		
	public void saveCurrentAddress(SharedPreferences sp,int index){
		sp.edit().putInt(CURRENTINDEX, index).commit();
	}
	
	
	/**
	 * Restores the index saved by saveCurrentAddress, or defaultIndex when none was saved.
	 */
	public void recoverAddress(SharedPreferences sp){
		int cIndex=sp.getInt(CURRENTINDEX, defaultIndex);
		setAddressByIndex(sp, cIndex);
	}
	/**
	 * setIP runs before saving, so its fallback is persisted too. Index 7 clears all flags, setIP
	 * then sets flag 3, and LVS is stored as true.
	 */
	public void setAddressByIndex(SharedPreferences sp,int index){
		setSelected(index);
		setIP(sp);
		sp.edit().putBoolean(ALPHA, isSelected[0])
		.putBoolean(BETA, isSelected[1])
		.putBoolean(OFFICIAL, isSelected[2])
		.putBoolean(LVS, isSelected[3])
		.putBoolean(BACKUP, isSelected[4]).commit();
	}
	
	/**
	 * 是否处于调试模式
	 */
	public static boolean isShowLogIP(){				
		return ISDEBUG;
	}
	
	/**
	 * Stores the flag and applies it to the in-memory flag and to the Logger at once.
	 */
	public void setDebugValue(SharedPreferences preference, boolean value){
		preference.edit().putBoolean(DEBUG, value).commit();
		ISDEBUG =value;
		Logger.DEBUG = ISDEBUG;
	}
	
	/**
	 * Loads the stored flag (false when absent) and pushes it to the Logger as well.
	 */
	public boolean getDebugValue(SharedPreferences sp){
		ISDEBUG =sp.getBoolean(DEBUG, false);
		Logger.DEBUG = ISDEBUG;
		return ISDEBUG;
	}
}
