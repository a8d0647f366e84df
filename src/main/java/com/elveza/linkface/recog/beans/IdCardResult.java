/*
 * RecogResult for an ID card scan, holding an LFIdCardInfo created in the constructor.
 * RecogManager.onEvent either sets only the side through setFront or copies all text fields of an
 * IDCard through fillFromIdCard, which also splits the validity range into start and end dates.
 */
package com.elveza.linkface.recog.beans;

import com.linkface.ocr.card.Card;
import com.linkface.ocr.idcard.IDCard;

public class IdCardResult extends RecogResult {
    public LFIdCardInfo idCardInfo;

    public IdCardResult() {
        super();
        idCardInfo = new LFIdCardInfo();
    }

    public LFIdCardInfo getIdCardInfo() {
        return idCardInfo;
    }

    public void setIdCardInfo(LFIdCardInfo idCardInfo) {
        this.idCardInfo = idCardInfo;
    }

    public void setFront(boolean isFront) {
        this.idCardInfo.setFront(isFront);
    }

    public void fillFromIdCard(IDCard card) {
        if (idCardInfo != null && card != null) {
            idCardInfo.setFront(card.getSide() == Card.Side.FRONT);
            idCardInfo.setName(card.getStrName());
            idCardInfo.setSex(card.getStrSex());
            idCardInfo.setPeople(card.getStrNation());
            idCardInfo.setBirthday(card.getStrDate());
            idCardInfo.setAddress(card.getStrAddress());
            idCardInfo.setId_number(card.getStrID());
            idCardInfo.setIssue_authority(card.getStrAuthority());
            // The range is split on hyphens and each part is trimmed. For example,
            // "20150101-20350101" gives "2015.01.01" and "2035.01.01". A start part that is not 8
            // characters becomes null, while such an end part is kept as read. With no hyphen, or
            // with more than one hyphen, both dates are left unset.
            String mValidDate = card.getStrValidity();
            String[] date = mValidDate.split("\\-");
            if (date.length == 2) {
                String startDate = date[0].trim();
                String endDate = date[1].trim();
                String formatStartDate = null;
                String formatEndDate = null;
                if (startDate.length() == 8) {
                    formatStartDate = startDate.substring(0, 4) + "." + startDate.substring(4, 6) + "." + startDate.substring(6, 8);
                }
                if (endDate.length() == 8) {
                    formatEndDate = endDate.substring(0, 4) + "." + endDate.substring(4, 6) + "." + endDate.substring(6, 8);
                } else {
                    formatEndDate = endDate;
                }
                idCardInfo.setValidstartdate(formatStartDate);
                idCardInfo.setValidenddate(formatEndDate);
            }
        }
    }

}
