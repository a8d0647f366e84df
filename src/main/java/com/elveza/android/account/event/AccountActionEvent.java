/*
 * Carries one account-flow action, made of a loading flag, a code and a next step, with chainable
 * setters that return this.
 */
package com.elveza.android.account.event;

public class AccountActionEvent {
	public boolean showLoading = true;
	public int code;
	public int nextStep;

	public AccountActionEvent setShowLoading(boolean isShowLoading) {
		this.showLoading = isShowLoading;
		return this;
	}

	public AccountActionEvent setNextStep(int nextStep) {
		this.nextStep = nextStep;
		return this;
	}
}
