/*
 * Serializable base that gives FundFamilyAccountsModule an int moduleType with a plain getter and
 * setter.
 */
package com.elveza.android.fund.util.family;

import java.io.Serializable;

public class FundBaseFamilyModule implements Serializable {

	public int moduleType;//对应的模块的种类

	public int getModuleType() {
		return moduleType;
	}

	public void setModuleType(int moduleType) {
		this.moduleType = moduleType;
	}
}
