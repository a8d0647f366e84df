/*
 * Carries a customer's identity details, such as name, identification code, vocation, education,
 * branch and customer manager, plus five tt-prefixed values taken from an optional map. The
 * constructor sets every field, and getters and setters exist only for the seven basic fields. The
 * tt-prefixed values are visible in this class only through toString, and ContactAddress,
 * CustVocation and IsSignTTFundProtocol not even there.
 */
package com.elveza.server.kaihu.bean;

import java.util.Map;

public class IdentInfoModel
{
    private String Name;
    private String IdentificationCode;
    private String Vocation;//职业
    private String Education;// 学历
    private String BranchNo;// 营业部
    private String CustManagerCode;
    private String CustManagerName;
    private String ContactAddress;
    private String CustVocation;
    /**
     * Set from the constructor's isSignTTFundProtocol argument; no method in this class reads it.
     */
    private boolean IsSignTTFundProtocol;
    private String ttCtoken;
    private String ttUtoken;
    private String ttMobileKey;
    private String ttCustomerNo;
    private String ttCode;


    /**
     * Nine of the eleven arguments are Strings, so swapping two of them still compiles; call sites
     * must match the declared order.
     */
    public IdentInfoModel(String name, String identificationCode, String vocation, String education, String branchNo, String custManagerCode, String custManagerName, String contactAddress, String custVocation, boolean isSignTTFundProtocol, Map<String, String> map) {
        this.BranchNo = branchNo;
        this.CustManagerCode = custManagerCode;
        this.CustManagerName = custManagerName;
        this.Education = education;
        this.IdentificationCode = identificationCode;
        this.Name = name;
        this.Vocation = vocation;
        this.ContactAddress = contactAddress;
        this.CustVocation = custVocation;
        this.IsSignTTFundProtocol = isSignTTFundProtocol;

        // A null map leaves all five tt-prefixed fields null; otherwise each field is copied only
        // when its exact key is present, so a map holding only "ttCode" sets ttCode alone, and a
        // key that maps to null also yields null.
        if(map != null) {
            if (map.containsKey("ttCtoken"))
                ttCtoken = map.get("ttCtoken");

            if (map.containsKey("ttUtoken"))
                ttUtoken = map.get("ttUtoken");

            if (map.containsKey("ttMobileKey"))
                ttMobileKey = map.get("ttMobileKey");

            if (map.containsKey("ttCustomerNo"))
                ttCustomerNo = map.get("ttCustomerNo");

            if (map.containsKey("ttCode"))
                ttCode = map.get("ttCode");
        }
    }

    public String getBranchNo()
    {
        return this.BranchNo;
    }

    public void setBranchNo(String branchNo)
    {
        this.BranchNo = branchNo;
    }

    public String getCustManagerCode()
    {
        return this.CustManagerCode;
    }

    public void setCustManagerCode(String custManagerCode)
    {
        this.CustManagerCode = custManagerCode;
    }

    public String getCustManagerName()
    {
        return this.CustManagerName;
    }

    public void setCustManagerName(String custManagerName)
    {
        this.CustManagerName = custManagerName;
    }

    public String getEducation()
    {
        return this.Education;
    }

    public void setEducation(String education)
    {
        this.Education = education;
    }

    public String getIdentificationCode()
    {
        return this.IdentificationCode;
    }

    public void setIdentificationCode(String identificationCode)
    {
        this.IdentificationCode = identificationCode;
    }

    public String getName()
    {
        return this.Name;
    }

    public void setName(String name)
    {
        this.Name = name;
    }

    public String getVocation()
    {
        return this.Vocation;
    }

    public void setVocation(String vocation)
    {
        this.Vocation = vocation;
    }

    /**
     * Includes the five tt-prefixed values but leaves out ContactAddress, CustVocation and
     * IsSignTTFundProtocol; the identification code is printed in full.
     */
    public String toString()
    {
        return "IdentInfoModel{BranchNo='" + this.BranchNo + '\'' + ", Name='" + this.Name + '\'' + ", IdentificationCode='" + this.IdentificationCode + '\'' + ", Vocation='" + this.Vocation + '\'' + ", Education='" + this.Education + '\'' + ", CustManagerCode='" + this.CustManagerCode + '\'' + ", CustManagerName='" + this.CustManagerName + '\'' + ", ttCtoken='" + ttCtoken + '\'' + ", ttUtoken='" + ttUtoken + '\'' + ", ttMobileKey='" + ttMobileKey + '\'' + ", ttCustomerNo='" + ttCustomerNo + '\'' + ", ttCode='" + ttCode + '\'' + '}';
    }
}
