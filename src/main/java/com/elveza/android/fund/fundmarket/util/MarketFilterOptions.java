/*
 * Builds the filter groups shown for a fund market tab. Each group is a FundIndexGroupBean whose
 * items come from one set of parallel static arrays: display labels, request codes, per-item keys
 * and three header keys. getInstance hands out one shared object. getOptionsByCode, or
 * getOptionsByTab, which passes the tab's type string, first rebuilds every group bean through
 * initOptions and buildOption, then returns a new list holding the groups chosen for that code
 * string. Every recognized code's list starts with the company group and also holds the
 * abnormal-gain flag, fund scale and establishment years groups. Two static helpers read and clear
 * a first-run guide flag in SharedPreferences, and isSpecialTab picks out the tab types 30, 62 and
 * 63.
 */
package com.elveza.android.fund.fundmarket.util;

import android.content.SharedPreferences;

import com.elveza.android.fund.fundmarket.bean.FundIndexGroupBean;
import com.elveza.android.fund.fundmarket.bean.FundOptionBean;
import com.elveza.android.fund.fundmarket.bean.FundTabType;

import java.util.ArrayList;
import java.util.List;

public class MarketFilterOptions {
   /**
    * Preference key for the first-run guide flag. shouldShowGuide and markGuideShown repeat the
    * same text as a literal instead of using this constant, so changing it here alone would not
    * move them to a new key.
    */
   private static final String GUIDE_KEY = "f_market_guide";
   /**
    * Each filter group is spread over four arrays read by index: Labels (display text), Codes
    * (request value), Keys (per-item key) and HeaderKeys. Labels, Codes and Keys must have the
    * same length, and position i in each describes the same choice. In most groups, index 0 is the
    * "all" entry.
    */
   public static final String[] leverageLabels = new String[]{"全部", "0～1", "1～1.5", "1.5～2", "2以上"};
   public static final String[] leverageCodes = new String[]{"", "P100", "P150", "P200", "P"};
   public static final String[] leverageKeys = new String[]{"choice.ggbl.all", "choice.ggbl.0-1", "choice.ggbl.1-1.5", "choice.ggbl.1.5-2", "choice.ggbl.2ys"};
   /**
    * Every HeaderKeys array has exactly three entries. buildOption stores entry 0 as the sort key,
    * entry 1 as the sort order and entry 2 as the filter key, so reordering them changes which
    * bean field each one lands in.
    */
   public static final String[] leverageHeaderKeys = new String[]{"choice.zq.ggbl", "choice.zq.ggdone", "choice.zq.ggrefresh"};
   public static final String[] minPurchaseLabels = new String[]{"全部", "10元起", "100元起", "500万起"};
   public static final String[] minPurchaseCodes = new String[]{"", "SG10", "SG100", "SG500"};
   public static final String[] minPurchaseKeys = new String[]{"choice.qgje.all", "choice.qgje.10", "choice.qgje.100", "choice.qgje.500w"};
   public static final String[] minPurchaseHeaderKeys = new String[]{"choice.hb.qgje", "choice.hb.qgdone", "choice.hb.qgrefresh"};
   public static final String[] trackTargetLabels = new String[]{"全部", "沪深指数", "行业指数", "大盘", "中小盘", "股票指数", "债券指数", "QDII指数"};
   public static final String[] trackTargetCodes = new String[]{"", "053", "054", "F01", "F0203", "FT25", "FT31", "FT6"};
   public static final String[] trackTargetKeys = new String[]{"choice.gzbd.all", "choice.gzbd.hs", "choice.gzbd.hy", "choice.gzbd.dp", "choice.gzbd.zxp", "choice.gzbd.gp", "choice.gzbd.zq", "choice.gzbd.qd"};
   public static final String[] trackTargetHeaderKeys = new String[]{"choice.zs.gzbd", "choice.zs.bddone", "choice.zs.bdrefresh"};
   public static final String[] trackModeLabels = new String[]{"全部", "被动型", "增强型"};
   public static final String[] trackModeCodes = new String[]{"", "051", "052"};
   public static final String[] trackModeKeys = new String[]{"choice.gzfs.all", "choice.gzfs.bdzs", "choice.gzfs.zqzs"};
   public static final String[] trackModeHeaderKeys = new String[]{"choice.zs.gzfs", "choice.zs.fsdone", "choice.zs.fsrefresh"};
   public static final String[] qdiiRegionLabels = new String[]{"全部", "全球", "亚太", "大中华区", "新兴市场", "金砖国家", "成熟市场", "美国"};
   public static final String[] qdiiRegionCodes = new String[]{"", "311", "312", "313", "314", "315", "316", "317"};
   public static final String[] qdiiRegionKeys = new String[]{"choice.tzqy.all", "choice.tzqy.qq", "choice.tzqy.yt", "choice.tzqy.zh", "choice.tzqy.xx", "choice.tzqy.jz", "choice.tzqy.cs", "choice.tzqy.mg"};
   public static final String[] qdiiRegionHeaderKeys = new String[]{"choice.qd.tzqy", "choice.qd.qydone", "choice.qd.qyrefresh"};
   public static final String[] investVarietyLabels = new String[]{"全部", "指数股票", "ETF联接", "混合", "债券", "商品", "ETF"};
   public static final String[] investVarietyCodes = new String[]{"", "318", "319", "320", "330", "340", "350"};
   public static final String[] investVarietyKeys = new String[]{"choice.tzpz.all", "choice.tzpz.zsgp", "choice.tzpz.etflj", "choice.tzpz.hh", "choice.tzpz.zq", "choice.tzpz.sp", "choice.tzpz.etf"};
   public static final String[] investVarietyHeaderKeys = new String[]{"choice.qd.tzpz", "choice.qd.pzdone", "choice.qd.pzrefresh"};
   public static final String[] lofVarietyLabels = new String[]{"全部", "股票", "指数", "债券", "混合"};
   public static final String[] lofVarietyCodes = new String[]{"", "FT25", "FT26", "FT31", "FT27"};
   public static final String[] lofVarietyKeys = new String[]{"choice.tzpz.all", "choice.tzpz.gp", "choice.tzpz.zs", "choice.tzpz.zq", "choice.tzpz.hh"};
   public static final String[] lofVarietyHeaderKeys = new String[]{"choice.lof.tzpz", "choice.lof.pzdone", "choice.lof.pzrefresh"};
   public static final String[] closePeriodLabels = new String[]{"全部", "7天", "14天", "21天", "28天", "1个月", "2个月", "3个月", "6个月"};
   public static final String[] closePeriodCodes = new String[]{"", "NC7", "NC14", "NC21", "NC28", "NC30", "NC60", "NC90", "NC180"};
   public static final String[] closePeriodKeys = new String[]{"choice.fbq.all", "choice.fbq.7d", "choice.fbq.14d", "choice.fbq.21d", "choice.fbq.28d", "choice.fbq.1m", "choice.fbq.2m", "choice.fbq.3m", "choice.fbq.6m"};
   public static final String[] closePeriodHeaderKeys = new String[]{"jjph.choice.lc.fbq", "choice.lc.fbqdone", "jjph.choice.lc.fbqrefresh"};
   /**
    * Same labels, codes and item keys as the runMode arrays further down. Only the header keys
    * differ, and initOptions gives this group its own id, L_YZMS, so the two groups stay separate
    * beans.
    */
   public static final String[] lofRunModeLabels = new String[]{"全部", "开放型", "定期开放"};
   public static final String[] lofRunModeCodes = new String[]{"", "N071", "071"};
   public static final String[] lofRunModeKeys = new String[]{"choice.yzms.all", "choice.yzms.kf", "choice.yzms.dq"};
   public static final String[] lofRunModeHeaderKeys = new String[]{"choice.lc.yz", "choice.lc.yzdone", "choice.lc.yzrefresh"};
   public static final String[] productCategoryLabels = new String[]{"全部", "黄金", "其他"};
   public static final String[] productCategoryCodes = new String[]{"", "412", "SQT"};
   public static final String[] productCategoryKeys = new String[]{"choice.sptype.all", "choice.sptype.hj", "choice.sptype.qt"};
   public static final String[] productCategoryHeaderKeys = new String[]{"choice.sp.zl", "choice.sp.zldone", "choice.sp.zlrefresh"};
   /**
    * Lazily created shared object. getOptionsByCode calls initOptions on this field rather than on
    * this, so it must be set before that method runs.
    */
   private static MarketFilterOptions instance;

