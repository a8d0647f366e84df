// Stand-in for the social share SDK's share scene model (com.vellebex.android.socialsdk.model.SocialShareScene).
package com.vellebex.android.socialsdk.model;

import android.graphics.Bitmap;

import java.io.File;
import java.io.Serializable;

public class SocialShareScene implements Serializable {
    private final String appName;
    private final String title;
    private final String desc;
    private final transient Bitmap thumbnail;
    private final String url;
    private int id;
    private int type;
    private boolean imgType;
    private String imagePath;
    private boolean mergeTitleDesc;
    private File shareFile;

    public SocialShareScene(String appName, String title, String desc, Bitmap thumbnail, String url) {
        this.appName = appName;
        this.title = title;
        this.desc = desc;
        this.thumbnail = thumbnail;
        this.url = url;
    }

    public SocialShareScene(int id, String appName, String title, String desc, String imagePath, String url) {
        this(appName, title, desc, null, url);
        this.id = id;
        this.imagePath = imagePath;
    }

    public SocialShareScene(int id, String desc, Bitmap thumbnail) {
        this(null, null, desc, thumbnail, null);
        this.id = id;
    }

    public void setId(int id) { this.id = id; }
    public int getId() { return id; }
    /** The platform chosen for the share (the share picker's types 1 to 4). */
    public void setType(int type) { this.type = type; }
    public int getType() { return type; }
    public void setImgType(boolean imgType) { this.imgType = imgType; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    public void setMergeTitleDesc(boolean mergeTitleDesc) { this.mergeTitleDesc = mergeTitleDesc; }
    public void setShareFile(File shareFile) { this.shareFile = shareFile; }
}
