/*
 * Renders a family-members card inside a home item view: a horizontal strip of avatars, a "manage
 * members" title link and an invitation banner. setData builds the content views once, then on
 * each call refills the member list, finds the manager and decides whether the current user is the
 * manager. Being the manager adds a trailing add tile and shows the link. Tapping an avatar logs
 * in as that member and reports the result through the AccountChangeCallback; the add tile, banner
 * and link open other screens through FamilyUtils. AccountAdapter and the click handlers all read
 * the isManager, familyMembers and managerInfo state that setData sets.
 */
package com.elveza.android.fund.funduser.ui;

import com.elveza.android.fund.util.usermanager.AccountManager;
import android.app.Activity;
import android.content.Context;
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
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.adapter.FamilyModuleAdapter;
import com.elveza.android.fund.ui.FundHomeBaseItemView;
import com.elveza.android.fund.ui.circleportrait.FundCircularImage;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FamilyUtils;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.family.FundFamilyAccountsModule;
import com.elveza.android.fund.util.family.FundFamilyMain;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.ArrayList;
import java.util.List;

public class FundFamilyAccountsConfigItemView extends FundHomeBaseItemView {
	private boolean isManager;
	/**
	 * Holds the single inflated content view and is passed to setContentViews once.
	 */
	ArrayList<View> contentViews = new ArrayList<>();
	private TextView manageLink;
	private View contentView;

	private RecyclerView accountsList;
	private List<FundFamilyMain.FamilyMemberBean.ListFamilyInfoBean> familyMembers = new ArrayList<>();
	/**
	 * Starts as an empty bean and keeps its last value if a later setData finds no member with
	 * permission level "1".
	 */
	private FundFamilyMain.FamilyMemberBean.ListFamilyInfoBean managerInfo = new FundFamilyMain.FamilyMemberBean.ListFamilyInfoBean();
	private TextView invitingView;
	private FundFamilyMain.InvitationBean invitation;
	/**
	 * Family id from the last setData, passed on to the add-member screen.
	 */
	private String familyId = "";
	private FamilyModuleAdapter.AccountChangeCallback changeAccountCallback;

	public FundFamilyAccountsConfigItemView(Context context) {
		this(context, null);
	}

	public FundFamilyAccountsConfigItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FundFamilyAccountsConfigItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected int getTitleColor() {
		return R.color.f_c6;
	}

	@Override
	protected boolean isTitleMoreVisible() {
		return true;
	}

	@Override
	protected void initLayout() {
		super.initLayout();
		// The cast requires the view to sit in a LinearLayout; the top margin is zeroed after the
		// base layout runs.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
		layoutParams.topMargin = 0;
		setLayoutParams(layoutParams);
	}

	@Override
	protected String getFootName() {
		return null;
	}

	@Override
	protected String getTitleHint() {
		return "可点击头像切换成员";
	}

	@Override
	protected String getTitleName() {
		return "家庭成员";
	}

	public void setChangeAccountCallBack(FamilyModuleAdapter.AccountChangeCallback changeAccountCallback) {
		this.changeAccountCallback = changeAccountCallback;
	}

	public void setData(FundFamilyAccountsModule familyAccounts) {
		// Returns without touching any view when the data is incomplete, so an early call leaves
		// the card empty and a later one keeps the previous content.
		if (familyAccounts == null || familyAccounts.getFamilyMember() == null || familyAccounts.getFamilyMember().getListFamilyInfo() == null) {
			return;
		}
		// Views are inflated and wired only on the first call with complete data; later calls
		// reuse them and only refresh the data.
		if (contentView == null) {
			contentView = LayoutInflater.from(context).inflate(R.layout.f_family_mainconfig_accounts, null);
			accountsList = (RecyclerView) contentView.findViewById(R.id.rv_accounts);
			LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
			accountsList.setLayoutManager(manager);
			contentViews.add(contentView);
			setContentViews(contentViews);
			manageLink = getTitleMoreTextView();
			manageLink.setText("管理成员");
			manageLink.setTextColor(getResources().getColor(R.color.blue_008aff));
			LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) manageLink.getLayoutParams();
			llp.topMargin = DisplayFormatUtil.dpToPx(context, 2.0F);
			manageLink.setLayoutParams(llp);

			invitingView = (TextView) contentView.findViewById(R.id.tv_inviting);
			invitingView.setOnClickListener(itemClickListener);

			getTitleMoreImgView().setVisibility(GONE);
			// The title-more layout and the invitation text share itemClickListener, which tells
			// them apart by view id.
			getTitleMoreLayout().setOnClickListener(itemClickListener);
		}

		invitation = familyAccounts.getInvitation();
		// The banner is shown only when an invitation exists, so itemClickListener never reads
		// invitation through a hidden banner.
		if (invitation == null) {
			invitingView.setVisibility(GONE);
		} else {
			invitingView.setVisibility(View.VISIBLE);
		}
		familyId = familyAccounts.getFamilyMember().getFamilyId();

		// Cleared before refilling so that the placeholder tile appended on the previous call does
		// not pile up.
		familyMembers.clear();
		familyMembers.addAll(familyAccounts.getFamilyMember().getListFamilyInfo());//账户数据

		for (FundFamilyMain.FamilyMemberBean.ListFamilyInfoBean item : familyMembers) {
			if (item.getPermIssionLevel().equals("1")) {
				// The first member whose permission level is "1" is taken as the manager.
				managerInfo = item;//权限等级为1的成员即管理者
				break;
			}
		}
		// Example: with three members and the current user as manager, a blank bean is appended,
		// the list holds four items and position 3 becomes the add tile; otherwise the list stays
		// at three and the manage link is hidden.
		if ((AccountManager.getInstance().getUser().getCustomerNo(context)).equals(managerInfo.getCustomerNo())) {
			isManager = true;
			familyMembers.add(new FundFamilyMain.FamilyMemberBean.ListFamilyInfoBean());
		} else {
			isManager = false;
		}

