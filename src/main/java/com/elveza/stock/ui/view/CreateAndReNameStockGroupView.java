/*
 * Shows a dialog for naming a new stock group or renaming an existing one, and reports the saved
 * result to a caller-supplied listener. The static show builds the view, stores the group id and
 * name, and wraps the view in an AlertDialog whose confirm button runs onConfirm and whose cancel
 * button dismisses it. onConfirm checks the text and sends a create or rename request through
 * SelfStockApiClient. The outcome arrives later as a SelfStockEvent on the EventBus, and
 * onEventMainThread either shows the error text or closes the dialog and calls the listener. A
 * blank groupId means create mode and a non-blank one means rename mode.
 */
package com.elveza.stock.ui.view;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.module.stock.api.R;
import com.elveza.android.util.DialogUtil2;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.stock.selfstock.api.SelfStockApiClient;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.result.SelfStockEvent;

import de.greenrobot.event.EventBus;

/**
 * 新建或重命名分组弹出窗口页面
 * 使用： CreateAndReNameStockGroupView.show(context, groupId , groupName , new OnBackListener(){...});
 *
 */
public class CreateAndReNameStockGroupView extends RelativeLayout {



	/** 用户输入的组名称 */ 
	private EditText groupNameEt;

	/** 提示信息 */ 
	private TextView hintMessageTv;

	/** 提交中的进度显示 */ 
	private ProgressBar loadingPb;

	/** 原组id */ 
	private String groupId;

	/** 原组名称 */ 
	private String groupName;

	/** 是否已经达到新建组上限 */ 
	private boolean groupCountLimitReached;


	/** 弹出框的对象 */ 
	private AlertDialog alertDialog;

	/** 结果的返回接口 */ 
	private OnBackListener onBackListener; 


	/**
	 * Does nothing when onBackListener is null, so no view or dialog is created.
	 */
	public static void show(Context context , String groupId, String groupName , final OnBackListener onBackListener){
		if(onBackListener == null){
			return;
		}
		final CreateAndReNameStockGroupView groupView = new CreateAndReNameStockGroupView(context);
		groupView.setGroupInfo(groupId, groupName);
		groupView.setOnBackListener(onBackListener);
		String title = ResourceUtil.getString(R.string.input_group_name_hint);
		AlertDialog alertDialog = DialogUtil2.createAlertDialog( context, false, title, groupView, ResourceUtil.getString(R.string.app_ok), ResourceUtil.getString(R.string.app_cancel), 
				new OnClickListener() {

			@Override
			public void onClick(View view) {
				groupView.onConfirm();
			}
		}, new OnClickListener() {

			@Override
			public void onClick(View view) {
				groupView.dismissDialog();
			}
		});
		// The dialog is stored only after it has been created, so until then dismissDialog has
		// nothing to close.
		groupView.setAlertDialog(alertDialog);
	}

	public CreateAndReNameStockGroupView(Context context) {
		this(context, null);
	}

