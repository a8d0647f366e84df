/*
 * Holds two static lists of news columns: the full catalogue, built on first access from
 * hard-coded entries, and the locked columns pinned first on the news home page. Locked columns
 * come from the home configuration's column list when it has entries, matched to the catalogue by
 * id or turned into web columns by URL; otherwise the first lockCount catalogue entries are used.
 * lockCount is shared state: a non-empty config sets it to the locked count, and
 * restoreLockedColumns trims to it before appending saved names. Each locked column's index is set
 * to its list position when added, and getColumnIndexById returns that stored index.
 */
package com.elveza.android.news.helper;

import com.elveza.android.news.bean.NewsColumn;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.LogUtil;
import com.elveza.home.bean.NewsColumnsConfig;
import com.elveza.home.config.HomeConfigManager;

import java.util.ArrayList;
import java.util.List;

public class NewsColumnManager {

    /**
     * Full catalogue; filled by initColumns when getColumns finds it empty.
     */
    private static List<NewsColumn> columns = new ArrayList<NewsColumn>();

    /**
     * Columns pinned first, in display order; each entry's index is set to its position at the
     * time it is added.
     */
    private static List<NewsColumn> lockedColumns = new ArrayList<NewsColumn>();

    /**
     * Size kept by trimLockedColumns; starts at 5 and becomes the locked count whenever a
     * non-empty config is applied.
     */
    public static int lockCount = 5;

    /**
     * Appends without clearing, so a second direct call would duplicate every entry; getColumns
     * calls it only while the list is empty.
     */
    public static void initColumns() {
        // 加入要闻
        columns.add(new NewsColumn("ywjh", "要闻", "b101"));

        // 加入自选
        columns.add(new NewsColumn("999", "自选"));
        // "a" + "zhibo" gives column id "azhibo", which starts with 'a', so isUserColumnId returns
        // false for it as for the a1xx channels below.
        columns.add(new NewsColumn("zhibo", "7x24", "a" + "zhibo"));
        columns.add(new NewsColumn("cfh", "财富号"));
        columns.add(new NewsColumn("gxh", "推荐"));
        columns.add(new NewsColumn("qa", "问答"));
        columns.add(new NewsColumn("blog", "看盘"));
        columns.add(new NewsColumn("ggdj", "个股", "b415"));
        columns.add(new NewsColumn("gszb", "股市播报", "b406"));
        columns.add(new NewsColumn("dpfx", "大盘分析", "b407"));
        columns.add(new NewsColumn("jyts", "交易提示", "b396"));
        columns.add(new NewsColumn("cjxw", "产经新闻", "b355"));
        columns.add(new NewsColumn("bktt", "报刊头条", "b395"));
        columns.add(new NewsColumn("ggyw", "港股要闻", "b532"));
        columns.add(new NewsColumn("ahgdt", "AH股动态", "b534"));
        columns.add(new NewsColumn("wlzx", "窝轮资讯", "b537"));
        columns.add(new NewsColumn("ggyj", "港股研究", "b536"));
        columns.add(new NewsColumn("mgyw", "美股要闻", "b436"));
        columns.add(new NewsColumn("zggng", "中概股", "b437"));
        columns.add(new NewsColumn("mggs", "美股公司", "b611"));
        columns.add(new NewsColumn("mgxt", "美股学堂", "b441"));

        /*************下面是频道*******************/
        columns.add(new NewsColumn("103", "公司", "a103"));
        columns.add(new NewsColumn("109", "基金", "a109"));
        columns.add(new NewsColumn("105", "全球股市", "a105"));
        columns.add(new NewsColumn("106", "商品", "a106"));
        columns.add(new NewsColumn("107", "外汇", "a107"));
        columns.add(new NewsColumn("108", "债券", "a108"));
        columns.add(new NewsColumn("110", "中国", "a110"));
        columns.add(new NewsColumn("111", "美国", "a111"));
        columns.add(new NewsColumn("112", "欧元区", "a112"));
        columns.add(new NewsColumn("113", "英国", "a113"));
        columns.add(new NewsColumn("114", "日本", "a114"));
        columns.add(new NewsColumn("115", "加拿大", "a115"));
        columns.add(new NewsColumn("116", "澳洲", "a116"));
        columns.add(new NewsColumn("117", "新兴市场", "a117"));
    }


    /**
     * Locks catalogue entries 0 to lockCount-1, or fewer if the catalogue is shorter; with
     * lockCount 5 these are the first five entries added in initColumns. They are the catalogue
     * objects themselves, so setIndex changes the catalogue entries too, and lockCount is left
     * unchanged.
     */
    private static void initDefaultLockColumns() {
        LogUtil.e("NewsConstant", "read server config faild, read local config faild, init default lock column");
        if (lockedColumns.size() != 0) {
            lockedColumns.clear();
        }
        for (int i = 0; i < NewsColumnManager.getColumns().size(); i++) {
            if (i == lockCount) {
                // 只锁定前lockCount个
                break;
            }
            NewsColumn defaultColumn = NewsColumnManager.getColumns().get(i);
            defaultColumn.setIndex(i);
            lockedColumns.add(defaultColumn);
        }
    }

