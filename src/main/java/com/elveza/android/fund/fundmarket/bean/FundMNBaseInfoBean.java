/*
 * Holds one fund's descriptive and performance data as plain values: identifiers, names, net
 * values, fee rates, period returns with their rankings, risk figures and three holding
 * breakdowns. Every scalar field is a String, so any arithmetic, comparison or formatting needs
 * the caller to parse it and to handle null or unparsable text. The three breakdown lists hold
 * instances of the nested FundHoldListBean, each one a name paired with a share value. Nothing is
 * validated or derived here; each getter returns exactly what its setter last stored, or null
 * before any set.
 */
package com.elveza.android.fund.fundmarket.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable with no declared serialVersionUID, so the JVM derives one from the class structure;
 * adding, removing or retyping a field changes that value, and copies serialized before the change
 * no longer deserialize.
 */
public class FundMNBaseInfoBean implements Serializable {
	/**
	 * Kept as text, so a code with leading zeros keeps them; storing it as a number would drop
	 * them.
	 */
	private String FCODE;//基金代码
	private String SHORTNAME;//简称
	private String FULLNAME;//全称
	private String FTYPE;//类别
	private String RISKLEVEL;//风险等级
	/**
	 * Net values are strings, so compare them only after parsing: as text "10.2" sorts before
	 * "9.8" even though it is larger.
	 */
	private String DWJZ;//单位净值
	/**
	 * Status codes are strings, so a check must use "1".equals(value) rather than ==, which
	 * compares references and can fail for equal text.
	 */
	private String SGZT;//申购状态（1-开放,2-封闭）
	private String SHZT;//赎回状态（1-开放,2-封闭）
	/**
	 * Both rates are text with no unit fixed here; a discounted fee has to be computed by the
	 * caller after parsing both values.
	 */
	private String SOURCERATE;//原费率
	private String RATE;//折扣率
	private String MINSG;//最低申购限额
	private String ENDNAV;//截止累计净值上一交易日
	private String JJGS;//基金公司简称
	private String JJGSID;//基金公司代码
	private String JJGSESTABDATE;//基金基金公司成立日期

	/**
	 * Scale and share counts are kept as text, so very large figures are not limited by int or
	 * long range until a caller parses them.
	 */
	private String TOTALSCALE;//总规模


	private String FUNDCOUNT;//已发行份额
	private String HTPJ;//合同评级
	private String JJJL;//基金经理
	private String JJJLID;//基金经理编码

	/**
	 * Held as text even though it counts days; a caller computing with it must parse it and handle
	 * null when it was never set.
	 */
	private String FEMPDATE;//成立以来天数
	private String PENAVGROWTH;//成立以来回报率
	private String ESTABDATE;//成立日期

	private String SSBCFMDATA;//份额成分日期
	private String MGREXP;//管理费率
	private String TRUSTEXP;//托管费率
	private String SALESEXP;//销售费率
	private String FSTYLE;//钱币属性 1-浮动 0-不浮动
	private String SYL_Z;//申万基金七长投资风格（1-安全型,2-稳健型,3-平衡型,4-进取型）
	/**
	 * Each period below keeps the same triple of growth rate, rank and rank-rise count, for
	 * example SYL_Y, RANKM and MSC for the month, each pair of accessors reading and writing its
	 * own field independently.
	 */
	private String RANKW;//周排名
	private String WSC;//周排名上升次数
	private String SYL_Y;//月增长率
	private String RANKM;//月排名
	private String MSC;//月排名上升次数
	private String SYL_3Y;//3月增长率
	private String RANKQ;//季排名
	private String QSC;//季排名上升次数
	private String SYL_6Y;//6月增长率
	private String RANKHY;//半年排名
	private String HYSC;//半年排名上升次数
	private String SYL_1N;//一年增长率
	private String RANKY;//年排名
	private String YSC;//年排名上升次数

	/**
	 * The two-, three- and five-year triples follow the same growth, rank and rise-count pattern
	 * as the shorter periods above.
	 */
	private String SYL_2N;//两年增长率
	private String RANKTWY;//两年排名
	private String TWYSC;//两年排名上升次数

	private String SYL_3N;//三年增长率
	private String RANKTRY;//三年排名
	private String TRYSC;//三年排名上升次数

	private String SYL_5N;//五年增长率
	private String RANKFY;//五年排名
	private String FYSC;//五年排名上升次数


	/**
	 * Same triple for the remaining two periods; the rank and rise-count names do not always share
	 * a suffix with their SYL_ field, so pair them by position.
	 */
	private String SYL_LN;//上届增长率
	private String RANKLN;//上届排名
	private String LNSC;//上届排名上升次数

