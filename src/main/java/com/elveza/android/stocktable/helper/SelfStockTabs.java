/*
 * Builds the ordered self-stock group lists used as tabs or beans, and works out the current
 * group's display name. Both list builders add "全部" first, then one entry for each fixed market
 * whose open flag is set in the helper settings class, then every non-null custom group that is
 * not a default group. buildGroupTabs also marks the current group checked and appends a "新建" tab.
 * getCurrentGroupName names the manager's current group, using selfStockMode from a separate
 * settings class when that group is a default one.
 */
package com.elveza.android.stocktable.helper;

import com.elveza.android.stocktable.ui.view.SelfStockSlidingTabView.TabItemBean;
import com.elveza.android.util.StringUtil;
import com.elveza.stock.bean.Bean;
import com.elveza.stock.selfstock.SelfStockSettings;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.manager.SelfStockManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the self-stock group lists: "全部" first, then the fixed groups enabled in
 * the self-stock settings (helper.SelfStockSettings), then the non-default custom groups.
 */
public class SelfStockTabs {

	/**
	 * Build self stock tabs with self stock group information.
	 * 
	 * @param currentGroupName
	 *            - current self stock group name, when blank, it will be
	 *            recalculated according to the actual state
	 */
	public static List<TabItemBean> buildGroupTabs(String currentGroupName) {
		// A null or blank name falls back to getCurrentGroupName, so callers may pass null to get
		// the actual state.
		if (StringUtil.isBlank(currentGroupName)) {
			currentGroupName = getCurrentGroupName();
		}
		List<TabItemBean> data = new ArrayList<TabItemBean>();
		int len = 0;

		// all
		TabItemBean tabItem = new TabItemBean(
				"DEFAULT_GROUP_ALL", "全部");
		// Matching is by display name, not group id, so a custom group whose name equals a fixed
		// tab's name would be checked along with that tab.
		if ("全部".equals(currentGroupName)) {
			tabItem.checked = true;
		}
		data.add(tabItem);

		// hu shen
		if (com.elveza.stock.selfstock.helper.SelfStockSettings.getSelfStockHzMarketOpen()) {
			// Each fixed market tab appears only when its flag is on, and it uses the same id and
			// name pair as getGroupBeans. The two lists therefore line up except for the trailing
			// "新建" tab.
			tabItem = new TabItemBean("DEFAULT_GROUP_HZ", "沪深");
			if ("沪深".equals(currentGroupName)) {
				tabItem.checked = true;
			}
			data.add(tabItem);
		}

		// hk
		if (com.elveza.stock.selfstock.helper.SelfStockSettings.getSelfStockHkMarketOpen()) {
			tabItem = new TabItemBean("DEFAULT_GROUP_HK", "港股");
			if ("港股".equals(currentGroupName)) {
				tabItem.checked = true;
			}
			data.add(tabItem);
		}

		// USA
		if (com.elveza.stock.selfstock.helper.SelfStockSettings.getSelfStockUsaMarketOpen()) {
			tabItem = new TabItemBean("DEFAULT_GROUP_USA", "美股");
			if ("美股".equals(currentGroupName)) {
				tabItem.checked = true;
			}
			data.add(tabItem);
		}
		
		// three_board
		if (com.elveza.stock.selfstock.helper.SelfStockSettings.getSelfStockThirdBoardMarketOpen()) {
			tabItem = new TabItemBean("DEFAULT_GROUP_THIRD_BORAD", "股转");
			if ("股转".equals(currentGroupName)) {
				tabItem.checked = true;
			}
			data.add(tabItem);
		}

		// JIJIN
		if (com.elveza.stock.selfstock.helper.SelfStockSettings.getSelfStockJijinMarketOpen()) {
			tabItem = new TabItemBean("DEFAULT_GROUP_JIJIN", "基金");
			if ("基金".equals(currentGroupName)) {
				tabItem.checked = true;
			}
			data.add(tabItem);
		}

		// SP
		if (com.elveza.stock.selfstock.helper.SelfStockSettings.getSelfStockSpMarketOpen()) {
			tabItem = new TabItemBean("DEFAULT_GROUP_SP", "商品");
			if ("商品".equals(currentGroupName)) {
				tabItem.checked = true;
			}
			data.add(tabItem);
		}

		boolean isUserSetting = false;
		// custom group
		List<SelfStockGroupPo> selfStockGroups = SelfStockManager.getInstance()
				.getGroups(isUserSetting);
		len = selfStockGroups.size();
		for (int i = 0; i < len; i++) {
			SelfStockGroupPo selfStockGroup = selfStockGroups.get(i);
			// Null entries and default groups are skipped; each remaining group gets a tab keyed
			// by its group id.
			if (null == selfStockGroup || selfStockGroup.isDefaultGroup()) {
				continue;
			}
			tabItem = new TabItemBean(selfStockGroup.getGroupId(),
					selfStockGroup.getGroupName());
			// This calls equals on the group's own name, so it expects every custom group to have
			// a non-null name.
			if (selfStockGroup.getGroupName().equals(currentGroupName)) {
				tabItem.checked = true;
			}

			data.add(tabItem);
		}
		// 新建分组
		tabItem = new TabItemBean("DEFAULT_GROUP_CREATE",
				"新建");

		// The "新建" tab is always last and is added without any name check.
		data.add(tabItem);

		// Check current group has been checked
		len = data.size();
		// If no tab matched, for example when the current name belongs to a group that was
		// skipped, the first tab, "全部", is checked. At least one tab is therefore always checked.
		boolean hasChecked = false;
		for (int i = 0; i < len; i++) {
			if (data.get(i).checked) {
				hasChecked = true;
				break;
			}
		}
		if (!hasChecked) {
			data.get(0).checked = true;
		}

		return data;
	}

