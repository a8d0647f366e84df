/*
 * Builds a bottom menu view for a family account that shows four manager actions or two member
 * actions, and runs the action the user taps. The host creates the view and supplies family data
 * through setFundFamilyAccountsModule or setUserInfos. It then picks the menu with setIsManager
 * and passes in the enclosing Dialog with setDialog, so that taps can close it. Switching, adding
 * and managing members open other screens through FamilyUtils. Dissolving and leaving first ask
 * for confirmation; sendDismissOrRemoveRequest then posts a form request and, on success,
 * navigates through ActivityBackStack.
 */
package com.elveza.android.fund.funduser.ui;

import com.elveza.android.fund.util.usermanager.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.adapter.BaseRecyclerAdapter;
import com.elveza.android.fund.adapter.RecyclerViewHolder;
import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FamilyUtils;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.family.FundFamilyAccountsModule;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.elveza.android.ui.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * 家庭账户底部菜单弹窗，包括家庭成员和管理式两类
 */
public class FamilyManageBottomDialog extends LinearLayout {
	private Context context;
	private RecyclerView menuList;
	private MenuAdapter menuAdapter;

	private TextView cancelView;
	private FundFamilyAccountsModule familyAccounts;
	private String adminCustomerNo;
	private String familyId;
	/**
	 * Replaced by setFundFamilyAccountsModule or setUserInfos; it is only passed on to
	 * startAddMemberActivity.
	 */
	private int roleType = 8;
	/**
	 * Boxed and null until setIsManager runs; the click handler unboxes it for every row after the
	 * first, so setIsManager must be called before the menu is used.
	 */
	private Boolean isManager;
	/**
	 * Set through setDialog; a menu tap or the cancel text dismisses it only when it is non-null.
	 */
	private Dialog dialog;

	private DialogManager dialogUtil;

	/**
	 * The click handler depends on this row order: manager rows are switch 0, add 1, manage 2,
	 * dissolve 3, and member rows are switch 0, leave 1.
	 */
	private ArrayList<String> managerMenuItems = new ArrayList<>();
	private ArrayList<String> memberMenuItems = new ArrayList<>();
	private ManagerFamilyAccountCallback managerCallback;

	public FamilyManageBottomDialog(Context context) {
		this(context, null);
	}

