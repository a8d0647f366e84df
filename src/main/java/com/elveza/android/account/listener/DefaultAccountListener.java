package com.elveza.android.account.listener;

import com.elveza.android.account.contract.AccountContract;

/**
 * AccountContract的默认空实现
 */
public class DefaultAccountListener implements AccountContract{
}
