/*
 * Gives each watchlist group its two display indexes, one record per market filter id, and
 * supplies the fixed catalogue of selectable index codes and names. initIndexes walks the groups:
 * a default group gets records for filter ids 1 to 7 in a map, and any other group gets one record
 * for filter id 1. Each record is either found in the given list or newly built by
 * findOrCreateIndex. ensureDefaultIndexes fills any blank code slot with the defaults for the
 * record's filter id, and only records it changed are collected for a single database write at the
 * end. resolveIndexCode1/2, getIndexInfos and createIndexPo apply the same per-filter defaults to
 * single records on demand.
 */
package com.elveza.stock.selfstock.helper;

import com.elveza.android.util.StringUtil;
import com.elveza.stock.selfstock.bean.IndexInfo;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockIndexPo;
import com.elveza.stock.selfstock.db.SelfStockDbHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自选股-指数辅助类
 */
public class SelfStockIndexHelper {

	/**
	 * Default code and name pairs, chosen by market filter id in ensureDefaultIndexes and
	 * resolveIndexCode1/2; these constants are also listed by getIndexList and matched by
	 * getIndexNameByCode.
	 */
	private final static String DEFAULT_SH_INDEX_CODE = "SH000001";
	private final static String DEFAULT_SH_INDEX_NAME = "上证指数";
	private final static String DEFAULT_SZ_INDEX_CODE = "SZ399001";
	private final static String DEFAULT_SZ_INDEX_NAME = "深证成指";

	/**
	 * Codes containing a vertical bar are compared as whole strings everywhere in this class;
	 * nothing splits them.
	 */
	private final static String DEFAULT_HSI_INDEX_CODE = "QQZS|HSI";
	private final static String DEFAULT_HSI_INDEX_NAME = "恒生指数";

	private final static String DEFAULT_DJIA_INDEX_CODE = "QQZS|DJIA";
	private final static String DEFAULT_DJIA_INDEX_NAME = "道琼斯";
	private final static String DEFAULT_NDX_INDEX_CODE = "QQZS|NDX";
	private final static String DEFAULT_NDX_INDEX_NAME = "纳斯达克";

	private final static String DEFAULT_GOLD_CODE = "COMEX|GC00Y";
	private final static String DEFAULT_GOLD_NAME = "COMEX黄金";
	private final static String DEFAULT_OIL_CODE = "NYMEX|CL00Y";
	private final static String DEFAULT_OIL_NAME = "NYMEX原油";

