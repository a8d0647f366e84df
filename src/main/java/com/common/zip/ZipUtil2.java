/*
 * Converts text or bytes into GZIP-compressed Base64 strings and back, and reads the first entry
 * of a ZIP archive held in memory or fetched from a URL. The compress methods gzip into an
 * in-memory buffer, then Base64-encode the result and strip newlines. decompressString reverses
 * this: decodeBase64 turns the Base64 text into a Latin-1 string, its bytes are recovered and then
 * gunzipped. The two ZIP readers copy only the entry that the first getNextEntry call positions
 * on, and decode it with the platform default charset. main runs a compress and decompress round
 * trip on a sample string and prints the lengths.
 */
package com.common.zip;

import com.common.base64.Base64Encoder;
import com.elveza.android.util.helper.LogFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipInputStream;

public class ZipUtil2 {

    private static final String TAG = "ZipUtil";
	/**
	 * Used by decodeBase64 and decompressUrl to log caught exceptions.
	 */
	private static LogFactory.Logger2 LOG = LogFactory.getLogger(TAG);

    /**
     * 用GZIP压缩字符串
     * 
     * @param primStr 需要压缩的字符串
     */
    public static String compressString(String primStr) throws IOException {
        // Null and empty input are returned as they are, so null gives null and "" gives "".
        if (primStr == null || primStr.length() == 0) {
            return primStr;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();  
        GZIPOutputStream gzip = new GZIPOutputStream(out);  
        gzip.write(primStr.getBytes());  
        // Closing finishes the deflater and writes the GZIP trailer, so it must come before
        // toByteArray or the buffer would hold an incomplete stream.
        gzip.close();
        byte[] bt = out.toByteArray();
        // Removing newlines keeps the encoded result on a single line.
        return Base64Encoder.encodeToString(bt, 0).replaceAll("\\n", "");
    }

    /**
     * 用GZIP压缩byte[]
     * 
     * @param data 需要压缩的数据
     */
    public static String compressBytes(byte[] data) throws IOException {
        // Unlike compressString, null or empty input yields "" rather than being passed back.
        if (data == null || data.length == 0) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();  
        GZIPOutputStream gzip = new GZIPOutputStream(out);  
        gzip.write(data);  
        gzip.close();
        byte[] bt = out.toByteArray();
        return Base64Encoder.encodeToString(bt, 0).replaceAll("\\n", "");
    }

    /**
     * 解码Base64
     * 
     * @param compressStr gzibase64压缩后的字符串
     */
    public static String decodeBase64(String compressStr) {
        byte[] compressed = Base64Encoder.decode(compressStr, 0);
        String compressStr2 = null;
        try {
            // ISO-8859-1 maps each byte value 0-255 to exactly one char, so decompressString can
            // call getBytes("ISO-8859-1") and get the same bytes back. If the charset lookup
            // throws, the error is logged and null is returned.
            compressStr2 = new String(compressed, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            LOG.error(e, e);
        }
        return compressStr2;
    }
    
    /**
     * 用GZIP解压缩字符串
     * 
     * @param compressStr 被压缩后的字符串
     */
    public static String decompressString(String compressStr) throws IOException {
        if (compressStr == null || compressStr.length() == 0) {
            return compressStr; 
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        
        // The ISO-8859-1 round trip through decodeBase64 gives back the raw gzip bytes.
        ByteArrayInputStream in = new ByteArrayInputStream(decodeBase64(compressStr).getBytes("ISO-8859-1"));
        
        GZIPInputStream gunzip = new GZIPInputStream(in);
        try {
            int c;
            // Reads one byte at a time until read returns -1 at the end of the stream.
            while ((c = gunzip.read()) >= 0) {
            	out.write(c);
            }
        } finally {
        	gunzip.close();
        }
        
        // Decodes with the platform default charset, the same charset that getBytes() used in
        // compressString.
        return out.toString();
    }
    
    /**
     * 解压zip格式byte[]中的第一个条目
     */
    public static String unzipBytes(byte[] bs) throws IOException {
    	// A null array yields "".
    	if(bs == null) {
    		return "";
    	}
    	ByteArrayOutputStream out = new ByteArrayOutputStream();
    	ByteArrayInputStream in = new ByteArrayInputStream(bs);
    	ZipInputStream zis = new ZipInputStream(in);
    	// This positions the stream on the first entry. The reads that follow return only that
    	// entry's bytes, so any later entries are ignored.
    	zis.getNextEntry();
    	int c;
        while ((c = zis.read()) >= 0) {
        	out.write(c);
        }
        
        return new String(out.toByteArray());
    }
    
    /**
     * Opens the URL, copies the first ZIP entry through a 1024-byte buffer and returns it as a
     * default-charset string. Any exception is logged and the method returns null instead of
     * throwing.
     */
    public static String decompressUrl(String url) throws IOException {
    	ZipInputStream zis = null;
    	try {
    		LOG.info("start uncompress2==>>" + url);
    		URL site = new URL(url);
    		zis = new ZipInputStream(site.openStream());
    		zis.getNextEntry();
    		String result = null;
    		byte[] byteArray = null;
    		int BUFFER = 1024;
    		byte[] data = new byte[BUFFER];
    		ByteArrayOutputStream outputStream = new ByteArrayOutputStream(); 
    		int count = 0;
    		// Only the count bytes filled by each read are written, so a short last chunk adds no
    		// stale bytes from the buffer.
    		while ((count = zis.read(data, 0, BUFFER)) != -1) {
    			outputStream.write(data, 0, count);
    		}
    		
    		byteArray = outputStream.toByteArray();
    		outputStream.flush();
    		outputStream.close();
    		// The stream is closed here on success, and the finally block closes it again on every
    		// path, which covers the case where an exception is thrown.
    		zis.close();
			result = new String(byteArray);
			LOG.info("uncompress2 end ==>>");
			return new String(result);
    	} catch (Exception e) {
    		LOG.error(e, e);
    		e.printStackTrace();
    	} finally {
    		if (zis != null) {
    			try {
    				zis.close();
    			} catch (IOException ignored) {
    			}
    		}
    	}
    	// Reached only after an exception was caught above.
    	return null;
    }
    
    /**
     * 测试方法
     */
    public static void main(String[] args) throws IOException {
        String primStr =
                "l;jsafljsdoeiuoksjdfpwrp3oiruewoifrjewflk我的得到喀喀喀 "
                        + "看看看safljsdoeiuoksjdfpwrp3oiruewoifrjewflk我的得到喀喀喀 "
                        + "看看看看safljsdoeiuoksjdfpwrp3oiruewoifrjewflk我的得到喀喀喀 "
                        + "看看看看safljsdoeiuoksjdfpwrp3oiruewoifrjewflk我的得到喀喀喀 "
                        + "看看看看safljsdoeiuoksjdfpwrp3oiruewoifrjewflk我的得到喀喀喀 "
                        + "看看看看safljsdoeiuoksjdfpwrp3oiruewoifrjewflk我的得到喀喀喀 "
                        + "看看看看safljsdoeiuoksjdfpwrp3oiruewoifrjewflk我的得到喀喀喀 "
                        + "看看看看safljsdoeiuoksjdfpwrp3oiruewoifrjewflk我的得到喀喀喀 "
                        + "看看看看safljsdoeiuoksjdfpwrp3oiruewoifrjewflk我的得到喀喀喀 "
                        + "看看看看safljsdoeiuoksjdfpwrp3oiruewoifrjewflk我的得到喀喀喀 "
                        + "看看看看safljsdoeiuoksjdfpwrp3oiruewoifrjewflk我的得到喀喀喀 "
                        + "看看看看safljsdoeiuoksjdfpwrp3oiruewoifrjewflk我的得到喀喀喀 "
                        + "看看看看safljsdoeiuoksjdfpwrp3oiruewoifrjewflk我的得到喀喀喀 "
                        + "看看看看safljsdoeiuoksjdfpwrp3oiruewoifrjewflk我的得到喀喀喀 "
                        + "看看看看看看看看  ";
        System.out.println("原字符串=" + primStr);
        System.out.println("原长=" + primStr.length());
        // Prints the compressed length next to the original length, then checks that
        // decompressString gives the original text back.
        String compressStr = compressString(primStr);
        System.out.println("压缩后的字符串=" + compressStr);
        System.out.println("压缩后的长=" + compressStr.length());
        String primStr2 = decompressString(compressStr);
        System.out.println("解压后的字符串=" + primStr2);
    }
    
}
