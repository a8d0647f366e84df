/*
 * Holds one comment's id, sender avatar, nickname, text, user id and identity value, and can be
 * passed through a Parcel.
 */
package com.elveza.emlive.view.component.danmu;

import android.os.Parcel;
import android.os.Parcelable;

public class Danmaku implements Parcelable {
    public int id;
    public String avatar;
    public String nickname;
    public String content;
    public String userId;
    public int identity;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor: int, four strings,
        // int.
        dest.writeInt(this.id);
        dest.writeString(this.avatar);
        dest.writeString(this.nickname);
        dest.writeString(this.content);
        dest.writeString(this.userId);
        dest.writeInt(this.identity);
    }

    public Danmaku() {
    }

    protected Danmaku(Parcel in) {
        this.id = in.readInt();
        this.avatar = in.readString();
        this.nickname = in.readString();
        this.content = in.readString();
        this.userId = in.readString();
        this.identity = in.readInt();
    }

    /**
     * Android's Parcelable mechanism reads this static CREATOR field to rebuild instances and
     * arrays.
     */
    public static final Parcelable.Creator<Danmaku> CREATOR = new Parcelable.Creator<Danmaku>() {
        @Override
        public Danmaku createFromParcel(Parcel source) {
            return new Danmaku(source);
        }

        @Override
        public Danmaku[] newArray(int size) {
            return new Danmaku[size];
        }
    };
}
