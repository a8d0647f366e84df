/*
 * Collects request key names as constants: session id, file name, type, size and MD5, offset, data
 * size and MD5, timestamp and sign.
 */
package com.elribex.kaihu.net.http;

interface RequestKeys {
    String SESSION_ID = "SessionId";

    String FILE_NAME = "fileName";
    String FILE_TYPE = "fileType";
    String FILE_SIZE = "fileSize";
    String FILE_MD5 = "fileMD5";
    String OFFSET = "offset";
    String DATA_SIZE = "dataSize";
    String DATA_MD5 = "dataMD5";
    String TIMESTAMP = "timestamp";
    String SIGN = "sign";
}
