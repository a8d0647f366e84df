/*
 * Lets a row carry a code and a settable announcement flag.
 */
package com.elveza.stock.stocktable.bean;

public interface IAnnouncementInfo {

    void setHasAnnouncement(Boolean hasAnnouncement);

    boolean hasAnnouncement();

    String getCode();

}
