/*
 * Holds one item of a category listing as plain fields: an action type and link, a user's id, type
 * and nickname, income figures, a post with its title, counts and banner picture, a combination
 * with its bid price and daily income, and category and stockbar names. Every String getter passes
 * its field through unNullValue, so a reader gets "" rather than null for any text never set,
 * while the long and int getters return their fields directly. Objects start empty from the
 * no-argument constructor and are filled field by field through setters, which store values as
 * given with no checks or conversion.
 */
package com.elveza.home.bean;

/**
 * Nothing here ties fields together, so an item may carry post, user and combination values at
 * once; which ones matter is left to the code that reads it.
 */
public class CategoryItem {

    private String action_type;
    private String url;

    private String fierceuser_type;
    private String user_id;

    private String user_nickname;

    private String income_ratio;
    private String income_type;

    /**
     * Stays 0 until set, and getPost_id returns that 0, not an empty marker, so a real id of 0
     * looks the same as a missing one.
     */
    private long post_id;
    private String post_title;
    /**
     * The click count is kept as text and never parsed here, unlike post_comment_count, which is
     * an int.
     */
    private String post_click_count;
    private String banner_pic_url;

    private String combination_name;
    private String combination_bid_price;
    private String day_income_ratio;

    private int post_comment_count;

    private String category_name;
    /**
     * An int that defaults to 0 when never set, so 0 is what a reader sees for a missing category
     * type.
     */
    private int category_type;
    private String stockbar_name;

    /**
     * Leaves every String field null and every number 0; the getters hide the nulls.
     */
    public CategoryItem(){

    }

    public String getStockbar_name() {
        return unNullValue(stockbar_name);
    }

    public void setStockbar_name(String stockbar_name) {
        this.stockbar_name = stockbar_name;
    }

    public String getAction_type() {
        return unNullValue(action_type);
    }

    public void setAction_type(String action_type) {
        this.action_type = action_type;
    }

    public String getUrl() {
        return unNullValue(url);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFierceuser_type() {
        return unNullValue(fierceuser_type);
    }

    public void setFierceuser_type(String fierceuser_type) {
        this.fierceuser_type = fierceuser_type;
    }

    public String getUser_id() {
        return unNullValue(user_id);
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_nickname() {
        return unNullValue(user_nickname);
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getIncome_ratio() {
        return unNullValue(income_ratio);
    }

    public void setIncome_ratio(String income_ratio) {
        this.income_ratio = income_ratio;
    }

    public String getIncome_type() {
        return unNullValue(income_type);
    }

    public void setIncome_type(String income_type) {
        this.income_type = income_type;
    }

    public long getPost_id() {
        return post_id;
    }

    public void setPost_id(long post_id) {
        this.post_id = post_id;
    }

    public String getPost_title() {
        return unNullValue(post_title);
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    public String getPost_click_count() {
        return unNullValue(post_click_count);
    }

    public void setPost_click_count(String post_click_count) {
        this.post_click_count = post_click_count;
    }

    public String getBanner_pic_url() {
        return unNullValue(banner_pic_url);
    }

    public void setBanner_pic_url(String banner_pic_url) {
        this.banner_pic_url = banner_pic_url;
    }

    public String getCombination_name() {
        return unNullValue(combination_name);
    }

    public void setCombination_name(String combination_name) {
        this.combination_name = combination_name;
    }

    public String getCombination_bid_price() {
        return unNullValue(combination_bid_price);
    }

    public void setCombination_bid_price(String combination_bid_price) {
        this.combination_bid_price = combination_bid_price;
    }

    public String getDay_income_ratio() {
        return unNullValue(day_income_ratio);
    }

    public void setDay_income_ratio(String day_income_ratio) {
        this.day_income_ratio = day_income_ratio;
    }

    public int getPost_comment_count() {
        return post_comment_count;
    }

    public void setPost_comment_count(int post_comment_count) {
        this.post_comment_count = post_comment_count;
    }

    public String getCategory_name() {
        return unNullValue(category_name);
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public int getCategory_type() {
        return category_type;
    }

    public void setCategory_type(int category_type) {
        this.category_type = category_type;
    }

    /**
     * Maps only null to ""; any other string, blank or whitespace included, comes back unchanged.
     * The field itself can still hold null after a setter call, since only reads are normalised.
     */
    private String unNullValue(String value) {
        return null == value ? "" : value;
    }
}
