package com.elveza.server.kaihu.bean;

/**
 * Identity card text read by OCR, sent with the identity info.
 */
public class OCRInfoModel {
}
