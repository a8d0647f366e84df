package com.elveza.android.stocktable.helper;

import com.elveza.android.stocktable.bean.StockCategory;

/**
 * Declares every market category as a shared StockCategory constant, grouped by market in the
 * source comments. Interface fields are implicitly public static final, so each constant is one
 * instance that every list built by StockCategoryLists reuses. The number in each field name
 * matches the first constructor argument. Ids from 500 upward are declared inside the market
 * section they belong to, not at the end.
 */
public interface StockCategoryConstants {
	//沪深A股分类
	StockCategory stockCategory1 = new StockCategory(1, "沪深A股");
	/**
	 * ConcernedCategoryStore saves getId() values and matches them back to these instances, so the
	 * numbers must stay unique and unchanged. A renumbered category would no longer match ids that
	 * were already saved.
	 */
	StockCategory stockCategory2 = new StockCategory(2, "上证A股");
	StockCategory stockCategory3 = new StockCategory(3, "深证A股");
	StockCategory stockCategory4 = new StockCategory(4, "中小板");
	StockCategory stockCategory5 = new StockCategory(5, "创业板");
	StockCategory stockCategory6 = new StockCategory(6, "沪深指数");
	StockCategory stockCategory7 = new StockCategory(7, "行业板块");
	StockCategory stockCategory8 = new StockCategory(8, "概念板块");
	StockCategory stockCategory9 = new StockCategory(9, "地区板块");
	StockCategory stockCategory10 = new StockCategory(10, "上证退市");
	StockCategory stockCategory11 = new StockCategory(11, "上证风险");
	StockCategory stockCategory12 = new StockCategory(12, "深证退市");
	StockCategory stockCategory13 = new StockCategory(13, "上证B股");
	StockCategory stockCategory14 = new StockCategory(14, "深证B股");
	//基金分类
	StockCategory stockCategory15 = new StockCategory(15, "上证基金");
	/**
	 * getFundCategories adds all seven fund constants, 15 to 21, in this order.
	 */
	StockCategory stockCategory16 = new StockCategory(16, "深证基金");
	StockCategory stockCategory17 = new StockCategory(17, "分级基金");
	StockCategory stockCategory18 = new StockCategory(18, "ETF");
	StockCategory stockCategory19 = new StockCategory(19, "LOF");
	StockCategory stockCategory20 = new StockCategory(20, "封闭基金");
	StockCategory stockCategory21 = new StockCategory(21, "货币基金");
	//债券分类
	StockCategory stockCategory22 = new StockCategory(22, "上证债券");
	/**
	 * getBondCategories takes eight of these eleven bond constants: 22 to 27, then 30 and 32.
	 */
	StockCategory stockCategory23 = new StockCategory(23, "深证债券");
	StockCategory stockCategory24 = new StockCategory(24, "国债");
	StockCategory stockCategory25 = new StockCategory(25, "地方债");
	StockCategory stockCategory26 = new StockCategory(26, "企业债");
	StockCategory stockCategory27 = new StockCategory(27, "可转债");
	StockCategory stockCategory28 = new StockCategory(28, "可交换债");
	StockCategory stockCategory29 = new StockCategory(29, "资产证券化");
	StockCategory stockCategory30 = new StockCategory(30, "债券回购");
	StockCategory stockCategory31 = new StockCategory(31, "国债预发行");
	StockCategory stockCategory32 = new StockCategory(32, "公司债");
	//沪深港通分类
	StockCategory stockCategory33 = new StockCategory(33, "沪深港通");
	/**
	 * getConnectCategories adds all six of ids 33 to 38 in this order.
	 */
	StockCategory stockCategory34 = new StockCategory(34, "AH股溢价");
	StockCategory stockCategory35 = new StockCategory(35, "沪股通");
	StockCategory stockCategory36 = new StockCategory(36, "港股通(沪)");
	StockCategory stockCategory37 = new StockCategory(37, "深股通");
	StockCategory stockCategory38 = new StockCategory(38, "港股通(深)");
	//香港市场分类
	StockCategory stockCategory39 = new StockCategory(39, "全部港股");
	StockCategory stockCategory40 = new StockCategory(40, "香港主板");
	StockCategory stockCategory41 = new StockCategory(41, "香港创业板");
	StockCategory stockCategory42 = new StockCategory(42, "香港窝轮");
	StockCategory stockCategory43 = new StockCategory(43, "香港牛熊证");
	/**
	 * Id 502 sits between 43 and 44, the same place where getHongKongCategories adds it. List
	 * order follows the add calls, not the id value.
	 */
	StockCategory stockCategory502 = new StockCategory(502, "窝轮筛选");
	StockCategory stockCategory44 = new StockCategory(44, "香港指数");
	StockCategory stockCategory45 = new StockCategory(45, "香港板块");
	/**
	 * Likewise 503 follows 45 in the Hong Kong list.
	 */
	StockCategory stockCategory503 = new StockCategory(503, "香港ETF");
	StockCategory stockCategory46 = new StockCategory(46, "知名港股");
	StockCategory stockCategory47 = new StockCategory(47, "AH股");
	StockCategory stockCategory48 = new StockCategory(48, "红筹股");
	StockCategory stockCategory49 = new StockCategory(49, "蓝筹股");
	StockCategory stockCategory50 = new StockCategory(50, "国企股");
	//美国分类
	StockCategory stockCategory51 = new StockCategory(51, "全部美股");
	StockCategory stockCategory52 = new StockCategory(52, "中概股");
	StockCategory stockCategory53 = new StockCategory(53, "知名美股");
	/**
	 * 501 is added between 53 and 54 by getUsCategories.
	 */
	StockCategory stockCategory501 = new StockCategory(501, "美国板块");
	StockCategory stockCategory54 = new StockCategory(54, "美国ETF");
	StockCategory stockCategory55 = new StockCategory(55, "美国指数");
	//新三板分类
	StockCategory stockCategory56 = new StockCategory(56, "新三板");
	/**
	 * 504 and 505 come right after 56 in getNeeqCategories.
	 */
	StockCategory stockCategory504 = new StockCategory(504, "集合竞价转让");
	StockCategory stockCategory505 = new StockCategory(505, "连续竞价转让");
	StockCategory stockCategory57 = new StockCategory(57, "做市转让");
	StockCategory stockCategory58 = new StockCategory(58, "协议转让");
	StockCategory stockCategory59 = new StockCategory(59, "创新层");
	StockCategory stockCategory60 = new StockCategory(60, "基础层");
	StockCategory stockCategory61 = new StockCategory(61, "两网及退市");
	//股指期货
	StockCategory stockCategory62 = new StockCategory(62, "股指期货");
	/**
	 * getFinancialFuturesCategories adds only 62 and 63 from this section.
	 */
	StockCategory stockCategory63 = new StockCategory(63, "国债期货");
	StockCategory stockCategory64 = new StockCategory(64, "A50期指");
	//期权分类
	StockCategory stockCategory65 = new StockCategory(65, "上证期权");
	StockCategory stockCategory66 = new StockCategory(66, "大商所期权");
	StockCategory stockCategory67 = new StockCategory(67, "郑商所期权");
	StockCategory stockCategory68 = new StockCategory(68, "人民币期权");
	//全球指数分类
	StockCategory stockCategory69 = new StockCategory(69, "全球指数");
	/**
	 * getGlobalIndexCategories adds all three of 69 to 71.
	 */
	StockCategory stockCategory70 = new StockCategory(70, "欧美指数");
	StockCategory stockCategory71 = new StockCategory(71, "亚太指数");
	//内盘商品分类
	StockCategory stockCategory72 = new StockCategory(72, "上期所");
    StockCategory stockCategory73 = new StockCategory(73, "大商所");
    StockCategory stockCategory74 = new StockCategory(74, "郑商所");
    /**
     * 500 comes last in the domestic commodity list, after 74.
     */
    StockCategory stockCategory500 = new StockCategory(500, "上期能源");
    //外盘商品分类
	StockCategory stockCategory75 = new StockCategory(75, "纽约COMEX");
	/**
	 * All thirteen ids from 75 to 87 go into getInternationalCommodityCategories in this order.
	 */
	StockCategory stockCategory76 = new StockCategory(76, "纽约NYMEX");
	StockCategory stockCategory77 = new StockCategory(77, "芝加哥CBOT");
	StockCategory stockCategory78 = new StockCategory(78, "伦敦LME");
	StockCategory stockCategory79 = new StockCategory(79, "纽约NYBOT");
	StockCategory stockCategory80 = new StockCategory(80, "洲际ICE");
	StockCategory stockCategory81 = new StockCategory(81, "HKEX指数期货");
	StockCategory stockCategory82 = new StockCategory(82, "HKEX股票期货");
	StockCategory stockCategory83 = new StockCategory(83, "HKEX商品期货");
	StockCategory stockCategory84 = new StockCategory(84, "HKEX外汇期货");
	StockCategory stockCategory85 = new StockCategory(85, "新加坡SGX");
	StockCategory stockCategory86 = new StockCategory(86, "东京TOCOM");
	StockCategory stockCategory87 = new StockCategory(87, "马来西亚BMD");
	//现货
	StockCategory stockCategory88 = new StockCategory(88, "上金所");
	/**
	 * getSpotCategories adds 88 to 90 from this section.
	 */
	StockCategory stockCategory89 = new StockCategory(89, "国际现货");
	StockCategory stockCategory90 = new StockCategory(90, "香港贵金属");
	StockCategory stockCategory91 = new StockCategory(91, "国债逆回购");
	//利率分类
	StockCategory stockCategory92 = new StockCategory(92, "人民币SHIBOR");
	StockCategory stockCategory93 = new StockCategory(93, "人民币CHIBOR");
	StockCategory stockCategory94 = new StockCategory(94, "港元HIBOR");
	StockCategory stockCategory95 = new StockCategory(95, "美元HIBOR");
	StockCategory stockCategory96 = new StockCategory(96, "欧元HIBOR");
	StockCategory stockCategory97 = new StockCategory(97, "英镑HIBOR");
	StockCategory stockCategory98 = new StockCategory(98, "七日回购HIBOR");
	StockCategory stockCategory99 = new StockCategory(99, "回购定盘");
	//汇率分类
	StockCategory stockCategory100 = new StockCategory(100, "国际汇率");
	/**
	 * getForexCategories adds all four of 100 to 103.
	 */
	StockCategory stockCategory101 = new StockCategory(101, "人民币中间价");
	StockCategory stockCategory102 = new StockCategory(102, "人民币询价");
	StockCategory stockCategory103 = new StockCategory(103, "离岸人民币");
}
