/*
 * Groups the stocks related to a theme. parseToList folds consecutive records that share a stock
 * code into one RelevantStock, and each record's classification, classification name and content
 * become a MainPoint in that stock's SparseArray. The first record of a group supplies the theme
 * code, name, market, price and change; later records of the same group add only MainPoints.
 * Callers read the grouped list and walk getMainPointMap by index.
 */
package com.elveza.service.bean;

import android.util.SparseArray;

import com.elveza.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 题材相关股实体对象
 *
 */
public class RelevantStock {
    private String CategoryCode; //阿凡达题材代码
    private String SecuCode; //股票代码
    private String SecuName; //股票名称
    private String Market; //市场
    private String CurrentPrice; //当前价格
    private String Pchg; //股票涨跌幅
    /**
     * Keys run 0, 1, 2 in insertion order, since each new point is stored under the array's
     * current size.
     */
    private SparseArray<MainPoint> mainPointMap = new SparseArray<>(); //相关内容

    public static List<RelevantStock> parseToList(InvestResp.Data data){
        List<RelevantStock> list = null;

        if (data != null && data.getDatas() != null){
            String[] inputDatas = data.getDatas();
            list = new ArrayList<>();
            /*A表：

                CategoryCode:阿凡达题材代码
                SecuCode:股票代码
                CategoryName：股票名称
                MainPointCon：相关内容
                Market:市场
                CurrentPrice:当前价格
                Pchg：股票涨跌幅

            从A表筛选
            按照SecuCode字段重复来判断是否属于一条记录，
            如果属于重复记录，则MainPointCon、内容类别字段累加。*/

            String prevSecuCode = ""; //缓存前一个被分配的代码
            for (String inputData : inputDatas){
                try{
                    List<String> splitData = InvestResp.splitBySymbol(inputData, data.getSplitSymbol());

                    String currentSecuCode = splitData.get(1);
                    // Only adjacent duplicates merge: records with codes A, A, B, A give three
                    // stocks, which are A with two points, B, and then a second A with one point.
                    if(prevSecuCode.equals(currentSecuCode)){
                    	
                    	// The previous stock is the last one added, because prevSecuCode only
                    	// changes when a new stock is appended.
                    	RelevantStock prevStock = list.get(list.size() - 1);
                    	
                    	// Using size() as the key appends: a stock already holding points 0 and 1
                    	// gets the new one at 2. The duplicate's other columns, such as price, are
                    	// ignored.
                    	prevStock.mainPointMap.put(prevStock.mainPointMap.size(),
                                new MainPoint(splitData.get(3), splitData.get(4), splitData.get(5)));
                    }else{
                    	
                    	RelevantStock relevantStock = new RelevantStock();
                    	
	                    relevantStock.CategoryCode = splitData.get(0);
	                    relevantStock.SecuCode = currentSecuCode;
	                    relevantStock.SecuName = splitData.get(2);
	
	                    relevantStock.mainPointMap.put(0, new MainPoint(splitData.get(3), splitData.get(4), splitData.get(5)));
	
	                    String stockMarket = splitData.get(6);
	                    relevantStock.Market = InvestResp.getMarket(stockMarket);
	                    relevantStock.CurrentPrice = splitData.get(7);
	                    relevantStock.Pchg = splitData.get(8);
	                    
	                    list.add(relevantStock);

	                    //缓存当前对象代码，为下次比较做准备
	                    prevSecuCode = currentSecuCode;
                    }
                }
                catch (Exception e){
                    // 跳过格式错误的记录
                }
            }
        }

        // Null when the block or records are null. A record that throws, for example one with
        // fewer than nine fields, is dropped without logging and does not update the cached code.
        return list;
    }

    public String getCategoryCode() {
        return CategoryCode;
    }

    public String getSecuCode() {
        return SecuCode;
    }

    public String getSecuName() {
        return SecuName;
    }

    public String getMarket() {
        return Market;
    }

    /**
     * 获取带市场的code
     * @return 获取带市场的code:SH600000
     */
    public String getCodeWithMarket(){
        return Market + SecuCode;
    }

    public boolean isStockDataValid() {
        return StringUtil.isNotBlank(SecuCode) && StringUtil.isNotBlank(SecuName) && StringUtil.isNotBlank(Market);
    }

    public SparseArray<MainPoint> getMainPointMap() {
		return mainPointMap;
	}

	public String getCurrentPrice() {
        return CurrentPrice;
    }

    public String getPchg() {
        return Pchg;
    }

    /** 个分类关联的题材*/
    public static final class MainPoint{
        private String Classification; // 内容类别
        private String ClassificationName; // 内容类别名称
        private String MainPointCon; //相关内容

        /**
         * Package-private, so code outside this package can read MainPoints but not create them.
         */
        MainPoint(String classification, String classificationName, String mainPointCon){
            Classification = classification;
            ClassificationName = classificationName;
            MainPointCon = mainPointCon;
        }

        public String getClassification() {
            return Classification;
        }

        public String getClassificationName() {
            return ClassificationName;
        }

        public String getMainPointCon() {
            return MainPointCon;
        }
    }
}
