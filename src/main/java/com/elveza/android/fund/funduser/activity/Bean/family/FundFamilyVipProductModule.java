/*
 * Subclass of FundBaseFamilyModule that adds no fields or behavior of its own.
 */
package com.elveza.android.fund.funduser.activity.Bean.family;

import com.elveza.android.fund.util.family.FundBaseFamilyModule;

public class FundFamilyVipProductModule extends FundBaseFamilyModule {
}
