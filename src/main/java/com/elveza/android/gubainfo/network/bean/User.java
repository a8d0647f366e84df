/*
 * Holds one user's profile fields, all kept as strings. parseData fills them from a JSONObject by
 * handing it and a fresh instance to ParseJSONUtil.parseString. Besides plain accessors the class
 * offers derived views: a formatted level label, a boolean from user_is_majia, a float influence
 * level, and short-named aliases of the id, nickname and v getters.
 */
package com.elveza.android.gubainfo.network.bean;

import com.elveza.android.gubainfo.network.util.ParseJSONUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class User implements Serializable {

    private static final long serialVersionUID = 1L;
    
    private String user_id;

    private String user_nickname;

    private String user_name;
    
    private String user_level;
    
    private String user_v;
    
    private String user_type;
    
    private String user_is_majia;
    
    private String user_first_en_name;

	/**
	 * 返回用户简介
	 */
	public String getUser_description() {
		return user_description;
	}

	public void setUser_description(String user_description) {
		this.user_description = user_description;
	}

	private String user_description;

    /**
     * 解析json数据中的User相关部分
     * 
     * @param jsonobject
     */
    public static User parseData(final JSONObject jsonobject) {
        // Created before the null check, so a null input still yields a User with every field null
        // rather than a null result.
        User bean = new User();
        if(jsonobject != null) {
            try {
                // bean is replaced only when parseString returns normally. If it throws, the
                // instance created above is returned instead, in whatever state the call left it.
                bean = ParseJSONUtil.parseString(jsonobject, bean);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
        return bean;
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
    public void setUser_id(String userId) {
        this.user_id = userId;
    }

    /**
     * @return the user_nickname
     */
    public String getUser_nickname() {
        return user_nickname;
    }

    /**
     * @param userNickname the user_nickname to set
     */
    public void setUser_nickname(String userNickname) {
        this.user_nickname = userNickname;
    }

    /**
     * @return the user_name
     */
    public String getUser_name() {
        return user_name;
    }

    /**
     * @param userName the user_name to set
     */
    public void setUser_name(String userName) {
        this.user_name = userName;
    }

	/**
	 * @return the user_level
	 */
	public String getUser_level() {
		return user_level;
	}

	/**
	 * @param user_level the user_level to set
	 */
	public void setUser_level(String user_level) {
		this.user_level = user_level;
	}

	/**
	 * @return the 用户是否v认证
	 */
	public String getUser_v() {
		return user_v;
	}

	/**
	 * @param user_v 设置用户是否v认证
	 */
	public void setUser_v(String user_v) {
		this.user_v = user_v;
	}

	/**
	 * @return the user_type
	 */
	public String getUser_type() {
		return user_type;
	}

	/**
	 * @param user_type the user_type to set
	 */
	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	/**
	 * @return the user_is_majia 是否马甲
	 */
	public String getUser_is_majia() {
		return user_is_majia;
	}

	/**
	 * @param user_is_majia 设置是否马甲
	 */
	public void setUser_is_majia(String user_is_majia) {
		this.user_is_majia = user_is_majia;
	}

	/**
	 * @return the user_first_en_name
	 */
	public String getUser_first_en_name() {
		return user_first_en_name;
	}

	/**
	 * @param user_first_en_name the user_first_en_name to set
	 */
	public void setUser_first_en_name(String user_first_en_name) {
		this.user_first_en_name = user_first_en_name;
	}
	
	/**
	 * 获取格式化后的用户等级
	 */
	public String getUserLevelFormat(){
		// Only the exact string "0" gives an empty label. For example, "5" gives "Lv 5".
		return "0".equals(user_level) ? "" : "Lv " + user_level; 
	}
	
	public boolean getUserIsMajia(){
		// Only the exact lowercase text "true" counts. "TRUE", "1" or null all give false.
		return "true".equals(user_is_majia);
	}
	
	private String user_introduce ;

	public String getUser_introduce() {
		return user_introduce;
	}

	public void setUser_introduce(String user_introduce) {
		this.user_introduce = user_introduce;
	}

	/**
	 * 用户影响力等级
	 */
	private String user_influ_level;

	public String getUser_influ_level() {
		return user_influ_level;
	}

	public void setUser_influ_level(String user_influ_level) {
		this.user_influ_level = user_influ_level;
	}
	
	/**
	 * Converts the stored text on each call instead of caching it, so a later setUser_influ_level
	 * is seen at once.
	 */
	public float getUserInfluLevel(){
		try{
			// A null value or non-numeric text throws and falls through to 0f. For example, "2.5"
			// gives 2.5f.
			return Float.parseFloat(user_influ_level);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return 0f;
	}

	private String user_age;
	
	private String user_black_type;
	
	public String getUser_age() {
		return user_age;
	}

	public void setUser_age(String user_age) {
		this.user_age = user_age;
	}

	public String getUser_black_type() {
		return user_black_type;
	}

	public void setUser_black_type(String user_black_type) {
		this.user_black_type = user_black_type;
	}
	
	/**
	 * 获取userId
	 */
	public String getUserId() {
		// Returns the same field as getUser_id. getUserNickname and getUserV below mirror their
		// underscored getters in the same way.
		return user_id;
	}

	/**
	 * 获取用户昵称
	 */
	public String getUserNickname() {
		return user_nickname;
	}

	public String getUserV() {
		return user_v;
	}

}
