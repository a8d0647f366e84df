package com.elveza.stock.util.xml.outer.ahb;

/**
 * One row of the A/B/H cross-listing table: the A-share code, the B-share code (codeC) and the
 * Hong Kong H-share code (codeB), each with its type number (-1 when missing).
 */
public class AhbSwitchItem {
    private String codeA;
    private String codeB;
    private String codeC;
    private int typeA;
    private int typeB;
    private int typeC;

    public AhbSwitchItem() {
    }

    /** A switch row from the related stock table: the A share, the H share and the B share. */
    public AhbSwitchItem(String codeA, String codeB, String codeC) {
        this.codeA = codeA;
        this.codeB = codeB;
        this.codeC = codeC;
    }

    public String getCodeA() {
        return codeA;
    }

    public void setCodeA(String codeA) {
        this.codeA = codeA;
    }

    public String getCodeB() {
        return codeB;
    }

    public void setCodeB(String codeB) {
        this.codeB = codeB;
    }

    public String getCodeC() {
        return codeC;
    }

    public void setCodeC(String codeC) {
        this.codeC = codeC;
    }

    public int getTypeA() {
        return typeA;
    }

    public void setTypeA(int typeA) {
        this.typeA = typeA;
    }

    public int getTypeB() {
        return typeB;
    }

    public void setTypeB(int typeB) {
        this.typeB = typeB;
    }

    public int getTypeC() {
        return typeC;
    }

    public void setTypeC(int typeC) {
        this.typeC = typeC;
    }
}
