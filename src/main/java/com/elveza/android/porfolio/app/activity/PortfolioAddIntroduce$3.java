package com.elveza.android.porfolio.app.activity;

import android.text.Editable;
import android.text.TextWatcher;

import cn.jiajixin.nuwa.Hack;

class PortfolioAddIntroduce$3 implements TextWatcher {
	final PortfolioAddIntroduce activity;

	PortfolioAddIntroduce$3(PortfolioAddIntroduce activity) {
		this.activity = activity;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A null text shows the same 140 figure as the initial hint.
                if(s==null){
                    activity.hintView.setText("\u8FD8\u53EF\u8F93\u5165140\u5B57");
                }else{
                    // Over 140, e.g. 150 characters gives -10, and the hint keeps its last value.
                    int size = 140 - s.length();
                    if(size>=0){
                        activity.hintView.setText((new StringBuilder()).append("\u8FD8\u53EF\u8F93\u5165").append(size).append("\u5B57").toString());
                    }
                }
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
