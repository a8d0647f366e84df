package com.elveza.stock.manager;

import com.elveza.stock.util.StockCodeUtil;

import java.util.Vector;

/**
 * 股票类型分类器
 * 
 * <p>根据股票代码判断类型，支持分类操作
 * 
 * @see StockCodeUtil
 */
public class StockTypeClassifier {

	/**
	 * 获取股票类型
	 * 
	 * @param code 股票代码
	 * @return 类型（1 或 2）
	 */
	public static byte getStockType(String code) {
		return classifyStock(code);
	}

	/**
	 * 根据类型分割股票代码
	 * 
	 * @param params 股票代码列表
	 * @return Vector[0]是类型2，Vector[1]是类型1
	 */
	public static Vector<String>[] splitByType(Vector<String> params) {
		// Index 1 gets Shanghai, Shenzhen and block codes. Index 0 gets everything else, including
		// null codes. Input order is kept inside each vector.
		@SuppressWarnings({"unchecked"})
		Vector<String>[] v = (Vector<String>[]) new Vector[]{
				new Vector<String>(),
				new Vector<String>()
		};

		for (String code : params) {
			switch (getStockType(code)) {
				case 1:
					v[1].add(code);
					break;
				default:
					v[0].add(code);
			}
		}

		return v;
	}

	/**
	 * 对股票代码分类
	 * 
	 * @param code 股票代码
	 * @return 1 或 2（代码为空时为 2）
	 */
	public static byte classifyStock(String code) {
		// A null code is always type 2.
		if (code != null) {
			if (StockCodeUtil.isShanghaiStock(code) || StockCodeUtil.isShenzhenStock(code) || StockCodeUtil.isBlockCode(code)) {
				return 1;
			}
		}

		return 2;
	}

}