	/**
	 * 初始化分组指数信息
	 * 
	 * @param selfStockIndexList
	 *            现有的指数信息（相等更新信息）
	 * @param selfStockGroups
	 *            分组列表，新增的分组将更新数据库信息
	 * @param updateDbNow
	 *            是否立即更新数据库
	 */
	public static void initIndexes(List<SelfStockIndexPo> selfStockIndexList,
			List<SelfStockGroupPo> selfStockGroups, boolean updateDbNow) {
		// A null or empty group list returns before any lookup, so nothing is written to the
		// database.
		if (selfStockGroups == null) {
			return;
		}
		int size = selfStockGroups.size();
		if (size == 0) {
			return;
		}
		List<SelfStockIndexPo> indexesUpdateDb = null;
		// When updateDbNow is false the collector stays null, so findOrCreateIndex collects
		// nothing and the final write is skipped; defaults filled into records then live only in
		// memory.
		if (updateDbNow) {
			indexesUpdateDb = new ArrayList<>();
		}
		for (int i = 0; i < size; i++) {
			SelfStockGroupPo selfStockGroupPo = selfStockGroups.get(i);
			if (selfStockGroupPo == null)
				continue;
			// A default group gets one record per filter id 1 to 7, keyed by that id; for example,
			// map.get(4) is the record whose filter id is 4, with its own pair of indexes.
			if (selfStockGroupPo.isDefaultGroup()) {
				Map<Integer, SelfStockIndexPo> map = new HashMap<Integer, SelfStockIndexPo>(
						7);
				// 默认分组
				map.put(1, findOrCreateIndex(
						selfStockIndexList, selfStockGroupPo.getUid(),
						selfStockGroupPo.getGroupId(),
						1, indexesUpdateDb));
				map.put(2, findOrCreateIndex(
						selfStockIndexList, selfStockGroupPo.getUid(),
						selfStockGroupPo.getGroupId(),
						2, indexesUpdateDb));
				map.put(3, findOrCreateIndex(
						selfStockIndexList, selfStockGroupPo.getUid(),
						selfStockGroupPo.getGroupId(),
						3, indexesUpdateDb));
				map.put(4, findOrCreateIndex(
						selfStockIndexList, selfStockGroupPo.getUid(),
						selfStockGroupPo.getGroupId(),
						4, indexesUpdateDb));
				map.put(5, findOrCreateIndex(
						selfStockIndexList, selfStockGroupPo.getUid(),
						selfStockGroupPo.getGroupId(),
						5, indexesUpdateDb));
				map.put(6, findOrCreateIndex(
						selfStockIndexList, selfStockGroupPo.getUid(),
						selfStockGroupPo.getGroupId(),
						6, indexesUpdateDb));
				map.put(7, findOrCreateIndex(
						selfStockIndexList, selfStockGroupPo.getUid(),
						selfStockGroupPo.getGroupId(),
						7, indexesUpdateDb));
				selfStockGroupPo.setSelfStockIndexMap(map);
			} else {
				// 自定义分组
				SelfStockIndexPo po = findOrCreateIndex(selfStockIndexList,
						selfStockGroupPo.getUid(),
						selfStockGroupPo.getGroupId(),
						1, indexesUpdateDb);
				// A custom group holds a single record, built here with filter id 1, which lands
				// in the default branch of ensureDefaultIndexes.
				selfStockGroupPo.setSelfStockIndexPo(po);
			}
		}
		// Changed records from every group go to the database in one updateIndexInfo call; no call
		// is made when nothing changed or collecting was off.
		if (indexesUpdateDb != null && indexesUpdateDb.size() > 0) {
			SelfStockDbHandler.getInstance()
					.updateIndexInfo(indexesUpdateDb);
		}
	}

	/**
	 * Returns the first record in fromIndexList whose isThis matches uid, groupId and filterId, or
	 * a new record when none matches. The search is skipped when the list is null, either id is
	 * blank or filterId is not positive, so such input yields a new record. The result then passes
	 * through ensureDefaultIndexes and is added to toIndexList only if that call reports a change.
	 */
	private static SelfStockIndexPo findOrCreateIndex(
			List<SelfStockIndexPo> fromIndexList, String uid, String groupId,
			int filterId, List<SelfStockIndexPo> toIndexList) {
		SelfStockIndexPo result = null;// 找到或者新建的PO
		if (fromIndexList != null && StringUtil.isNotBlank(uid)
				&& StringUtil.isNotBlank(groupId) && filterId > 0) {
			int size = fromIndexList.size();
			for (int j = 0; j < size; j++) {
				SelfStockIndexPo selfStockIndexPo = fromIndexList.get(j);
				if (selfStockIndexPo != null
						&& selfStockIndexPo.isThis(uid, groupId, filterId)) {
					result = selfStockIndexPo;
					break;
				}
			}
		}
		if (result == null) {
			result = new SelfStockIndexPo(uid, groupId, filterId);
		}
		// An existing record that already has both codes is not collected, even if getIndexName
		// rewrites its names, because only a blank code counts as a change.
		boolean validate = ensureDefaultIndexes(result);
		if (validate && toIndexList != null) {
			toIndexList.add(result);
		}
		return result;
	}

