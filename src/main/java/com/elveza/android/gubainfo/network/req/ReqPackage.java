/*
 * Splits request URLs at the first "?" into an endpoint and a query, and builds them back up.
 * createReqUrl appends "?" and the joined parameters to a base URL. getEndUrl and getParams
 * recover the two halves through the shared spitReqUrl split. createReqPackage packs a URL,
 * message type and form body into a RequestFailure.
 */
package com.elveza.android.gubainfo.network.req;

import android.text.TextUtils;

import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.util.UrlParamUtil;

import java.util.HashMap;
import java.util.Map;

public class ReqPackage {
  public static String getEndUrl(String url) {
    String endUrl = null;
    if (url == null)
      return endUrl;
    String[] parts = spitReqUrl(url);
    if (((parts != null) && (parts.length == 2))) {
      endUrl = parts[0];
    }
    return endUrl;
  }

  /**
   * A null URL gives null, and a URL without "?" gives an empty map. Each "&" piece that has "="
   * and a non-empty name maps to the text after its first "=", so "a=1&b=x=y&=z&c" gives a→"1" and
   * b→"x=y". A repeated name keeps its last value.
   */
  public static Map<String, Object> getParams(String url) {
    if (url == null)
      return null;
    Map<String, Object> param = new HashMap<String, Object>();
    String[] parts = spitReqUrl(url);
    String[] pairs;
    String name;
    if ((parts != null) && (parts.length == 2)) {
      pairs = parts[1].split("&");

      for (String pair : pairs) {
        if (pair != null && pair.contains("=")) {
          name = (pair.split("=", 2))[0];
          if (!TextUtils.isEmpty(name)) {
            param.put(name, (pair.split("=", 2))[1]);
          }
        }
      }
    }
    return param;

  }

  public static String createReqUrl(String baseUrl, HashMap<String, String> paramMap) {
    StringBuilder strBuilder = new StringBuilder(baseUrl);
    strBuilder.append("?");
    strBuilder.append(UrlParamUtil.joinParams(paramMap));

    return strBuilder.toString();
  }

  /**
   * A request of message type requestType to baseUrl with the map joined into its form body
   * (params); callers that need another body overwrite params afterwards.
   */
  public static RequestFailure createReqPackage(String baseUrl, short requestType, Map<String, String> paramMap) {
    RequestFailure request = new RequestFailure(baseUrl);
    request.requestType = requestType;
    request.params = UrlParamUtil.joinParams(paramMap);
    return request;
  }

  /**
   * The limit of 2 keeps any later "?" inside the query, so "a?b?c" gives ["a", "b?c"].
   */
  private static String[] spitReqUrl(String url) {
    return (null == url)? null : url.split("\\?", 2);
  }
}
