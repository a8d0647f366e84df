/*
 * Keeps a most-recent-first list of viewed stocks, capped at 50 entries, cached in memory and
 * saved as JSON under the "recently_viewed" preference. addRecentStock checks the code on a new
 * thread, then, holding the instance lock, loads the cache if needed, moves or inserts the entry
 * at the front, trims the list and rewrites all of it. getRecentStocks loads lazily and returns a
 * copy.
 */
package com.elveza.stock.manager;

import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.stock.bean.StockInfo;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.threadpool.EMThreadFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 最近浏览股票管理器
 * 
 * <p>管理最近浏览过的股票列表的存储和读取
 * 
 * <p>使用单例模式确保全局唯一
 * 
 * @see StockInfo
 */
public class RecentStockManager {

	private static volatile RecentStockManager instance;
	/**
	 * Stays null until the first load, so every access checks for null while holding the instance
	 * lock.
	 */
	private List<StockInfo> recentStocks;

	/**
	 * 获取单例实例
	 * 
	 * @return RecentStockManager 单例对象
	 */
	public static RecentStockManager getInstance() {
		if (instance == null) {
			synchronized (RecentStockManager.class) {
				if (instance == null) {
					instance = new RecentStockManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 添加最近浏览股票
	 * 
	 * <p>会检查股票代码是否有效，并限制最多存储50条记录
	 * <p>会在后台线程中保存到本地配置
	 * 
	 * @param code 股票代码（带市场前缀）
	 * @param name 股票名称
	 */
	public synchronized void addRecentStock(final String code, final String name) {
		// 传递的code和name为空直接跳过
		if (StringUtil.isBlank(code) || StringUtil.isBlank(name)) {
			return;
		}

		// 新建线程，将数据保存到本地配置
		EMThreadFactory.newThread().start(new Runnable() {
			@Override
			public void run() {
				StockDataBaseHelper helper = StockDataBaseHelper.getInstance();

				// 先从数据库中查询，不存在对应的股票则直接返回
				StockDataBaseHelper.StockRecord stockinfo = helper.queryStockByCode(code);
				// If the code has no database record, nothing is stored and the cache is left
				// unloaded.
				if (stockinfo == null) {
					return;
				}

				// The method's own lock ends once the thread starts, so the list is locked again
				// here against concurrent adds and reads.
				synchronized (RecentStockManager.this) {
				// 缓存为空时先加载已保存的记录
				if (recentStocks == null) {
					loadRecentStocks();
				}

				int count = recentStocks.size();
				for (int i = 0; i < count; i++) {
					StockInfo info = recentStocks.get(i);
					if (info == null) {
						continue;
					}

					// Only the first match is removed; re-adding at index 0 below then moves an
					// already viewed stock to the front instead of duplicating it.
					if (info.getCodeWithMarket().equals(code)) {
						// 移除重复的股票
						recentStocks.remove(i);
						break;
					}
				}

				recentStocks.add(0, new StockInfo(code, name));
				count = recentStocks.size();

				// Trims from the tail, so with 50 stored a new code drops the single oldest entry.
				while (count > 50) {
					recentStocks.remove(count - 1);
					count--;
				}

				// 序列化
				JSONObject root = new JSONObject();
				JSONArray array = new JSONArray();
				try {
					for (StockInfo info : recentStocks) {
						JSONObject obj = new JSONObject();
						obj.put("code", info.getCodeWithMarket());
						obj.put("name", info.getName());
						array.put(obj);
					}

					root.put("recently", array);

					// Writes {"recently":[{"code":..,"name":..}]}, the same shape loadRecentStocks
					// parses.
					PrefUtil.putString("recently_viewed", root.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				}
			}
		});
	}

	/**
	 * 获取最近浏览的股票列表
	 * 
	 * <p>如果缓存为空会先从持久化存储中加载
	 * <p>返回的是列表的克隆，不会影响内部数据
	 * 
	 * @return List<StockInfo> 最近浏览的股票列表
	 */
	public synchronized List<StockInfo> getRecentStocks() {
		// The ArrayList clone is shallow: callers may change their list, but the StockInfo objects
		// are shared.
		if (this.recentStocks == null) {
			loadRecentStocks();
		}

		//返回克隆实例
		return (List<StockInfo>) ((ArrayList<StockInfo>) recentStocks).clone();
	}

	/**
	 * 从持久化存储中加载最近浏览股票列表
	 */
	private void loadRecentStocks(){
		this.recentStocks = new ArrayList<StockInfo>();
		String recentlyJsonStr = PrefUtil.getString("recently_viewed", null);
		if(StringUtil.isNotBlank(recentlyJsonStr)){
			try {
				JSONObject root = new JSONObject(recentlyJsonStr);
				// A parse error is caught below and keeps the entries read before it; a missing
				// key leaves the list empty.
				if (!root.has("recently")) {
					return;
				}

				JSONArray array = root.getJSONArray("recently");
				if (array == null) {
					return;
				}

				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					if (obj == null)
						continue;

					String code = null;
					if (obj.has("code")) {
						code = obj.getString("code");
					}

					String name = null;
					if (obj.has("name")) {
						name = obj.getString("name");
					}

					// Entries missing either field are skipped.
					if (code != null && name != null) {
						this.recentStocks.add(new StockInfo(code, name));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
