/*
 * Maps one stock to a table row through the ORM's annotations, where each annotated field names
 * its column and code is the one column declared unique. Accessors read and write the fields
 * unchanged.
 */
package com.elveza.emlive.sdk.stock.model;

import com.elveza.orm.TableEntry;
import com.elveza.orm.annotation.Table;

/**
 * A stock the live rooms can name, one row a code in live.db's stock table.
 */
@Table(name = "stock")
public class StockData extends TableEntry {

    /**
     * The only column marked unique, so code is what tells one stock's row from another's.
     */
    @Table.Column(name = "code", unique = true)
    private String code;

    /** Initials of the name's pinyin. */
    @Table.Column(name = "szmpy")
    private String szmpy;

    /**
     * type and market are ints, so a row whose value was never set holds 0 rather than null.
     */
    @Table.Column(name = "type")
    private int type;

    @Table.Column(name = "market")
    private int market;

    @Table.Column(name = "name")
    private String name;

    @Table.Column(name = "nick_name")
    private String nick_name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSzmpy() {
        return szmpy;
    }

    public void setSzmpy(String szmpy) {
        this.szmpy = szmpy;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMarket() {
        return market;
    }

    public void setMarket(int market) {
        this.market = market;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }
}
