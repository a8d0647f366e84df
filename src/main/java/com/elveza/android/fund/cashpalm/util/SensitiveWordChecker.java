/*
 * Checks text for characters from a rare-word list and reports the first hit in a TextFlagBean.
 * checkKeyword turns the whole list into one regex character class, loading the list from assets
 * once if it is empty. checkUserInfo runs that check on the user's nickname and user name.
 */
package com.elveza.android.fund.cashpalm.util;

import android.content.Context;

import com.elveza.android.fund.bean.fundtrade.TextFlagBean;
import com.elveza.android.fund.ui.rareword.RareListStore;
import com.elveza.android.fund.ui.rareword.WordContainerLoader;
import com.elveza.android.fund.util.FundTradeHelper;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Description: <br>
 * 敏感词检测 <br>
 */
public class SensitiveWordChecker {

    /**
     * 敏感词检测
     */
	public static TextFlagBean checkKeyword(String trim, Context context) throws PatternSyntaxException {
		// This unselected, empty bean is what comes back when the list stays empty or matching
		// fails.
		TextFlagBean textFlagBean = new TextFlagBean();
		String rareList = RareListStore.getInstance().getRareList(context).toString();
		if (rareList == null || rareList.trim().equals("")) {
			new WordContainerLoader(context).loadFromAssets();
			rareList = RareListStore.getInstance().getRareList(context).toString();
			if (rareList == null || rareList.equals("")) {
				return textFlagBean;
			}
		}
		// Each character of the list becomes one alternative; for example, the list "ab" gives
		// "[ab]", so a single matching character in trim is enough.
		String regx = "[" + rareList + "]";
		Pattern p = null;
		Matcher m = null;
		boolean isSelected = false;
		try {
			p = Pattern.compile(regx);
			m = p.matcher(trim);
			isSelected = m.find();
			textFlagBean.setSelected(isSelected);
			if (isSelected) {
				// group() holds just the first matching character.
				textFlagBean.setText(m.group());
			}
		} catch (Exception e) {
			// Any failure, such as a list that does not compile, is logged to the server, and the
			// bean is returned as it stands.
			FundTradeHelper.getInstance(context).uploadClientLog(e.getMessage());
			e.printStackTrace();
		}

		return textFlagBean;
	}

	/**
	 * A hit in the nickname wins over one in the user name; with no hit, a fresh empty bean is
	 * returned.
	 */
	public static TextFlagBean checkUserInfo(Context context){
		TextFlagBean nameFlag = checkKeyword(AccountManager.getInstance().getUser().getNickName(context),context);
		TextFlagBean userNoFlag = checkKeyword(AccountManager.getInstance().getUser().getUserName(context),context);

		if (nameFlag.isSelected() || userNoFlag.isSelected()){
			if (nameFlag.isSelected()){
				return nameFlag;
			}
			if (userNoFlag.isSelected()){
				return userNoFlag;
			}
		}

		return new TextFlagBean();
	}
}
