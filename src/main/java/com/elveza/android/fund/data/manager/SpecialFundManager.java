/*
 * Keeps three lists of fund entries (现金宝, 定期宝 and 赚3宝) in one process-wide instance, and mirrors
 * each list to its own text file in the app's files directory as entries joined by ';'. The lookup
 * methods load a list from its file on demand when the list in memory is null or empty. The save
 * methods serialize the current list on a new background thread. 定期宝 entries are '|'-separated
 * records whose first field is the fund code. The other two lists hold bare codes. Callers should
 * add entries first and then save, because a save writes whatever the list holds when its thread
 * runs.
 */
package com.elveza.android.fund.data.manager;

import android.content.Context;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.bean.fundtrade.FixedFundChooseData;
import com.elveza.android.fund.util.TextFileOperation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 现金宝 定期宝 赚3宝
 *
 */

public class SpecialFundManager {
	
	
	
	// 现金宝基金列表
	private List<String> xjbfunds = new ArrayList<String>();

	/**
	 * Created lazily by getInstance. The load and save helpers read and replace the lists through
	 * this instance rather than through this.
	 */
	private static SpecialFundManager instance = null;
	
	// 定期宝基金列表
	private List<String> dqbfunds = new ArrayList<String>();
	
	
	//赚3宝基金列表
	private List<String> zsbfunds = new ArrayList<String>();
	
	private Context mContext;

	/**
	 * Synchronized so that two threads racing on the first call still share one instance.
	 * FundApp's application object must already exist, because the constructor takes its context
	 * from it.
	 */
	public static synchronized SpecialFundManager getInstance() {
		if (instance == null) {
			instance = new SpecialFundManager();
		}
		return instance;
	}

	private SpecialFundManager() {
		// The context is used only to locate the files directory when checking whether a list file
		// exists.
		mContext = FundApp.getFundAppInstance();
	}
	
	
	//==========命名规则===========
	//  现金宝：xjb:现金宝  xjbfunds指现金宝基金列表
	//  定期宝：dqb:定期宝  dqbfunds指定期宝基金列表
	//  赚3宝：zsb:赚3宝  zsbfunds指赚3宝基金列表

	
	//==========现金宝===========
	public List<String> getXJBfunds() {
		return xjbfunds;
	}
	
	
	public void setXJBfunds(List<String> funds) {
		// Replaces the reference instead of copying into it. A list obtained from getXJBfunds
		// before a reload is no longer the one this manager uses.
		xjbfunds = funds;
	}
	
	public void addXJBFunds(String fundCode) {
		xjbfunds.add(fundCode);
	}
	
	/**
	 * The write runs on a new thread, and its content is built when the thread runs. Entries added
	 * after this call but before the thread starts may still be written. The caller gets no signal
	 * when the write completes.
	 */
	public void saveXJBFundsToText (){
		String fileName = "fundxjb.txt";
		new WriteToTextXJB(fileName).start();
	}
	
	
	
	
	
	
	/**
	 * Only a null or empty list triggers a read. If the file holds no entries, every call reads it
	 * again. A non-empty list is returned as it is and is never refreshed from the file.
	 */
	public List<String> getXJBFundsFormText() {
		if(SpecialFundManager.getInstance().getXJBfunds() == null || SpecialFundManager.getInstance().getXJBfunds().size()==0){
			SpecialFundManager.getInstance().getXJBFunds();
		}
		return SpecialFundManager.getInstance().getXJBfunds();
	}
	
	
	/**
	 * Loads the list if needed, then matches whole strings exactly.
	 */
	public boolean isXJBFund (String fundCode) {
		getXJBFundsFormText();
		return xjbfunds.contains(fundCode);
	}
	
	
	
	
	/**
	 * 待写入文件的现金宝基金内容，格式为：代码1;代码2;
	 * 
	 * @return 写入文件的内容
	 */
	private String getNeedWriteContentXJB() {
		StringBuffer sb = new StringBuffer();
		// Each entry is followed by ';', so ["a","b"] becomes "a;b;" and an empty list becomes an
		// empty string.
		for (int i = 0; i < SpecialFundManager.getInstance().getXJBfunds().size(); i++) {
			sb.append(SpecialFundManager.getInstance().getXJBfunds().get(i) + ";");	
		}
		return sb.toString();
	}
	
	
	/**
	 * 从文件中读取现金宝基金列表
	 */
	public void getXJBFunds() {
		File f = mContext.getFilesDir();
		if (!f.exists()) {
			f.mkdir();
		}
		// A missing file yields a fresh empty list. Otherwise the list is read by bare file name
		// through TextFileOperation.
		f = new File(f, "fundxjb.txt");
		if (!f.exists()) {
			SpecialFundManager.getInstance().setXJBfunds(new ArrayList<String>());
		} else {
			String needReadFileName = "fundxjb.txt";
			ReadTextFileXJBFunds(needReadFileName);
		}
	}

