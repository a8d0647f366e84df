package com.elveza.service.portfolio.bean;

import com.elveza.service.portfolio.bean.base.PfDR;

/**
 * The reply of one adjust day's detail, a PfDR of its holdings.
 */
public class CPfAdjustDayDetailDR<T> extends PfDR<T> {
}
