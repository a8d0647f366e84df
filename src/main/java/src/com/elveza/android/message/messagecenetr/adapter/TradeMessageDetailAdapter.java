/*
 * Renders a list of messages as rows with a type icon, title, content, time and an optional jump
 * button. getView reuses row views through DetailViewHolder, clearing them first, then fills each
 * field from the Message at that position. createDetailIntent turns the message's mtype and time
 * into a MessageSkipInfo and shows or hides the button from it. It also builds an Intent whose
 * extras are routed to the trade module when the button is tapped; web targets get their extras
 * from createWebIntent.
 */
package com.elveza.android.message.messagecenetr.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.common.ModuleNames;
import com.elveza.android.h5.host.H5ActivityHost;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.message.messagecenetr.contents.info.MessageSkipInfo;
import com.elveza.android.trade.R;
import com.elveza.android.util.helper.Logger2;
import com.elveza.service.trade.bean.Message;

import java.util.List;

public class TradeMessageDetailAdapter  extends BaseAdapter {

    private static final String TAG = "TradeMessageDetailAdapter";

    /**
     * Indexed by message ctype minus one, in the same order as MESSAGE_ICONS; both arrays must
     * keep six entries in matching order.
     */
    private static final int[] MESSAGE_TITLES = new int[] {
            R.string.trade_message_jytx,
            R.string.trade_message_xttz,
            R.string.trade_message_zjbd,
            R.string.trade_message_xgts,
            R.string.trade_message_scts,
            R.string.trade_message_othes};

    private static final int[] MESSAGE_ICONS = new int[] {
            R.drawable.ic_trade_message_detail_trade_remind,
            R.drawable.ic_trade_message_detail_system_prompt,
            R.drawable.ic_trade_message_detail_money_change,
            R.drawable.ic_trade_message_detail_nstock_prompt,
            R.drawable.ic_trade_message_detail_market_prompt,
            R.drawable.ic_trade_message_detail_others
    };

    private Context context;
    /**
     * Must not be null, because getCount reads its size directly.
     */
    private List<Message> messages;