   /**
    * Group ids for the 23 filter groups, one per option field. initOptions passes the same strings
    * as literals rather than through these constants, so editing a constant does not change the
    * ids stored in the beans.
    */
   public static final class FilterKeys {
      public static final String COMPANY_ID = "JJGS";
      public static final String OPEN_STATUS = "KFZT";
      public static final String PURCHASE_FEE = "SGFL";
      public static final String ABNORMAL_FLAG = "SFQDYCZF";
      public static final String RISK_LEVEL = "FXLX";
      public static final String FUND_SCALE = "JJGM";
      public static final String FUND_RATING = "JJPJ";
      public static final String ESTABLISH_YEARS = "CLNX";
      public static final String TOPICAL = "jjzt";
      public static final String STOCK_TYPE = "GPLX";
      public static final String HYBRID_TYPE = "HHLX";
      public static final String RUN_MODE = "YZMS";
      public static final String BOND_CLASS = "ZQFL";
      public static final String LEVERAGE = "GGBL";
      public static final String MIN_PURCHASE = "QGJE";
      public static final String TRACK_TARGET = "GZBD";
      public static final String TRACK_MODE = "GZFS";
      public static final String QDII_REGION = "TZQY";
      public static final String INVEST_VARIETY = "TZPZ";
      public static final String LOF_VARIETY = "LTZPZ";
      public static final String CLOSE_PERIOD = "FBQ";
      public static final String LOF_RUN_MODE = "L_YZMS";
      public static final String PRODUCT_CATEGORY = "SPZL";
   }

