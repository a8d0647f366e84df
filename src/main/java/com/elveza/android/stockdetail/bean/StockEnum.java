/*
 * Lists categories of securities as enum constants, each storing a fixed long code, numbered 0
 * through 10 in declaration order.
 */
package com.elveza.android.stockdetail.bean;

import cn.jiajixin.nuwa.Hack;

public enum StockEnum {
	USA(0L), QI_QUAN(1L), ZHI_SHU(2L), HK(3L), GZQH(4L), ZQ(5L), JI_JIN(6L), WAI_HUI(7L), QQZS(8L), HU_SHEN(9L), OTHER(10L);
	private long value;
	StockEnum(long value){
		this.value = value;
		// 引用 Hack 类，供 Nuwa 热修复使用
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
