/*
 * Keeps three in-memory lists of code strings, xjbList, dqbList and zsbList, in one process-wide
 * instance, and mirrors each to its own file in the app's files directory. Each list follows the
 * same cycle: add codes, save them on a background thread as text joined with ";", and load them
 * later by splitting the file on ";" and dropping duplicates. The ...OrLoad and contains...
 * methods load from file only while the list is empty. dqbList entries carry extra fields after
 * "|", which containsDqbCode and getFundChooseData parse.
 */
package com.elveza.android.fund.util.fundlist.cache;

import android.content.Context;

import com.elveza.android.fund.bean.fundtrade.FixedFundChooseData;
import com.elveza.android.fund.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class FundListCache {
	
	private List<String> xjbList = new ArrayList<String>();
	
	private List<String> dqbList = new ArrayList<String>();
	
	private List<String> zsbList = new ArrayList<String>();
	private static FundListCache instance;

	/**
	 * Synchronized lazy singleton: the first caller's Context sets appContext, and any Context
	 * passed in later calls is ignored.
	 */
	public static synchronized FundListCache getInstance(Context context) {
		if (instance == null) {
			instance = new FundListCache(context);
		}
		return instance;
	}
	private Context appContext;
	private FundListCache(Context context) {
		// Keeping the application context, not the one passed in, stops this long-lived instance
		// from holding on to an Activity.
		appContext = context.getApplicationContext();
	}

	public List<String> getXjbList() {
		return xjbList;
	}

	public void setXjbList(List<String> xjbList) {
		this.xjbList = xjbList;
	}
	
	public void addXjbCode(String code) {
		xjbList.add(code);
	}

	public void saveXjbAsync() {
		// FundXjbSaveTask is itself a Thread but is passed as the Runnable of a new Thread; this
		// returns at once, and the task reads xjbList when it runs, not when this is called.
		new Thread(new FundXjbSaveTask("fundxjb.txt")).start();
	}
	
	public List<String> getXjbListOrLoad() {
		// An empty list counts as not loaded, so while the file is missing or holds no codes,
		// every call goes back to disk.
		if (xjbList == null || xjbList.size() == 0)
			loadXjbList();
		return xjbList;
	}
	
	public boolean containsXjbCode(String code) {
		getXjbListOrLoad();
		if (xjbList.contains(code)) {
			return true;
		} else {
			return false;
		}
	}
	
	private String joinXjbCodes() {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < getXjbList().size(); i++) {
			// Each code gets a trailing ";", so ["001", "002"] becomes "001;002;"; loading splits
			// that back into two codes because String.split drops trailing empty strings.
			buffer.append(getXjbList().get(i) + ";");
		}
		return buffer.toString();
	}
	
	public void loadXjbList(){
		File dir = appContext.getFilesDir();
		if (!dir.exists()) {
			dir.mkdir();
		}
		File file = new File(dir, "fundxjb.txt");
		if (!file.exists())
			setXjbList(new ArrayList<String>());
		else
			loadXjbFile("fundxjb.txt");
	}

	public void loadXjbFile(String path){
		List<String> lsret = new Vector<String>();
		String data = FileUtil.readFile(appContext,path);
		if (data != null) {
			String[] arr = data.split(";");
			for(String code:arr){
				// Keeps the first occurrence of each code in file order, so "a;b;a;" loads as [a,
				// b]; each check is a linear scan of lsret.
				if (!lsret.contains(code))
					lsret.add(code);
			}
		}
		setXjbList(lsret);;
	}

	public List<String> getDqbList() {
		return dqbList;
	}

	public void setDqbList(List<String> dqbList) {
		this.dqbList = dqbList;
	}
	
	public void addDqbCode(String code) {
		dqbList.add(code);
	}

	public void saveDqbAsync() {
		new Thread(new FundDqbSaveTask("funddqb.txt")).start();
	}
	
	public List<String> getDqbListOrLoad() {
		if (dqbList == null || dqbList.size() == 0)
			loadDqbList();
		return dqbList;
	}
	
	public boolean containsDqbCode(String code) {
		getDqbListOrLoad();
		for (int i = 0;i < dqbList.size();i++) {
			// Compares only the part before the first "|": "000001|Name|100|10" matches code
			// 000001, and entries without "|" never match.
			if (dqbList.get(i).indexOf("|") >= 0 && dqbList.get(i).substring(0, dqbList.get(i).indexOf("|")).equals(code)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Reads dqbList as it stands, without loading it; with no match, or a match that does not
	 * split into exactly four parts, it returns a FixedFundChooseData on which no setter was
	 * called.
	 */
	public FixedFundChooseData getFundChooseData(String fundCode) {
		String[] fundTemp = null;
		for (int i = 0;i < dqbList.size();i++) {
			if (dqbList.get(i).indexOf("|") >= 0 && dqbList.get(i).substring(0, dqbList.get(i).indexOf("|")).equals(fundCode)) {
				// String.split takes a regex, so "|" is escaped here; unescaped, it would split
				// between every character.
				fundTemp = dqbList.get(i).split("\\|");
				break;
			}
		}
		FixedFundChooseData temp = new FixedFundChooseData();
		// The four parts go in order to code, name, Max and MinSgInvested, so "000001|Name|100|10"
		// sets Max to "100".
		if (fundTemp!=null&&fundTemp.length==4){
			temp.setFundCode(fundTemp[0]);
			temp.setFundName(fundTemp[1]);
			temp.setMax(fundTemp[2]);
			temp.setMinSgInvested(fundTemp[3]);
		}
		return temp;
	}
	
	private String joinDqbCodes() {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < getDqbList().size(); i++) {
			buffer.append(getDqbList().get(i) + ";");
		}
		return buffer.toString();
	}
	
	public void loadDqbList(){
		File dir = appContext.getFilesDir();
		if (!dir.exists()) {
			dir.mkdir();
		}
		File file = new File(dir, "funddqb.txt");
		if (!file.exists())
			setDqbList(new ArrayList<String>());
		else
			loadDqbFile("funddqb.txt");
	}

	public void loadDqbFile(String path){
		List<String> lsret = new Vector<String>();
		String data = FileUtil.readFile(appContext,path);
		if (data != null) {
			String[] arr = data.split(";");
			for(String code:arr){
				if (!lsret.contains(code))
					lsret.add(code);
			}
		}
		setDqbList(lsret);;
	}

	//定期宝代码管理结束
	
	public List<String> getZsbList() {
		return zsbList;
	}

	public void setZsbList(List<String> zsbList) {
		this.zsbList = zsbList;
	}

	public void addZsbCode(String code) {
		zsbList.add(code);
	}

	public void saveZsbAsync() {
		new Thread(new FundZsbSaveTask("fundzsb.txt")).start();
	}
	
	public List<String> getZsbListOrLoad() {
		if (zsbList == null || zsbList.size() == 0)
			loadZsbList();
		return zsbList;
	}
	
	public boolean containsZsbCode(String code) {
		getZsbListOrLoad();
		if (zsbList.contains(code)) {
			return true;
		} else {
			return false;
		}
	}
	
	private String joinZsbCodes() {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < getZsbList().size(); i++) {
			buffer.append(getZsbList().get(i) + ";");
		}
		return buffer.toString();
	}
	
	public void loadZsbList(){
		File dir = appContext.getFilesDir();
		if (!dir.exists()) {
			dir.mkdir();
		}
		File file = new File(dir, "fundzsb.txt");
		if (!file.exists())
			setZsbList(new ArrayList<String>());
		else
			loadZsbFile("fundzsb.txt");
	}

	public void loadZsbFile(String path){
		List<String> lsret = new Vector<String>();
		String data = FileUtil.readFile(appContext,path);
		if (data != null) {
			String[] arr = data.split(";");
			for(String code:arr){
				if (!lsret.contains(code))
					lsret.add(code);
			}
		}
		setZsbList(lsret);;
	}
	
	class FundDqbSaveTask extends Thread {

		private String fileName;

		public FundDqbSaveTask(String fileName) {
			this.fileName = fileName;
		}

		@Override
		public void run() {
			try {
				sleep(0);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Any exception from joining or writing is caught and dropped, so the caller of
			// saveDqbAsync gets no sign of a failed save.
			try {
				FileUtil.writeFile(appContext,fileName, joinDqbCodes());
			} catch (Exception e) {

			}
		}

	}
	
	class FundXjbSaveTask extends Thread {

		private String fileName;

		public FundXjbSaveTask(String fileName) {
			this.fileName = fileName;
		}

		@Override
		public void run() {
			try {
				sleep(0);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			try {
				FileUtil.writeFile(appContext,fileName, joinXjbCodes());
			} catch (Exception e) {

			}
		}

	}
	
	/**
	 * An inner, not static, class like the other two tasks, so run reaches appContext and
	 * joinZsbCodes through the outer instance.
	 */
	class FundZsbSaveTask extends Thread {

		private String fileName;

		public FundZsbSaveTask(String fileName) {
			this.fileName = fileName;
		}

		@Override
		public void run() {
			try {
				sleep(0);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			try {
				FileUtil.writeFile(appContext,fileName, joinZsbCodes());
			} catch (Exception e) {

			}
		}

	}

}
