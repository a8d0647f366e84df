/*
 * Shares the face-opening upload addresses through static fields that stay empty until something
 * sets them.
 */
package com.elveza.server.kaihu.config;

/**
 * 刷脸开户的上传地址：由开户页面传入(openLinkFace)，刷脸界面上传视频、照片、签名时使用。
 */
public class KaihuServerUrls {
    public static String videoSubmitUrl = "";
    public static String photoSubmitUrl = "";
    public static String signatureSubmitUrl = "";
}
