/*
 * Builds the list rows for a family account's members and routes row and delete-icon taps to
 * listeners supplied by the hosting screen. Each row masks the member's name, shows whether that
 * member is the current, a logged-in or a logged-out account, tags the manager, and shows a delete
 * icon only in edit mode. getView records the manager's customer number while binding, and the
 * delete handlers compare it with the current account: only the manager can act. Deleting the
 * manager's own row asks to disband the family, and deleting any other row asks to remove that
 * member. updateFamily, setAllEditMode and removeMember change the data or edit state and then
 * refresh the list.
 */
package com.elveza.android.fund.fundmore.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.user.FundFamilyBean;
import com.elveza.android.fund.bean.user.FundFamilyMemberBean;
import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.fundmore.R;
import com.elveza.android.fund.ui.circleportrait.FundCircularImage;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FamilyUtils;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.usermanager.AccountManager;

public class FamilyAccountAdapter extends BaseAdapter {

    private FundFamilyBean familyBean;

    private Activity activity;

    private ImageLoader2 imageLoader;

    /**
     * When false, every row hides its delete icon, whatever the member's own edit flag says.
     */
    private boolean editMode = false;

    /**
     * Set as a side effect of getView when it binds the member whose permission level is 1; the
     * delete checks depend on that row having been bound first.
     */
    private String managerCustomerNo = "";

    /**
     * Receives taps on rows other than the current account; it is dereferenced without a null
     * check, so set it before the list can be tapped.
     */
    private OnItemClickListener moveListener = null;
    private OnMemberActionListener actionListener = null;

    public FamilyAccountAdapter(Activity activity, FundFamilyBean familyBean,
                                ImageLoader2 imageLoader) {
        super();
        this.familyBean = familyBean;
        this.activity = activity;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return familyBean.getListFamilyInfo().size();
    }

    @Override
    public Object getItem(int position) {
        return familyBean.getListFamilyInfo().get(position);
    }