	private String SYL_JN;//今年增长率
	private String RANKSY;//今年排名
	private String SYSC;//今年排名上升次数
	private String LJJZ;//累计净值
	private String FTYI;//基金摘要类投资目标
	private String TEYI;//基金摘要类特色
	private String TFYI;//投资范围
	/**
	 * Risk figures are stored as text with no scale fixed, so whether a value is a fraction or a
	 * percentage depends on what was set.
	 */
	private String STDDEV1;//标准差
	private String SHARP1;//夏普比率
	private String MAXRETRA1;//最大回撤率
	private String SDZCJZD;//选股至仓净值点
	/**
	 * All three lists share the element type FundHoldListBean, so stock, bond and industry entries
	 * are told apart only by which list holds them; that element type is Serializable, which
	 * serializing this bean with its lists requires.
	 */
	private List<FundHoldListBean> FUNDGPHOLDLIST;//股票持仓情况
	private List<FundHoldListBean> FUNDZQHOLDLIST;//债券持仓情况
	private List<FundHoldListBean> FUNDHYHOLDLIST;//行业持仓情况

	/**
	 * The accessors below neither copy, trim nor validate; each getter returns null until its
	 * matching setter has run.
	 */
	public String getFCODE() {
		return FCODE;
	}

	public void setFCODE(String FCODE) {
		this.FCODE = FCODE;
	}

	public String getSHORTNAME() {
		return SHORTNAME;
	}

	public void setSHORTNAME(String SHORTNAME) {
		this.SHORTNAME = SHORTNAME;
	}

	public String getFULLNAME() {
		return FULLNAME;
	}

	public void setFULLNAME(String FULLNAME) {
		this.FULLNAME = FULLNAME;
	}

	public String getFTYPE() {
		return FTYPE;
	}

	public void setFTYPE(String FTYPE) {
		this.FTYPE = FTYPE;
	}

	public String getRISKLEVEL() {
		return RISKLEVEL;
	}

	public void setRISKLEVEL(String RISKLEVEL) {
		this.RISKLEVEL = RISKLEVEL;
	}

	public String getDWJZ() {
		return DWJZ;
	}

	public void setDWJZ(String DWJZ) {
		this.DWJZ = DWJZ;
	}

	public String getSGZT() {
		return SGZT;
	}

	public void setSGZT(String SGZT) {
		this.SGZT = SGZT;
	}

	public String getSHZT() {
		return SHZT;
	}

	public void setSHZT(String SHZT) {
		this.SHZT = SHZT;
	}

	public String getSOURCERATE() {
		return SOURCERATE;
	}

	public void setSOURCERATE(String SOURCERATE) {
		this.SOURCERATE = SOURCERATE;
	}

	public String getRATE() {
		return RATE;
	}

	public void setRATE(String RATE) {
		this.RATE = RATE;
	}

	public String getMINSG() {
		return MINSG;
	}

	public void setMINSG(String MINSG) {
		this.MINSG = MINSG;
	}

	public String getENDNAV() {
		return ENDNAV;
	}

	public void setENDNAV(String ENDNAV) {
		this.ENDNAV = ENDNAV;
	}

	public String getJJGS() {
		return JJGS;
	}

	public void setJJGS(String JJGS) {
		this.JJGS = JJGS;
	}

	public String getJJGSID() {
		return JJGSID;
	}

	public void setJJGSID(String JJGSID) {
		this.JJGSID = JJGSID;
	}

	public String getJJGSESTABDATE() {
		return JJGSESTABDATE;
	}

	public void setJJGSESTABDATE(String JJGSESTABDATE) {
		this.JJGSESTABDATE = JJGSESTABDATE;
	}

	public String getTOTALSCALE() {
		return TOTALSCALE;
	}

	public void setTOTALSCALE(String TOTALSCALE) {
		this.TOTALSCALE = TOTALSCALE;
	}

	public String getFUNDCOUNT() {
		return FUNDCOUNT;
	}

	public void setFUNDCOUNT(String FUNDCOUNT) {
		this.FUNDCOUNT = FUNDCOUNT;
	}

	public String getHTPJ() {
		return HTPJ;
	}

	public void setHTPJ(String HTPJ) {
		this.HTPJ = HTPJ;
	}

	public String getJJJL() {
		return JJJL;
	}

	public void setJJJL(String JJJL) {
		this.JJJL = JJJL;
	}

	public String getJJJLID() {
		return JJJLID;
	}

	public void setJJJLID(String JJJLID) {
		this.JJJLID = JJJLID;
	}

	public String getFEMPDATE() {
		return FEMPDATE;
	}

	public void setFEMPDATE(String FEMPDATE) {
		this.FEMPDATE = FEMPDATE;
	}

