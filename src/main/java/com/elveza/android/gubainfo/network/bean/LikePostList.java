/*
 * Parses a like-message list response into a result code, message and like count, plus a "re"
 * array. Each array element is parsed with LikePost.parseData. getPostArticleList then maps that
 * list onto the liked posts, keeping the same order.
 */
package com.elveza.android.gubainfo.network.bean;

import com.elveza.android.gubainfo.network.util.ParseJSONUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LikePostList implements Serializable {

	private static final long serialVersionUID = 1L;

	private String rc; 							//返回码
	private String me; 							//返回提示信息
	private String count;  						//点赞数
	private ArrayList<LikePost> re; 			// 点赞消息列表


	public static LikePostList parseData(String data) {
		
		LikePostList likePostList = new LikePostList();
		try {
			JSONObject jsonObject = new JSONObject(data);
			likePostList = ParseJSONUtil.parseString(jsonObject,
					likePostList);
			
			// re is assigned from this array afterwards, replacing whatever
			// ParseJSONUtil.parseString left there. A missing or non-array "re" leaves that
			// earlier value in place.
			JSONArray jsonArray = jsonObject.optJSONArray("re");

			if (jsonArray != null) {
				ArrayList<LikePost> arrayList = new ArrayList<LikePost>();
				LikePost likePost = null;
				for (int i = 0; i < jsonArray.length(); i++) {
					// A non-object element yields null from optJSONObject and then from
					// LikePost.parseData. That null is still added, so list positions match the
					// JSON array.
					likePost = LikePost.parseData(jsonArray
							.optJSONObject(i));
					arrayList.add(likePost);
				}
				likePostList.re = arrayList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return likePostList;
	}

	public ArrayList<PostArticle> getPostArticleList(){
		// Returns null, not an empty list, when no like list was parsed; otherwise it gives one
		// entry per like, in the same order.
		if(this.re==null)
			return null;
		else {
			ArrayList<PostArticle> list = new ArrayList<PostArticle>();
			for(LikePost l : this.re){
				list.add(l.getLike_post());
			}
			return list;
		}	
	}
	
	public String getRc() {
		return rc;
	}

	public void setRc(String rc) {
		this.rc = rc;
	}

	public String getMe() {
		return me;
	}

	public void setMe(String me) {
		this.me = me;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}


	public ArrayList<LikePost> getRe() {
		return re;
	}

	public void setRe(ArrayList<LikePost> re) {
		this.re = re;
	}


	
}
