/*
 * A three-step progress bar, inflated from a layout, with two arrows between the steps. setType
 * fills in the step labels for one of three flows. setCurrentStep makes all five labels gray and
 * then darkens only the chosen step, so the arrows always stay gray. The two calls do not depend
 * on each other.
 */
package com.elveza.android.fund.ui.fundtrade;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;

public class OpenAccountStepHint extends LinearLayout {
	private TextView step1Text;
	private TextView step2Text;
	private TextView step3Text;
	private TextView arrow1Text;
	private TextView arrow2Text;

	/**
	 * Both colors are fully opaque. The selected gray is darker than the unselected one.
	 */
	final int selectedColor = 0xff555555;// ARGB
	final int unselectedColor = 0xff999999;// ARGB

	public OpenAccountStepHint(Context context, AttributeSet attr) {
		super(context, attr);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ui_openaccount_stephint, this);
		step1Text = (TextView) findViewById(R.id.tv_openacc_step1);
		step2Text = (TextView) findViewById(R.id.tv_openacc_step2);
		step3Text = (TextView) findViewById(R.id.tv_openacc_step3);
		arrow1Text = (TextView) findViewById(R.id.tv_openacc_arrow_1);
		arrow2Text = (TextView) findViewById(R.id.tv_openacc_arrow_2);
	}

	public enum Type {
		openAccount, forgetPassword, addBankCard
	}

	public void setType(Type type) {
		// Only the labels change here; colors are set by setCurrentStep.
		switch (type) {
		case openAccount:
			step1Text.setText("1 填写个人信息");
			step2Text.setText("2 关联银行卡");
			step3Text.setText("3 开户完成");
			break;
		case forgetPassword:
			step1Text.setText("1 验证个人信息");
			step2Text.setText("2 设置新密码");
			step3Text.setText("3 重新登录");
			break;
		case addBankCard:
			step1Text.setText("1 选择发卡银行");
			step2Text.setText("2 关联银行卡");
			step3Text.setText("3 添加完成");
			break;
		}
	}

	public enum Step {
		step1, step2, step3
	}

	public void setCurrentStep(Step step) {
		// Every label is reset first, so the step highlighted before does not stay dark.
		step1Text.setTextColor(unselectedColor);
		step2Text.setTextColor(unselectedColor);
		step3Text.setTextColor(unselectedColor);
		arrow1Text.setTextColor(unselectedColor);
		arrow2Text.setTextColor(unselectedColor);
		switch (step) {
		case step1:
			step1Text.setTextColor(selectedColor);
			break;
		case step2:
			step2Text.setTextColor(selectedColor);
			break;
		case step3:
			step3Text.setTextColor(selectedColor);
			break;
		}
	}
}
