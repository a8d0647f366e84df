package com.elveza.service.portfolio.bean;

import com.elveza.service.portfolio.bean.base.PfDR;

/**
 * The reply of the open-id check, a PfDR of its result.
 */
public class RPfVerifyOpenIdResp<T> extends PfDR<T> {
}
