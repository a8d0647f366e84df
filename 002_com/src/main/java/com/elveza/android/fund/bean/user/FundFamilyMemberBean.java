package com.elveza.android.fund.bean.user;

import java.io.Serializable;

/**
 * A member of the user's family account group, as the family services return it.
 */
public class FundFamilyMemberBean implements Serializable {
}
