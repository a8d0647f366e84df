package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

/**
 * A contact of the phone book: the name and the number (without a "+86" prefix), kept in the guba
 * cache to match against guba users.
 */
public class PhoneContact implements Serializable {

    public String phoneName;
    public String phoneNumber;
}
