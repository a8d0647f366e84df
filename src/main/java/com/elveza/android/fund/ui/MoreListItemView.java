/*
 * Builds one row of a list by inflating more_item into itself and filling it from the
 * MoreListItemView styled attributes: an icon, a main label and an optional right-hand label. Rows
 * whose label marks an account or login entry get an extra text slot, which doLoginCondition and
 * doNotLoginCondition switch between a user name and a logged-out state. setVersionName, setTel
 * and setRightPicture write into that same slot. The remaining methods show or hide the icon, the
 * new tag, the red point and the divider.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import com.elveza.android.ui.TextViewWithCircle;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.R;

public class MoreListItemView extends LinearLayout {

	private TextViewWithCircle tv_name;
	private TextView tv_name2;
	private TextView tv_note;
	private TextView tv_loginName;
	private ImageView icon;
	private ImageView new_tag;
	private boolean isAccountManage;
	private View itemView;
	private ImageView red;
	private String conString;
	private View divider;

	public MoreListItemView(Context context) {
		this(context, null);
	}

	public MoreListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(context, attrs);
	}

	private void initUI(Context context, AttributeSet attrs) {
		itemView = LayoutInflater.from(context).inflate(R.layout.more_item,
				this, true);
		icon = (ImageView) findViewById(R.id.icon);
		tv_name = (TextViewWithCircle) findViewById(R.id.text);
		tv_name2 = (TextView) findViewById(R.id.text2);
		tv_note = (TextView) findViewById(R.id.note);
		new_tag = (ImageView) findViewById(R.id.new_tag);
		tv_loginName = (TextView) findViewById(R.id.loginName);
		red = (ImageView) findViewById(R.id.red_point);
		divider = findViewById(R.id.divider);

		// 获取自定义属性和默认值
		TypedArray typeArray = context.obtainStyledAttributes(attrs,
				R.styleable.MoreListItemView);
		// Attributes are read by index into the styleable: index 0 is the icon drawable, 1 the
		// left label and 2 the right label.
		CharSequence leftString = typeArray.getText(1);
		CharSequence rightString = typeArray.getText(2);
		if (leftString != null) {
			conString = (String) leftString;
			// Only an exact "账号管理", or a label starting with "登录" or "通行证登录", marks the row as an
			// account row. For every other row the login methods do nothing.
			if (conString.equals("账号管理") || conString.startsWith("登录")
					|| conString.startsWith("通行证登录")) {
				isAccountManage = true;
				tv_loginName.setVisibility(VISIBLE);
			}
			tv_name.setText(leftString);
		}
		// Without a right label, tv_name2 keeps the visibility set in the layout.
		if (rightString != null) {
			tv_name2.setVisibility(VISIBLE);
			tv_name2.setText(rightString);
		}

		Drawable imgDrawable = typeArray.getDrawable(0);
		if (imgDrawable != null) {
			icon.setImageDrawable(imgDrawable);
			showIcon();
		} else {
			// GONE rather than INVISIBLE, so a row without an icon gives its space to the label.
			hideIcon();
		}

		// Recycling returns the TypedArray to the system, so every attribute read must come before
		// this line.
		typeArray.recycle();
	}

	public boolean isAccountManage() {
		return isAccountManage;
	}

	public void doLoginCondition(String userName) {
		// This is a no-op unless initUI flagged the row, so calling it on every row is harmless.
		if (isAccountManage) {
			tv_name.setText("通行证管理");
			tv_loginName.setText(userName);
			tv_note.setVisibility(View.GONE);
		}
	}

	public void doNotLoginCondition() {
		if (isAccountManage) {
			tv_name.setText("通行证登录");
			tv_loginName.setText("未登录");
			tv_note.setVisibility(View.VISIBLE);
		}
	}

	public String getText() {
		return conString;
	}

	public void setVersionName(String versionName) {
		// The version name shares the login-name slot and forces it visible in grey 0xff666666,
		// whatever initUI decided about its visibility.
		tv_loginName.setVisibility(View.VISIBLE);
		tv_loginName.setText(versionName);
		tv_loginName.setTextColor(0xff666666);
	}

	/** The slot the version name shows in (the same as the login name's). */
	public TextView getVersionName() {
		return tv_loginName;
	}

	/** The red point that marks the row. */
	public ImageView getCorner() {
		return red;
	}

	public void setTel(String tel) {
		tv_loginName.setVisibility(View.VISIBLE);
		tv_loginName.setText(tel);
		tv_loginName.setTextColor(0xff666666);
	}

	public void setRightPicture(int res) {
		tv_loginName.setVisibility(View.VISIBLE);
		// The drawable becomes the slot's background, so it sits behind any text already set
		// there.
		tv_loginName.setBackgroundResource(res);
	}

	public void setIconImageResource(int res) {
		icon.setImageDrawable(getResources().getDrawable(res));
	}

	public void setNewImageResource(int res) {
		new_tag.setImageResource(res);
	}

	public void setTextViewText(String text) {
		tv_name.setText(text);
	}

	public void showIcon() {
		icon.setVisibility(VISIBLE);
	}

	public void hideIcon() {
		icon.setVisibility(GONE);
	}

	public void showNewTag() {
		new_tag.setVisibility(VISIBLE);
	}

	public void hideNewTag() {
		// The tag is made INVISIBLE, so it keeps its space, unlike hideIcon, removeCorner and
		// hideDivider, which use GONE.
		new_tag.setVisibility(INVISIBLE);
	}

	public void setBackground(int resid) {
		itemView.setBackgroundResource(resid);
	}
	
	public void setCorner(int res) {
		red.setVisibility(VISIBLE);
	}
	
	public void removeCorner() {
		red.setVisibility(GONE);
	}
	
	public void showDivider(){
		divider.setVisibility(VISIBLE);
	}
	
	public void hideDivider(){
		divider.setVisibility(GONE);
	}
}
