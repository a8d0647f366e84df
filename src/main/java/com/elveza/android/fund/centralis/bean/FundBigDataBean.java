package com.elveza.android.fund.centralis.bean;

import com.elveza.android.fund.centralis.ui.bean.FundBigDataItemBean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the config server's big-data list (config/BigDataList/) for one category: its rows.
 */
public class FundBigDataBean implements Serializable {

    private List<FundBigDataItemBean> datas;

    public List<FundBigDataItemBean> getDatas() {
        return datas;
    }
}
