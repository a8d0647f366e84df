/*
 * Describes one agreement through its ProtocolCode, whether it HasSigned, and a list of
 * FundModuleModel modules. It has plain getters and setters only, and HasSigned stays false and
 * Modules null when never set.
 */
package com.elveza.android.fund.retrofit.bean;

import com.elveza.android.fund.bean.FundModuleModel;

import java.io.Serializable;
import java.util.List;

/**
 * 协议json数据
 */

public class FundBusinessProtocol implements Serializable {

    private boolean HasSigned;
    private String ProtocolCode;
    private List<FundModuleModel> Modules;

    public boolean isHasSigned() {
        return HasSigned;
    }

    public void setHasSigned(boolean hasSigned) {
        HasSigned = hasSigned;
    }

    public String getProtocolCode() {
        return ProtocolCode;
    }

    public void setProtocolCode(String protocolCode) {
        ProtocolCode = protocolCode;
    }

    public List<FundModuleModel> getModules() {
        return Modules;
    }

    public void setModules(List<FundModuleModel> modules) {
        Modules = modules;
    }


}
