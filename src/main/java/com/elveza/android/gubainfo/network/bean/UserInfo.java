/*
 * Models a user's profile as returned by the server, together with the response status rc and
 * message me. parse builds an instance from a JSONObject and copies each key only when it is
 * present and not JSON null, so absent keys leave Java defaults (false, 0, null). Nickname and
 * introduce are URL-decoded, the influence level is converted from text to float, and influence
 * ranges become UserInfluRange objects. canLookSelectStock combines the stored authority code with
 * user_is_followed, and getIntroduce tidies newlines on read rather than on store.
 */
package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息的实体类
 */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Filled from user_islocked. It stays false when that key is absent or null.
     */
    private boolean islocked;

    private String gender;

    private boolean is_following;

    private String introduce;

    private int following_count;

    private int fans_count;

    private int combination_count;

    private int select_stock_count;

    private int post_count;

    private boolean is_following_each;

    private String user_id;

    private String nickname;

    private String name;

    /**
     * Stored as an int read with getInt, whereas User keeps user_v as text.
     */
    private int v;

    /**
     * Also an int here, while User stores user_level as text.
     */
    private int level;

    /**
     * Null unless the response carried user_common_select_stock. Otherwise it holds one entry per
     * array element, in order.
     */
    private String[] common_select_stock_list;

    /**
     * rc and me are read with opt getters in parse, so a missing key gives 0 or an empty string
     * instead of an exception.
     */
    private int rc;

    private String me;

    /**
     * 用户注册时间
     */
    private String user_reg_time;
    /**
     * 用户所在省份
     */
    private String user_province;
    /**
     * 用户所在城市
     */
    private String user_city;
    /**
     * 用户描述
     */
    private String user_description;

    /**
     * 用户选股的权限
     */
    private int user_select_stock_authority;

    /**
     * 是否可以查看选股
     */
    public boolean canLookSelectStock() {
        // 2:不可查看;1:已关注时可查看
        if (user_select_stock_authority == 2
                || (user_select_stock_authority == 1 && !user_is_followed)) {
            // Authority 2 always denies. Authority 1 denies only while user_is_followed is false;
            // for example, authority 1 with user_is_followed false gives false.
            return false;
        }
        // Any other authority allows viewing, including the default 0 when parse never saw the
        // key. Authority 1 with user_is_followed true also allows it.
        return true;
    }

    /**
     * Set only by parse or its setter. canLookSelectStock reads it, so changing it changes that
     * answer for authority 1.
     */
    private boolean user_is_followed;

    private String user_rank_description;
    

    /**
     * Read with getBoolean, which accepts JSON true or false and also those words given as
     * strings.
     */
    private boolean user_is_my_black;

    public boolean isUser_is_my_black() {
        return user_is_my_black;
    }

    public void setUser_is_my_black(boolean user_is_my_black) {
        this.user_is_my_black = user_is_my_black;
    }

    private String user_black_type;

    public String getUser_black_type() {
        return user_black_type;
    }

    public void setUser_black_type(String user_black_type) {
        this.user_black_type = user_black_type;
    }

	/**
	 * 是否是马甲
	 */
	private boolean user_is_majia;
	
	/**
	 * 用户影响力等级区间
	 */
	private ArrayList<UserInfluRange> userInfluRangeData;
	
	/**
	 * 用户影响力等级
	 */
	private float user_influ_level;
	
	/**
	 * @return the user_is_majia
	 */
	public boolean isUser_is_majia() {
		return user_is_majia;
	}

	/**
	 * @param user_is_majia the user_is_majia to set
	 */
	public void setUser_is_majia(boolean user_is_majia) {
		this.user_is_majia = user_is_majia;
	}

	/**
	 * @return the user_influ_level
	 */
	public float getUser_influ_level() {
		return user_influ_level;
	}

	/**
	 * @param user_influ_level the user_influ_level to set
	 */
	public void setUser_influ_level(float user_influ_level) {
		this.user_influ_level = user_influ_level;
	}

	public ArrayList<UserInfluRange> getUserInfluRangeData() {
		return userInfluRangeData;
	}

	public void setUserInfluRangeData(ArrayList<UserInfluRange> userInfluRangeData) {
		this.userInfluRangeData = userInfluRangeData;
	}

	/**
	 * 用户年龄
	 */
	private String user_age;
	
	public String getUser_age() {
		return user_age;
	}

	public void setUser_age(String user_age) {
		this.user_age = user_age;
	}

	public String getUser_reg_time() {
		return user_reg_time;
	}

	public void setUser_reg_time(String user_reg_time) {
		this.user_reg_time = user_reg_time;
	}

	public String getUser_province() {
		return user_province;
	}

	public void setUser_province(String user_province) {
		this.user_province = user_province;
	}

	public String getUser_city() {
		return user_city;
	}

	public void setUser_city(String user_city) {
		this.user_city = user_city;
	}

	public String getUser_description() {
		return user_description;
	}

	public void setUser_description(String user_description) {
		this.user_description = user_description;
	}

	public int getUser_select_stock_authority() {
		return user_select_stock_authority;
	}

	public void setUser_select_stock_authority(int user_select_stock_authority) {
		this.user_select_stock_authority = user_select_stock_authority;
	}

	public boolean isUser_is_followed() {
		return user_is_followed;
	}

	public void setUser_is_followed(boolean user_is_followed) {
		this.user_is_followed = user_is_followed;
	}

	public String getUser_rank_description() {
		return user_rank_description;
	}

	public void setUser_rank_description(String user_rank_description) {
		this.user_rank_description = user_rank_description;
	}

	/**
     * 解析用户信息
     */
    public static UserInfo parse(final JSONObject object) {
        // Returned even if parsing stops part way. Keys handled before a failing one keep their
        // values.
        final UserInfo info = new UserInfo();
        // object must not be null: optInt on null throws NullPointerException, which the
        // JSONException handler below does not catch.
        try {
            // Written straight to the fields rather than through setRc and setMe.
            info.rc = object.optInt("rc");
            info.me = object.optString("me");

            // isNull is true for both a missing key and an explicit JSON null, so each guarded
            // strict getter runs only when a value exists. A value of the wrong kind, such as text
            // that is not a boolean, makes the getter throw JSONException and ends parsing at that
            // key.
            if (!object.isNull("user_islocked")) {
                info.setIslocked(object.getBoolean("user_islocked"));
            }
            if (!object.isNull("user_gender")) {
                info.setGender(object.getString("user_gender"));
            }
            if (!object.isNull("user_is_following")) {
                info.setIs_following(object.getBoolean("user_is_following"));
            }
            if (!object.isNull("user_is_following_each")) {
                info.setIs_following_each(object
                        .getBoolean("user_is_following_each"));
            }

            // Copied element by element into a new array sized to the JSON array, so an empty JSON
            // array yields a zero-length array, not null.
            if (!object.isNull("user_common_select_stock")) {
                final JSONArray codes = object
                        .getJSONArray("user_common_select_stock");
                final String[] commonCodes = new String[codes.length()];
                for (int i = 0; i < commonCodes.length; i++) {
                    commonCodes[i] = codes.getString(i);
                }
                info.setCommon_select_stock_list(commonCodes);
            }

            if (!object.isNull("user_introduce")) {
                String introduce = object.getString("user_introduce");
                // URLDecoder turns percent escapes and '+' into characters, so "a+b%20c" becomes
                // "a b c". A malformed escape throws, is swallowed here, and the raw text is kept.
                try {
                    introduce = URLDecoder.decode(introduce, "UTF-8");
                } catch (Exception e) {
                }
                info.setIntroduce(introduce);
            }
            // getInt accepts numbers and numeric strings. Any other text throws and stops parsing,
            // leaving this and every later field at its default.
            if (!object.isNull("user_following_count")) {
                info.setFollowing_count(object.getInt("user_following_count"));
            }
            if (!object.isNull("user_fans_count")) {
                info.setFans_count(object.getInt("user_fans_count"));
            }
            if (!object.isNull("user_combination_count")) {
                info.setCombination_count(object
                        .getInt("user_combination_count"));
            }
            if (!object.isNull("user_select_stock_count")) {
                info.setSelect_stock_count(object
                        .getInt("user_select_stock_count"));
            }
            if (!object.isNull("user_post_count")) {
                info.setPost_count(object.getInt("user_post_count"));
            }

            if (!object.isNull("user_id")) {
                info.setUser_id(object.getString("user_id"));
            }
            // Decoded the same way as user_introduce, with the same fallback to the raw text.
            if (!object.isNull("user_nickname")) {
                String nickName = object.getString("user_nickname");
                try {
                    nickName = URLDecoder.decode(nickName, "UTF-8");
                } catch (Exception e) {
                }
                info.setNickname(nickName);
            }
            if (!object.isNull("user_name")) {
                info.setName(object.getString("user_name"));
            }
            if (!object.isNull("user_v")) {
                info.setV(object.getInt("user_v"));
            }
            if (!object.isNull("user_level")) {
                info.setLevel(object.getInt("user_level"));
            }

            if (!object.isNull("user_reg_time")) {
                info.setUser_reg_time(object.getString("user_reg_time"));
            }
            if (!object.isNull("user_province")) {
                info.setUser_province(object.getString("user_province"));
            }
            if (!object.isNull("user_city")) {
                info.setUser_city(object.getString("user_city"));
            }
            if (!object.isNull("user_description")) {
                info.setUser_description(object.getString("user_description"));
            }
            if (!object.isNull("user_influ_range")) {
            	// optJSONObject gives null for an element that is not an object, and that null is
            	// passed on to UserInfluRange.parseData. The list keeps the array's order and
            	// length.
            	JSONArray jsonArray = object.getJSONArray("user_influ_range");
            	ArrayList<UserInfluRange> list = new ArrayList<UserInfluRange>();
            	for(int i = 0;i < jsonArray.length() ; i ++){
            		list.add(UserInfluRange.parseData(jsonArray.optJSONObject(i)));
            	}
            	info.setUserInfluRangeData(list);
            }
            if (!object.isNull("user_age")) {
                info.setUser_age(object.getString("user_age"));
            }
            if (!object.isNull("user_influ_level")) {
            	// This inner handler catches any exception, so a non-numeric level such as "abc"
            	// leaves user_influ_level at 0f while the remaining keys are still read. For
            	// example, "3.5" becomes 3.5f.
            	try{
            		String user_influ_levelStr = object.getString("user_influ_level");
            		info.setUser_influ_level(Float.parseFloat(user_influ_levelStr));
            	}catch (Exception e) {
					e.printStackTrace();
				}
            }
            // Unlike User, which compares text against "true", this flag is read with getBoolean
            // into a primitive boolean.
            if (!object.isNull("user_is_majia")) {
            	info.setUser_is_majia(object.getBoolean("user_is_majia"));
            }
            if (!object.isNull("user_black_type")) {
                info.setUser_black_type(object.getString("user_black_type"));
            }
			if (!object.isNull("user_is_my_black")) {
				info.setUser_is_my_black(object.getBoolean("user_is_my_black"));
			}
			// The code read here drives canLookSelectStock. A missing key leaves 0, which that
			// method treats as viewable.
			if (!object.isNull("user_select_stock_authority")) {
				info.setUser_select_stock_authority(object.getInt("user_select_stock_authority"));
			}
			if (!object.isNull("user_is_followed")) {
				info.setUser_is_followed(object.getBoolean("user_is_followed"));
			}
			if (!object.isNull("user_rank_description")) {
				info.setUser_rank_description(object.getString("user_rank_description"));
			}
			if (!object.isNull("user_vtitle")) {
				info.setUser_vtitle(object.getString("user_vtitle"));
			}
        } catch (final JSONException e) {
            // Reached on the first failing strict getter. The keys after it in the sequence above
            // are never read.
            e.printStackTrace();
        }
        return info;
    }

    /**
     * @return the islocked
     */
    public boolean isIslocked() {
        return islocked;
    }

    /**
     * @param islocked the islocked to set
     */
    public void setIslocked(final boolean islocked) {
        this.islocked = islocked;
    }

    /**
     * @return the gender
     */
    public String getGender() {
        return gender;
    }

    /**
     * @param gender the gender to set
     */
    public void setGender(final String gender) {
        this.gender = gender;
    }

    /**
     * @return the is_following
     */
    public boolean isIs_following() {
        return is_following;
    }

    /**
     * @param isFollowing the is_following to set
     */
    public void setIs_following(final boolean isFollowing) {
        this.is_following = isFollowing;
    }

    /**
     * @return the is_following_each
     */
    public boolean isIs_following_each() {
        return is_following_each;
    }

    /**
     * @param isFollowingEach the is_following_each to set
     */
    public void setIs_following_each(final boolean isFollowingEach) {
        this.is_following_each = isFollowingEach;
    }

    /**
     * @return the introduce
     */
    public String getIntroduce() {
        // Each run of consecutive newlines collapses to one on every read, so three newlines
        // between "a" and "b" read back as one. The stored text is untouched, and null is returned
        // as is.
        return introduce!=null?introduce.replaceAll("\\n+", "\n"):introduce;
    }

    /**
     * @param introduce the introduce to set
     */
    public void setIntroduce(final String introduce) {
        this.introduce = introduce;
    }

    /**
     * @return the following_count
     */
    public int getFollowing_count() {
        return following_count;
    }

    /**
     * @param followingCount the following_count to set
     */
    public void setFollowing_count(final int followingCount) {
        this.following_count = followingCount;
    }

    /**
     * @return the fans_count
     */
    public int getFans_count() {
        return fans_count;
    }

    /**
     * @param fansCount the fans_count to set
     */
    public void setFans_count(final int fansCount) {
        this.fans_count = fansCount;
    }

    /**
     * @return the combination_count
     */
    public int getCombination_count() {
        return combination_count;
    }

    /**
     * @param combinationCount the combination_count to set
     */
    public void setCombination_count(final int combinationCount) {
        this.combination_count = combinationCount;
    }

    /**
     * @return the select_stock_count
     */
    public int getSelect_stock_count() {
        return select_stock_count;
    }

    /**
     * @param selectStockCount the select_stock_count to set
     */
    public void setSelect_stock_count(final int selectStockCount) {
        this.select_stock_count = selectStockCount;
    }

    /**
     * @return the post_count
     */
    public int getPost_count() {
        return post_count;
    }

    /**
     * @param postCount the post_count to set
     */
    public void setPost_count(final int postCount) {
        this.post_count = postCount;
    }

    /**
     * @return the user_id
     */
    public String getUser_id() {
        return user_id;
    }

    /**
     * @param userId the user_id to set
     */
    public void setUser_id(final String userId) {
        this.user_id = userId;
    }

    /**
     * @return the nickname
     */
    public String getNickname() {
        return nickname;
    }

    /**
     * @param nickname the nickname to set
     */
    public void setNickname(final String nickname) {
        this.nickname = nickname;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * @return the v
     */
    public int getV() {
        return v;
    }

    /**
     * @param v the v to set
     */
    public void setV(final int v) {
        this.v = v;
    }

    /**
     * @return the level
     */
    public int getLevel() {
        return level;
    }

    /**
     * @param level the level to set
     */
    public void setLevel(final int level) {
        this.level = level;
    }

    /**
     * @return the common_select_stock_list
     */
    public String[] getCommon_select_stock_list() {
        // Returns the stored array itself, so a caller's writes to it change this object's list.
        return common_select_stock_list;
    }

    /**
     * @param commonSelectStockList the common_select_stock_list to set
     */
    public void setCommon_select_stock_list(final String[] commonSelectStockList) {
        this.common_select_stock_list = commonSelectStockList;
    }

    /**
     * @return the rc
     */
    public int getRc() {
        return rc;
    }

    /**
     * @param rc the rc to set
     */
    public void setRc(final int rc) {
        this.rc = rc;
    }

    /**
     * @return the me
     */
    public String getMe() {
        return me;
    }

    /**
     * @param me the me to set
     */
    public void setMe(final String me) {
        this.me = me;
    }

	/**
	 * 用户标题
	 */
	public String getUser_vtitle() {
		return user_vtitle;
	}

	/**
	 * parse calls this from user_vtitle only when that key is present and not null.
	 */
	public void setUser_vtitle(String user_vtitle) {
		this.user_vtitle = user_vtitle;
	}
	/**
	 * 用户标题
	 */
	private String user_vtitle;

}
