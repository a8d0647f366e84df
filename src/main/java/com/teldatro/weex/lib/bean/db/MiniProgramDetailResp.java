/*
 * Response holding a result code, a message and per-environment mini program lists. Gson fills the
 * lists from the JSON keys insideTestList, outsideTestList and productList.
 */
package com.teldatro.weex.lib.bean.db;

import com.teldatro.weex.lib.util.EnvTypeUtil;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MiniProgramDetailResp {


    /**
     * 返回结果
     */
    private int resultCode;

    private String resultMessage;

    private DetailDatas datas;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public DetailDatas getDatas() {
        return datas;
    }

    public void setDatas(DetailDatas datas) {
        this.datas = datas;
    }

    public static class DetailDatas {

        @SerializedName("insideTestList")
        private List<MiniProgramEntity> devList; // 开发环境

        @SerializedName("outsideTestList")
        private List<MiniProgramEntity> trialList; // 体验环境

        @SerializedName("productList")
        private List<MiniProgramEntity> releaseList; // 正式环境

        /**
         * 根据环境类型获取相应环境的小程序列表
         */
        public List<MiniProgramEntity> getListByType(int envCode) {
            // Development is checked first, then trial. Any other code, including an unknown one,
            // gets the release list. A list whose key was absent from the JSON stays null.
            if (EnvTypeUtil.isDevelopCode(envCode)) {
                return devList;
            } else if (EnvTypeUtil.isTrialCode(envCode)) {
                return trialList;
            }

            return releaseList;
        }
    }


}