   /**
    * Stock-type choices used only by the "25" code list. The codes N050 and 050 are sent as they
    * stand.
    */
   public static final String[] stockTypeLabels = new String[]{"全部", "股票型", "股票指数"};
   public static final String[] stockTypeCodes = new String[]{"", "N050", "050"};
   public static final String[] stockTypeKeys = new String[]{"choice.gptype.all", "choice.gptype.gpx", "choice.gptype.gpzs"};
   public static final String[] stockTypeHeaderKeys = new String[]{"choice.gp.type", "choice.gp.done", "choice.gp.refresh"};
   public static final String[] hybridTypeLabels = new String[]{"全部", "偏股混合", "平衡混合", "偏债混合", "对冲策略"};
   public static final String[] hybridTypeCodes = new String[]{"", "211", "212", "213", "214"};
   public static final String[] hybridTypeKeys = new String[]{"choice.hhtype.all", "choice.hhtype.pg", "choice.hhtype.ph", "choice.hhtype.pz", "choice.hhtype.dc"};
   public static final String[] hybridTypeHeaderKeys = new String[]{"choice.hh.type", "choice.hh.lxdone", "choice.gp.lxrefresh"};
   /**
    * Run-mode choices for the "27" code list; the "2949" list uses the lofRunMode copy instead.
    */
   public static final String[] runModeLabels = new String[]{"全部", "开放型", "定期开放"};
   public static final String[] runModeCodes = new String[]{"", "N071", "071"};
   public static final String[] runModeKeys = new String[]{"choice.yzms.all", "choice.yzms.kf", "choice.yzms.dq"};
   public static final String[] runModeHeaderKeys = new String[]{"choice.hh.yzms", "choice.hh.yzdone", "choice.gp.yzrefresh"};
   public static final String[] bondClassLabels = new String[]{"全部", "长期纯债", "短期纯债", "混合债基", "可转债", "定开债"};
   public static final String[] bondClassCodes = new String[]{"", "041", "042", "043", "045", "FT32"};
   public static final String[] bondClassKeys = new String[]{"choice.zqtype.all", "choice.zqtype.cqcz", "choice.zqtype.dqcz", "choice.zqtype.hhcz", "choice.zqtype.kzz", "choice.zqtype.dkz"};
   public static final String[] bondClassHeaderKeys = new String[]{"choice.zq.type", "choice.zq.lxdone", "choice.zq.lxrefresh"};
   /**
    * One bean per filter group. All are null until the first getOptionsByCode call, and each call
    * replaces every one of them with a newly built bean, so beans from an earlier list are no
    * longer the ones held here.
    */
   private FundIndexGroupBean stockTypeOption;
   private FundIndexGroupBean hybridTypeOption;
   private FundIndexGroupBean runModeOption;
   private FundIndexGroupBean bondClassOption;
   private FundIndexGroupBean leverageOption;
   private FundIndexGroupBean minPurchaseOption;
   private FundIndexGroupBean trackTargetOption;
   private FundIndexGroupBean trackModeOption;
   private FundIndexGroupBean qdiiRegionOption;
   private FundIndexGroupBean investVarietyOption;
   private FundIndexGroupBean lofVarietyOption;
   private FundIndexGroupBean closePeriodOption;
   private FundIndexGroupBean lofRunModeOption;
   private FundIndexGroupBean productCategoryOption;
   private FundIndexGroupBean companyOption;
   private FundIndexGroupBean openStatusOption;
   private FundIndexGroupBean purchaseFeeOption;
   private FundIndexGroupBean abnormalFlagOption;
   private FundIndexGroupBean riskLevelOption;
   private FundIndexGroupBean fundScaleOption;
   private FundIndexGroupBean fundRatingOption;
   private FundIndexGroupBean establishYearsOption;
   private FundIndexGroupBean topicalOption;
   /**
    * Unlike most groups, open status has no empty "all" code: both choices carry a code, "false"
    * for all and "true" for purchasable.
    */
   public static final String[] openStatusLabels = new String[]{"全部", "可购"};
   public static final String[] openStatusCodes = new String[]{"false", "true"};
   public static final String[] openStatusKeys = new String[]{"choice.kfzt.all", "choice.kfzt.kegou"};
   public static final String[] openStatusHeaderKeys = new String[]{"", "", ""};
   public static final String[] purchaseFeeLabels = new String[]{"全部", "1折", "0费率"};
   public static final String[] purchaseFeeCodes = new String[]{"", "1", "0"};
   public static final String[] purchaseFeeKeys = new String[]{"choice.sgfl.all", "choice.sgfl.1z", "choice.sgfl.0fl"};
   public static final String[] purchaseFeeHeaderKeys = new String[]{"", "", ""};
   /**
    * A two-way yes/no flag with no "all" entry; index 0 is "no" with code "false".
    */
   public static final String[] abnormalFlagLabels = new String[]{"否", "是"};
   public static final String[] abnormalFlagCodes = new String[]{"false", "true"};
   public static final String[] abnormalFlagKeys = new String[]{"choice.yczf.no", "choice.yczf.yes"};
   public static final String[] abnormalFlagHeaderKeys = new String[]{"", "", ""};
   public static final String[] riskLevelLabels = new String[]{"全部", "低风险", "中低风险", "中风险", "中高风险", "高风险"};
   public static final String[] riskLevelCodes = new String[]{"", "1", "2", "3", "4", "5"};
   public static final String[] riskLevelKeys = new String[]{"choice.fxtype.all", "choice.fxtype.d", "choice.fxtype.zd", "choice.fxtype.z", "choice.fxtype.zg", "choice.fxtype.g"};
   public static final String[] riskLevelHeaderKeys = new String[]{"", "", ""};
   public static final String[] fundScaleLabels = new String[]{"全部", "≤2", "2～10", "10～50", "50～100", ">100"};
   public static final String[] fundScaleCodes = new String[]{"", "1", "2", "3", "4", "5"};
   public static final String[] fundScaleKeys = new String[]{"choice.jjgm.all", "choice.jjgm.2y", "choice.jjgm.2-10y", "choice.jjgm.10-50y", "choice.jjgm.50-100y", "choice.jjgm.100y"};
   public static final String[] fundScaleHeaderKeys = new String[]{"", "", ""};
   /**
    * Ratings are listed from highest to lowest, so the code falls as the index rises. For example,
    * index 1, five stars, sends "5", and index 5, one star, sends "1".
    */
   public static final String[] fundRatingLabels = new String[]{"不限", "五星", "四星", "三星", "二星", "一星"};
   public static final String[] fundRatingCodes = new String[]{"", "5", "4", "3", "2", "1"};
   public static final String[] fundRatingKeys = new String[]{"choice.jjpj.all", "choice.jjpj.5star", "choice.jjpj.4star", "choice.jjpj.3star", "choice.jjpj.2star", "choice.jjpj.1star"};
   public static final String[] fundRatingHeaderKeys = new String[]{"", "", ""};
   public static final String[] establishYearsLabels = new String[]{"全部", "≤1", "1～2", "2～3", "3～4", "4～5", ">5"};
   public static final String[] establishYearsCodes = new String[]{"", "1", "2", "3", "4", "5", "6"};
   public static final String[] establishYearsKeys = new String[]{"choice.clnx.all", "choice.clnx.1y", "choice.clnx.1-2y", "choice.clnx.2-3y", "choice.clnx.3-4y", "choice.clnx.4-5y", "choice.clnx.5y"};
   public static final String[] establishYearsHeaderKeys = new String[]{"", "", ""};


