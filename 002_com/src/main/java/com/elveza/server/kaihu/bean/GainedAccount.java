package com.elveza.server.kaihu.bean;

/**
 * An account number granted after opening.
 */
public class GainedAccount {
}
