/*
 * Builds news API URLs from base addresses held in NewsConfig, adding the same source, system and
 * app-version parameters to every URL. The list builders page with min_id when a start id is
 * given.
 */
package com.elveza.android.news.helper;

import com.elveza.android.util.ThreadUtil;
import com.elveza.config.NewsConfig;

public class NewsUrlBuilder {
	/**
	 * Computed once when the class loads, so every URL carries the app version read at that time.
	 */
	public static final String commonParams = "&source=app&sys=android&version="+ThreadUtil.getAppVersion();
	
    public static String newsContentUrl(String newsid, String newstype){
    	// The id and type are concatenated into the query as given.
    	return NewsConfig.newsContentURL.get() + "?newsid="+newsid+"&newstype="+newstype+commonParams;
    }
	
	/**
	 * 要闻列表接口
	 * @param column
	 * @param limit
	 * @param start
	 * @return
	 */
	public static String ywListUrl(String column, int limit, String start){
		// A null start requests the first page; otherwise min_id=start asks for the page after
		// that id.
		if(start == null){
			return NewsConfig.baseNewsURL.get() + "/api/yw?encode=" + column + "&limit="+limit + commonParams;
		
		} else{
			return NewsConfig.baseNewsURL.get() + "/api/yw?encode="+column+"&limit="+limit+"&min_id="+start +commonParams;
			
		}
	}
	
	/**
	 * 获得新闻列表数据的接口
	 * 
	 * @param column
	 * @param limit
	 * @param start
	 * @return
	 */
	public static String columnListUrl(String column, int limit, String start){
		// For example, ("cjxw", 20, null) produces base + "/api/list?column=cjxw&limit=20"
		// followed by the common parameters.
		if(start == null){
			return NewsConfig.baseNewsURL.get() + "/api/list?column="+column+"&limit="+limit +commonParams;
		
		} else{
			return NewsConfig.baseNewsURL.get() + "/api/list?column="+column+"&limit="+limit+"&min_id="+start +commonParams;
			
		}
	}
	
}
