/*
 * Turns news HTML carrying comment placeholders into HTML ready for display, with a few text and
 * format helpers alongside. Link placeholders become plain anchors. Stock and board spans become
 * anchors that call window.android.clickRelatedCode, and up to seven of them are also collected
 * into a related list. Image placeholders become markup that calls window.android.showImage. Link
 * text and attributes pass through htmlText, and arguments for the script calls pass through
 * jsArg.
 */
package com.elveza.android.news.helper;

import android.text.TextUtils;

import com.elveza.android.news.bean.RelativeStockAndLinks;
import com.elveza.android.util.StringUtil;
import com.elveza.service.news.bean.Image;
import com.elveza.service.news.bean.Link;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsHtmlUtil {

	public static String stripTags(String content) {
		// Removes everything from each "<" to the next ">", then all whitespace, e.g. "<b>A</b> B"
		// becomes "AB".
		content = Pattern.compile("<[^>]*>").matcher(content).replaceAll("");
		return removeWhitespace(content);
	}
	
	public static String removeEmptyParagraphs(String content) {
        // Matches empty paragraphs such as <p><br></p>, <p ><br/></p> and <p><br /></p>.
        Pattern p = Pattern.compile("<p\\s*><br\\s*/?></p>");
        Matcher m = p.matcher(content);
        content = m.replaceAll("");	
        return content;
	}
	

	public static String removeWhitespace(String content) {
		if (content != null) {
			// The "\s*" branch matches every run of whitespace, inner spaces included, so "a b\n"
			// becomes "ab". A null input yields "".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(content);
			content = m.replaceAll("");
		} else {
			content = "";
		}
		return content;
	}

	/**
	 * 把<!-Link#000-->的替换为相应的Link的HTML格式
	 * @param content
	 * @param linkList
	 * @return
	 */
	public static String replaceLinkPlaceholders(String content, ArrayList<Link> linkList) {
		int len = linkList.size();
		// Placeholder numbers are unpadded list positions: the link at position 12 replaces
		// "<!--Link#12-->", and every copy of that key is replaced. Keys absent from the content
		// are skipped.
		for (int i = 0; i < len; i++) {  // 循环linkList
			String key = "<!--Link#" + i + "-->";
			if (content.contains(key )) {
				Link tmplink = linkList.get(i);
				String url_android = tmplink.getUrl_android();
				// URL fallback order is url_android, then url_m, then url_w.
				if(StringUtil.isEmpty(url_android)){
					url_android = tmplink.getUrl_m();
				}
				if(StringUtil.isEmpty(url_android)){
					url_android = tmplink.getUrl_w();
				}
            	content = content.replace(key, buildLink(url_android, tmplink.getText(), tmplink.getClasss()));
			}
        }
		return content;
	}

	/**
	 * 删除除颜色外的其它样式 如字体大小等
	 * @param digest
	 * @return
	 */
	public static String removeNonColorStyles(String digest) {
		// The lazy ".*?" ends each match at the next quote, so each style attribute is matched on
		// its own.
		Pattern p =Pattern.compile("(style=\").*?\\\"");  
		Matcher m =p.matcher(digest);  
		while(m.find()){
			// An attribute that mentions color is kept whole, other declarations included. Any
			// other attribute is removed together with every identical copy, while the matcher
			// keeps scanning the original text.
			if(!m.group().contains("color")){
				digest = digest.replace(m.group(), "");
			}
		}
		return digest;
	}
	
	/**
	 * 拼接a标签
	 * @param href
	 * @param label
	 * @param htmlClass
	 * @return
	 */
	public static String buildLink(String href, String label , String htmlClass ){
		// Each value is HTML-encoded; a null value is rendered as the text "null" through
		// String.valueOf.
		return "<a href='" + htmlText(href) + "' class='"+htmlText(htmlClass)+"'>" + htmlText(label) + "</a>";
	}

	private static String htmlText(String value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	private static String jsArg(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
					|| c < 0x20 || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return TextUtils.htmlEncode(sb.toString());
	}
	
	/**
	 * 从html文档中提取相关股票
	 * @param content
	 * @return RelativeStockAndLinks
	 */
	public static RelativeStockAndLinks extractRelatedStocks(String content, ArrayList<Link> linkList) {
		RelativeStockAndLinks relativeStocks = new RelativeStockAndLinks();
		String relativeStock = "";
		// Matches a span whose id uses letters, digits, "_" or "." and whose only content is one
		// link placeholder; the captured digits are the position in linkList.
		String patternString = "<span id=\"[A-Za-z0-9_\\.]+\"><!--Link#(\\d*)--></span>";
		Matcher matcher = Pattern.compile(patternString).matcher(content);
		ArrayList<String> linkRelativeStocks = new ArrayList<String>();
		while(matcher.find()){
			String match = matcher.group();
			try {
				// An empty number fails parseInt and is handled by the catch below.
				String indexStr = match.substring(match.indexOf("<!--Link#") + "<!--Link#".length(), match.indexOf("-->"));
				int index = Integer.parseInt(indexStr);
				Link link = linkList.get(index);
				String codeName = link.getText();
				// Unlike replaceLinkPlaceholders, the jump target here uses url_m and then url_w,
				// never url_android.
				String jumpAndroid = link.getUrl_m();
				if(StringUtil.isEmpty(jumpAndroid)){
					jumpAndroid = link.getUrl_w();
				}
				if (match.contains("stock_")) {
					// The code runs from "stock_" to the first "\">", which closes the id
					// attribute.
					String codeStr = match.substring(match.indexOf("stock_") + "stock_".length(), match.indexOf("\">"));
					codeStr = codeStr.trim();
					String market;
					String code;
					// A "_TB" suffix means market "2". Otherwise the last character is the market:
					// "stock_6000001" gives market "1" and code "600000", so the inner code is
					// "SH600000".
					if (codeStr.endsWith("_TB")) {
						market = "2";
						code = codeStr.substring(0, codeStr.length() - "_TB".length());
					} else {
						market = codeStr.substring(codeStr.length() - 1);
						code = codeStr.substring(0, codeStr.length() - 1);
					}
					String innerCode = NewsHtmlUtil.stockPrefix(market, code);
					//拼a标签
					content = content.replace(match, buildStockLink(innerCode, codeName, jumpAndroid, link.getClasss()));
					// The related list keeps at most 7 distinct codes; repeats are still replaced
					// inline but listed only once.
					if (linkRelativeStocks.size() < 7 && !linkRelativeStocks.contains(innerCode)) {
						relativeStock += " " + buildBkRelatedItem(innerCode, codeName, jumpAndroid);
						linkRelativeStocks.add(innerCode);
					}
				} // 匹配板块
				else if (match.contains("bk_")){
					String bkStr = match.substring(match.indexOf("bk_") + "bk_".length(),match.indexOf("\">"));
					bkStr = bkStr.trim();
					// A three-character board code is zero-padded, so "bk_477" becomes "BI0477".
					if(bkStr.length() == 3){
						bkStr ="0" + bkStr;
					}
					String bkInnerCode = "BI" + bkStr;
					//拼a标签
					content = content.replace(match, buildStockLink(bkInnerCode, codeName, jumpAndroid, link.getClasss()));

					if (linkRelativeStocks.size() < 7 && !linkRelativeStocks.contains(bkInnerCode)) {
						relativeStock += " " + buildBkRelatedItem(bkInnerCode, codeName, jumpAndroid);
						linkRelativeStocks.add(bkInnerCode);
					}
				}
				else{
					//不是股票也不是板块
					content = content.replace(match, TextUtils.htmlEncode(codeName));
				}
			} catch (Exception e) {
				// A bad index or malformed span leaves that span unchanged, and the loop moves on
				// to the next match.
				e.printStackTrace();
			}
		}
		relativeStocks.setBody(content);
		// Empty when nothing was collected; otherwise each list item is preceded by a space.
		relativeStocks.setRelativeStock(linkRelativeStocks.size() == 0?"":relativeStock);
		return relativeStocks;
	}

	/** 关联列表项
	 *  href="javascript:void(0);" 统一不跳转
	 * @param innerCode
	 */
	private static String buildBkRelatedItem(String innerCode, String codeName, String jump){
		// List items pass false as the last clickRelatedCode argument, while inline links from
		// buildStockLink pass true.
		String itemTag = "<li>"
				+"<a href='javascript:void(0);'  onclick=\"window.android.clickRelatedCode('"
				+ jsArg(innerCode) + "','" + jsArg(codeName) + "','"+ jsArg(jump)+"',"+false+")\">"+htmlText(codeName)+"</a>"
				+ "</li>";
		return itemTag;
	}

	/** 股票关联
	 *  href="javascript:void(0);" 统一不跳转
	 * @param innerCode
	 */
	private static String buildStockLink(String innerCode, String codeName, String jump , String htmlClass ){
		return  "<a href='javascript:void(0);' class='"+htmlText(htmlClass)+"' " +
				" onclick=\"window.android.clickRelatedCode('" + jsArg(innerCode) + "','" + jsArg(codeName) + "','"+ jsArg(jump)+"'," + true
				+ ")\">"+htmlText(codeName)+"</a>";

	}




	/**
	 * 替换 <!--IMG#000--> 图片占位
	 * @param content
	 * @param imgList
	 * @return
	 */
	public static String replaceImagePlaceholders(String content, ArrayList<Image> imgList) {
		int len = imgList.size();
		for (int i = 0; i < len; i++){
			String key = "<!--IMG#" + i + "-->";
			// Every placeholder gets the same bundled asset image. The index i ties the element
			// ids to the showImage argument.
			String imgSrc= "file:///android_asset/img/news_ic_dfcfw.png";
			String imgTag = buildImageHtml(imgSrc, i);
			if (content.contains(key)) {
				content = content.replace(key, imgTag);
			}
		}
		return content;
	}
	
	private static String buildImageHtml(String imgSrc, int index){
		// Only the tipimg image is visible at first; the showimg image (empty src) and the tip
		// text start hidden.
		String imageHtml = " <span class='art-img2' name='unloadimg' id='imgcontent"+index+"' onclick='window.android.showImage("+index+",this.name)'>"
					+ "<img "
					+  " class='tipimg' id='tipimg"+index+"' src='"+imgSrc+"'"
					+ " alt=''/><span class='imgtip'  id='tip"+index+"' style='visibility:hidden;'>[点击查看]</span> "
					+ "<img  class='showimg' id='img"+index+"'  src='' name='showpic' style='visibility:hidden;' />"
					+"</span>";
		return imageHtml;
	}

	/**
	 * 按市场拼接股票内码
	 *
	 * @param exchange
	 *            市场
	 * @param innerCode
	 *            股票代码
	 */
	public static String stockPrefix(String exchange, String innerCode) {
		// Markets other than 1, 2, 5 and 7 fall back to "SH".
		String prefix = "SH";
		if (exchange.equals("1")) {
			prefix = "SH";
		} else if (exchange.equals("2")) {
			prefix = "SZ";
		} else if (exchange.equals("5")) {
			prefix = "HK|";
		} else if (exchange.equals("7")) {
			// "_" becomes "|" before "." becomes "_", so the underscores added by the second
			// replace stay as they are: "ab_c.d" becomes "ab|c_d".
			innerCode = innerCode.replace("_", "|");
			innerCode = innerCode.replace(".", "_");
			prefix = "";
		}
		return prefix + innerCode;
	}



	/**
	 * 格式化数量
	 */
	public static String formatCount(int count) {
		// 12345 gives 1.2345 and then "1.2万", 10000 gives "1.0万", and 9999 stays "9999".
		if (count >= 10000) {
			return new DecimalFormat("#.0").format(count / 10000.0) + "万";
		} else {
			return count + "";
		}
	}

	/**
	 * 截取日期部分
	 */
	public static String trimDate(String time) {
		String date;
		if (StringUtil.isEmpty(time)) {
			date = "";
		} else {
			// Inputs of 19 or more characters, such as the yyyy-MM-dd HH:mm:ss form, keep the
			// first 10 characters after trimming; shorter inputs are returned unchanged.
			if(time.length() >= 19) {
				date = time.trim().substring(0, 10);
			} else {
				date = time;
			}
		}
		return date;
	}
}
