package com.elveza.server.kaihu.bean;

/**
 * Account-opening customer account.
 */
public class Account {
}
