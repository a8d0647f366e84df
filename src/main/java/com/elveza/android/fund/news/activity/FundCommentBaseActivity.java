/*
 * Subclasses the HTTP listener activity with empty link-parsing and response-completion handlers,
 * so both do nothing unless a subclass overrides them.
 */
package com.elveza.android.fund.news.activity;

import android.content.Intent;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.network.http.ResponseHandler;

public class FundCommentBaseActivity extends HttpListenerActivity {

	@Override
	public void parseLinkToIntent(Intent intent) {
	}

	@Override
	public void httpCompleted(ResponseHandler respHandler) throws Exception {
	}

}
