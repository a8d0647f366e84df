/*
 * Sends multipart/form-data POST requests written by hand over HttpURLConnection and returns the
 * response body as text. Each public method follows the same order: pick HTTP or HTTPS from the
 * URL scheme, installing a default TLS socket factory through initDefaultSslContext and the
 * delegating defaultHostnameVerifier for HTTPS; set headers with a fresh boundary; write one text
 * part per map entry; write the binary part or parts; write the closing boundary; then read the
 * body only on status 200. Every header must be set before getOutputStream starts the request
 * body. Finally blocks close the streams and disconnect however the method ends.
 */
package com.elveza.android.fund.util;

import com.elveza.android.fund.util.log.FundLogger;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

public class MultipartHttpClient
{

    /**
     * 上传图片
     * @throws IOException
     */
    public static String postMultipartImage(String serviceUrl,String imageName,Map<String,String> paramsMap,byte[] bitmapData)
            throws IOException
    {
        // Delegates with an empty file name, so the image part carries filename="".
        return postMultipartImageWithName(serviceUrl,imageName,"",paramsMap,bitmapData);
    }

    /**
     * 上传图片
     * @param serviceUrl url
     * @param imageName 图片名称
     * @param fileName 文件名称
     * @param paramsMap 参数
     * @param bitmapData 图片数据
     * @throws IOException
     */
    public static String postMultipartImageWithName(String serviceUrl,String imageName,String fileName,Map<String,String> paramsMap,byte[] bitmapData) throws IOException {
        // Null image data returns an empty string without opening a connection, which differs from
        // the null returned for a non-200 reply.
        if(bitmapData == null)
            return "";

        FundLogger.debug("DataLength:"+ bitmapData.length);
        StringBuilder sBuilder = new StringBuilder();

        //准备发送的内容
        String encType = "UTF-8";
        // A random UUID serves as the boundary, making it unlikely to occur inside field values or
        // image bytes.
        String boundary = UUID.randomUUID().toString();
        URL url = new URL(serviceUrl);
        HttpURLConnection conn;
        // The scheme test ignores case; for HTTPS the process-wide default socket factory is
        // installed before opening, so the new connection is created with it.
        if(url.getProtocol().toUpperCase().equals("HTTPS")) {
            initDefaultSslContext();
            conn = (HttpsURLConnection) url.openConnection();
            ((HttpsURLConnection)conn).setHostnameVerifier(defaultHostnameVerifier);
        } else {
            conn = (HttpURLConnection) url.openConnection();
        }
        // Reads may wait 30 s and connecting 10 s; the other two methods set only the read
        // timeout.
        conn.setReadTimeout(30 * 1000);
        conn.setConnectTimeout(10 * 1000);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("connection", "keep-alive");
        conn.setRequestProperty("Charset", encType);
        // The boundary named here must be the same one written before each part and in the closing
        // marker, or the server cannot split the body.
        conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+ boundary);

        StringBuilder textContent = new StringBuilder();

