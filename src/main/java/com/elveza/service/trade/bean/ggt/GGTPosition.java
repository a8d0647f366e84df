package com.elveza.service.trade.bean.ggt;

import java.io.Serializable;

/**
 * One HK Connect holding as the holding detail page shows it (handed to the page in its
 * arguments' list, so it is Serializable): code, name and the holding's amounts and values.
 */
public class GGTPosition implements Serializable {
    public String mZqdm; // 证券代码
    public String mZqmc; // 证券名称
    private String zxsz; // 参考市值
    private String ckyk; // 参考盈亏
    private String ykbl; // 盈亏比例
    private String zxjg; // 参考市价
    private String cbjg; // 成本价
    private String zqsl; // 持仓数量
    private String gfye; // 股份余额
    private String kysl; // 可用余额
    private String djsl; // 冻结数量
    private String gfmrjd; // 买入解冻
    private String gfmcdj; // 卖出冻结
    private String gfssmmce; // 实时卖出额
    private String zqlxsm; // 证券类型
    private String ggdm; // 股东代码
    private String scmc; // 市场分类

    public String getZxsz() { return zxsz; }
    public void setZxsz(String zxsz) { this.zxsz = zxsz; }
    public String getCkyk() { return ckyk; }
    public void setCkyk(String ckyk) { this.ckyk = ckyk; }
    public String getYkbl() { return ykbl; }
    public void setYkbl(String ykbl) { this.ykbl = ykbl; }
    public String getZxjg() { return zxjg; }
    public void setZxjg(String zxjg) { this.zxjg = zxjg; }
    public String getCbjg() { return cbjg; }
    public void setCbjg(String cbjg) { this.cbjg = cbjg; }
    public String getZqsl() { return zqsl; }
    public void setZqsl(String zqsl) { this.zqsl = zqsl; }
    public String getGfye() { return gfye; }
    public void setGfye(String gfye) { this.gfye = gfye; }
    public String getKysl() { return kysl; }
    public void setKysl(String kysl) { this.kysl = kysl; }
    public String getDjsl() { return djsl; }
    public void setDjsl(String djsl) { this.djsl = djsl; }
    public String getGfmrjd() { return gfmrjd; }
    public void setGfmrjd(String gfmrjd) { this.gfmrjd = gfmrjd; }
    public String getGfmcdj() { return gfmcdj; }
    public void setGfmcdj(String gfmcdj) { this.gfmcdj = gfmcdj; }
    public String getGfssmmce() { return gfssmmce; }
    public void setGfssmmce(String gfssmmce) { this.gfssmmce = gfssmmce; }
    public String getZqlxsm() { return zqlxsm; }
    public void setZqlxsm(String zqlxsm) { this.zqlxsm = zqlxsm; }
    public String getGgdm() { return ggdm; }
    public void setGgdm(String ggdm) { this.ggdm = ggdm; }
    public String getScmc() { return scmc; }
    public void setScmc(String scmc) { this.scmc = scmc; }
}