    public FundFamilyBean getFamilyBean() {
        return this.familyBean;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.f_item_acc_info_ls, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Values captured as finals here are what the click handlers created below will use for
        // this position.
        final FundFamilyMemberBean bean = familyBean.getListFamilyInfo().get(position);
        final String customerNo = bean.getCustomerNo();
        final String currentKey = AccountManager.getInstance().getUser().getCurrentKey(activity);
        FundUser fundUser = new FundUser();
        String name = bean.getName();
        // Masks the name by replacing each occurrence of its first character with '*'.
        holder.nameView.setText(name.replace(name.charAt(0),'*'));
        if (currentKey.equals(customerNo)) {
            holder.stateView.setText("当前登录");
        } else {
            // Another member counts as logged in only if the account manager holds a session for
            // that customer number and the account state is not 2.
            if(AccountManager.isLoggedInKey(activity, bean.getCustomerNo()) && fundUser.getAccState(activity, customerNo) != 2){
                holder.stateView.setText("已登录");
            }else {
                holder.stateView.setText("未登录");
            }
        }
        // Permission level 1 marks the family manager; that row also updates managerCustomerNo.
        if (bean.getPermIssionLevel() == 1) {
            managerCustomerNo = bean.getCustomerNo();
            holder.managerTagView.setVisibility(View.VISIBLE);
            DisplayFormatUtil.applyTextColorBackground(activity, holder.managerTagView);
        } else {
            holder.managerTagView.setVisibility(View.GONE);
        }
        holder.portraitView.setImageResource(FamilyUtils.getFamilyRoleIcon(bean.getRoleType()));
        // The member's edit flag is a string: "1" means the row may be deleted and "0" means it
        // may not.
        final String accListEditMode = bean.getAccListEditMode();
        // Outside edit mode the delete icon is hidden.
        if (editMode) {
            if (accListEditMode.equals("1")) {
                // The delete drawable differs depending on whether the logged-in account is the
                // manager.
                if (!currentKey.equals(managerCustomerNo)) {
                    holder.deleteView.setBackgroundResource(R.drawable.f_orange_del_2);
                } else {
                    holder.deleteView.setBackgroundResource(R.drawable.f_orange_del);
                }
                holder.deleteView.setVisibility(View.VISIBLE);
            } else if (accListEditMode.equals("0")) {
                holder.deleteView.setVisibility(View.GONE);
            }
        } else {
            holder.deleteView.setVisibility(View.GONE);
        }

        // Clickability follows the member's flag even outside edit mode, where the icon is hidden
        // anyway.
        if (accListEditMode.equals("0")) {
            holder.deleteView.setClickable(false);
        } else {
            holder.deleteView.setClickable(true);
        }
        holder.deleteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The handler checks the flag again because a recycled row view keeps its listener
                // until it is rebound.
                if (accListEditMode.equals("0")) {
                    return;
                }
                // Only the manager account may delete; taps from any other logged-in account do
                // nothing.
                if (!currentKey.equals(managerCustomerNo)) {
                    return;
                }
                // The manager tapping its own row disbands the whole family, which also logs the
                // current account out.
                if (currentKey.equals(customerNo)) {//当前登陆管理ID点击管理
                    DialogManager dialogManager = new DialogManager(activity);
                    dialogManager
                            .createDialog(null, "删除管理账户将解散家庭账户，确认要解散家庭账户吗？(删除当前登录账户还将导致退出登录)", "取消", "确认",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    }, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            // The listener receives the row position, the tapped
                                            // member's customer number and the family id, in that
                                            // order.
                                            if (actionListener != null) {
                                                actionListener.onDisband(position,
                                                        customerNo,
                                                        familyBean.getFamilyId());
                                            }
                                            EventLogger.logClick(activity, "trade.zhanghu.diss");
                                        }
                                    }).show();
                } else {
                    //移除家庭账号后，该账户的资产收益将不再计入家庭账户，是否确定移除?
                    AccountManager.getInstance().getUser()
                            .getNickName(activity, currentKey);
                    DialogManager dialogManager = new DialogManager(activity);
                    dialogManager
                            .createDialog(null, "移出家庭账号后，该账户的资产收益将不再计入家庭账户，确认移出吗？",
                                    "取消", "确认",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    }, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            // Arguments are the position, the manager's customer
                                            // number, the family id and the removed member's
                                            // customer number.
                                            if (actionListener != null) {
                                                actionListener.onRemove(position,
                                                        managerCustomerNo,
                                                        familyBean.getFamilyId(),
                                                        customerNo);
                                            }
                                            EventLogger.logClick(activity, "trade.zhanghu.del");
                                        }
                                    }).show();
                }
            }
        });
        // INVISIBLE rather than GONE keeps the selection mark's space, so rows stay aligned.
        if (currentKey.equals(customerNo)) {
            holder.selectedView.setVisibility(View.VISIBLE);
        } else {
            holder.selectedView.setVisibility(View.INVISIBLE);
        }
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the current account's own row does nothing, because there is nothing to
                // switch to.
                if (!currentKey.equals(customerNo)) {
                    moveListener.onItemClick(position, customerNo, bean, accListEditMode.equals("1"));
                }
            }
        });

        return convertView;
    }

    public void setMoveListener(OnItemClickListener moveListener) {
        this.moveListener = moveListener;
    }

    public void setActionListener(OnMemberActionListener actionListener) {
        this.actionListener = actionListener;
    }

    class ViewHolder {

        public ViewHolder(View view) {
            super();
            this.itemView = view;
            nameView = (TextView) view.findViewById(R.id.name);
            portraitView = (FundCircularImage) view.findViewById(R.id.portrait);
            moveView = (LinearLayout) view.findViewById(R.id.move_view);
            itemLayout = (LinearLayout) view.findViewById(R.id.item);
            deleteView = view.findViewById(R.id.delete);
            selectedView = view.findViewById(R.id.selected);
            managerTagView = (TextView) view.findViewById(R.id.mangertag);
            stateView = (TextView) view.findViewById(R.id.state);
        }

        TextView nameView;
        FundCircularImage portraitView;
        LinearLayout moveView;
        LinearLayout itemLayout;
        TextView stateView;
        View deleteView;
        View selectedView;
        View itemView;
        TextView managerTagView;
    }

    /**
     * Replaces the whole data set and edit mode, then redraws every row.
     */
    public void updateFamily(FundFamilyBean familyInfo, boolean editMode) {
        this.editMode = editMode;
        this.familyBean = familyInfo;
        notifyDataSetChanged();
    }

    /**
     * The state becomes the members' edit flag as a string; for example, 1 with editMode true sets
     * "1" and shows deletable icons on every row.
     */
    public void setAllEditMode(int state, boolean editMode) {
        this.editMode = editMode;
        for (int i = 0; i < familyBean.getListFamilyInfo().size(); i++) {
            familyBean.getListFamilyInfo().get(i).setAccListEditMode(state + "");
        }
        notifyDataSetChanged();
    }

    /**
     * @param customerNo 删除的会员
     */
    public void removeMember(int state, boolean editMode, String customerNo) {
        this.editMode = editMode;
        // The index stays -1 when no member matches; if several match, the last match is removed.
        int removeMember = -1;
        // The loop resets every member's edit flag and finds the removed member in one pass; the
        // removal waits until after the loop so indices do not shift during it.
        for (int i = 0; i < familyBean.getListFamilyInfo().size(); i++) {
            if(familyBean.getListFamilyInfo().get(i).getCustomerNo().equals(customerNo)){
                removeMember = i;
            }
            familyBean.getListFamilyInfo().get(i).setAccListEditMode(state + "");
        }
        if(removeMember !=-1){
            familyBean.getListFamilyInfo().remove(removeMember);
        }
        notifyDataSetChanged();
    }

    /**
     * Only records the current activity class under "back2" on the back stack so a later screen
     * can return here; it starts no activity itself.
     */
    public void gotoLogin() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", activity.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    /**
     * isEdit is true when the tapped member's edit flag is "1".
     */
    public interface OnItemClickListener {
        public void onItemClick(int position, String customerNo, FundFamilyMemberBean bean,
                                boolean isEdit);
    }

    /**
     * Callbacks fired after the user confirms in the disband or remove dialog; the adapter
     * performs no network or data change itself.
     */
    public interface OnMemberActionListener {
        /**
         * 解散
         */
        void onDisband(int position, String familyNo, String memberNo);

        /**
         * 移除
         */
        void onRemove(int position, String familyNo, String memberNo, String managerNo);
    }
}