	/**
	 * 读取基金列表：代码1;代码2;
	 * 
	 * @param iFileName
	 *            文件名
	 */
	public void ReadTextFileXJBFunds(String iFileName) {
		Vector<String> fundcodes = new Vector<String>();
		String strs = TextFileOperation.readFile(iFileName);
		if (strs != null) {
			// String.split drops trailing empty pieces, so "a;b;" gives ["a","b"]. The contains
			// check keeps the first occurrence of a repeat, so "a;b;a;" loads as [a,b].
			String[] temp = strs.split(";");
			for (String codes : temp) {
				if (!fundcodes.contains(codes)) {
					fundcodes.add(codes);
				}
			}
		}
		// If readFile returns null, an empty list is installed, so the lazy loader stays armed.
		SpecialFundManager.getInstance().setXJBfunds(fundcodes);
	}
	
	class WriteToTextXJB extends Thread {
		private String mFileName;

		public WriteToTextXJB(String fileName) {
			this.mFileName = fileName;
		}

		public void run() {
			try {
				sleep(0);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			try {
				TextFileOperation.save(mFileName,
						getNeedWriteContentXJB());
			} catch (Exception e) {
			}
		}
	}
	

	
	
	
	
	
	//========================定期宝===========================

	public List<String> getDQBfunds() {
		return dqbfunds;
	}
	
	
	public void setDQBfunds(List<String> funds) {
		dqbfunds = funds;
	}
	
	public void addDQBFunds(String fundCodes) {
		dqbfunds.add(fundCodes);
	}
	
	public void saveDQBFundsToText (){
		String fileName = "funddqb.txt";
		new WriteToTextDQB(fileName).start();
	}
	
	
	
	
	
	
	/**
	 * Uses the same lazy rule as the 现金宝 list: it reads funddqb.txt only when the list is null or
	 * empty.
	 */
	public List<String> getDQBFundsFormText() {
		if(SpecialFundManager.getInstance().getDQBfunds() == null || SpecialFundManager.getInstance().getDQBfunds().size()==0){
			SpecialFundManager.getInstance().getDQBFunds();
		}
		return SpecialFundManager.getInstance().getDQBfunds();
	}
	
	
	
	
	/**
	 * 判断定期宝是否包含查询基金代码
	 * @param fundCode
	 * @return
	 */
	public boolean isDQBFund (String fundCode) {
		// Entries without '|' are skipped, so substring never receives the -1 from indexOf.
		// Only the text before the first '|' is compared with fundCode.
		getDQBFundsFormText();
		boolean tmpResult = false;
		for(int i=0;i<dqbfunds.size();i++){
			if(dqbfunds.get(i).indexOf("|") < 0){
				continue;
			}
			String tmpBaseCode = dqbfunds.get(i).substring(0,dqbfunds.get(i).indexOf("|"));
			if(tmpBaseCode.equals(fundCode)){
				tmpResult = true;
				break;
			}
		}
		return tmpResult;
	}
	
	/**
	 * 将一笔定投的基金，传入 FixedFundChooseData 中
	 * @param fundCode
	 */
	public FixedFundChooseData getFixedFundChooseDataByCode(String fundCode) {
		// Unlike isDQBFund, this method does not load from the file. It searches only what
		// dqbfunds already holds.
		String needGetFixedFundInfo[] = null;
		for(int i=0;i<dqbfunds.size();i++){
			if(dqbfunds.get(i).indexOf("|") < 0){
				continue;
			}
			String tmpBaseCode = dqbfunds.get(i).substring(0,dqbfunds.get(i).indexOf("|"));
			if(tmpBaseCode.equals(fundCode)){
				// split takes a regular expression, so the pipe has to be escaped. A bare "|"
				// would split between every character.
				needGetFixedFundInfo = dqbfunds.get(i).split("\\|");
				break;
			}
		}
		FixedFundChooseData mFundFixedItem = new FixedFundChooseData();
		// A match is used only if it has exactly four fields. For "A|B|C|D", the code is A, the
		// name is B, C goes to setMax and D goes to setMinSgInvested. When nothing matches, or the
		// field count differs, an object with no fields set is returned.
		if((needGetFixedFundInfo != null)&&(needGetFixedFundInfo.length==4)){
			mFundFixedItem.setFundCode(needGetFixedFundInfo[0]);
			mFundFixedItem.setFundName(needGetFixedFundInfo[1]);
			mFundFixedItem.setMax(needGetFixedFundInfo[2]);
			mFundFixedItem.setMinSgInvested(needGetFixedFundInfo[3]);;
		}
		
		return mFundFixedItem;
	}
	
	
	