	/**
	 * 确保PO都有有效的指数信息
	 * 
	 * @param po
	 * @return TRUE:有变更
	 */
	public static boolean ensureDefaultIndexes(SelfStockIndexPo po) {
		// Returns true only when at least one code was blank and got filled; a null po returns
		// false and is left alone.
		boolean validate = false;// 此时是否有变更
		if (po != null) {
			String po_indexCode1 = po.getIndexCode1();
			String po_indexCode2 = po.getIndexCode2();
			// With both codes present nothing is filled, but the names are still normalised below.
			if (!StringUtil.isBlank(po_indexCode1)
					&& !StringUtil.isBlank(po_indexCode2)) {
				validate = false;// 原有的
			} else {
				// 初始化或校准
				switch (po.getMarketFilterId()) {
				// Filter ids 2, 5 and 7 share the SH/SZ pair. Only blank slots change: with code1
				// blank and code2 set to QQZS|HSI, code1 becomes SH000001 and code2 stays
				// QQZS|HSI.
				case 2:
				case 5:
				case 7: {
					setDefaultIndexes(po, po_indexCode1, po_indexCode2,
							DEFAULT_SH_INDEX_CODE, DEFAULT_SH_INDEX_NAME,
							DEFAULT_SZ_INDEX_CODE, DEFAULT_SZ_INDEX_NAME);
					validate = true;// 有变更
					break;
				}
				case 3: {
					setDefaultIndexes(po, po_indexCode1, po_indexCode2,
							DEFAULT_HSI_INDEX_CODE, DEFAULT_HSI_INDEX_NAME,
							DEFAULT_SH_INDEX_CODE, DEFAULT_SH_INDEX_NAME);
					validate = true;// 有变更
					break;
				}
				case 4: { // 道琼斯和纳斯达克
					setDefaultIndexes(po, po_indexCode1, po_indexCode2,
							DEFAULT_DJIA_INDEX_CODE, DEFAULT_DJIA_INDEX_NAME,
							DEFAULT_NDX_INDEX_CODE, DEFAULT_NDX_INDEX_NAME);

					validate = true;// 有变更
					break;
				}
				case 6: {
					setDefaultIndexes(po, po_indexCode1, po_indexCode2,
							DEFAULT_GOLD_CODE, DEFAULT_GOLD_NAME,
							DEFAULT_OIL_CODE, DEFAULT_OIL_NAME);
					validate = true;// 有变更
					break;
				}
				// Every other filter id, including 1 used for custom groups, starts from the SH/SZ
				// pair but prefers the two codes saved in SelfStockSettings.
				default: {
					// 优先使用已保存的显示指数
					String defaultCode1 = DEFAULT_SH_INDEX_CODE;
					String defaultName1 = DEFAULT_SH_INDEX_NAME;
					String defaultCode2 = DEFAULT_SZ_INDEX_CODE;
					String defaultName2 = DEFAULT_SZ_INDEX_NAME;
					String[] deprecatedIndexCodes = SelfStockSettings
							.getSelfStockDisplayIndexCodes();
					// The saved codes are used only when exactly two are stored. Each one fills
					// only a blank slot, and only if getIndexNameByCode knows it; otherwise that
					// slot falls back to its SH or SZ default. For example, saved codes SH000300
					// and an unlisted string with both slots blank give SH000300 with its
					// catalogue name, plus SZ399001. The saved pair is cleared after reading,
					// whether or not it was used.
					if (deprecatedIndexCodes != null
							&& deprecatedIndexCodes.length == 2) {
						if (StringUtil.isBlank(po_indexCode1)) {
							defaultCode1 = deprecatedIndexCodes[0];
							defaultName1 = getIndexNameByCode(defaultCode1);
							if (StringUtil.isBlank(defaultCode1)
									|| StringUtil.isBlank(defaultName1)) {
								defaultCode1 = DEFAULT_SH_INDEX_CODE;
								defaultName1 = DEFAULT_SH_INDEX_NAME;
							}
						}
						if (StringUtil.isBlank(po_indexCode2)) {
							defaultCode2 = deprecatedIndexCodes[1];
							defaultName2 = getIndexNameByCode(defaultCode2);
							if (StringUtil.isBlank(defaultCode2)
									|| StringUtil.isBlank(defaultName2)) {
								defaultCode2 = DEFAULT_SZ_INDEX_CODE;
								defaultName2 = DEFAULT_SZ_INDEX_NAME;
							}
						}
						// 清空记录
						SelfStockSettings.clearSelfStockDisplayIndexCodes();
					}
					// This branch is reached only with a blank code, so it always reports a
					// change.
					setDefaultIndexes(po, po_indexCode1, po_indexCode2,
							defaultCode1, defaultName1, defaultCode2,
							defaultName2);
					validate = true;// 有变更
					break;
				}
				}
			}

			// 每次都有可能有变更
			po.setIndexName1(getIndexName(po.getIndexCode1(),
					po.getIndexName1()));
			// Both name slots, here and in the line above, pass through getIndexName for every
			// non-null record, changed or not. A DJIA or NDX code gets the constant name, and any
			// other code keeps its current name.
			po.setIndexName2(getIndexName(po.getIndexCode2(),
					po.getIndexName2()));
		}
		return validate;
	}

