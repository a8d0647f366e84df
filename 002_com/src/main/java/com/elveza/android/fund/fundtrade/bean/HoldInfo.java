package com.elveza.android.fund.fundtrade.bean;

import java.io.Serializable;

public class HoldInfo implements Serializable {
}
