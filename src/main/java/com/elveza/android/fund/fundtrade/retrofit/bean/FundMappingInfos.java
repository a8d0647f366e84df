/*
 * Wraps a list of mappings, each pairing a sub-account number with a plan id, as plain
 * serializable data. The list is stored and returned as given, with no copy or null check, so
 * callers share it and must handle a missing list.
 */
package com.elveza.android.fund.fundtrade.retrofit.bean;

import java.io.Serializable;
import java.util.List;

/**
 * sess返回信息
 */
public class FundMappingInfos implements Serializable {


    private List<MappingInfosBean> MappingInfos;

    public List<MappingInfosBean> getMappingInfos() {
        return MappingInfos;
    }

    public void setMappingInfos(List<MappingInfosBean> MappingInfos) {
        this.MappingInfos = MappingInfos;
    }

    public static class MappingInfosBean implements Serializable {
        private String SubAccountNo;
        private String PlanId;

        public String getSubAccountNo() {
            return SubAccountNo;
        }

        public void setSubAccountNo(String SubAccountNo) {
            this.SubAccountNo = SubAccountNo;
        }

        public String getPlanId() {
            return PlanId;
        }

        public void setPlanId(String PlanId) {
            this.PlanId = PlanId;
        }
    }
}
