package com.elveza.service.bean;

import java.io.Serializable;

/**
 * One day of a stock's margin trading (融资融券), as KLineDataUtil keeps it per stock and date.
 * Nothing built reads its values yet.
 */
public class RZRQInfo implements Serializable {
}