   /**
    * Creates the object on the first call and returns that same object afterwards. Nothing here
    * fills the option fields; that waits for getOptionsByCode.
    */
   public static MarketFilterOptions getInstance() {
      if(instance == null) {
         instance = new MarketFilterOptions();
      }

      return instance;
   }

   /**
    * Rebuilds all 23 group beans from the static arrays, replacing whatever beans the fields held
    * before. The arrays are read on every call, so any change to their elements shows up in beans
    * built afterwards. Each bean gets a short tag through setIconUrl right after it is built. The
    * per-type groups get LevelOne or LevelTwo, and the common groups each get their own word.
    */
   private void initOptions() {
      this.stockTypeOption = this.buildOption("股票型类型", "GPLX", "", stockTypeLabels, stockTypeCodes, stockTypeHeaderKeys, stockTypeKeys);
      this.stockTypeOption.setIconUrl("LevelOne");
      this.hybridTypeOption = this.buildOption("混合型类型", "HHLX", "", hybridTypeLabels, hybridTypeCodes, hybridTypeHeaderKeys, hybridTypeKeys);
      this.hybridTypeOption.setIconUrl("LevelOne");
      this.runModeOption = this.buildOption("运作模式", "YZMS", "", runModeLabels, runModeCodes, runModeHeaderKeys, runModeKeys);
      this.runModeOption.setIconUrl("LevelTwo");
      this.bondClassOption = this.buildOption("债券分类", "ZQFL", "", bondClassLabels, bondClassCodes, bondClassHeaderKeys, bondClassKeys);
      this.bondClassOption.setIconUrl("LevelOne");
      this.leverageOption = this.buildOption("杠杆比例", "GGBL", "", leverageLabels, leverageCodes, leverageHeaderKeys, leverageKeys);
      this.leverageOption.setIconUrl("LevelTwo");
      this.minPurchaseOption = this.buildOption("货币起购金额", "QGJE", "", minPurchaseLabels, minPurchaseCodes, minPurchaseHeaderKeys, minPurchaseKeys);
      this.minPurchaseOption.setIconUrl("LevelOne");
      this.trackTargetOption = this.buildOption("跟踪标的", "GZBD", "", trackTargetLabels, trackTargetCodes, trackTargetHeaderKeys, trackTargetKeys);
      this.trackTargetOption.setIconUrl("LevelOne");
      this.trackModeOption = this.buildOption("跟踪方式", "GZFS", "", trackModeLabels, trackModeCodes, trackModeHeaderKeys, trackModeKeys);
      this.trackModeOption.setIconUrl("LevelTwo");
      this.qdiiRegionOption = this.buildOption("QDII投资区域", "TZQY", "", qdiiRegionLabels, qdiiRegionCodes, qdiiRegionHeaderKeys, qdiiRegionKeys);
      this.qdiiRegionOption.setIconUrl("LevelOne");
      this.investVarietyOption = this.buildOption("投资品种", "TZPZ", "", investVarietyLabels, investVarietyCodes, investVarietyHeaderKeys, investVarietyKeys);
      this.investVarietyOption.setIconUrl("LevelTwo");
      this.lofVarietyOption = this.buildOption("投资品种", "LTZPZ", "", lofVarietyLabels, lofVarietyCodes, lofVarietyHeaderKeys, lofVarietyKeys);
      this.lofVarietyOption.setIconUrl("LevelOne");
      this.closePeriodOption = this.buildOption("封闭期", "FBQ", "", closePeriodLabels, closePeriodCodes, closePeriodHeaderKeys, closePeriodKeys);
      this.closePeriodOption.setIconUrl("LevelOne");
      this.lofRunModeOption = this.buildOption("运作模式", "L_YZMS", "", lofRunModeLabels, lofRunModeCodes, lofRunModeHeaderKeys, lofRunModeKeys);
      this.lofRunModeOption.setIconUrl("LevelTwo");
      this.productCategoryOption = this.buildOption("商品种类", "SPZL", "", productCategoryLabels, productCategoryCodes, productCategoryHeaderKeys, productCategoryKeys);
      this.productCategoryOption.setIconUrl("LevelOne");
      // Company and topical groups are built with all four arrays null. buildOption then sets
      // neither header keys nor items, leaving those bean fields at whatever FundIndexGroupBean
      // starts with.
      this.companyOption = this.buildOption("基金公司", "JJGS", "", null, null, null, null);
      this.companyOption.setIconUrl("CompanyId");
      this.openStatusOption = this.buildOption("开放状态", "KFZT", "", openStatusLabels, openStatusCodes, openStatusHeaderKeys, openStatusKeys);
      // Open status is the only group given a count, set here after buildOption returns.
      this.openStatusOption.setCount(1);
      this.openStatusOption.setIconUrl("BUY");
      this.purchaseFeeOption = this.buildOption("申购费率", "SGFL", "", purchaseFeeLabels, purchaseFeeCodes, purchaseFeeHeaderKeys, purchaseFeeKeys);
      this.purchaseFeeOption.setIconUrl("DISCOUNT");
      this.abnormalFlagOption = this.buildOption("是否去掉异常涨幅", "SFQDYCZF", "", abnormalFlagLabels, abnormalFlagCodes, abnormalFlagHeaderKeys, abnormalFlagKeys);
      this.abnormalFlagOption.setIconUrl("ISABNORMAL");
      this.riskLevelOption = this.buildOption("风险类型", "FXLX", "", riskLevelLabels, riskLevelCodes, riskLevelHeaderKeys, riskLevelKeys);
      this.riskLevelOption.setIconUrl("RISKLEVEL");
      // Fund scale, fund rating and establishment years are the only groups given a non-empty
      // description string. Fund scale's description gives the unit of its ranges, and
      // establishment years' gives years.
      this.fundScaleOption = this.buildOption("基金规模", "JJGM", "单位：亿元", fundScaleLabels, fundScaleCodes, fundScaleHeaderKeys, fundScaleKeys);
      this.fundScaleOption.setIconUrl("ENDNAV");
      this.fundRatingOption = this.buildOption("基金评级", "JJPJ", "招商证券评级", fundRatingLabels, fundRatingCodes, fundRatingHeaderKeys, fundRatingKeys);
      this.fundRatingOption.setIconUrl("RLEVEL_ZS");
      this.establishYearsOption = this.buildOption("成立年限", "CLNX", "单位：年", establishYearsLabels, establishYearsCodes, establishYearsHeaderKeys, establishYearsKeys);
      this.establishYearsOption.setIconUrl("ESTABDATE");
      this.topicalOption = this.buildOption("基金主题", "jjzt", "", null, null, null, null);
      this.topicalOption.setIconUrl("TOPICAL");
   }

