/*
 * Shows a one-row placeholder where a comment list would be. With state 1 the row shows a blue
 * no-comments prompt, and with any other state it shows a grey network-failure prompt. setState
 * stores the state and a retry callback, then redraws the row. Tapping the message calls that
 * callback.
 */
package com.elveza.android.fund.news.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.fund.news.R;

/**
 * 
 * 评论列表为空或加载失败时显示的提示项
 *
 */
public class CommentsEmptyAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Starts at 0, which selects the failure text; only the value 1 selects the no-comments text.
	 */
	private int state = 0;
	private LayoutInflater inflater;
	private RetryListener retryListener;
	public CommentsEmptyAdapter(Context context) {
		if (context != null) {
			// The inflater is created only when a non-null context is passed.
			this.inflater = LayoutInflater.from(context);
			this.context = context;
		}
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EmptyViewHolder holder;
		if (convertView == null) {
			holder = new EmptyViewHolder();
			if (inflater != null) {
				convertView = inflater.inflate(R.layout.f_item_comments_empty, null);
				holder.messageView = (TextView) convertView.findViewById(R.id.comments_empty);
				convertView.setTag(holder);
			}
		} else {
			holder = (EmptyViewHolder) convertView.getTag();
		}
		// Text and colour are applied on every call, not only when the row is inflated, so a
		// reused row picks up a changed state.
		if(state==1){
			holder.messageView.setText("暂无评论，点击抢沙发");
			holder.messageView.setTextColor(Color.parseColor("#0066FF"));
		}else{
			holder.messageView.setText("网络不给力,点击重新加载");
			holder.messageView.setTextColor(Color.parseColor("#666666"));
		}
		
		// The listener reads retryListener when it is clicked, so it uses the callback from the
		// latest setState call.
		holder.messageView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(retryListener!=null){
					retryListener.onRetry();
				}
			}
			
		});
		return convertView;
	}
	public void setState(int state,RetryListener retryListener) {
		this.state = state;
		this.retryListener = retryListener;
		// Triggers getView again so the new message appears at once.
		notifyDataSetChanged();
	}

	public void reset() {
		// Does not notify, so the text changes only when the row is next drawn.
		this.state = 0;
	}

	@Override
	public int getCount() {
		// The count is fixed at one row, whatever the state.
		return 1;
	}
	
	private class EmptyViewHolder {
		TextView messageView;
	}
	
	public interface RetryListener{
		void onRetry();
	}

}
