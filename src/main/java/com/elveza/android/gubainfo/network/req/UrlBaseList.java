/*
 * Builds paged list request URLs. Each method fills a fresh map with page size "ps" and page
 * number "p" as decimal strings, then adds its own fields. It hands the map to
 * ReqPackage.createReqUrl, which appends "?" and the joined parameters to the given URL.
 */
package com.elveza.android.gubainfo.network.req;

import com.elveza.android.util.StringUtil;

import java.util.HashMap;

public final class UrlBaseList {
  public static String createPageUrl(String url, int ps, int p) {

    HashMap<String, String> param = new HashMap<String, String>();

    param.put("ps", "" + ps);
    param.put("p", "" + p);

    return ReqPackage.createReqUrl(url, param);
  }

  public static String createPageUrl(String url, int ps, int p, int sorttype) {

    HashMap<String, String> param = new HashMap<String, String>();

    param.put("ps", "" + ps);
    param.put("p", "" + p);
    param.put("sorttype", "" + sorttype);

    return ReqPackage.createReqUrl(url, param);
  }

  public static String createPageUrl(String url, int ps, int p, String uid) {

    HashMap<String, String> param = new HashMap<String, String>();

    param.put("ps", "" + ps);
    param.put("p", "" + p);
    // uid is sent only when StringUtil.isNotEmpty accepts it; otherwise the URL carries just ps
    // and p.
    if (StringUtil.isNotEmpty(uid)) {
      param.put("uid", uid);
    }

    return ReqPackage.createReqUrl(url, param);
  }

  /**
   * code is put in as given. type is added only when it is positive, so passing 0 or a negative
   * value leaves type out of the URL.
   */
  public static String createPostListUrl(String url, String code, int type, int ps, int p) {

    HashMap<String, String> param = new HashMap<String, String>();

    param.put("ps", "" + ps);
    param.put("p", "" + p);
    param.put("code", code);
    if (type > 0) {
      param.put("type", "" + type);
    }

    return ReqPackage.createReqUrl(url, param);
  }

  public static String createPostListUrl(String url, String code, int type, int ps, int p, int sorttype) {

    HashMap<String, String> param = new HashMap<String, String>();

    param.put("ps", "" + ps);
    param.put("p", "" + p);
    param.put("code", code);
    if (type > 0) {
      param.put("type", "" + type);
    }
    // sorttype is always sent, including 0.
    param.put("sorttype", "" + sorttype);

    return ReqPackage.createReqUrl(url, param);
  }
  
  /**
   * Same fields as the sorttype overload, plus is_deal_user, which, unlike type, is always sent,
   * even when it is 0.
   */
  public static String createPostListUrl(String url, String code, int type, int ps, int p, int sorttype, int isDealUser) {

                HashMap<String, String> param = new HashMap<String, String>();

                param.put("ps", "" + ps);
                param.put("p", "" + p);
                param.put("code", code);
                if (type > 0) {
                                param.put("type", "" + type);
                }
                param.put("sorttype", "" + sorttype);
    param.put("is_deal_user", "" + isDealUser);   

                return ReqPackage.createReqUrl(url, param);
   }

  /**
   * Only code is sent; no paging fields are added.
   */
  public static String createCollectUrl(String url, String code) {

    HashMap<String, String> param = new HashMap<String, String>();

    param.put("code", code);

    return ReqPackage.createReqUrl(url, param);
  }
}