	public CreateAndReNameStockGroupView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CreateAndReNameStockGroupView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with this view as its root, so its children are attached directly
		// and bindViews can find them.
		inflater.inflate(R.layout.view_create_and_rename_stock_group, this);
		bindViews();
	}

	private void bindViews() {
		groupNameEt = (EditText) findViewById(R.id.group_name_et);
		hintMessageTv = (TextView) findViewById(R.id.hint_message_tv);
		loadingPb = (ProgressBar) findViewById(R.id.pb_loading);
		// Any edit clears the hint, so an error or the blank-name prompt disappears once the user
		// types.
		groupNameEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				hintMessageTv.setText(null);
			}
		});

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The view registers here and unregisters on detach, so request results reach it only
		// while it is attached to a window.
		EventBus.getDefault().register(this);
		//为键盘弹出做些事情
		groupNameEt.post(new Runnable() {

			@Override
			public void run() {
				showKeyboard();
			}
		});
		

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Handles four cases. Blank text shows the name prompt. In rename mode an unchanged name
	 * closes the dialog with no request and no callback. In create mode, once the group limit has
	 * been hit, the dialog just closes. Otherwise the form is locked and a request is sent.
	 */
	public void onConfirm() {
		String newGroupName = groupNameEt.getText().toString();
		if (StringUtil.isBlank(newGroupName)) {
			hintMessageTv.setText(R.string.input_group_name_hint);
		}else if(StringUtil.isNotBlank(this.groupId) && StringUtil.isNotBlank(this.groupName) && this.groupName.equals(newGroupName)) {
			dismissDialog();
		}else if(StringUtil.isBlank(this.groupId) && groupCountLimitReached) { 
			dismissDialog();
		}
		else {
			showSubmitting();
			// A create request carries only the new name, while a rename request also carries the
			// original groupId.
			if (StringUtil.isBlank(this.groupId)) {
				SelfStockApiClient.getInstance().queryStockConfigByCode(AccountManager.user.getCToken(), AccountManager.user.getUToken(), newGroupName);
			} else {
				SelfStockApiClient.getInstance().queryStockConfigByGroup(AccountManager.user.getCToken(), AccountManager.user.getUToken(), this.groupId, newGroupName);
			}
		}
	}


	private void showSubmitting() {
		// Disabling the field keeps the name fixed while the request is pending. showError and
		// resetState enable it again.
		groupNameEt.setEnabled(false);
		hintMessageTv.setText("\u6b63\u5728\u63d0\u4ea4...");
		loadingPb.setVisibility(View.VISIBLE);
	}

	public void setGroupInfo(String groupId , String groupName) {
		this.groupId = groupId;
		this.groupName = groupName;
		groupNameEt.setText(groupName);
		// Puts the cursor after the preset text. groupName must be non-null because its length is
		// read here.
		groupNameEt.setSelection(groupName.length());
		groupNameEt.setVisibility(View.VISIBLE);
	}

	public void showError(String errorMessage) {
		loadingPb.setVisibility(View.GONE);
		groupNameEt.setEnabled(true);
		hintMessageTv.setText(errorMessage);
	}

	public void resetState() {
		loadingPb.setVisibility(View.GONE);
		groupNameEt.setEnabled(true);
		hintMessageTv.setText(null);
	}

	/**
	 * EventBus calls this on the main thread for each posted SelfStockEvent. A String payload is
	 * treated as an error message and shown with the form unlocked. Any other payload counts as
	 * success.
	 */
	@SuppressWarnings({ "unused" })
	public void onEventMainThread(SelfStockEvent event) {
		if (event != null) {
			switch (event.getType()) {
			// 新建分组的结果
			case 901:
				if (event.getData() instanceof String){
					String errorMessage = (String) event.getData();
					// The limit flag is set only when the message equals one specific text. Any
					// other error clears it, so the next confirm sends the request again.
					this.groupCountLimitReached = StringUtil.isNotBlank(errorMessage) && errorMessage.equals("\u81ea\u9009\u80a1\u7ec4\u6570\u5df2\u8fbe\u6307\u5b9a\u8303\u56f4") ? true :false;
					showError(errorMessage);
				}
				else{
					// The payload is cast to SelfStockGroupPo, and its id is passed to the
					// listener as the new group's id.
					SelfStockGroupPo groupPo = (SelfStockGroupPo) event.getData();
					resetState();
					dismissDialog();
					if(this.onBackListener != null){
						// The reported name is read from the field, which still holds the
						// submitted text because it stayed disabled during the request.
						this.onBackListener.onSaveResult(true , groupNameEt.getText().toString(),groupPo.getGroupId());
					}
				}
				break;
			// 重命名分组的结果
			case 902:
				if (event.getData() instanceof String){
					showError((String) event.getData());
				}
				else{		
					resetState();
					dismissDialog();
					if(this.onBackListener != null){
						// A rename keeps the original groupId, so the listener gets the same id
						// with the new name.
						this.onBackListener.onSaveResult(true , groupNameEt.getText().toString(), groupId);
					}
				}
				break;
			}
		}
	}

	public void showKeyboard() {
		if (groupNameEt == null) {
			return;
		}
		try {
			InputMethodManager imm = (InputMethodManager) groupNameEt
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			// viewClicked tells the input method that this field was tapped before the keyboard is
			// requested. Any exception from the service is caught and ignored.
			imm.viewClicked(groupNameEt);
			imm.showSoftInput(groupNameEt, 0);
		} catch (Exception e) {
		}
	}

	public void setAlertDialog(AlertDialog alertDialog){
		this.alertDialog = alertDialog;
	}

	public void dismissDialog(){
		// Does nothing before show has stored the dialog or after it has closed, so the cancel
		// button and both result paths can all call it.
		if(this.alertDialog != null && this.alertDialog.isShowing()){
			this.alertDialog.dismiss();
		}
	}

	public void setOnBackListener(OnBackListener onBackListener){
		this.onBackListener = onBackListener;
	}

	public interface OnBackListener{
		/**
		 * 回调
		 * @param success  处理是否成功
		 * @param groupName 输入的组名
		 * @param groupId  组id
		 */
		public void onSaveResult(boolean success  , String groupName , String groupId);
	}

}
