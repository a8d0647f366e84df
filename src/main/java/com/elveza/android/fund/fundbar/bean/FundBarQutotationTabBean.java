/*
 * Public, mutable per-tab state: yield starts as "y" and the three lists start empty, so they stay
 * non-null until a caller reassigns them; currentExpan and currentPoint start null.
 */
package com.elveza.android.fund.fundbar.bean;

import android.view.View;

import com.elveza.android.fund.bean.FundTradePointResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FundBarQutotationTabBean implements Serializable{
    public String yield= "y";
    public List<?> currentDatas=new ArrayList<>();
    public Object currentExpan;
    public List<FundPostLabel> currentLabels=new ArrayList<>();
    public List<View> currentMarks=new ArrayList<>();
    public FundTradePointResult currentPoint;

}
