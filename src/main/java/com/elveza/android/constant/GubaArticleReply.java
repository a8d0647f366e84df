/*
 * Contract for a reply list under an article: it takes an activity and a ListDataListener in init,
 * a guba type and an article id, then drives loading, refreshing, sorting and reply dialogs,
 * exposes a BaseAdapter for display and has destroy for teardown.
 */
package com.elveza.android.constant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;

public interface GubaArticleReply {
	public void init(Activity activity, ListDataListener mListDataListener);
	public void setGubaType(String gubaType);
	public void setNewsId(String articleId);
	public int getListSize();
	public void doGetDown();
	public void doRefresh();
	public void doSort(int index);
	public void onActivityResult(int requestCode, int resultCode, Intent intent);
	public void destroy();
	public BaseAdapter getAdapter();
	public void showReplyDialog(Context activity, View view, int position, String parentComment);
}