	public String getPENAVGROWTH() {
		return PENAVGROWTH;
	}

	public void setPENAVGROWTH(String PENAVGROWTH) {
		this.PENAVGROWTH = PENAVGROWTH;
	}

	public String getESTABDATE() {
		return ESTABDATE;
	}

	public void setESTABDATE(String ESTABDATE) {
		this.ESTABDATE = ESTABDATE;
	}

	public String getSSBCFMDATA() {
		return SSBCFMDATA;
	}

	public void setSSBCFMDATA(String SSBCFMDATA) {
		this.SSBCFMDATA = SSBCFMDATA;
	}

	public String getMGREXP() {
		return MGREXP;
	}

	public void setMGREXP(String MGREXP) {
		this.MGREXP = MGREXP;
	}

	public String getTRUSTEXP() {
		return TRUSTEXP;
	}

	public void setTRUSTEXP(String TRUSTEXP) {
		this.TRUSTEXP = TRUSTEXP;
	}

	public String getSALESEXP() {
		return SALESEXP;
	}

	public void setSALESEXP(String SALESEXP) {
		this.SALESEXP = SALESEXP;
	}

	public String getFSTYLE() {
		return FSTYLE;
	}

	public void setFSTYLE(String FSTYLE) {
		this.FSTYLE = FSTYLE;
	}

	public String getSYL_Z() {
		return SYL_Z;
	}

	public void setSYL_Z(String SYL_Z) {
		this.SYL_Z = SYL_Z;
	}

	public String getRANKW() {
		return RANKW;
	}

	public void setRANKW(String RANKW) {
		this.RANKW = RANKW;
	}

	public String getWSC() {
		return WSC;
	}

	public void setWSC(String WSC) {
		this.WSC = WSC;
	}

	public String getSYL_Y() {
		return SYL_Y;
	}

	public void setSYL_Y(String SYL_Y) {
		this.SYL_Y = SYL_Y;
	}

	public String getRANKM() {
		return RANKM;
	}

	public void setRANKM(String RANKM) {
		this.RANKM = RANKM;
	}

	public String getMSC() {
		return MSC;
	}

	public void setMSC(String MSC) {
		this.MSC = MSC;
	}

	public String getSYL_3Y() {
		return SYL_3Y;
	}

	public void setSYL_3Y(String SYL_3Y) {
		this.SYL_3Y = SYL_3Y;
	}

	public String getRANKQ() {
		return RANKQ;
	}

	public void setRANKQ(String RANKQ) {
		this.RANKQ = RANKQ;
	}

	public String getQSC() {
		return QSC;
	}

	public void setQSC(String QSC) {
		this.QSC = QSC;
	}

	public String getSYL_6Y() {
		return SYL_6Y;
	}

	public void setSYL_6Y(String SYL_6Y) {
		this.SYL_6Y = SYL_6Y;
	}

	public String getRANKHY() {
		return RANKHY;
	}

	public void setRANKHY(String RANKHY) {
		this.RANKHY = RANKHY;
	}

	public String getHYSC() {
		return HYSC;
	}

	public void setHYSC(String HYSC) {
		this.HYSC = HYSC;
	}

	public String getSYL_1N() {
		return SYL_1N;
	}

	public void setSYL_1N(String SYL_1N) {
		this.SYL_1N = SYL_1N;
	}

	public String getRANKY() {
		return RANKY;
	}

	public void setRANKY(String RANKY) {
		this.RANKY = RANKY;
	}

	public String getYSC() {
		return YSC;
	}

	public void setYSC(String YSC) {
		this.YSC = YSC;
	}

	public String getSYL_2N() {
		return SYL_2N;
	}

	public void setSYL_2N(String SYL_2N) {
		this.SYL_2N = SYL_2N;
	}

	public String getRANKTWY() {
		return RANKTWY;
	}

	public void setRANKTWY(String RANKTWY) {
		this.RANKTWY = RANKTWY;
	}

	public String getTWYSC() {
		return TWYSC;
	}

	public void setTWYSC(String TWYSC) {
		this.TWYSC = TWYSC;
	}

	public String getSYL_3N() {
		return SYL_3N;
	}

	public void setSYL_3N(String SYL_3N) {
		this.SYL_3N = SYL_3N;
	}

	public String getRANKTRY() {
		return RANKTRY;
	}

	public void setRANKTRY(String RANKTRY) {
		this.RANKTRY = RANKTRY;
	}

	public String getTRYSC() {
		return TRYSC;
	}

	public void setTRYSC(String TRYSC) {
		this.TRYSC = TRYSC;
	}

	public String getSYL_5N() {
		return SYL_5N;
	}