	/**
	 * 初始化指定指数信息
	 * 
	 * @param po
	 * @param po_indexCode1
	 * @param po_indexCode2
	 * @param defaultCode1
	 * @param defaultName1
	 * @param defaultCode2
	 * @param defaultName2
	 */
	private static void setDefaultIndexes(SelfStockIndexPo po,
			String po_indexCode1, String po_indexCode2, String defaultCode1,
			String defaultName1, String defaultCode2, String defaultName2) {
		// The blank checks use the codes read before the switch, not the record's current fields,
		// and each code is written together with its name.
		if (StringUtil.isBlank(po_indexCode1)) {
			po.setIndexCode1(defaultCode1);
			po.setIndexName1(defaultName1);
		}
		if (StringUtil.isBlank(po_indexCode2)) {
			po.setIndexCode2(defaultCode2);
			po.setIndexName2(defaultName2);
		}
	}

	/**
	 * Builds a new list on each call in a fixed order of 20 entries: eight codes without a
	 * vertical bar first, then twelve prefixed ones.
	 */
	public static List<IndexInfo> getIndexList() {
		List<IndexInfo> overseasIndexList = new ArrayList<>();
		overseasIndexList.add(new IndexInfo(DEFAULT_SH_INDEX_CODE,
				DEFAULT_SH_INDEX_NAME));
		overseasIndexList.add(new IndexInfo(DEFAULT_SZ_INDEX_CODE,
				DEFAULT_SZ_INDEX_NAME));
		overseasIndexList.add(new IndexInfo("SH000300", "沪深300"));
		overseasIndexList.add(new IndexInfo("SF040120", "IF当月连续"));
		overseasIndexList.add(new IndexInfo("SZ399006", "创业板指"));
		overseasIndexList.add(new IndexInfo("SZ399005", "中小板指"));
		overseasIndexList.add(new IndexInfo("SH000016", "上证50"));
		overseasIndexList.add(new IndexInfo("SH000905", "中证500"));

		overseasIndexList.add(new IndexInfo(DEFAULT_DJIA_INDEX_CODE,
				DEFAULT_DJIA_INDEX_NAME));
		overseasIndexList.add(new IndexInfo(DEFAULT_NDX_INDEX_CODE,
				DEFAULT_NDX_INDEX_NAME));
		overseasIndexList.add(new IndexInfo("QQZS|SPX", "标普500"));
		overseasIndexList.add(new IndexInfo(DEFAULT_HSI_INDEX_CODE,
				DEFAULT_HSI_INDEX_NAME));
		overseasIndexList.add(new IndexInfo("QQZS|N225", "日经225"));
		overseasIndexList.add(new IndexInfo("QQZS|FTSE", "英国富时"));
		overseasIndexList.add(new IndexInfo("QQZS|GDAXI", "德国DAX"));
		overseasIndexList.add(new IndexInfo("QQZS|FCHI", "法国CAC"));
		overseasIndexList.add(new IndexInfo("QQZS|UDI", "美元指数"));
		overseasIndexList.add(new IndexInfo("CNYOFFS|USDCNH", "离岸人民币"));
		overseasIndexList.add(new IndexInfo(DEFAULT_GOLD_CODE, DEFAULT_GOLD_NAME));
		overseasIndexList.add(new IndexInfo(DEFAULT_OIL_CODE, DEFAULT_OIL_NAME));
		return overseasIndexList;
	}