		if (isManager) {
			manageLink.setVisibility(VISIBLE);
		} else {
			manageLink.setVisibility(GONE);
		}

		// A new adapter is built on every setData call, and its click listener captures the
		// current list.
		final AccountAdapter adapter = new AccountAdapter();
		adapter.setData2(familyMembers);
		accountsList.setAdapter(adapter);
		adapter.setItemClickListener(new BaseRecyclerAdapter.RecyclerItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				FundLogger.debug("position:" + position);
				// Must match the check in convert: the last position is the add tile only for a
				// manager.
				if (isManager && position == familyMembers.size() - 1) {
					EventLogger.logClick(context, "famaccount.addcy");
					goBack();
					FamilyUtils.startAddMemberActivity(context, familyId, DisplayFormatUtil.parseIntDefault(managerInfo.getRoleType()));
				} else {
					EventLogger.logClick(context, "famaccount.xzcy");
					// Tapping the current user's own avatar does nothing beyond the logged click.
					if ((AccountManager.getInstance().getUser().getCustomerNo(context)).equals(familyMembers.get(position).getCustomerNo())) {
						return;
					}
					// Logs in as the tapped member using its customer number and getEncMobileNo
					// value; the adapter is then refreshed so convert re-runs the current-user
					// highlight, and the login result goes to changeAccountCallback when one is
					// set.
					boolean isLoginSuccess = FamilyUtils.handleAccountLogin((Activity) context, SharedPrefsHelper.getPreferences(context), familyMembers.get(position).getCustomerNo(), familyMembers.get(position).getEncMobileNo());
					//refresh data
					adapter.notifyDataSetChanged();
					if (changeAccountCallback != null) {
						changeAccountCallback.onAccountChanged(isLoginSuccess);
					}
				}
			}
		});
	}

	private class AccountAdapter extends BaseRecyclerAdapter<FundFamilyMain.FamilyMemberBean.ListFamilyInfoBean> {

		public AccountAdapter() {
			super(FundFamilyAccountsConfigItemView.this.getContext(), R.layout.f_item_family_config_accounts);
		}

		@Override
		protected void convert(RecyclerViewHolder helper, FundFamilyMain.FamilyMemberBean.ListFamilyInfoBean item, int position) {
			FundCircularImage userHead = (FundCircularImage) helper.getView(R.id.image_user);
			TextView nameView = helper.getTextView(R.id.tv_name);
			TextView managerView = helper.getTextView(R.id.tv_desc);
			// Three cases: the add tile gets the add icon and label with no manager tag, the
			// manager gets a masked name, a role icon and a visible tv_desc tag, and other members
			// get the same without the tag.
			if (isManager && position == familyMembers.size() - 1) {
				userHead.setImageResource(R.drawable.f_family_addmember);
				nameView.setText("添加");
				nameView.setTextColor(getResources().getColor(R.color.f_c7));
				managerView.setVisibility(View.GONE);

			} else if ("1".equals(item.getPermIssionLevel())) {
				nameView.setText(FamilyUtils.maskName(item.getName()));
				nameView.setTextColor(getResources().getColor(R.color.f_c7));
				userHead.setImageResource(FamilyUtils.getFamilyRoleIcon(DisplayFormatUtil.parseIntDefault(item.getRoleType())));
				managerView.setVisibility(View.VISIBLE);

			} else {
				userHead.setImageResource(FamilyUtils.getFamilyRoleIcon(DisplayFormatUtil.parseIntDefault(item.getRoleType())));
				nameView.setText(FamilyUtils.maskName(item.getName()));
				nameView.setTextColor(getResources().getColor(R.color.f_c7));
				managerView.setVisibility(View.GONE);
			}
			// The current user gets a 1 dp blue border, a blue name and a deep-blue background,
			// and every other avatar gets a 0 dp border and the plain background; the placeholder
			// tile has a null customer number, so it always takes the plain branch.
			if (item.getCustomerNo() != null && item.getCustomerNo().equals(AccountManager.getInstance().getUser().getCustomerNo(context))) {
				userHead.setBorderThickness(DisplayFormatUtil.dpToPx(context, 1.0F));
				userHead.setBorderOutsideColor(getResources().getColor(R.color.blue_008aff));
				nameView.setTextColor(getResources().getColor(R.color.blue_008aff));
				userHead.setBackgroundResource(R.drawable.f_bg_headimg_blue_deep);
			} else {
				userHead.setBorderThickness(DisplayFormatUtil.dpToPx(context, 0.0F));
				userHead.setBackgroundResource(R.drawable.f_bg_headimg_blue);
				nameView.setTextColor(getResources().getColor(R.color.f_c7));
			}
		}
	}


	private View.OnClickListener itemClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.tv_inviting) {
				EventLogger.logClick(context, "famaccount.ddjs");
				// Passes the invitation's role, available time and member name plus the manager's
				// role type; invitation is non-null here because the banner is hidden when it is
				// null.
				FamilyUtils.startInviteWaiting(context, DisplayFormatUtil.parseIntDefault(invitation.getRole()), invitation.getAvailableTime(), invitation.getMemberName(), true, DisplayFormatUtil.parseIntDefault(managerInfo.getRoleType()));
			} else if (v.getId() == getTitleMoreLayout().getId()) {
				EventLogger.logClick(context, "famaccount.glcy");
				// Opens the account-switch screen for a result, the same call manageMembers makes
				// in the bottom menu.
				if (context instanceof Activity) {
					FamilyUtils.startAccountSwitchForResult((Activity) context);
				}
			}
		}
	};

}
