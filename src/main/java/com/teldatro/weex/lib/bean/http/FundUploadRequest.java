package com.teldatro.weex.lib.bean.http;

import java.util.Map;

/**
 * Adds file upload fields, while url, headers and method come from FundCommonRequest.
 */
public class FundUploadRequest extends FundCommonRequest {
    //要上传文件资源的路径
    public String filePath;
    //文件对应的 key , 开发者在服务器端通过这个 key 可以获取到文件二进制内容
    public String paramsName;
    //额外的表单数据
    public Map<String, String> formData;
}