   // value: labels, paramValue: codes, headerLabel: group event keys, label: per-item event keys
   private FundIndexGroupBean buildOption(String name, String groupId, String headerDesc, String[] value, String[] paramValue, String[] headerLabel, String[] label) {
      // The first argument, the display title, is stored through setGroupId, and the second, the
      // id such as GPLX, through setGroupName. Code that reads these beans must expect that
      // placement. Null title, id or description arguments are simply skipped.
      FundIndexGroupBean bean = new FundIndexGroupBean();
      if(name != null) {
         bean.setGroupId(name);
      }

      if(groupId != null) {
         bean.setGroupName(groupId);
      }

      if(headerDesc != null) {
         bean.setGroupDesc(headerDesc);
      }

      // Needs at least three header entries. A shorter or null array leaves sort key, sort order
      // and filter key unset instead of throwing.
      if(headerLabel != null && headerLabel.length > 2) {
         bean.setSortKey(headerLabel[0]);
         bean.setFilterKey(headerLabel[2]);
         bean.setSortOrder(headerLabel[1]);
      }

      // Items are only built when a codes array is given. The loop runs over the codes array's
      // length but also indexes the labels and item-key arrays, so both must be at least that long
      // or an ArrayIndexOutOfBoundsException is thrown.
      if(paramValue != null && paramValue.length > 0) {
         ArrayList<FundOptionBean> values = new ArrayList<>();

         for(int i = 0; i < paramValue.length; ++i) {
            FundOptionBean option = new FundOptionBean();
            // Each item's key holds the display label, its label holds the request code, and its
            // extra holds the per-item key. For example, stock type index 1 becomes key 股票型, label
            // N050 and extra choice.gptype.gpx.
            option.setKey(value[i]);
            option.setLabel(paramValue[i]);
            option.setExtra(label[i]);
            values.add(option);
         }

         bean.setItems(values);
      }

      return bean;
   }

