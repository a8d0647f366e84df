/*
 * Holds an image string and a link item as a Serializable bean, plus a separate static nested type
 * for a position, a duration and an untyped payload.
 */
package com.elveza.android.fund.retrofit.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;

public class FundShareAdBean implements Serializable {

    private String Image;
    private FundHomeMoreLinkItem Link;

    public String getImage() {
        return Image;
    }

    public void setImage(String Image) {
        this.Image = Image;
    }

    public FundHomeMoreLinkItem getLink() {
        return Link;
    }

    public void setLink(FundHomeMoreLinkItem Link) {
        this.Link = Link;
    }

    /**
     * Unlike the outer bean, this class is not Serializable and is not one of its fields, so
     * serializing a FundShareAdBean never touches it.
     */
    public static class ShareAdMeta {
        private int position;
        private int duration;
        /**
         * Typed as Object, so a caller must cast whatever was stored here before using it.
         */
        private Object payload;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public Object getPayload() {
            return payload;
        }

        public void setPayload(Object payload) {
            this.payload = payload;
        }
    }
}