    /**
     * 从服务器上读取，设置新闻主页锁定栏目列表
     */
    public static void setLockedColumnsFromConfig(List<NewsColumnsConfig> newsColumnsConfigList) {
        // 如果读不到服务器文件(列表数<=0)，就使用默认锁定(前lockCount个)
        if (newsColumnsConfigList == null || newsColumnsConfigList.size() == 0) {
            initDefaultLockColumns();
            return;
        }

        LogUtil.i("NewsConstant", "lock cols length:" + newsColumnsConfigList.size());
        // 每次重新初始化
        lockedColumns.clear();

        for (int i = 0; i < newsColumnsConfigList.size(); i++) {
            NewsColumnsConfig newsColumnsConfig = newsColumnsConfigList.get(i);


            String appUrl = newsColumnsConfig.getJumpappurl();
            String webUrl = newsColumnsConfig.getJumpUrlWeb();

            boolean added = false;
            // The app URL is compared with catalogue ids; on a match a new column is built with
            // the catalogue id and column id but the config title, so the catalogue entry itself
            // is not modified.
            if (StringUtil.isNotBlank(appUrl)) {
                //添加key值对应的自定义栏目
                for (NewsColumn tmpColumn : NewsColumnManager.getColumns()) {
                    if (appUrl.equals(tmpColumn.getId())) {
                        lockedColumns.add(new NewsColumn(tmpColumn.getId(), newsColumnsConfig.getTitle(), tmpColumn.getColumnId(),
                            lockedColumns.size()));
                        added = true;
                        break;
                    }
                }
            }
            // Entries whose app URL is blank or matches no catalogue id become web columns when a
            // web URL exists; entries with neither are dropped, so the locked list can be shorter
            // than the config.
            if (!added && StringUtil.isNotBlank(webUrl)) {
                //添加webUrl值对应的自定义栏目
                NewsColumn newsColumn = new NewsColumn(newsColumnsConfig.getTitle(), lockedColumns.size(),
                        newsColumnsConfig.getJumpUrlWeb());

                lockedColumns.add(newsColumn);
            }
        }
        // Example: 3 config entries, one with no usable URL, give lockCount 2, which later limits
        // trimLockedColumns.
        lockCount = lockedColumns.size();
    }

    /**
     * 从配置中恢复
     */
    public static void restoreLockedColumns(String[] addedColumns) {
        // Trimming first removes anything past lockCount, such as columns appended by an earlier
        // restore, so repeated restores do not pile up; names already locked are then skipped.
        trimLockedColumns();
        appendLockedByNames(addedColumns);
    }

    /**
     * 获取锁定栏目
     */
    public static List<NewsColumn> getLockedColumns() {
        //保险起见，在这里加上数据读取逻辑
        if (lockedColumns.isEmpty()) {
            // An empty list triggers a config read; if the config is empty too, the default lock
            // fills it, so the list stays empty only when every config entry was dropped.
            HomeConfigManager homeConfigManager = HomeConfigManager.getInstance();
            List<NewsColumnsConfig> newsColumnsConfigList = homeConfigManager.getNewsColumnsConfig();

            setLockedColumnsFromConfig(newsColumnsConfigList);
        }

        return lockedColumns;
    }

    private static void trimLockedColumns() {
        if (lockedColumns.size() > lockCount) {
            // subList(...).clear() removes the tail in place: 7 entries with lockCount 5 keep
            // positions 0 to 4.
            lockedColumns.subList(lockCount, lockedColumns.size()).clear();
        }
    }

    private static void appendLockedByNames(String[] names) {
        // names must not be null; blank names are skipped.
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            if (StringUtil.isBlank(name)) {
                continue;
            }
            boolean inLockedColumns = false;
            // getLockedColumns may load the list when it is empty, which is why
            // lockedColumns.get(j) below can read it directly.
            for (int j = 0; j < getLockedColumns().size(); j++) {
                if (name.equals(lockedColumns.get(j).getName())) {
                    inLockedColumns = true;
                    break;
                }
            }
            if (!inLockedColumns) {
                for (int j = 0; j < getColumns().size(); j++) {
                    NewsColumn tmp = columns.get(j);
                    if (name.equals(tmp.getName())) {
                        // The catalogue object itself is appended, so its index in the catalogue
                        // changes too; the new index equals its position in the locked list.
                        tmp.setIndex(lockedColumns.size());
                        lockedColumns.add(tmp);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 获取全部栏目
     */
    public static List<NewsColumn> getColumns() {
        if (columns.isEmpty()) {
            initColumns();
        }
        return columns;
    }

    /**
     * Searches only locked columns and returns their stored index; -1 when the id is not locked.
     */
    public static int getColumnIndexById(String id) {
        for (NewsColumn column : getLockedColumns()) {
            if (column.getId().equals(id)) {
                return column.getIndex();
            }
        }
        return -1;
    }

    /**
     * Matches catalogue names, not the config titles locked columns may carry; first match wins,
     * "" when none.
     */
    public static String getIdByName(String name) {
        for (NewsColumn column : getColumns()) {
            if (column.getName().equals(name)) {
                return column.getId();
            }
        }
        return "";
    }

    public static String getColumnIdByName(String name) {
        for (NewsColumn column : getColumns()) {
            if (column.getName().equals(name)) {
                return column.getColumnId();
            }
        }
        return "";
    }

    /**
     * columnId must not be null, since equals is called on it; null when nothing matches.
     */
    public static NewsColumn getColumnByColumnId(String columnId) {
        for (NewsColumn column : getColumns()) {
            if (columnId.equals(column.getColumnId())) {
                return column;
            }
        }
        return null;
    }

    public static boolean isUserColumnId(String columnId) {
        // Ids starting with 'a' are channel columns: "b101" counts as a user column, while "a103"
        // and blank ids do not.
        return StringUtil.isNotBlank(columnId) && !columnId.startsWith("a");
    }

    public static boolean isUserColumnName(String name) {
        // A name with no catalogue entry gives "" and therefore false.
        return isUserColumnId(getColumnIdByName(name));
    }

    public static boolean isHeadlineName(String name) {
        return name.equals("要闻");
    }
}
