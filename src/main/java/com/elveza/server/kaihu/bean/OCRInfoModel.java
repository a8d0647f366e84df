package com.elveza.server.kaihu.bean;

/**
 * Identity card text read by OCR, sent with the identity info.
 */
public class OCRInfoModel {
    private int Type;
    private String Name;
    private String IdentificationCode;
    private String IssuingAuthority;
    private String Address;
    private String Nation;
    private String StartDate;
    private String EndDate;
    private boolean IsModified;

    /**
     * type: the card read (0 the ID card); the card's text as confirmed by the user; modified: the
     * user changed any of it from what was read.
     */
    public OCRInfoModel(int type, String name, String identificationCode, String issuingAuthority, String address,
                        String nation, String startDate, String endDate, boolean modified) {
        this.Type = type;
        this.Name = name;
        this.IdentificationCode = identificationCode;
        this.IssuingAuthority = issuingAuthority;
        this.Address = address;
        this.Nation = nation;
        this.StartDate = startDate;
        this.EndDate = endDate;
        this.IsModified = modified;
    }
}
