package com.elveza.server.kaihu.bean;

/**
 * Report on the account information filled in.
 */
public class AccountInfoReport {
}
