/*
 * Lets the user pick the role of a new family member from a three-column grid of six role codes.
 * Tapping a role pushes this screen onto ActivityBackStack as a return target and forwards the
 * incoming intent to step 2 with the chosen code under "familyroletype". The family session is
 * cleared on creation, after the views are built. The back key and the title-bar button both log a
 * return event and leave the page.
 */
package com.elveza.android.fund.funduser.activity.family;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.elveza.android.fund.adapter.BaseRecyclerAdapter;
import com.elveza.android.fund.adapter.RecyclerViewHolder;
import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.ui.circleportrait.FundCircularImage;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.FamilyUtils;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请成员类型
 */
public class FundFamilyAddMemberStep1Activity extends BaseActivity implements BaseNavigationCallback, GoBackListener {
	private GTitleBar titleBar;
	private RecyclerView recyclerView;
	private List<Integer> roleTypes = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_activity_family_addmember_step1);
		initRoleTypes();
		initView();
		FamilyUtils.clearFamilySession();
	}

	/**
	 * Role codes 3 to 8 are kept in this order, and the grid position indexes them directly:
	 * position 0 gives 3 and position 5 gives 8. Clearing first keeps the list from repeating the
	 * codes if it is filled again.
	 */
	private void initRoleTypes() {
		roleTypes.clear();
		roleTypes.add(3);
		roleTypes.add(4);
		roleTypes.add(5);
		roleTypes.add(6);
		roleTypes.add(7);
		roleTypes.add(8);
	}

	@Override
	protected void initView() {
		titleBar = (GTitleBar) findViewById(R.id.titlebar);
		TitleBarHelper.setup(this, titleBar, 10, "添加家庭成员");
		titleBar.getTitleBarBottomDivider().setVisibility(View.GONE);

		recyclerView = (RecyclerView) mFindViewById(R.id.recyclerView);
		// With three columns, the six roles fill two rows.
		RecyclerView.LayoutManager linearLayoutManager = new GridLayoutManager(this, 3);
		recyclerView.setLayoutManager(linearLayoutManager);

		FamilyMemberAdapter adapter = new FamilyMemberAdapter();
		adapter.setData2(roleTypes);
		recyclerView.setAdapter(adapter);
		adapter.setItemClickListener(new BaseRecyclerAdapter.RecyclerItemClickListener() {
			@Override
			public void onItemClick(View v, int position) {
				// The event name ends with the grid position, not the role code; tapping role 5
				// logs "famaccount.invite.member2".
				EventLogger.logClick(FundFamilyAddMemberStep1Activity.this, "famaccount.invite.member" + position);
				// The activity's own intent is reused, so any extras it arrived with travel on to
				// step 2, which reads familyId and familymanagerroletype from it.
				Intent intent = getIntent();
				intent.setClassName(FundFamilyAddMemberStep1Activity.this,
					"com.elveza.android.fund.funduser.activity.family.FundFamilyAddMemberStep2Activity");
				intent.putExtra("familyroletype", roleTypes.get(position));
				// The back record is pushed before the next screen starts, so step 2 can return
				// here by this class name.
				setGoBack();
				startActivity(intent);
			}
		});

	}

	class FamilyMemberAdapter extends BaseRecyclerAdapter<Integer> {

		public FamilyMemberAdapter() {
			super(FundFamilyAddMemberStep1Activity.this, R.layout.f_item_family_addmember);
		}

		@Override
		protected void convert(RecyclerViewHolder holder, Integer item, int position) {
			holder.getTextView(R.id.tv_name).setText(FamilyUtils.getFamilyRoleName(item));
			((FundCircularImage) holder.getView(R.id.image_member)).setImageResource(FamilyUtils
				.getFamilyRoleIcon(item));
		}

	}

	private void exitPage() {
		EventLogger.logClick(FundFamilyAddMemberStep1Activity.this, "famaccount.invite.return");
		ActivityBackStack.goBack(this);
	}

	@Override
	public void onLeftButtonClick() {
		exitPage();
	}

	@Override
	public void setGoBack() {
		// The record stores this class's fully qualified name under "back2".
		Bundle destExtras = new Bundle();
		destExtras.putString("back2", this.getClass().getName());
		ActivityBackStack.pushRecord(destExtras);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitPage();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
