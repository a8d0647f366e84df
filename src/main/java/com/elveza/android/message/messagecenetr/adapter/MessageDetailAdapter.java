/*
 * Renders one row per Message in the detail list. The title falls back from remark to title to a
 * default string for the type, the icon is chosen by type, and the content colour shows read
 * state. The row's button runs a MessageAction, which is built in one of two ways. If the message
 * carries a button name, the action is built from the message itself. Otherwise a
 * MessageDisplayInfo, derived from the message type and time, supplies the page, module and jump
 * bundle. Each recycled holder is reset before binding, so earlier text and button visibility do
 * not carry over.
 */
package com.elveza.android.message.messagecenetr.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.message.messagecenetr.contents.model.MessageDisplayInfo;
import com.elveza.android.navigation.trade.message.builder.MessageActionBuilder;
import com.elveza.android.navigation.trade.message.action.MessageAction;
import com.elveza.android.trade.R;
import com.elveza.service.trade.bean.Message;

import java.util.List;

public class MessageDetailAdapter extends BaseAdapter {

	/**
	 * titleRes and iconRes are indexed by mCtype minus one and must stay the same length, since
	 * both lookups share one range check. Their order differs from MessageCenterAdapter's arrays,
	 * so the same index names different categories in the two classes.
	 */
	private static final int[] titleRes = new int[] {
		R.string.trade_message_jytx,
		R.string.trade_message_xttz,
		R.string.trade_message_zjbd,
		R.string.trade_message_xgts,
		R.string.trade_message_scts,
		R.string.trade_message_othes
	};
	private static final int[] iconRes = new int[] {
		R.drawable.ic_trade_message_detail_trade_remind,
		R.drawable.ic_trade_message_detail_system_prompt,
		R.drawable.ic_trade_message_detail_money_change,
		R.drawable.ic_trade_message_detail_nstock_prompt,
		R.drawable.ic_trade_message_detail_market_prompt,
		R.drawable.ic_trade_message_detail_others
	};

	private Context context;
	private List<Message> messages;

	public MessageDetailAdapter(Context context, List<Message> messages) {
		this.context = context;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		// One row per list entry; a null entry still takes a row.
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DetailViewHolder holder;
		if (convertView == null) {
			holder = new DetailViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_message_detail, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.skip = (Button) convertView.findViewById(R.id.skip);
			convertView.setTag(holder);
		} else {
			holder = (DetailViewHolder) convertView.getTag();
		}

		// Clears title, time, content and the button before binding, so fields this message lacks
		// show empty.
		holder.reset();
		final Message message = messages.get(position);
		// A null entry leaves the row as reset.
		if (message != null) {
			// mCtype is one-based: mCtype 4 gives index 3, while mCtype 0 gives -1, which fails
			// both range checks, so no icon or default title is set.
			int type = message.getmCtype() - 1;
			String remark = message.getmRemark();
			String title = message.getmTitle();
			if (!TextUtils.isEmpty(remark)) {
				holder.title.setText(remark);
			} else if (!TextUtils.isEmpty(title)) {
				holder.title.setText(title);
			}
			if (type >= 0 && type < titleRes.length) {

				// Type index 3 is mCtype 4. An empty title at this point shows the default icon
				// for the type.
				if(type==3){
					//新股新债推送时，标题内有"新股"字段时显示新股icon，有"新债"字段时显示新债icon，否则显示新股icon
					String str=holder.title.getText().toString();
					if(!TextUtils.isEmpty(str)){
						// "新股" is checked before "新债", so a title containing both gets the default
						// icon.
						if(str.contains("新股")){
							holder.icon.setImageResource(iconRes[type]);
						}else if(str.contains("新债")){
							holder.icon.setImageResource(R.drawable.ic_trade_message_detail_nbond_prompt);
						}else{
							holder.icon.setImageResource(iconRes[type]);
						}
					}else{
						holder.icon.setImageResource(iconRes[type]);
					}
				}else{
					holder.icon.setImageResource(iconRes[type]);
				}
			}
			// Runs after the icon choice, so the check above reads only text supplied by the
			// message, never this default string.
			if (type >= 0 && type < titleRes.length && TextUtils.isEmpty(remark) && TextUtils.isEmpty(title)) {
				holder.title.setText(titleRes[type]);
			}

			String content = message.getmCcontent();
			// Empty content leaves the blank text from reset.
			if (!TextUtils.isEmpty(content)) {
				holder.content.setText(content);
			}
			String readStatus = message.getmMrstate();
			// The constant-first comparison treats a null state as unread, shown in black.
			if ("1".equals(readStatus)) {
				// 代表已读
				holder.content.setTextColor(context.getResources().getColor(R.color.general_gray1));
			} else {
				holder.content.setTextColor(context.getResources().getColor(R.color.important_black));
			}
			holder.time.setText(message.getmTime());

			// Final so the click listener created below can capture it.
			final MessageAction action;
			
			//判断push消息是否有跳转按钮
			if(hasButtonName(message)){
				String btnName = message.getmButtonName();
				if (!TextUtils.isEmpty(btnName)) {
					holder.skip.setVisibility(View.VISIBLE);
					holder.skip.setText(btnName);
				} else {
					holder.skip.setVisibility(View.GONE);
				}
				action = new MessageActionBuilder(message).build();
			}else{
				
				// The message time serves as the row flag handed to MessageDisplayInfo.
				final String rowFlag = message.getmTime();
				final int msgType = message.getmMtype();
				
				MessageDisplayInfo info = new MessageDisplayInfo(msgType, rowFlag);
				
				if(!TextUtils.isEmpty(info.buttonText)){
					holder.skip.setText(info.buttonText);
					holder.skip.setVisibility(View.VISIBLE);
				}else{
					holder.skip.setVisibility(View.GONE);
				}
				
				final String pageName = info.pageName;
				final int type2 = info.pageType;
				final int moduleId = info.moduleId;
				// info.special selects which navigation string the builder receives.
				final String  navigation = info.special? "abrzrq" : "ab";
				
				
				Bundle autoJumpParams = info.toBundle();
				// For message type 64, the navigation string takes the page-name argument and "ab"
				// takes the navigation argument; other types pass pageName and navigation in their
				// usual places.
				if(msgType==64){
					action = new MessageActionBuilder(moduleId , navigation , type2 ,
							"ab"  , autoJumpParams).build();
				}else{
					action = new MessageActionBuilder(moduleId,  pageName, type2, 
							navigation, autoJumpParams).build();
				}
			}
			// The built action has the final say: an empty button text hides the button even if
			// text was set above.
			if (null != action && TextUtils.isEmpty(action.getButtonText())) {
				// message中没有带按钮文字
				holder.skip.setVisibility(View.GONE);
			}
			// A new listener on every bind makes a recycled button run this row's action; a null
			// action makes the click do nothing.
			holder.skip.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (null != action) {
						action.execute(context);
					}
				}
			});
		}
		return convertView;
	}

	private boolean hasButtonName(Message message){
		return !TextUtils.isEmpty(message.getmButtonName());
	}
	
	/**
	 * Created once per inflated row and stored in its tag.
	 */
	public class DetailViewHolder {
		public ImageView icon;
		public TextView title;
		public TextView time;
		public TextView content;
		public Button skip;

		/**
		 * The null checks cover a layout that lacks one of the looked-up ids.
		 */
		public void reset() {
			if (null != title) {
				title.setText("");
			}
			if (null != time) {
				time.setText("");
			}
			if (null != content) {
				content.setText("");
			}
			if (null != skip) {
				skip.setText("");
				skip.setVisibility(View.GONE);
			}
		}
	}
}