	/**
	 * 待写入文件的定期宝基金内容，格式为：条目1;条目2;
	 * 
	 * @return 写入文件的内容
	 */
	private String getNeedWriteContentDQB() {
		StringBuffer sb = new StringBuffer();
		// Writes whole records unchanged, so the '|' fields round-trip through the file.
		for (int i = 0; i < SpecialFundManager.getInstance().getDQBfunds().size(); i++) {
			sb.append(SpecialFundManager.getInstance().getDQBfunds().get(i) + ";");	
		}
		return sb.toString();
	}
	
	
	/**
	 * 从文件中读取定期宝基金列表
	 */
	public void getDQBFunds() {
		File f = mContext.getFilesDir();
		if (!f.exists()) {
			f.mkdir();
		}
		// Follows the same file rules as the 现金宝 list, using funddqb.txt.
		f = new File(f, "funddqb.txt");
		if (!f.exists()) {
			SpecialFundManager.getInstance().setDQBfunds(new ArrayList<String>());
		} else {
			String needReadFileName = "funddqb.txt";
			ReadTextFileDQBFunds(needReadFileName);
		}
	}

	/**
	 * 读取基金列表：条目1;条目2;
	 * 
	 * @param iFileName
	 *            文件名
	 */
	public void ReadTextFileDQBFunds(String iFileName) {
		Vector<String> fundcodes = new Vector<String>();
		String strs = TextFileOperation.readFile(iFileName);
		if (strs != null) {
			// Removes duplicate whole records, so two records with the same code and different
			// other fields are both kept.
			String[] temp = strs.split(";");
			for (String codes : temp) {
				if (!fundcodes.contains(codes)) {
					fundcodes.add(codes);
				}
			}
		}
		SpecialFundManager.getInstance().setDQBfunds(fundcodes);
	}
	
	class WriteToTextDQB extends Thread {
		private String mFileName;

		public WriteToTextDQB(String fileName) {
			this.mFileName = fileName;
		}

		public void run() {
			try {
				sleep(0);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			try {
				TextFileOperation.save(mFileName,
						getNeedWriteContentDQB());
			} catch (Exception e) {
			}
		}
	}
	
	
	
	
	
	
	//===================赚3宝============================
	public List<String> getZSBfunds() {
		return zsbfunds;
	}
	
	
	public void setZSBfunds(List<String> funds) {
		zsbfunds = funds;
	}
	
	public void addZSBFunds(String fundCode) {
		zsbfunds.add(fundCode);
	}
	
	public void saveZSBFundsToText (){
		String fileName = "fundzsb.txt";
		// Same deferred write as the 现金宝 save, targeting fundzsb.txt.
		new WriteToTextZSB(fileName).start();
	}
	
	
	
	public List<String> getZSBFundsFormText() {
		// Reloads from fundzsb.txt only when the list is null or empty.
		if(SpecialFundManager.getInstance().getZSBfunds() == null || SpecialFundManager.getInstance().getZSBfunds().size()==0){
			SpecialFundManager.getInstance().getZSBFunds();
		}
		return SpecialFundManager.getInstance().getZSBfunds();
	}
	
	
	public boolean isZSBFund (String fundCode) {
		getZSBFundsFormText();
		// Exact whole-string match against the lazily loaded list.
		return zsbfunds.contains(fundCode);
	}
	
	
	
	
	/**
	 * 待写入文件的赚3宝基金内容，格式为：代码1;代码2;
	 * 
	 * @return 写入文件的内容
	 */
	private String getNeedWriteContentZSB() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < SpecialFundManager.getInstance().getZSBfunds().size(); i++) {
			sb.append(SpecialFundManager.getInstance().getZSBfunds().get(i) + ";");	
		}
		return sb.toString();
	}
	
	
	/**
	 * 从文件中读取赚3宝基金列表
	 */
	public void getZSBFunds() {
		File f = mContext.getFilesDir();
		if (!f.exists()) {
			f.mkdir();
		}
		// A missing fundzsb.txt installs an empty list.
		f = new File(f, "fundzsb.txt");
		if (!f.exists()) {
			SpecialFundManager.getInstance().setZSBfunds(new ArrayList<String>());
		} else {
			String needReadFileName = "fundzsb.txt";
			ReadTextFileZSBFunds(needReadFileName);
		}
	}

	/**
	 * 读取基金列表：代码1;代码2;
	 * 
	 * @param iFileName
	 *            文件名
	 */
	public void ReadTextFileZSBFunds(String iFileName) {
		Vector<String> fundcodes = new Vector<String>();
		String strs = TextFileOperation.readFile(iFileName);
		if (strs != null) {
			String[] temp = strs.split(";");
			for (String codes : temp) {
				if (!fundcodes.contains(codes)) {
					fundcodes.add(codes);
				}
			}
		}
		SpecialFundManager.getInstance().setZSBfunds(fundcodes);
	}
	
	class WriteToTextZSB extends Thread {
		private String mFileName;

		public WriteToTextZSB(String fileName) {
			this.mFileName = fileName;
		}

		public void run() {
			try {
				sleep(0);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			try {
				TextFileOperation.save(mFileName,
						getNeedWriteContentZSB());
			} catch (Exception e) {
			}
		}
	}
	
}