	/**
	 * 获取自选股分组的名称和ID列表,比如沪深,自定义1,自定义2
	 * 
	 * @return Bean列表,code为分组ID,name为分组名称
	 */
	public static List<Bean> getGroupBeans() {
		// Builds the same sequence as buildGroupTabs, but with no checked flags and no "新建" entry.
		List<Bean> list = new ArrayList<Bean>();

		// all
		list.add(new Bean("DEFAULT_GROUP_ALL",
				"全部"));

		// hu shen
		if (com.elveza.stock.selfstock.helper.SelfStockSettings.getSelfStockHzMarketOpen()) {
			list.add(new Bean("DEFAULT_GROUP_HZ",
					"沪深"));
		}

		// hk
		if (com.elveza.stock.selfstock.helper.SelfStockSettings.getSelfStockHkMarketOpen()) {
			list.add(new Bean("DEFAULT_GROUP_HK",
					"港股"));
		}

		// USA
		if (com.elveza.stock.selfstock.helper.SelfStockSettings.getSelfStockUsaMarketOpen()) {
			list.add(new Bean("DEFAULT_GROUP_USA",
					"美股"));
		}

		// three_board
		if (com.elveza.stock.selfstock.helper.SelfStockSettings.getSelfStockThirdBoardMarketOpen()) {
			list.add(new Bean("DEFAULT_GROUP_THIRD_BORAD",
					"股转"));
		}

		// JIJIN
		if (com.elveza.stock.selfstock.helper.SelfStockSettings.getSelfStockJijinMarketOpen()) {
			list.add(new Bean("DEFAULT_GROUP_JIJIN",
					"基金"));
		}

		// SP
		if (com.elveza.stock.selfstock.helper.SelfStockSettings.getSelfStockSpMarketOpen()) {
			list.add(new Bean("DEFAULT_GROUP_SP",
					"商品"));
		}

		boolean isUserSetting = false;
		// custom group
		List<SelfStockGroupPo> selfStockGroups = SelfStockManager.getInstance()
				.getGroups(isUserSetting);
		int len = selfStockGroups.size();
		for (int i = 0; i < len; i++) {
			SelfStockGroupPo selfStockGroup = selfStockGroups.get(i);
			if (null == selfStockGroup || selfStockGroup.isDefaultGroup()) {
				continue;
			}
			list.add(new Bean(selfStockGroup.getGroupId(), selfStockGroup
					.getGroupName()));
		}

		return list;
	}

	/**
	 * 获取当前自选股分组的名称, 如"全部, 沪深等"
	 */
	public static String getCurrentGroupName() {

		// "全部" is returned when the manager has no current group, or when a default group's mode
		// is not one of the six mapped values.
		String defaultName = "全部";

		SelfStockGroupPo selfStockGroup = SelfStockManager.getInstance()
				.getCurrentGroup(false);

		if (null != selfStockGroup) {
			if (selfStockGroup.isDefaultGroup()) {
				// selfStockMode comes from the imported SelfStockSettings, a different class from
				// the helper settings whose flags decide which fixed tabs appear. For example,
				// mode 3 yields "港股", while mode 1 falls through to "全部".
				if (SelfStockSettings.selfStockMode == 2) {
					defaultName = "沪深";
				} else if (SelfStockSettings.selfStockMode == 3) {
					defaultName = "港股";
				} else if (SelfStockSettings.selfStockMode == 4) {
					defaultName = "美股";
				}else if (SelfStockSettings.selfStockMode == 7) {
					defaultName = "股转";
				}else if (SelfStockSettings.selfStockMode == 5) {
					defaultName = "基金";
				}else if (SelfStockSettings.selfStockMode == 6) {
					defaultName = "商品";
				}			

			} else {
				// A custom current group is named by its own group name, which buildGroupTabs then
				// matches against the tab names.
				defaultName = selfStockGroup.getGroupName();
			}
		}

		return defaultName;
	}
}