	/**
	 * 获取默认指数名称
	 * 
	 * @param indexCode
	 * @return NULL:无此指数
	 */
	private static String getIndexNameByCode(String indexCode) {
		// Returns the catalogue name for an exact code match, and null for a blank or unlisted
		// code. The pairs mirror getIndexList, so a code added there must also be added here
		// before a saved code can be accepted in ensureDefaultIndexes.
		String result = null;
		if (!StringUtil.isBlank(indexCode)) {
			if (indexCode.equals(DEFAULT_SH_INDEX_CODE)) {
				result = DEFAULT_SH_INDEX_NAME;
			} else if (indexCode.equals(DEFAULT_SZ_INDEX_CODE)) {
				result = DEFAULT_SZ_INDEX_NAME;
			} else if (indexCode.equals("SH000300")) {
				result = "沪深300";
			} else if (indexCode.equals("SF040120")) {
				result = "IF当月连续";
			} else if (indexCode.equals("SZ399006")) {
				result = "创业板指";
			} else if (indexCode.equals("SZ399005")) {
				result = "中小板指";
			} else if (indexCode.equals("SH000016")) {
				result = "上证50";
			} else if (indexCode.equals("SH000905")) {
				result = "中证500";
			} else if (indexCode.equals(DEFAULT_DJIA_INDEX_CODE)) {
				result = DEFAULT_DJIA_INDEX_NAME;
			} else if (indexCode.equals(DEFAULT_NDX_INDEX_CODE)) {
				result = DEFAULT_NDX_INDEX_NAME;
			} else if (indexCode.equals("QQZS|SPX")) {
				result = "标普500";
			} else if (indexCode.equals(DEFAULT_HSI_INDEX_CODE)) {
				result = DEFAULT_HSI_INDEX_NAME;
			} else if (indexCode.equals("QQZS|N225")) {
				result = "日经225";
			} else if (indexCode.equals("QQZS|FTSE")) {
				result = "英国富时";
			} else if (indexCode.equals("QQZS|GDAXI")) {
				result = "德国DAX";
			} else if (indexCode.equals("QQZS|FCHI")) {
				result = "法国CAC";
			} else if (indexCode.equals("QQZS|UDI")) {
				result = "美元指数";
			} else if (indexCode.equals("CNYOFFS|USDCNH")) {
				result = "离岸人民币";
			} else if (indexCode.equals(DEFAULT_GOLD_CODE)) {
				result = DEFAULT_GOLD_NAME;
			} else if (indexCode.equals(DEFAULT_OIL_CODE)) {
				result = DEFAULT_OIL_NAME;
			}
			// 其他类型的暂不处理
		}
		return result;
	}

	/**
	 * 选择指数 0
	 * 
	 * @param po
	 * @return
	 */
	public static String resolveIndexCode1(SelfStockIndexPo po) {
		// po must not be null. A non-blank code1 is returned unchanged and its name is left as is.
		// A blank one gets the filter id's default written into both code1 and name1; for example,
		// filter id 6 gives DEFAULT_GOLD_CODE. Unlike ensureDefaultIndexes, the fallback branch
		// does not consult the codes saved in SelfStockSettings.
		String indexCode1 = po.getIndexCode1();
		if (StringUtil.isBlank(indexCode1)) {
			String indexName1 = "";
			int filterId = po.getMarketFilterId();
			// 各类别默认指数
			switch (filterId) {
			case 2:
			case 5:
			case 7: {
				indexCode1 = DEFAULT_SH_INDEX_CODE;
				indexName1 = DEFAULT_SH_INDEX_NAME;
				break;
			}
			case 3: {
				indexCode1 = DEFAULT_HSI_INDEX_CODE;
				indexName1 = DEFAULT_HSI_INDEX_NAME;
				break;
			}
			case 4: { // 道琼斯和纳斯达克
				indexCode1 = DEFAULT_DJIA_INDEX_CODE;
				indexName1 = DEFAULT_DJIA_INDEX_NAME;
				break;
			}
			case 6: {
				indexCode1 = DEFAULT_GOLD_CODE;
				indexName1 = DEFAULT_GOLD_NAME;
				break;
			}
			default: {
				indexCode1 = DEFAULT_SH_INDEX_CODE;
				indexName1 = DEFAULT_SH_INDEX_NAME;
				break;
			}
			}
			po.setIndexCode1(indexCode1);
			po.setIndexName1(indexName1);
		}
		return indexCode1;
	}

