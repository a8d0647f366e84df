/*
 * Builds, detects and displays at-user tags of the form [at_name=<Base64 name>##at_id=<digits>],
 * plus linked anchors and plain @words. encode makes a tag. decode, handAtUser and atUser2Text
 * recover the name by splitting on '=', cutting the 7-character "##at_id" suffix and
 * Base64-decoding it. They then splice the name into a String, draw it with an AtReplaceSpan, or
 * translate it through SpannedHelper. onActivityResult puts a picked user into an EditText.
 */
package com.elveza.android.gubainfo.text.handler;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.text.SpannedHelper;
import com.elveza.android.gubainfo.text.span.AtReplaceSpan;
import com.elveza.android.gubainfo.text.span.MyReplaceSpan;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.LogUtil.Logger2;
import com.elveza.android.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AtUserTextHandler {
	/**
	 * [at_name=uiqhsauquh_##at_id=293818732]
	 */
	public static String AT_REGEX = "\\[at_name=[A-Za-z0-9_/\\+\\-=]+##at_id=\\d+\\]";
	
	/**
	 * 用户名进行转义
	 * @param userName
	 * @param accountId
	 * @return [at_name=uiqhsauquh_##at_id=293818732]
	 */
	public static String encode(String userName,String accountId){
		try{
			// NO_PADDING and NO_WRAP keep '=' padding and line breaks out of the tag; if encoding
			// throws, the raw name is kept and the tag may then not match AT_REGEX.
			userName = new String(Base64.encode(userName.getBytes("UTF-8"), Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8");
		}catch(Exception e){
			e.printStackTrace();
		}
		return "[at_name="+userName+"##at_id="+accountId+"]";
	}
	
	/**
	 * 用户名进行解码
	 * @param text 带加密用户名的字符串
	 * @return
	 */
	public static String decode(String text){
		Pattern pattern = Pattern.compile(AT_REGEX);
		Matcher matcher = pattern.matcher(text);
		while (matcher.find()) {
			String atStr = matcher.group();
			// For [at_name=abc##at_id=12], split gives "[at_name", "abc##at_id" and "12]";
			// removing the last 7 characters of index 1 leaves "abc". If decoding fails, the
			// encoded text is spliced in unchanged.
			String atEncodeName = atStr.split("=")[1];
			String encodeName = atEncodeName.substring(0, atEncodeName.length() - 7);
			String decodeStr = encodeName;
			try{
				decodeStr = new String(Base64.decode(encodeName.getBytes("UTF-8"), Base64.NO_PADDING | Base64.NO_WRAP),"UTF-8");
			}catch(Exception e){
				e.printStackTrace();
			}
			text = text.replace(atStr, decodeStr);
		}
		return text;
	}
	
	public static CharSequence handAt(CharSequence source) { 
		// Matches an anchor whose href holds accountid=... and nickname=... in parentheses and
		// whose link text starts with '@'. A click span and a MyReplaceSpan cover the same range,
		// so the markup is drawn as the trimmed link text.
		source = SpannedHelper.setSpan(source, "<a(\\s)+href=\"EastMoneyApp:at\\(accountid=[\\*.\\w]+(\\s)+nickname=(\\s)*[\\*\\w]+[\\s\\w]*\\)\">@(\\s)*[\\*\\w]+[\\s\\w]*</a>", new SpannedHelper.SetSpan() {
			@Override
			public void onSetSpan(Spannable spannable, String text, int start, int end) {
				String showName = text.substring(text.indexOf("\">") + "\">".length(), text.indexOf("</a>")).trim();
				final String accountid = text.substring(text.indexOf("accountid=") + "accountid=".length(), text.indexOf("nickname=")).trim();
				final String nickname = text.substring(text.indexOf("nickname=") + "nickname=".length(), text.indexOf(")\"")).trim();
				Logger2.debug("accountid" + accountid + nickname);
				spannable.setSpan(new ClickableSpan() {

					@Override
					public void onClick(View widget) {
						// An accountid like _start_separateXYZ_mid_separate2 is split into "XYZ"
						// and "2" for onGubaListener. One with the start marker but no mid marker
						// does nothing. Any other accountid goes to onAtListener.
						if(accountid!=null&&accountid.startsWith("_start_separate")){
							int index = accountid.indexOf("_mid_separate");
							if(index >=0){
								String gubaCode = accountid.substring("_start_separate".length(), index);
								String gubaType = accountid.substring(index + "_mid_separate".length(), accountid.length());
								if (SpannableUtil.lSpanableStringListener != null) {
									SpannableUtil.lSpanableStringListener.onGubaListener(gubaCode, gubaType);
								}
								
							}
						}else{
							if (SpannableUtil.lSpanableStringListener != null) {
								SpannableUtil.lSpanableStringListener.onAtListener(accountid, nickname);
							}
						}
					}
				}, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				spannable.setSpan(new MyReplaceSpan(showName), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		});
		return source;
	}
	/**
	 * 脉络号处理
	 */
	public static CharSequence handAtUser(CharSequence source) { 
		// Each tag gets an AtReplaceSpan that draws only the decoded name, while the tag text
		// stays in the buffer.
		source = SpannedHelper.setSpan(source, AT_REGEX, new SpannedHelper.SetSpan() {
			@Override
			public void onSetSpan(Spannable spannable, String text, int start, int end) {
				String atEncodeName = text.split("=")[1];
				String encodeName = atEncodeName.substring(0, atEncodeName.length() - 7);
				try{
					encodeName = new String(Base64.decode(encodeName.getBytes("UTF-8"), Base64.NO_PADDING | Base64.NO_WRAP),"UTF-8");
				}catch(Exception e){
					e.printStackTrace();
				}
				spannable.setSpan(new AtReplaceSpan(AppContext.getContext(), encodeName), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		});
		return source;
	}
	/**
	 * 是否包含脉络号格式数据
	 * @param text
	 * @return
	 */
	public static boolean hasAt(String text){
		return Pattern.compile(AT_REGEX).matcher(text).find();
	}
	
	/**
	 * 基本信息的显示
	 */
	public static CharSequence handQAAtUser(CharSequence source) { 
		// Any '@' followed by a run of non-whitespace is drawn by AtReplaceSpan with the '@'
		// included, e.g. "@abc" in "hi @abc ok".
		source = SpannedHelper.setSpan(source, "@\\S+", new SpannedHelper.SetSpan() {
			@Override
			public void onSetSpan(Spannable spannable, String text, int start, int end) {
				spannable.setSpan(new AtReplaceSpan(AppContext.getContext(), text), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		});
		return source;
	}

	public static CharSequence atUser2Text(CharSequence source) {
		// Each matched tag is translated to its decoded name alone, with no '@' or brackets added.
		return SpannedHelper.changeSourceContent(source, AT_REGEX, new SpannedHelper.Translate() {
			
			@Override
			public String onTranslate(String text) {
				String atEncodeName = text.split("=")[1];
				String encodeName = atEncodeName.substring(0, atEncodeName.length() - 7);
				try{
					encodeName = new String(Base64.decode(encodeName.getBytes("UTF-8"), Base64.NO_PADDING | Base64.NO_WRAP),"UTF-8");
				}catch(Exception e){
					e.printStackTrace();
				}
				return encodeName;
			}
		});
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data, EditText completedEdit) {

		// Request 101 inserts the returned AT_USER text at the cursor; a blank extra inserts
		// nothing.
		if (requestCode == 101) {
			if (resultCode == Activity.RESULT_OK) {
				String atUser = data.getStringExtra("AT_USER");
				if (StringUtil.isNotBlank(atUser)) {
					completedEdit.getEditableText().insert(completedEdit.getSelectionStart(), atUser);
				}
			}
		} else if (requestCode == 107) {
			if (resultCode == Activity.RESULT_OK) {
				String atUser = data.getStringExtra("AT_USER");
				if (StringUtil.isNotBlank(atUser)) {
					Editable edit = completedEdit.getEditableText();
					if (edit != null) {
						int start = completedEdit.getSelectionStart();
						int length = edit.length();
						// Request 107 acts only when the character just before the cursor is '@'.
						// That '@' is replaced by the returned text; with no '@' there, nothing is
						// inserted.
						if (length > 0 && start > 0) {
							char c = edit.charAt(start - 1);
							if (c == '@') {
								// 把At界面选到人给拼到@和正文间
								edit.replace(start - 1, start, atUser);
							}
						}
					}
				}
			}
		}
	}
	
	public static String decodeUserId(String text){
		String userId = null;
		if(text != null){
			try{
				// Takes everything after "##at_id=" except the final character, so
				// "[at_name=abc##at_id=42]" yields "42". Substring errors are logged and null is
				// returned, as it is for null text.
				userId = text.substring(text.indexOf("##at_id=") + "##at_id=".length(),text.length()-1);
			}catch(Exception e){
				Logger2.error(e);
			}
		}
		return userId;
	}
	
}
