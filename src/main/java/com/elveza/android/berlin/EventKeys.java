/*
 * Holds only compile-time string constants that name tracked pages, buttons and actions; compound
 * names join their pieces with a dot.
 */
package com.elveza.android.berlin;

/**
 * 事件追踪part、slot、event封装
 */

@SuppressWarnings({"HardCodedStringLiteral"})
public class EventKeys {

	public static final String BLANK_A = "";
	public static final String BLANK_B = "";
	public static final String BLANK_D = "";
	public static final String BLANK_K = "";

	public static final String PAGE = "page";
    public static final String PLUS = "plus";

	public static final String BANNER = "banner";
	public static final String BUTTON = "btn";
	public static final String SEARCH = "search";
	public static final String LAST_TIME = "lasttime";
	public static final String TOP = "top";
	public static final String NEW_INFO = "new-info";
	// Extends the value of NEW_INFO with ".close".
	public static final String NEW_INFO_CLOSE = "new-info.close";
    public static final String REFRESH = "refresh";
	public static final String RETURN = "return";
	public static final String REPORT = "report";

    public static final String HEADLINE = "headline";
    public static final String ANNOUNCE = "announce";
    public static final String NEWS = "news";
    public static final String CONTEST_MESSAGE = "contest.message";
    public static final String PORTFOLIO_MESSAGE = "portfolio.message";

    // BANNER_SLOT and BUTTON_SLOT hold the same strings as BANNER and BUTTON, so a comparison by
    // value cannot tell a slot from its part.
    public static final String BANNER_SLOT = "banner";
    public static final String BUTTON_SLOT = "btn";

    // 行为
    public static final String ADD = "add";
    public static final String BLOG = "blog";
    public static final String PORTFOLIO_USER = "portfolio.user";
    public static final String PORTFOLIO_RANK = "portfolio.rank";
    public static final String CONTEST_USER = "contest.user";
    public static final String CONTEST_RANK = "contest.rank";
	// Unlike ALL_BUTTON, whose value is btn.all, this value has no dot: btnedit.
	public static final String EDIT_BUTTON = "btnedit";
	public static final String ALL_BUTTON = "btn.all";
	// These are built from constants, so they are compile-time values: allpage.btn and
	// addpage.btn, both reusing BUTTON.
	public static final String ALL_PAGE_BUTTON = "allpage" + "." + BUTTON;
	public static final String ADD_PAGE_BUTTON = "addpage" + "." + BUTTON;
	// Joins literals only, which gives editpage.delbtn.
	public static final String EDIT_PAGE_DELETE_BUTTON = "editpage" + "." + "delbtn";

	public static final String TRADE = "trade";
	public static final String PAGE_DOWN = "pagedown";

	public static final String INFORMATION = "information";
}