	/**
	 * 选择指数 1
	 * 
	 * @param po
	 * @return
	 */
	public static String resolveIndexCode2(SelfStockIndexPo po) {
		// Same as resolveIndexCode1 for the second slot, with the same per-filter pairs as
		// ensureDefaultIndexes; for example, filter id 3 gives SH000001 here after QQZS|HSI in
		// slot 1.
		String indexCode2 = po.getIndexCode2();
		if (StringUtil.isBlank(indexCode2)) {
			String indexName2 = "";
			int filterId = po.getMarketFilterId();
			// 各类别默认指数
			switch (filterId) {
			case 2:
			case 5:
			case 7: {
				indexCode2 = DEFAULT_SZ_INDEX_CODE;
				indexName2 = DEFAULT_SZ_INDEX_NAME;
				break;
			}
			case 3: {
				indexCode2 = DEFAULT_SH_INDEX_CODE;
				indexName2 = DEFAULT_SH_INDEX_NAME;
				break;
			}
			case 4: { // 道琼斯和纳斯达克
				indexCode2 = DEFAULT_NDX_INDEX_CODE;
				indexName2 = DEFAULT_NDX_INDEX_NAME;
				break;
			}
			case 6: {
				indexCode2 = DEFAULT_OIL_CODE;
				indexName2 = DEFAULT_OIL_NAME;
				break;
			}
			default: {
				indexCode2 = DEFAULT_SZ_INDEX_CODE;
				indexName2 = DEFAULT_SZ_INDEX_NAME;
				break;
			}
			}
			po.setIndexCode2(indexCode2);
			po.setIndexName2(indexName2);
		}
		return indexCode2;
	}

	/**
	 * 找到对应指数信息
	 * 
	 * @param code
	 * @param indexList
	 * @return
	 */
	public static IndexInfo findIndexInfo(String code, List<IndexInfo> indexList) {
		// A null list or blank code gives null. Otherwise it returns the first entry whose code
		// equals code exactly; each entry is dereferenced, so entries must be non-null.
		if (indexList == null || StringUtil.isBlank(code)) {
			return null;
		}
		int size = indexList.size();
		for (int i = 0; i < size; i++) {
			IndexInfo indexInfo = indexList.get(i);
			String indexCode = indexInfo.getCode();
			if (!StringUtil.isBlank(indexCode) && code.equals(indexCode)) {
				return indexInfo;
			}
		}
		return null;
	}

	/**
	 * 初始化 indexInfos
	 * 
	 * @param po
	 * @return
	 */
	public static List<IndexInfo> getIndexInfos(SelfStockIndexPo po) {
		// Always two entries, slot 1 then slot 2. Each resolve call runs before its name is read,
		// because it may write the default name into the record.
		List<IndexInfo> infos = new ArrayList<>(2);
		String indexCode1 = resolveIndexCode1(po);
		String indexName1 = po.getIndexName1();
		String indexCode2 = resolveIndexCode2(po);
		String indexName2 = po.getIndexName2();
		IndexInfo indexInfo1 = new IndexInfo(indexCode1, indexName1);
		IndexInfo indexInfo2 = new IndexInfo(indexCode2, indexName2);
		infos.add(indexInfo1);
		infos.add(indexInfo2);
		return infos;
	}

	/**
	 * 为了更好的显示名称
	 * 
	 * @param indexCode
	 * @param defaultIndexName
	 * @return
	 */
	public static String getIndexName(String indexCode,
			String defaultIndexName) {
		// Only the DJIA and NDX codes override the given name; for any other or null code, the
		// given name, which may be null, is returned as is.
		String indexName = defaultIndexName;
		if (indexCode != null) {
			if (indexCode.equals(DEFAULT_DJIA_INDEX_CODE)) {
				indexName = DEFAULT_DJIA_INDEX_NAME;
			} else if (indexCode.equals(DEFAULT_NDX_INDEX_CODE)) {
				indexName = DEFAULT_NDX_INDEX_NAME;
			}
		}
		return indexName;
	}

	/**
	 * 依据组和市场创建
	 * 
	 * @param group
	 * @param marketFilterId
	 */
	public static SelfStockIndexPo createIndexPo(SelfStockGroupPo group,
			int marketFilterId) {
		// Builds a new record with defaults applied, without searching existing records or writing
		// to the database; a null group or a non-positive filter id returns null.
		if (group == null || marketFilterId <= 0) { // 分组不能为空
			return null;
		}
		SelfStockIndexPo po = new SelfStockIndexPo(group.getUid(),
				group.getGroupId(), marketFilterId);
		ensureDefaultIndexes(po);
		return po;
	}

}