	public void setSYL_5N(String SYL_5N) {
		this.SYL_5N = SYL_5N;
	}

	public String getRANKFY() {
		return RANKFY;
	}

	public void setRANKFY(String RANKFY) {
		this.RANKFY = RANKFY;
	}

	public String getFYSC() {
		return FYSC;
	}

	public void setFYSC(String FYSC) {
		this.FYSC = FYSC;
	}

	public String getSYL_LN() {
		return SYL_LN;
	}

	public void setSYL_LN(String SYL_LN) {
		this.SYL_LN = SYL_LN;
	}

	public String getRANKLN() {
		return RANKLN;
	}

	public void setRANKLN(String RANKLN) {
		this.RANKLN = RANKLN;
	}

	public String getLNSC() {
		return LNSC;
	}

	public void setLNSC(String LNSC) {
		this.LNSC = LNSC;
	}

	public String getSYL_JN() {
		return SYL_JN;
	}

	public void setSYL_JN(String SYL_JN) {
		this.SYL_JN = SYL_JN;
	}

	public String getRANKSY() {
		return RANKSY;
	}

	public void setRANKSY(String RANKSY) {
		this.RANKSY = RANKSY;
	}

	public String getSYSC() {
		return SYSC;
	}

	public void setSYSC(String SYSC) {
		this.SYSC = SYSC;
	}

	public String getLJJZ() {
		return LJJZ;
	}

	public void setLJJZ(String LJJZ) {
		this.LJJZ = LJJZ;
	}

	public String getFTYI() {
		return FTYI;
	}

	public void setFTYI(String FTYI) {
		this.FTYI = FTYI;
	}

	public String getTEYI() {
		return TEYI;
	}

	public void setTEYI(String TEYI) {
		this.TEYI = TEYI;
	}

	public String getTFYI() {
		return TFYI;
	}

	public void setTFYI(String TFYI) {
		this.TFYI = TFYI;
	}

	public String getSTDDEV1() {
		return STDDEV1;
	}

	public void setSTDDEV1(String STDDEV1) {
		this.STDDEV1 = STDDEV1;
	}

	public String getSHARP1() {
		return SHARP1;
	}

	public void setSHARP1(String SHARP1) {
		this.SHARP1 = SHARP1;
	}

	public String getMAXRETRA1() {
		return MAXRETRA1;
	}

	public void setMAXRETRA1(String MAXRETRA1) {
		this.MAXRETRA1 = MAXRETRA1;
	}

	public String getSDZCJZD() {
		return SDZCJZD;
	}

	public void setSDZCJZD(String SDZCJZD) {
		this.SDZCJZD = SDZCJZD;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes a caller makes to it are seen through
	 * this bean too; the result may be null.
	 */
	public List<FundHoldListBean> getFUNDGPHOLDLIST() {
		return FUNDGPHOLDLIST;
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list also appear here.
	 */
	public void setFUNDGPHOLDLIST(List<FundHoldListBean> FUNDGPHOLDLIST) {
		this.FUNDGPHOLDLIST = FUNDGPHOLDLIST;
	}

	/**
	 * Returns the stored bond list itself, not a copy; null until set.
	 */
	public List<FundHoldListBean> getFUNDZQHOLDLIST() {
		return FUNDZQHOLDLIST;
	}

	/**
	 * Stores the reference as given, without copying.
	 */
	public void setFUNDZQHOLDLIST(List<FundHoldListBean> FUNDZQHOLDLIST) {
		this.FUNDZQHOLDLIST = FUNDZQHOLDLIST;
	}

	/**
	 * Returns the stored industry list itself, not a copy; null until set.
	 */
	public List<FundHoldListBean> getFUNDHYHOLDLIST() {
		return FUNDHYHOLDLIST;
	}

	/**
	 * Stores the reference as given, without copying.
	 */
	public void setFUNDHYHOLDLIST(List<FundHoldListBean> FUNDHYHOLDLIST) {
		this.FUNDHYHOLDLIST = FUNDHYHOLDLIST;
	}

	/**
	 * 股票持仓 行业持仓
	 */
	public static class FundHoldListBean implements Serializable {
		/**
		 * Label of one holding entry, with the same null-until-set rule as the outer fields.
		 */
		private String NAME;
		/**
		 * Share of the holding, kept as text; no unit or scale is fixed by this class, so callers
		 * parse and format it themselves.
		 */
		private String BL;

		public String getNAME() {
			return NAME;
		}

		public void setNAME(String NAME) {
			this.NAME = NAME;
		}

		public String getBL() {
			return BL;
		}

		public void setBL(String BL) {
			this.BL = BL;
		}
	}



}
