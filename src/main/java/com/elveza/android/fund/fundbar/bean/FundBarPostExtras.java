/*
 * Serializable holder for a post's attached item: a code, description, image and redirect
 * addresses, a title and an int type. The code, image and redirect values can only be written
 * here, while description, title and type can be both set and read.
 */
package com.elveza.android.fund.fundbar.bean;

import java.io.Serializable;

public class FundBarPostExtras implements Serializable {
    private String code;
    private String des;
    private String imgurl;
    private String redirecturl;
    private String tittle;
    /**
     * Stays 0 until setType is called.
     */
    private int type;

    public void setCode(String code) {
        this.code = code;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setRedirecturl(String redirecturl) {
        this.redirecturl = redirecturl;
    }

    public String getTittle() {
        return tittle;
    }

    public void setTittle(String tittle) {
        this.tittle = tittle;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