   /**
    * Returns null for a null code. Otherwise it rebuilds every group, then returns a new list of
    * the groups chosen for that code. The list holds the beans just built, so each call returns
    * different bean objects from the last.
    */
   public List<FundIndexGroupBean> getOptionsByCode(String code) {
      if(code == null) {
         return null;
      } else {
         // Rebuilding on every call means a caller's changes to beans from an earlier call never
         // carry into a later list.
         instance.initOptions();
         ArrayList<FundIndexGroupBean> options = new ArrayList<>();
         // The code is compared as exact text, so "0" and "00" are different codes. Only the "0"
         // list holds the risk level group. Fund rating appears only in the lists for "0", "25",
         // "27" and "31".
         if(code.equals("0")) {
            options.add(this.companyOption);
            options.add(this.openStatusOption);
            options.add(this.purchaseFeeOption);
            options.add(this.abnormalFlagOption);
            options.add(this.riskLevelOption);
            options.add(this.fundScaleOption);
            options.add(this.fundRatingOption);
            options.add(this.establishYearsOption);
            options.add(this.topicalOption);
         } else if(code.equals("25")) {
            options.add(this.companyOption);
            options.add(this.openStatusOption);
            options.add(this.purchaseFeeOption);
            options.add(this.abnormalFlagOption);
            options.add(this.stockTypeOption);
            options.add(this.fundScaleOption);
            options.add(this.fundRatingOption);
            options.add(this.establishYearsOption);
            options.add(this.topicalOption);
         } else if(code.equals("27")) {
            options.add(this.companyOption);
            options.add(this.openStatusOption);
            options.add(this.purchaseFeeOption);
            options.add(this.abnormalFlagOption);
            options.add(this.hybridTypeOption);
            options.add(this.runModeOption);
            options.add(this.fundScaleOption);
            options.add(this.fundRatingOption);
            options.add(this.establishYearsOption);
            options.add(this.topicalOption);
         } else if(code.equals("31")) {
            options.add(this.companyOption);
            options.add(this.openStatusOption);
            options.add(this.purchaseFeeOption);
            options.add(this.abnormalFlagOption);
            options.add(this.bondClassOption);
            options.add(this.leverageOption);
            options.add(this.fundScaleOption);
            options.add(this.fundRatingOption);
            options.add(this.establishYearsOption);
            options.add(this.topicalOption);
         } else if(code.equals("35")) {
            // Code 35 has no purchase fee or topic group; its one type-specific group is the
            // minimum purchase amount.
            options.add(this.companyOption);
            options.add(this.openStatusOption);
            options.add(this.abnormalFlagOption);
            options.add(this.minPurchaseOption);
            options.add(this.fundScaleOption);
            options.add(this.establishYearsOption);
         } else if(code.equals("26")) {
            options.add(this.companyOption);
            options.add(this.openStatusOption);
            options.add(this.purchaseFeeOption);
            options.add(this.abnormalFlagOption);
            options.add(this.trackTargetOption);
            options.add(this.trackModeOption);
            options.add(this.fundScaleOption);
            options.add(this.establishYearsOption);
            options.add(this.topicalOption);
         } else if(code.equals("37")) {
            options.add(this.companyOption);
            options.add(this.openStatusOption);
            options.add(this.purchaseFeeOption);
            options.add(this.abnormalFlagOption);
            options.add(this.fundScaleOption);
            options.add(this.establishYearsOption);
         } else if(code.equals("6")) {
            options.add(this.companyOption);
            options.add(this.openStatusOption);
            options.add(this.purchaseFeeOption);
            options.add(this.abnormalFlagOption);
            options.add(this.qdiiRegionOption);
            options.add(this.investVarietyOption);
            options.add(this.fundScaleOption);
            options.add(this.establishYearsOption);
            options.add(this.topicalOption);
         } else if(code.equals("15")) {
            options.add(this.companyOption);
            options.add(this.openStatusOption);
            options.add(this.purchaseFeeOption);
            options.add(this.abnormalFlagOption);
            options.add(this.fundScaleOption);
            options.add(this.establishYearsOption);
         } else if(code.equals("3")) {
            // Codes 3, 60, 62 and 63 return only the four groups present in every recognized
            // code's list: company, abnormal-gain flag, fund scale and establishment years.
            options.add(this.companyOption);
            options.add(this.abnormalFlagOption);
            options.add(this.fundScaleOption);
            options.add(this.establishYearsOption);
         } else if(code.equals("33")) {
            options.add(this.companyOption);
            options.add(this.openStatusOption);
            options.add(this.purchaseFeeOption);
            options.add(this.abnormalFlagOption);
            options.add(this.fundScaleOption);
            options.add(this.establishYearsOption);
            options.add(this.topicalOption);
         } else if(code.equals("4")) {
            options.add(this.companyOption);
            options.add(this.openStatusOption);
            options.add(this.purchaseFeeOption);
            options.add(this.abnormalFlagOption);
            options.add(this.lofVarietyOption);
            options.add(this.fundScaleOption);
            options.add(this.establishYearsOption);
            options.add(this.topicalOption);
         } else if(code.equals("2949")) {
            // Code 2949 pairs the closed-period group with the separate lofRunMode group, not with
            // runModeOption.
            options.add(this.companyOption);
            options.add(this.openStatusOption);
            options.add(this.purchaseFeeOption);
            options.add(this.abnormalFlagOption);
            options.add(this.closePeriodOption);
            options.add(this.lofRunModeOption);
            options.add(this.fundScaleOption);
            options.add(this.establishYearsOption);
         } else if(code.equals("50")) {
            options.add(this.companyOption);
            options.add(this.openStatusOption);
            options.add(this.purchaseFeeOption);
            options.add(this.abnormalFlagOption);
            options.add(this.productCategoryOption);
            options.add(this.fundScaleOption);
            options.add(this.establishYearsOption);
         } else if(code.equals("30")) {
            options.add(this.companyOption);
            options.add(this.openStatusOption);
            options.add(this.purchaseFeeOption);
            options.add(this.abnormalFlagOption);
            options.add(this.fundScaleOption);
            options.add(this.establishYearsOption);
            options.add(this.topicalOption);
         } else if(code.equals("62")) {
            options.add(this.companyOption);
            options.add(this.abnormalFlagOption);
            options.add(this.fundScaleOption);
            options.add(this.establishYearsOption);
         } else if(code.equals("63")) {
            options.add(this.companyOption);
            options.add(this.abnormalFlagOption);
            options.add(this.fundScaleOption);
            options.add(this.establishYearsOption);
         } else if(code.equals("32")) {
            options.add(this.companyOption);
            options.add(this.openStatusOption);
            options.add(this.purchaseFeeOption);
            options.add(this.abnormalFlagOption);
            options.add(this.fundScaleOption);
            options.add(this.establishYearsOption);
         } else if(code.equals("60")) {
            options.add(this.companyOption);
            options.add(this.abnormalFlagOption);
            options.add(this.fundScaleOption);
            options.add(this.establishYearsOption);
         }

         // An unrecognized code falls through every branch and returns an empty list, not null.
         // Even so, all group beans were rebuilt beforehand.
         return options;
      }
   }

   /**
    * Null tab gives null. A tab whose type string is null also gives null, because
    * getOptionsByCode returns null for a null code.
    */
   public List<FundIndexGroupBean> getOptionsByTab(FundTabType tabType) {
      return tabType == null?null:this.getOptionsByCode(tabType.getTabType());
   }

   /**
    * True only for tab types 30, 62 and 63; a null tab or a null type string gives false.
    */
   public static boolean isSpecialTab(FundTabType tabType) {
      if(tabType == null) {
         return false;
      } else {
         return tabType.getTabType() != null && (tabType.getTabType().equals("30") || tabType.getTabType().equals("62") || tabType.getTabType().equals("63"));
      }
   }

   /**
    * Defaults to true, so the guide shows until markGuideShown has stored false under the same
    * key.
    */
   public static boolean shouldShowGuide(SharedPreferences sp) {
      return sp.getBoolean("f_market_guide", true);
   }

   public static void markGuideShown(SharedPreferences sp) {
      // apply updates the in-memory preferences at once and writes to disk in the background, so a
      // shouldShowGuide call made right after already sees false.
      sp.edit().putBoolean("f_market_guide", false).apply();
   }

}
