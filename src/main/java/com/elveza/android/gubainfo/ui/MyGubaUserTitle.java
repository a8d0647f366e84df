/*
 * Shows a user header with avatar, nickname, introduction and level, filled from a UserInfo by
 * setData. initUI inflates the layout into this view and keeps references to its children for
 * setData to write into. The level text starts hidden, and setData updates it without making it
 * visible.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AvatarLoader;

/**
 * 用户信息标题栏
 */
public class MyGubaUserTitle extends LinearLayout implements View.OnClickListener {

	private LinearLayout head_layout;
	private Context mContext;
	private ImageView iv_head;
	private TextView tv_name;
	private TextView tv_introduce;
	private ImageView iv_arrow;
	private TextView tv_level_my;

	public MyGubaUserTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(context, attrs);
	}

	public MyGubaUserTitle(Context context) {
		super(context);
		initUI(context, null);
	}
	
	private void initUI(Context context, AttributeSet attrs){		
		LayoutInflater mInflater = LayoutInflater.from(context);
		LinearLayout linear = (LinearLayout) mInflater.inflate(R.layout.my_guba_user_title, this, true);
		
		head_layout = (LinearLayout)linear.findViewById(R.id.head_layout);
		iv_head = (ImageView)linear.findViewById(R.id.iv_head_icon);
		iv_arrow = (ImageView)linear.findViewById(R.id.item_arrow);
		mContext = context;
		tv_name = (TextView) linear.findViewById(R.id.tv_name);
		tv_level_my = (TextView)linear.findViewById(R.id.txt_level_my);
		tv_level_my.setVisibility(View.GONE);		//默认隐藏等级信息
		
		tv_introduce = (TextView)linear.findViewById(R.id.tv_user_introduce);
		// The introduction holds a single space until setData replaces it.
		tv_introduce.setText(" ");
	}
	
	/**
	 * user must be non-null, since every field is read from it. The avatar is requested by user id
	 * with the default head drawable, and the V value is turned into a string with +"" before
	 * GubaUtils.getVLevel maps it.
	 */
	public void setData(UserInfo user){
		
		AvatarLoader.loadAvatar(iv_head, 10, 
				R.drawable.guba_icon_default_head, 
				user.getUser_id(), GubaUtils.getVLevel(user.getV()+""), 0);
		
		head_layout.setVisibility(View.VISIBLE);
		tv_introduce.setText(user.getIntroduce());
		tv_name.setText(user.getNickname());
		// Level 5 is written as "Lv 5", though the view stays GONE as set in initUI.
		tv_level_my.setText("Lv "+user.getLevel());
		
	}
	
	@Override
	public void onClick(View v) {
	}

	
}