        // Each field becomes a part: boundary line, disposition with the key as name, type and
        // transfer headers, a blank line, the value with null written as empty, then CRLF. With
        // boundary B and field a=1 this yields "--B", the headers, an empty line, "1".
        for (Map.Entry<String, String> item : paramsMap.entrySet()) {
            textContent.append("--"+ boundary);
            textContent.append("\r\n");
            textContent.append("Content-Disposition: form-data; name=\""+item.getKey()+"\"\r\n");
            textContent.append("Content-Type: text/plain; charset=" + encType+ "\r\n");
            textContent.append("Content-Transfer-Encoding: 8bit"+ "\r\n");
            textContent.append("\r\n");
            textContent.append(item.getValue() == null ? "" : item.getValue());
            textContent.append("\r\n");
        }
        byte[] textBytes = textContent.toString().getBytes();
        //发送
        DataOutputStream ds = new DataOutputStream(conn.getOutputStream());
        InputStream is = null;
        try {
        ds.write(textBytes);
        FundLogger.debug(""+textContent);

        //图片部分构造
        StringBuilder splitImageDataBuilder = new StringBuilder();
        splitImageDataBuilder.append("--"+ boundary);
        splitImageDataBuilder.append("\r\n");
        // The field is named imageName and the part is labelled image/jpeg whatever the bytes
        // actually hold.
        splitImageDataBuilder.append("Content-Disposition: form-data; name=\""+imageName+"\"; filename=\""+fileName+"\"\r\n");
        splitImageDataBuilder.append("Content-Type: image/jpeg"+"\r\n");
        splitImageDataBuilder.append("\r\n");
        byte[] splitImageDataBytes = splitImageDataBuilder.toString().getBytes();
        ds.write(splitImageDataBytes);
        FundLogger.debug(""+splitImageDataBuilder);
        ds.write(bitmapData);
        // CRLF ends the image data; the closing boundary carries the trailing "--" that marks the
        // last part.
        ds.write("\r\n".getBytes());
        ds.write(("--" + boundary + "--\r\n").getBytes());
        ds.flush();

        // Only a 200 status sets is, so any other status makes the method return null; the body is
        // read in 1024-byte chunks until read returns 0 or -1.
        if(conn.getResponseCode() == 200)
        {
            is =conn.getInputStream();
            byte[] buff = new byte[1024];
            int rc = 0;
            while ((rc = is.read(buff, 0, 1024)) > 0) {
                sBuilder.append(new String(buff, 0, rc,"utf-8"));
            }
        }
        return is!=null?sBuilder.toString():null;
        } finally {
            // The nested finally disconnects even if closing a stream throws.
            try {
                if (is != null)
                    is.close();
                ds.close();
            } finally {
                conn.disconnect();
            }
        }
    }

    /**
     * 上传文件
     *
     * @throws IOException
     */
    public static String postMultipartFile(String serviceUrl, Map<String,String> paramsMap, byte[] bitmapData) throws IOException {

        // Same flow as the image upload, but with a single file part named uploadfile, an empty
        // filename and type application/octet-stream.
        StringBuilder sBuilder = new StringBuilder();

        //准备发送的内容
        String encType = "UTF-8";
        String boundary = UUID.randomUUID().toString();
        URL url = new URL(serviceUrl);
        HttpURLConnection conn;
        if(url.getProtocol().toUpperCase().equals("HTTPS")) {
            initDefaultSslContext();
            conn = (HttpsURLConnection) url.openConnection();
            ((HttpsURLConnection)conn).setHostnameVerifier(defaultHostnameVerifier);
        } else {
            conn = (HttpURLConnection) url.openConnection();
        }
        conn.setReadTimeout(30 * 1000);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("connection", "keep-alive");
        conn.setRequestProperty("Charset", encType);
        conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+ boundary);

        StringBuilder textContent = new StringBuilder();

        for (Map.Entry<String, String> ent : paramsMap.entrySet()) {
            textContent.append("--"+ boundary);
            textContent.append("\r\n");
            textContent.append("Content-Disposition: form-data; name=\""+ ent.getKey()+"\"\r\n");
            textContent.append("Content-Type: text/plain; charset=" + encType+ "\r\n");
            textContent.append("Content-Transfer-Encoding: 8bit"+ "\r\n");
            textContent.append("\r\n");
            // A null value is appended as the text "null" here, unlike the image method, which
            // writes an empty string.
            textContent.append(ent.getValue());
            textContent.append("\r\n");
        }
        byte[] textBytes = textContent.toString().getBytes();
        //发送
        DataOutputStream ds = new DataOutputStream(conn.getOutputStream());
        InputStream is = null;
        try {
        ds.write(textBytes);

        //文件部分构造
        StringBuilder splitCertificateContent = new StringBuilder();
        splitCertificateContent.append("--"+ boundary + "\r\n");
        splitCertificateContent.append("Content-Disposition: form-data; name=\"uploadfile\"; filename=\"" + "" + "\"\r\n");
        // The blank line appended next ends the part headers; the file bytes follow directly after
        // it.
        splitCertificateContent.append("Content-Type: application/octet-stream; charset=" + encType+ "\r\n");
        splitCertificateContent.append("\r\n");
        byte[] splitCertificateContentBytes = splitCertificateContent.toString().getBytes();
        ds.write(splitCertificateContentBytes);

        ds.write(bitmapData);
        ds.write("\r\n".getBytes());

        ds.write(("--" + boundary + "--\r\n").getBytes());
        ds.flush();

        if(conn.getResponseCode() == 200)
        {
            is =conn.getInputStream();
            byte[] buff = new byte[1024];
            int rc = 0;
            while ((rc = is.read(buff, 0, 1024)) > 0) {
                sBuilder.append(new String(buff, 0, rc,"utf-8"));
            }
        }
        return is!=null?sBuilder.toString():null;
        } finally {
            try {
                if (is != null)
                    is.close();
                ds.close();
            } finally {
                conn.disconnect();
            }
        }
    }

    /**
     * Uploads several files, each under the field name uploadfile, in the order of fileDatas.
     * Names are matched by index: a missing name gives an empty filename and surplus names are
     * ignored, so two data arrays with the list ["n0"] get filenames "n0" and "".
     */
    public static String postMultipartFiles(String serviceUrl, Map<String,String> params,List<String> fileNames, List<byte[]> fileDatas) throws IOException {

        StringBuilder sBuilder = new StringBuilder();

        //准备发送的内容
        String encType = "UTF-8";
        String boundary = UUID.randomUUID().toString();
        URL url = new URL(serviceUrl);
        HttpURLConnection conn;
        if(url.getProtocol().toUpperCase().equals("HTTPS")) {
            initDefaultSslContext();
            conn = (HttpsURLConnection) url.openConnection();
            ((HttpsURLConnection)conn).setHostnameVerifier(defaultHostnameVerifier);
        } else {
            conn = (HttpURLConnection) url.openConnection();
        }
        conn.setReadTimeout(30 * 1000);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("connection", "keep-alive");
        conn.setRequestProperty("Charset", encType);
        conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+ boundary);

        StringBuilder textContent = new StringBuilder();

        for (Map.Entry<String, String> ent : params.entrySet()) {
            textContent.append("--"+ boundary);
            textContent.append("\r\n");
            textContent.append("Content-Disposition: form-data; name=\""+ ent.getKey()+"\"\r\n");
            textContent.append("Content-Type: text/plain; charset=" + encType+ "\r\n");
            textContent.append("Content-Transfer-Encoding: 8bit"+ "\r\n");
            textContent.append("\r\n");
            textContent.append(ent.getValue());
            textContent.append("\r\n");
        }
        byte[] textBytes = textContent.toString().getBytes();
        //发送
        DataOutputStream ds = new DataOutputStream(conn.getOutputStream());
        InputStream is = null;
        try {
        ds.write(textBytes);


        // The number of file parts comes from fileDatas alone, so an empty list sends only the
        // text fields and the closing boundary.
        for(int i=0; i<fileDatas.size(); i++) {
            byte[] bytes = fileDatas.get(i);
            StringBuilder splitCertificateContent = new StringBuilder();
            splitCertificateContent.append("--"+ boundary + "\r\n");
            String filename = "";
            if (i<fileNames.size())
                filename = fileNames.get(i);
            splitCertificateContent.append("Content-Disposition: form-data; name=\"uploadfile\"; filename=\"" + filename + "\"\r\n");
            splitCertificateContent.append("Content-Type: application/octet-stream; charset=" + encType+ "\r\n");
            byte[] splitCertificateContentBytes = splitCertificateContent.toString().getBytes();
            ds.write(splitCertificateContentBytes);
            // The header lines already end in CRLF; this extra CRLF is the blank line that
            // separates them from the file bytes.
            ds.write("\r\n".getBytes());

            ds.write(bytes);
            ds.write("\r\n".getBytes());
        }
        // One closing boundary follows the last part, whatever number of files was sent.
        ds.write(("--" + boundary + "--\r\n").getBytes());
        ds.flush();

        if(conn.getResponseCode() == 200)
        {
            is =conn.getInputStream();
            byte[] buff = new byte[1024];
            int rc = 0;
            while ((rc = is.read(buff, 0, 1024)) > 0) {
                sBuilder.append(new String(buff, 0, rc,"utf-8"));
            }
        }
        return is!=null?sBuilder.toString():null;
        } finally {
            try {
                if (is != null)
                    is.close();
                ds.close();
            } finally {
                conn.disconnect();
            }
        }
    }

    // 使用系统默认的主机名校验
    public static final HostnameVerifier defaultHostnameVerifier = new HostnameVerifier() {

        // Looks up the platform default verifier on each call, so it follows any later change to
        // that default.
        @Override
        public boolean verify(String arg0, SSLSession arg1) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(arg0, arg1);
        }
    };

    // 使用系统默认的证书校验
    public static void initDefaultSslContext() {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null key and trust managers make the context use the platform defaults; the factory
            // is set process-wide and applies to every HttpsURLConnection created afterwards.
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            // Failures are printed and swallowed, leaving the previous default factory in place.
            e.printStackTrace();
        }
    }
}