    public TradeMessageDetailAdapter(Context context, List<Message> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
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
        final DetailViewHolder clickHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_message_detail,
                    null);
            clickHolder = new DetailViewHolder();
            clickHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            clickHolder.title = (TextView) convertView.findViewById(R.id.title);
            clickHolder.content = (TextView) convertView.findViewById(R.id.content);
            clickHolder.time = (TextView) convertView.findViewById(R.id.time);
            clickHolder.skipButton = (Button) convertView.findViewById(R.id.skip);
            convertView.setTag(clickHolder);
        } else {
            clickHolder = (DetailViewHolder) convertView.getTag();
        }
        // Title and content are set only when non-empty, so without this reset a recycled row
        // would keep the previous message's text and its visible button.
        clickHolder.clear();

        //消息项目编号和消息种类都从1开始。这里-1使得消息类型匹配到数组角标。
        int type = messages.get(position).getmCtype() - 1;
        // For example, ctype 3 gives index 2, the money-change icon. A ctype of 0, or above 6,
        // clears the icon.
        if (type >= 0 && type < MESSAGE_TITLES.length) {
            clickHolder.icon.setImageResource(MESSAGE_ICONS[type]);
        } else {
            clickHolder.icon.setImageDrawable(null);
        }

        String title = messages.get(position).getmRemark();
        if (!TextUtils.isEmpty(title)) {
            clickHolder.title.setText(title);
        }
        // The type name is the fallback title only when the remark is empty and the type is in
        // range; otherwise the cleared title stays blank.
        if ((type >= 0 && type < MESSAGE_TITLES.length) && TextUtils.isEmpty(title)) {
            clickHolder.title.setText(MESSAGE_TITLES[type]);
        }

        String content = messages.get(position).getmCcontent();
        if (!TextUtils.isEmpty(content)) {
            clickHolder.content.setText(content);
        }
        // An mrstate of "1" dims the content to gray; any other value, null included, shows it in
        // black.
        if ("1".equals(messages.get(position).getmMrstate())) {
            clickHolder.content.setTextColor(context.getResources()
                    .getColor(R.color.general_gray1));
        } else {
            clickHolder.content.setTextColor(context.getResources().getColor(
                    R.color.important_black));
        }
        clickHolder.time.setText(messages.get(position).getmTime());

        //设置跳转按钮
        int mtype = messages.get(position).getmMtype();
        String ucid = messages.get(position).getmUcid();
        Intent intent = createDetailIntent(clickHolder.skipButton, mtype,
                messages.get(position).getmTime(), ucid);
        // The intent is kept on the button's tag, so the listener reads the one built by the
        // latest bind of this row.
        clickHolder.skipButton.setTag(intent);
        clickHolder.skipButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = (Intent) clickHolder.skipButton.getTag();
                if (intent != null) {
                    // Every path in createDetailIntent puts extras on the intent, so getExtras
                    // here returns a bundle.
                    Logger2.log(TAG, "skip url: " + intent.getExtras().getString("url", ""));
                    // Only the extras are passed on; the Intent object itself is never started
                    // here.
                    Modules.route(context, ModuleNames.TRADE, intent.getExtras());
                }
            }

        });
        return convertView;
    }

    /**
     * 创建跳转的intent
     * 
     * @param button 跳转的按钮
     * @param type 跳转项目的类型
     * @param date 跳转项目的日期
     * @param mUCID 跳转所需要使用的项目编号，目前仅用户可点开的长信使用
     */
    private Intent createDetailIntent(Button button, int type, String date, String mUCID) {

        Logger2.log(TAG, "type: " + type);

        MessageSkipInfo skipInfo = new MessageSkipInfo(type, date);

        // The button becomes visible only when the skip info names a target. clear has already
        // hidden it, so rows without a name show no button.
        if (!TextUtils.isEmpty(skipInfo.skipName)) {
            button.setText(skipInfo.skipName);
            button.setVisibility(View.VISIBLE);
        }

        String url = skipInfo.skipUrl;
        int islogin = skipInfo.needLogin;
        int skipstatus = skipInfo.skipType;
        Bundle bundle = new Bundle();

        // 添加目标页面参数
        Bundle extras = skipInfo.getExtras();
        if (extras != null) {
            // Target page parameters from the skip info are nested whole under
            // "target_params_data", and only when present.
            bundle.putBundle("target_params_data", extras);
        }

        Intent skipIntent = null;

        // A skipType of 0 builds a web intent; any other value builds a plain intent that carries
        // the address under "uri" instead of "url".
        if (skipstatus == 0) {//web方式打开
            bundle.putString("islogin", String.valueOf(islogin));

            // For type 64 the web page gets the UCID as its url in place of skipUrl, yet the check
            // below still hides the button when skipUrl is null.
            if (type == 64) {//长信打开webView
                skipIntent = createWebIntent(bundle, mUCID);
            } else {//其他通过url打开Webview
                skipIntent = createWebIntent(bundle, url);
            }
            // This runs after the button may have been shown above, so a null skipUrl wins and the
            // button ends up gone.
            if (url == null) {//错误处理，url == null直接隐藏挑转按钮
                button.setVisibility(View.GONE);
            }
        } else {
            skipIntent = new Intent();
            bundle.putString("islogin", String.valueOf(islogin));
            if (url == null) {
                button.setVisibility(View.GONE);
            } else {
                bundle.putString("uri", url);
            }
            skipIntent.putExtras(bundle);
        }

        return skipIntent;
    }

    /**
     * A null bundle is replaced with a new one, so callers may pass none. The fragment class name
     * is looked up from the H5ActivityHost service on every call.
     */
    private Intent createWebIntent(Bundle bundle, String url) {
        Intent intent = new Intent();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME",
                Modules.getService(H5ActivityHost.class).getFragment().getClass().getCanonicalName());
        bundle.putString("url", url);
        bundle.putString("rightbtn", "刷新");
        intent.putExtras(bundle);
        return intent;
    }

    public class DetailViewHolder {

        public ImageView icon;
        public TextView title;
        public TextView content;
        public TextView time;
        public Button skipButton;

        /**
         * Leaves the icon alone, because getView sets or clears it on every bind.
         */
        public void clear() {
            if (title != null) {
                title.setText("");
            }
            if (time != null) {
                time.setText("");
            }
            if (content != null) {
                content.setText("");
            }
            if (skipButton != null) {
                skipButton.setText("");
                skipButton.setVisibility(View.GONE);
            }
        }
    }
}