	public FamilyManageBottomDialog(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FamilyManageBottomDialog(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initMenu();
	}

	/**
	 * 初始化菜单
	 */
	private void initMenu() {

		managerMenuItems.add("切换账户");
		managerMenuItems.add("添加新成员");
		managerMenuItems.add("管理成员");
		managerMenuItems.add("解散家庭账户");

		memberMenuItems.add("切换账户");
		memberMenuItems.add("退出家庭账户");

		LayoutInflater.from(context).inflate(R.layout.f_menu_bottom_familymanage, this);
		menuList = (RecyclerView) findViewById(R.id.rv_menu);
		menuList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
		menuList.addItemDecoration(new DividerItemDecoration());
		menuAdapter = new MenuAdapter(context);
		// The member menu is shown until setIsManager swaps in the manager list.
		menuAdapter.setData2(memberMenuItems);
		menuList.setAdapter(menuAdapter);
		menuAdapter.setItemClickListener(new BaseRecyclerAdapter.RecyclerItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Position 0 is switch account in both menus, so it is handled before the role
				// check.
				if (position == 0) {
					changeAccount();
				} else {
					if (isManager) {
						if (position == 1) {
							addNewMember();
						} else if (position == 2) {
							manageMembers();
						} else if (position == 3) {
							dismissFamilyAccount();
						}
					} else {
						if (position == 1) {
							leaveFamily();
						}
					}
				}
				// The menu closes after every tap, including taps that go on to open a
				// confirmation dialog.
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		cancelView = (TextView) findViewById(R.id.tv_cancel);
		cancelView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EventLogger.logClick(context, "famaccount.mng.cancel");
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * Creates one DialogManager on first use; onSuccess and onError read the dialogUtil field
	 * directly, and dismissFamilyAccount and leaveFamily fill it by calling this before they send
	 * any request.
	 */
	public DialogManager getFundDialogUtil() {
		if (dialogUtil == null) {
			dialogUtil = new DialogManager(context);
		}
		return dialogUtil;
	}

	public void changeAccount() {
		EventLogger.logClick(context, "famaccount.mng.switch");
		// Starting a screen needs an Activity, so with any other context the tap only logs the
		// click.
		if (context instanceof Activity) {
			FamilyUtils.startAccountSwitch((Activity) context);
		}
	}

	public void addNewMember() {
		EventLogger.logClick(context, "famaccount.mng.add");
		FamilyUtils.startAddMemberActivity(context, familyId, roleType);
	}

	public void manageMembers() {
		EventLogger.logClick(context, "famaccount.mng.mng");
		if (context instanceof Activity) {
			FamilyUtils.startAccountSwitchForResult((Activity) context);
		}
	}

	public void dismissFamilyAccount() {
		EventLogger.logClick(context, "famaccount.mng.diss");
		// The negative button only closes the dialog; the positive one closes it and sends a
		// dissolve request with a null member id, and sends nothing when no
		// FundFamilyAccountsModule was set.
		getFundDialogUtil().showDialog(getFundDialogUtil().createConfirmDialog((String) null, (CharSequence) "确定要解散吗？", "取消", "继续解散", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (familyAccounts != null) {
					sendDismissOrRemoveRequest(familyAccounts.getManager(context).getCustomerNo(), familyAccounts.getFamilyId(), null);
				}
			}
		}));
	}

	public void leaveFamily() {
		EventLogger.logClick(context, "famaccount.mng.quit");
		// Leaving sends the current user's customer number as the member id, which selects the
		// member-removal URL; the administrator and family ids come from the module when it is
		// set, and otherwise from setUserInfos.
		getFundDialogUtil().showDialog(getFundDialogUtil().createConfirmDialog((String) null, (CharSequence) "确定要退出吗？", "取消", "继续退出", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (familyAccounts != null) {
					sendDismissOrRemoveRequest(familyAccounts.getManager(context).getCustomerNo(), familyAccounts.getFamilyId(), AccountManager.getInstance().getUser().getCustomerNo(context));
				} else {
					sendDismissOrRemoveRequest(adminCustomerNo, familyId, AccountManager.getInstance().getUser().getCustomerNo(context));
				}
			}
		}));
	}

	/**
	 * A null memberId selects the disband URL and leaves MemberId out; a non-null one selects the
	 * delete-member URL and adds MemberId unless isEmptyValue reports it as empty.
	 */
	public void sendDismissOrRemoveRequest(final String administratorId, final String familyNo, final String memberId) {
		String url;
		if (memberId != null) {
			url = FundApiUrls.deleteFamilyMemberUrl;
		} else {
			url = FundApiUrls.disbandFamilyUrl;
		}

		if (context instanceof BaseActivity) {
			((BaseActivity) context).showProgressDialog("请稍候...");
		}

		Hashtable<String, String> params = new Hashtable<>();
		// UserId is always the logged-in user, while AdministratorId and FamilyId come from the
		// caller.
		params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(context));
		params.put("AdministratorId", administratorId);
		params.put("FamilyId", familyNo);
		if (!DisplayFormatUtil.isEmptyValue(memberId)) {
			params.put("MemberId", memberId);
		}
		// The form that gets posted is the table returned by fillParams, not params itself.
		Hashtable<String, String> requestParams = TradeParamUtil.fillParams(context, params);
		retrofit2.Call call = FundRetrofit.getDefaultService().postForm(url, requestParams);

		FundCall fundCall = new FundCall<>(call, new FundCallBack<String>() {
			@Override
			public void onSuccess(String response) {
				try {
					closeProgressDialog();
					// Success requires the JSON field Data to be true; otherwise the FirstError
					// text is shown as a warning, and a body that fails to parse falls into the
					// catch with the generic retry warning.
					JSONObject responseJson = new JSONObject(response.toString());
					if (responseJson.optBoolean("Data")) {
						// The memberId captured from the outer call chooses between the leave and
						// dissolve success toasts.
						if (memberId != null) {
							dialogUtil.sendToastMessage("退出家庭账户成功");
						} else {
							dialogUtil.sendToastMessage("解散家庭账户成功");
						}
						goToFamilyHome();
					} else {
						dialogUtil.sendWarningMessage(responseJson.optString("FirstError"));
					}
				} catch (Exception e) {
					closeProgressDialog();
					dialogUtil.sendWarningMessage("操作失败，请稍候重试");
				}
			}

			@Override
			public void onError(Response request, Throwable ex) {
				closeProgressDialog();
				dialogUtil.sendWarningMessage("操作失败，请稍候重试");
			}
		});
		// The call is handed to the activity through addRequest only when the context is a
		// BaseActivity.
		if (context instanceof BaseActivity) {
			((BaseActivity) context).addRequest(fundCall);
		}
	}

	/**
	 * Runs only when the context implements GoBackListener: it calls
	 * ActivityBackStack.resizeStack(1) and then goBack on that activity.
	 */
	private void goToFamilyHome() {
		if (context instanceof GoBackListener) {
			ActivityBackStack.resizeStack(1);
			ActivityBackStack.goBack((Activity) context);
		}
	}


	public void closeProgressDialog() {
		if (context instanceof BaseActivity) {
			((BaseActivity) context).closeProgressDialog();
		}
	}

	/**
	 * Caches the manager's customer number, the family id and the manager's role type from the
	 * module; familyAccounts must be non-null because it is dereferenced at once.
	 */
	public void setFundFamilyAccountsModule(FundFamilyAccountsModule familyAccounts) {
		this.familyAccounts = familyAccounts;
		this.adminCustomerNo = familyAccounts.getManager(context).getCustomerNo();
		this.familyId = familyAccounts.getFamilyId();
		this.roleType = DisplayFormatUtil.parseIntDefault(familyAccounts.getManager(context).getRoleType());
	}

	/**
	 * For callers that hold only ids; leaveFamily falls back to these fields when familyAccounts
	 * is null, while dismissFamilyAccount does not.
	 */
	public void setUserInfos(String adminCustomerNo, String familyId, int roleType) {
		this.adminCustomerNo = adminCustomerNo;
		this.familyId = familyId;
		this.roleType = roleType;
	}

	/**
	 * Swaps the adapter data so that the rows line up with the branch the click handler takes for
	 * each position.
	 */
	public void setIsManager(boolean isManager) {
		this.isManager = isManager;
		if (isManager) {
			menuAdapter.setData2(managerMenuItems);
		} else {
			menuAdapter.setData2(memberMenuItems);
		}
	}

	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * 底部弹出菜单适配器
	 */
	private class MenuAdapter extends BaseRecyclerAdapter<String> {
		/**
		 * Each row inflates f_item_menu, and convert writes the item string into tv_content.
		 */
		public MenuAdapter(Context context) {
			super(context, R.layout.f_item_menu);
		}

		@Override
		protected void convert(RecyclerViewHolder helper, String item, int position) {
			helper.getTextView(R.id.tv_content).setText(item);
		}

	}


	public void setManagerFamilyAccountCallback(ManagerFamilyAccountCallback managerCallback) {
		this.managerCallback = managerCallback;
	}

	public interface ManagerFamilyAccountCallback {
		void onConfirm();

		void onCancel();
	}

}
