package com.elveza.android.virtualtrade.activity.app;

import android.text.TextUtils;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.virtualtrade.util.ClickThrottle;
import com.elveza.android.virtualtrade.util.InputValidator;
import com.elveza.android.virtualtrade.util.ToastUtil;

class VCreateAccountNoActivity$6 implements View.OnClickListener {
	final VCreateAccountNoActivity activity;

	VCreateAccountNoActivity$6(VCreateAccountNoActivity activity) {
		this.activity = activity;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void onClick(View v) {

		// Throttled for 500 ms before validation and the register request.
		ClickThrottle.throttle(activity.submitButton, 500);

		// 获取输入的用户名
		String nameStr = activity.nameInput.getText().toString().trim();

		// 获取初始资金
		String priceStr = activity.priceInput.getText().toString().trim();
		// 验证用户名
		if (activity.getNameLength(nameStr) < 3|| activity.getNameLength(nameStr) > 20
				|| !InputValidator.isValidName(nameStr)) {
			// Weighted length must be 3 to 20. "abc" = 3 passes; six Chinese characters = 18 pass;
			// seven = 21 fail.
			ToastUtil.show(activity,
					"账号名不符合规则，请重新输入\n（最少3字符，最多20个字符或6个中文汉字）");
			return;
		} else {
			// 验证初始资金
			if (TextUtils.isEmpty(priceStr)) {
				ToastUtil.show(activity, "初始金额不能为空");
				return;
			} else {
				// 无法解析的金额按超出范围处理
				long price;
				try {
					price = Long.parseLong(priceStr);
				} catch (NumberFormatException e) {
					// An unparsable amount, including one beyond long range, becomes -1 and fails
					// the range check.
					price = -1;
				}
				// Accepts 1 to 1000000. Every preset option lies in this range.
				if (price < 1
						|| price > 1000000) {
					ToastUtil.show(activity,
							"初始金额为：1~1000000");
					return;
				}
			}
		}
		// 通过验证开始注册
		try {
			activity.showProgress(activity, "", "正在注册，请稍后...");
			// Saved before the request so a failed register event can resend the same values.
			activity.accountName = nameStr;
			activity.initialPrice = priceStr;
			activity.registerAccount(nameStr, priceStr, activity.getSid());
		} catch (Exception ex) {
			
		}

	
	}
}
