/*
 * Sends a request through HttpDownloader with zlib and base64 headers and turns the reply into a
 * typed object for a ResponseCallback. When the callback asks to cache, the request body is
 * base64-encoded, deflated and written to the local file before the download starts. A reply with
 * Content-Encoding zlib and Content-Encrypt "0" is inflated, base64-decoded, parsed from JSON by
 * Gson into the callback's type argument and passed to onSuccess.
 */
package com.elveza.android.http.cache;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import download.DownloadTask;
import download.HttpDownloader;

import com.elveza.android.util.helper.Logger2;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.util.Hashtable;
import java.util.Map;
import java.util.zip.Deflater;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import okhttp3.Request;
import okhttp3.Response;

public class ZlibResponseCache {

  /**
   * base64编码数据
   */
  public static byte[] encodeBase64(byte[] data) {
    // NO_WRAP keeps the output on one line, with no line breaks inserted.
    return Base64.encode(data, Base64.NO_WRAP);
  }

  /**
   * 写入请求数据并发起请求，结果回调给callback
   */
  public static <T> void fetchAndCache(final String url, final byte[] sendData, final File localFile,
      final ResponseCallback<T> callback) {
    try {
      Map<String, String> headers = new Hashtable<String, String>();
      headers.put("Content-Encoding", "zlib");
      headers.put("Content-Encrypt", "0");

      // With no callback, or when shouldCache is false, nothing is written before the download.
      if (callback != null && callback.shouldCache()) {
        // 执行后的失败，当做成功处理
        byte[] sendSrcData = deflate(encodeBase64(sendData));
        FileOutputStream fos = null;
        try {
          // Overwrites localFile; a write failure is only logged and the download still goes
          // ahead.
          fos = new FileOutputStream(localFile);
          fos.write(sendSrcData);
        } catch (IOException e) {
          Logger2.logException(e);
        } finally {
          if (fos != null) {
            try {
              fos.close();
            } catch (IOException e) {
              Logger2.logException(e);
            }
          }
        }
      }

      // getAbsolutePath needs a non-null localFile; a null file ends in the outer catch, which
      // only logs it.
      HttpDownloader.getInstance().download(url, localFile.getAbsolutePath(), "text/plain",
          headers, new DownloadTask() {
            @Override
            public void onResponse(Response response) {
              try {
                if (callback != null) {
                  InputStream inputStream = response.body().byteStream();
                  if (inputStream != null) {
                    String encode = response.header("Content-Encoding");
                    String encrypt = response.header("Content-Encrypt");
                    // Together with the inner check, this admits only zlib with encrypt "0". Any
                    // other reply reaches neither onSuccess nor onFailure.
                    if (!TextUtils.isEmpty(encrypt) && TextUtils.equals(encode, "zlib")) {
                      // Inflated bytes are still base64 text and are decoded next.
                      byte[] retData = readInflated(inputStream);// 已经base64了
                      if (!TextUtils.isEmpty(encode) && TextUtils.equals(encrypt, "0")) {
                        retData = Base64.decode(retData, Base64.NO_WRAP);
                        String retJson = new String(retData, "UTF-8");
                        // getResponseType supplies the class, so the callback must be a subclass
                        // with a concrete type argument.
                        T result = (T) new Gson().fromJson(retJson, callback.getResponseType());
                        callback.onSuccess(result);
                        Log.v("RequestMy", retJson);
                      }
                    }
                  }
                }

              } catch (Exception e) {
                Logger2.logException(e);
                try {
                  // Read, decode and parse errors land here, as do errors thrown by onSuccess. An
                  // error from onFailure itself is only logged.
                  callback.onFailure(e);
                } catch (Exception e1) {
                  Logger2.logException(e1);
                }
              }
            }

            @Override
            public void onFailure(Request request, Exception e) {
              try {
                if (callback != null) {
                  // Transport failures go here with the same local file, not to onFailure.
                  callback.onRequestError(request, localFile, e);
                }
              } catch (Exception e2) {
                Logger2.logException(e2);
              }
            }

            @Override
            public void onProgress(int progress) {
              // do nothing
            }
          });
    } catch (Exception e) {
      Logger2.logException(e);
    }
  }

  /**
   * 压缩发送内容
   */
  public static byte[] deflate(byte[] data) {
    Deflater deflater = new Deflater();
    deflater.reset();
    deflater.setInput(data);
    deflater.finish();
    int len;
    // The input length is a first guess at the output size; the stream grows as needed.
    ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);

    try {
      byte[] buff = new byte[1024];
      while (!deflater.finished()) {
        len = deflater.deflate(buff);
        bos.write(buff, 0, len);
      }
      // On an exception, data keeps the original input, so the caller gets the uncompressed bytes
      // back.
      data = bos.toByteArray();
    } catch (Exception e) {
      // ignore errors
    } finally {
      try {
        bos.close();
      } catch (Exception e) {
        Logger2.logException(e);
      }
    }
    // end() frees the native memory the Deflater holds.
    deflater.end();
    return data;
  }

  /**
   * 解压数据
   */
  public static byte[] inflate(byte[] data) {
    // A default Inflater expects the zlib header and checksum that deflate writes.
    Inflater inflater = new Inflater();
    inflater.reset();
    inflater.setInput(data);
    ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);

    try {
      byte[] buff = new byte[1024];
      while (!inflater.finished()) {
        int len = inflater.inflate(buff);
        // Stops on truncated input or on a needed dictionary instead of looping forever, and
        // returns only what was inflated so far.
        if (len == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
          break;
        }
        bos.write(buff, 0, len);
      }
      data = bos.toByteArray();
    } catch (Exception e) {
      // ignore errors
    } finally {
      try {
        bos.close();
      } catch (Exception e) {
        Logger2.logException(e);
      }
    }
    inflater.end();
    return data;
  }

  /**
   * 从压缩流中读取数据
   */
  public static byte[] readInflated(InputStream in) {
    // Default Inflater, so the zlib header is expected; the wrapped stream is not closed here.
    InflaterInputStream zlibInput = new InflaterInputStream(in);

    int len = 1024;
    ByteArrayOutputStream bos = new ByteArrayOutputStream(len);
    try {
      byte[] buff = new byte[1024];
      // len doubles as the next read size, so it can only shrink: after a 300-byte read, later
      // reads ask for at most 300 bytes.
      while ((len = zlibInput.read(buff, 0, len)) > 0) {
        bos.write(buff, 0, len);
      }
    } catch (Exception e) {
      // The bytes read before the error are still returned.
      Logger2.logException(e);
    }
    return bos.toByteArray();
  }

  public abstract static class ResponseCallback<T> {

    /**
     * True makes fetchAndCache write the encoded request body to the local file first.
     */
    public abstract boolean shouldCache();

    public Class getResponseType() {
      // For new ResponseCallback<Foo>(){...} this yields Foo.class. It throws ClassCastException
      // when the direct superclass is not parameterized, or when T is generic, such as List<Foo>.
      Class c = (Class) ((ParameterizedType) getClass()
          .getGenericSuperclass())
          .getActualTypeArguments()[0];
      return c;
    }

    public abstract void onSuccess(T t);

    public abstract void onRequestError(Request request, File downFile, Exception e);

    public abstract void onFailure(Exception e);
  }
}
