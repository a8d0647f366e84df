/*
 * Encodes, detects and converts topic tags of the form [topic_name=<Base64
 * name>##topic_id=<digits>]. Each decoder takes the text after the first '=', cuts the
 * 10-character "##topic_id" suffix and Base64-decodes it. topic2Text and handTopic then wrap the
 * name as " #name# ": the first as plain text through SpannedHelper, the second as a
 * TopicReplaceSpan drawn over the tag.
 */
package com.elveza.android.gubainfo.text.handler;

import android.text.Spannable;
import android.text.Spanned;
import android.util.Base64;

import com.elveza.android.gubainfo.text.SpannedHelper;
import com.elveza.android.gubainfo.text.span.TopicReplaceSpan;
import com.elveza.android.util.AppContext;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TopicTextHandler {
	/**
	 * [topic_name=zhmd_##topic_id=567456556]
	 */
	public static String TOPIC_REGEX = "\\[topic_name=[A-Za-z0-9_/\\+\\-=]+##topic_id=\\d+\\]";
	
	/**
	 * 发帖时，对帖子中的话题进行处理
	 */
	public static String decodeTopicSendStr(String title){
		Pattern pattern = Pattern.compile(TOPIC_REGEX);
		Matcher matcher = pattern.matcher(title);
		while (matcher.find()) {
			String topicStr = matcher.group();
			String oldTopicName = topicStr.split("=")[1];
			// For [topic_name=abc##topic_id=5], the split part is "abc##topic_id" and removing 10
			// characters leaves "abc". The tag itself is kept, with only its name part swapped for
			// the decoded name.
			String topicName = oldTopicName.substring(0, oldTopicName.length()-10);
			String decodeTopicName =  topicName;
			try{
				decodeTopicName =  new String(Base64.decode(topicName.getBytes("UTF-8"), Base64.NO_PADDING | Base64.NO_WRAP),"UTF-8");
			}catch(Exception e){
				e.printStackTrace();
			}
			String dromTopickStr = topicStr.replace(topicName, decodeTopicName);
			title = title.replace(topicStr, dromTopickStr);
		}
		return title;
	}
	
	/**
	 * 话题进行转义
	 * @param topicName
	 * @param accountId
	 * @return [topic_name=话题_##topic_id=567456556]
	 */
	public static String encode(String topicName,String accountId){
		try{
			// Uses the same flags as the at-user encoder, so the result stays inside TOPIC_REGEX's
			// character class unless encoding fails and the raw name is kept.
			topicName = new String(Base64.encode(topicName.getBytes("UTF-8"), Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8");
		}catch(Exception e){
			e.printStackTrace();
		}
		return "[topic_name="+topicName+"##topic_id="+accountId+"]";
	}
	
	/**
	 * 是否包含[topic_name=话题_##topic_id=567456556]类型数据
	 * @param text
	 * @return
	 */
	public static boolean hasTopic(String text){
		return Pattern.compile(TOPIC_REGEX).matcher(text).find();
	}
	
	public static CharSequence topic2Text(CharSequence text) {
		return SpannedHelper.changeSourceContent(text, TOPIC_REGEX, new SpannedHelper.Translate() {
			@Override
			public String onTranslate(String text) {
				String atEncodeName = text.split("=")[1];
				String encodeName = atEncodeName.substring(0, atEncodeName.length() - 10);
				try{
					encodeName = new String(Base64.decode(encodeName.getBytes("UTF-8"), Base64.NO_PADDING | Base64.NO_WRAP),"UTF-8");
				}catch(Exception e){
					e.printStackTrace();
				}
				// The result has a space on each side, e.g. " #abc# ".
				return " #" + encodeName + "# ";
			}
		});

	}
	
	public static CharSequence handTopic(CharSequence source){
		source = SpannedHelper.setSpan(source, TOPIC_REGEX, new SpannedHelper.SetSpan() {
			@Override
			public void onSetSpan(Spannable spannable, String text, int start, int end) {
				String atEncodeName = text.split("=")[1];
				String encodeName = atEncodeName.substring(0, atEncodeName.length() - 10);
				try{
					encodeName = new String(Base64.decode(encodeName.getBytes("UTF-8"), Base64.NO_PADDING | Base64.NO_WRAP),"UTF-8");
				}catch(Exception e){
					e.printStackTrace();
				}
				encodeName = " #" + encodeName + "# ";
				spannable.setSpan(new TopicReplaceSpan(AppContext.getContext(), encodeName), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		});
		return source;
	}
}
