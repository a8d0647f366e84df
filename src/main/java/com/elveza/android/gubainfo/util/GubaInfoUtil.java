package com.elveza.android.gubainfo.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.StringUtil;

import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 股吧的工具类
 */
public class GubaInfoUtil {

	/**
	 * Colors are "#RRGGBB" strings for Color.parseColor. getWhiteDigitColor uses red for positive
	 * values and green for negative ones.
	 */
	public final static String portfolio_white_digit_green = "#01e921";
	public final static String portfolio_white_digit_red = "#d33f25";
	public final static String portfolio_white_digit_default = "#333333";// 初始组合文字覆盖字体颜色
	/**黑色皮肤**/
	public static final int STYLE_TYPE_BLACK = 1;

	/**
	 * 话题来自访问者时显示文案，如：来自 xxxx
	 * @param name xxxx
	 * @return
	 */
	public static String getFromHtml(String name){
		// A null name is concatenated as the text "null".
		return "<font color=\"#838383\">来自 </font><font color=\"#357599\">"+name+"</font>";
	}

	/**
	 * 话题来自作者自己时显示文案，如：作者 xxxx
	 * @param name xxxx
	 * @return
	 */
	public static String getFromAuthorHtml(String name){
		return "<font color=\"#838383\">作者 </font><font color=\"#357599\">"+name+"</font>";
	}

	/**
	 * 设置阅读，评论，收藏等，一个动态变换颜色数字的text。
	 * @param textViewStr
	 * @param count
	 * @return
	 */
	public static CharSequence getCountFormatUtil(String textViewStr,int count,int skinType){
		// A count of zero or less returns the label alone, with no number and no color.
		if(count>0){
			if(skinType==STYLE_TYPE_BLACK){//黑夜时，评论颜色"#FF5A00"
				return getCountColor(textViewStr, getCountFormat(count),0xFFFF5A00);
			}else{
				return getCountColor(textViewStr, getCountFormat(count),0xFF015EB5);
			}
		}else{
			return textViewStr ;
		}
	}

	/**
	 * Integer division truncates: 9999 gives "9999", 12345 gives "1万", and 99999 gives "9万".
	 */
	public static String getCountFormat(int count) {
		if(count > 9999) {
			return count / 10000+ "万";
		} else {
			return count+ "";
		}
	}

	/**
	 * Both spans run from the end of label to the end of text, so they cover the space and count.
	 * For "阅读" and "12" the text is "阅读 12" and the spans cover indices 2 to 5.
	 */
	public static SpannableString getCountColor(String label,String count,int color) {
		String text = label+" "+count;
		int labelLength = label.length();
		SpannableString spannableString = new SpannableString(text);
		ForegroundColorSpan fontcolor=new ForegroundColorSpan(color);
		AbsoluteSizeSpan textSize = new AbsoluteSizeSpan(DensityUtil2.dpToPx((13)));
		spannableString.setSpan(textSize, labelLength, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(fontcolor, labelLength,text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * name为空时返回defaultName
	 * @param name
	 * @param defaultName
	 * @return
	 */
	public static String getUserName(String name, String defaultName) {
		// A null, empty or whitespace-only name falls back to defaultName.
		return !StringUtil.isBlank(name) ? name : defaultName;
	}

	/**
	 * 获取在文字的title(可能有的回复有)，如果帖子存在回复的情况，那么作者名字需要显示规则不同
	 * @param name 作者
	 * @param reply_name 回复人id,可能为空
	 * @param title 标题内容
	 * @param accountid 自己的accountid
	 * @param my_name 回复人id为空时显示的名字
	 * @return
	 */
	public static String getMainPostTitle(String name, String reply_name, String title, String accountid,String my_name){
		// my_name is kept only when reply_name is blank. Otherwise "我" is used when the reply
		// targets accountid, else the author's name. accountid must be non-null whenever
		// reply_name is non-blank.
		if (!StringUtil.isBlank(reply_name)) {
			if (accountid.equals(reply_name)) {
				my_name = "我";
			}else{
				my_name = name;
			}
		}

		return "回复" + my_name + "的帖子：" + title;
	}

	/**
	 * 获取在有转发源帖子转发列表页时，标题描述
	 * @param nickname 作者
	 * @param reply_name 回复人id,可能为空
	 * @param title 标题内容
	 * @param accountid 自己的accountid
	 * @param my_name 回复人id为空时显示的名字
	 * @return
	 */
	public static String getForwardSourceTitle(String nickname, String reply_name, String title, String accountid,String my_name) {
		if (!StringUtil.isBlank(reply_name)) {
			if (accountid.equals(reply_name)) {
				my_name = "我";
			}else{
				my_name = nickname;
			}
		}

		return "回复" + my_name + "的帖子：关于" + title + "的转发";
	}

	/**
	 * 获取在有转发源帖子列表页时，标题描述
	 * @param nickname 作者
	 * @param title 转发源帖子标题内容
	 * @param accountid 被转发源作者的accountid
	 * @param name accountid为空时显示的名字
	 * @return
	 */
	public static String getForwardSourceTitle(String nickname, String accountid, String title, String name) {
		// Builds the EastMoneyApp:at link that getHandText later turns back into plain nickname
		// text.
		if (!StringUtil.isBlank(accountid)) {
			nickname = "<a href=\"EastMoneyApp:at(accountid=" + accountid
					+ " nickname=" + nickname + ")\">" + nickname + "</a>";
		}else{
			nickname = name;
		}

		return nickname + "：关于" + title + "的转发";
	}

	/**
	 * 获取文字的title
	 * @param nickname
	 * @param accountid
	 * @param title
	 * @param name
	 * @return
	 */
	public static String getMainPostTitle(String nickname, String accountid, String title, String name) {
		if (StringUtil.isBlank(accountid)) {
			return name +"："+ title;
		}else{
			return "<a href=\"EastMoneyApp:at(accountid=" + accountid
					+ " nickname=" + nickname + ")\">" + nickname + "</a>："+ title;
		}
	}

	/**
	 * nickname//@accountid：content
	 * @param nickname
	 * @param accountid
	 * @param reply_name
	 * @param content
	 * @param name
	 * @return
	 */
	public static String getReply2Reply(String nickname,
			String accountid, String reply_name, String content, String name) {
		if (StringUtil.isBlank(reply_name)) {
			return nickname + "//" + name + "："+ content;
		}else{
			return nickname + "//@" + accountid + "："+ content;
		}
	}

	/**
	 * 点击右上角当事人
	 * @param nickname
	 * @param accountid
	 * @param title
	 * @param name
	 * @return
	 */
	public static String getReferTitle(String nickname, String accountid, String title, String name) {
		if (StringUtil.isBlank(accountid)) {
			return name +"："+ title;
		}else{
			return "@" + nickname + "："+ title;
		}
	}

	/**
	 * 帖子内容中，在微信和朋友圈分享的第一张图片
	 * @param pics
	 * @return
	 */
	public static String getFirstPicUrl(String pics) {
		// Returns the text before the first comma, so "a.jpg,b.jpg" gives "a.jpg". A blank value
		// or a single URL is returned unchanged.
		if (StringUtil.isBlank(pics) || !pics.contains(",")) {
			return pics ;
		}else{
			return pics.substring(0, pics.indexOf(","));
		}
	}

	/**
	 * 帖子内容中，在微信好友分享时内容描述。
	 * @param title
	 * @param content
	 * @param accountid
	 * @param name
	 * @param nickname
	 * @return
	 */
	public static String getShareWXHYContent(String title, String content, String accountid,String name,String nickname) {
		// A non-blank accountid selects name, otherwise nickname is used.
		nickname = (!StringUtil.isBlank(accountid))?name:nickname;
		return nickname + "在股吧发表《"+title+"》：" + content;
	}

	/**
	 * 帖子内容中，在微信好友分享转发时内容描述。
	 * @param title
	 * @param content
	 * @param accountid
	 * @param name
	 * @param nickname
	 * @return
	 */
	public static String getShareWXHYContentZF(String title, String content, String accountid,String name,String nickname) {
		nickname = (!StringUtil.isBlank(accountid))?name:nickname;
		return nickname + "在股吧转发了《"+title+"》：" + content;
	}

	/**
	 * 帖子内容中，在微信朋友圈分享时内容描述。
	 * @param title
	 * @param accountid
	 * @param name
	 * @param nickname
	 * @return
	 */
	public static String getShareWXPYQTitle(String title, String accountid,String name,String nickname) {
		nickname = (!StringUtil.isBlank(accountid))?name:nickname;
		return nickname + "在股吧发表了：" + title;
	}

	/**
	 * 帖子内容中，在微信朋友圈分享转发时内容描述。
	 * @param title
	 * @param accountid
	 * @param name
	 * @param nickname
	 * @return
	 */
	public static String getShareWXPYQTitleZF(String title, String accountid,String name,String nickname) {
		nickname = (!StringUtil.isBlank(accountid))?name:nickname;
		return nickname + "在股吧转发了：" + title;
	}

	/**
	 * 返回文章类型，获取文章的实际类型
	 * @param typeCode 帖子type
	 * @param isTop 帖子istop
	 * @param subtypeCode 帖子subtype
	 * @return
	 */
	public static String getArticleType(int typeCode, int isTop, int subtypeCode) {
		// The order of these checks decides the result. Codes 32/9 and 11 win over isTop. isTop 1
		// counts only when typeCode is 0, and isTop 2 overrides every later type. subtype 2 is
		// checked only when typeCode is 0. An unknown code gives "".
		String type ="";
		if (typeCode==32&&subtypeCode==9) {
			type = "悬赏";
		} else if (typeCode ==11) {
			type = "问董秘";
		} else if (isTop==1&&typeCode==0) {
			type = "置顶";//会覆盖掉类型，只能是置顶
		} else if (isTop==2) {
			type = "话题";//会覆盖掉类型，只能是话题
		} else if (typeCode != 0) {
			switch (typeCode) {
				case 1:
					type = "新闻";
					break;
				case 2:
					type = "研报";
					break;
				case 3:
					type = "公告";
					break;
				case 4:
					type = "数据";
					break;
				case 7:
					type = "博客";
					break;
				case 8:
					type = "访谈";
					break;
				default:
					break;
			}
		} else if (subtypeCode==2) {
			type = "股东";
		}
		return type;
	}

	public static String getCount(String label, int val) {
		// Same truncation as getCountFormat, prefixed with the label: ("阅读", 12345) gives "阅读:1万".
		if(val>9999) {
			return label+":"+val / 10000+ "万";
		} else {
			return label+":"+val;
		}
	}

	/**
	 * 点击右上角当事人
	 * @param nickname
	 * @param accountid
	 * @param title
	 * @param name
	 * @return
	 */
	public static String getReferTitlePost(String nickname, String accountid, String title, String name) {
		if (StringUtil.isBlank(accountid)) {
			return name +"："+ title;
		}else{
			return "@" + nickname + "："+ title;
		}
	}

	/**
	 * 点击右上角当事人
	 * @param nickname
	 * @param accountid
	 * @param title
	 * @param name
	 * @return
	 */
	public static String getReferTextPost(String nickname, String accountid, String title, String name) {
		if (StringUtil.isBlank(accountid)) {
			return "//" + name +"："+ title;
		}else{
			return "//@" + nickname + "："+ title;
		}
	}

	/**
	 * 把@链接替换为链接中的昵称文字
	 * @param text 处理前
	 * @return
	 */
	public static String getHandText(String text) {
		// A link matches only when accountid, nickname and the link text contain no whitespace;
		// links of any other shape stay as they are. replace() removes every copy of a matched
		// link, while the matcher keeps scanning the original text.
		Pattern p = Pattern.compile("<a(\\s)+href=\"EastMoneyApp:at\\(accountid=(\\S)+(\\s)+nickname=(\\S)+\\)\">\\S+</a>");
		Matcher m = p.matcher(text);

		while (m.find()) {

			String link = m.group();

			String linkText = link.substring(link
					.indexOf("\">") + 2, link
					.indexOf("</a>"));
			text = text.replace(link, linkText.trim());
		}
		return text;
	}

	/**
	 * 获取本地IP
	 * @return
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
						String ipAddress = inetAddress.getHostAddress();
						return ipAddress;
					}
				}
			}
		} catch (SocketException ex) {
		}
		return "127.0.0.1";
	}

	/**
     * 返回帖子的置顶或者话题信息
     * @param isTop
     * @return
     */
	public static String getIsTopText(int isTop) {
		// Any isTop other than 1 or 2 gives "".
		String descList = "";
		switch (isTop) {
			case 0://普通
				break;
			case 1://置顶
				descList = "置顶";
				break;
			case 2://话题
				descList = "话题";
				break;
		}
		return descList;
    }

	/**
	 * 返回帖子分类的文字
	 * @param type
	 * @return
	 */
	public static String getPostTypeText(int type) {
		// Codes 5, 6 and any unlisted code give "".
		String descList = "";
		switch (type) {
			case 0://普通
				break;
			case 1://新闻
				descList = "新闻";
				break;
			case 2://研报
				descList = "研报";
				break;
			case 3://公告
				descList = "公告";
				break;
			case 4://数据
				descList = "数据";
				break;
			case 7://博客
				descList = "博客";
				break;
			case 8://访谈
				descList = "访谈";
				break;
		}

		return descList;
	}

	//胜率字符串格式化
	public static SpannableString getZSYSpanned(String zsy) {
		// zsy is read as a fraction. Empty input counts as "0.00" and gives "0.00%".
		if (TextUtils.isEmpty(zsy))
		{
			zsy="0.00";
		}
		String color ;
		// The color is taken from the unscaled value. Scaling by 100 keeps the sign, so the color
		// matches the shown number.
		color = getWhiteDigitColor(zsy);

		try {
			// The value is multiplied by 100 and rounded half up to two decimals, so "0.12345"
			// becomes "12.35". If parsing fails, the raw text is kept.
			zsy = new BigDecimal(zsy).multiply(new BigDecimal("100"))
					.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		zsy = zsy+"%";

		int i=0;
		if(zsy.contains("."))
		{
			i= zsy.indexOf(".");
		}

		SpannableString SpannedString = new SpannableString(zsy);
		SpannedString.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0,zsy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpannedString.setSpan(new AbsoluteSizeSpan(DensityUtil2.dpToPx((24))), 0, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpannedString.setSpan(new AbsoluteSizeSpan(DensityUtil2.dpToPx((12))), i, zsy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return SpannedString;
	}

	/**
	 * 计算涨跌颜色
	 * @param stringVal
	 * @return
	 */
	public static String getWhiteDigitColor(String stringVal) {
		String color ;
		int val ;
		// "--" is a placeholder shown in the default gray. Unparseable text also gets the default
		// color because val falls back to 0.
		if ("--".equals(stringVal)) {
			color = portfolio_white_digit_default;
		}else{
			if (TextUtils.isEmpty(stringVal)) {
				stringVal = "0.00";
			}

			try {
				val = compareTo(stringVal,"0");
			} catch (Exception e) {
				val = 0;
			}
			if (val>0) {
				color = portfolio_white_digit_red;
			} else if (val==0) {
				color = portfolio_white_digit_default;
			} else if (val<0) {
				color = portfolio_white_digit_green;
			}else{
				color = portfolio_white_digit_default;
			}
		}

		return color;
	}

	/**
	 * BigDecimal.compareTo ignores scale, so "0.00" equals "0". It throws NumberFormatException on
	 * non-numeric text.
	 */
	public static int compareTo(String val, String string) {
		return new BigDecimal(val).compareTo(new BigDecimal(string));
	}

}
