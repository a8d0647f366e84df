/*
 * Screen for managing the user's stock watchlist groups: it shows every non-default group in a
 * draggable, editable list and lets the user rename, delete, create and reorder them. Each resume
 * rebuilds the list from SelfStockManager, and rename, create and delete reload it the same way.
 * On pause, if the adapter reports a change, the adapter's bean order is mapped back onto the
 * stored group objects, which are saved only when that order differs. initViews runs in
 * onActivityCreated, which comes before onResume, so the adapter exists before loadGroups and
 * onPause use it.
 */
package com.elveza.android.stocktable.ui.fragment.selfstock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.base.fragment.AbsFragment;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.GroupAdapter;
import com.elveza.android.ui.DragListView;
import com.elveza.android.util.CustomURL;
import com.elveza.stock.bean.Bean;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.manager.SelfStockManager;
import com.elveza.stock.ui.view.CreateAndReNameStockGroupView;

import java.util.ArrayList;
import java.util.List;

public class SelfStockGroupManagerFragment extends AbsFragment implements View.OnClickListener {
  /**
   * Backing list handed to the adapter; loadGroups clears and refills it on each reload.
   */
  private ArrayList<Bean> groupBeans = new ArrayList<Bean>();
  private DragListView groupListView;
  private GroupAdapter groupAdapter;
  private TextView createGroupButton;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_self_stock_group_manager_layout, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    initViews();
  }

  @Override
  public void onResume() {
    super.onResume();
    loadGroups();
  }

  @Override
  public void onPause() {
    super.onPause();
    // The adapter sets this flag; it is cleared after the save attempt, even when no new order is
    // saved.
    if (groupAdapter.changed) {
      List<SelfStockGroupPo> groups =
          SelfStockManager.getInstance().getGroupList(false, false);
      ArrayList<SelfStockGroupPo> orderedGroup = buildOrderedGroups(
          groupAdapter.getBeans(), groups);
      // Null means the inputs were null or the order matched the stored list, so nothing is
      // written.
      if (orderedGroup != null) {
        SelfStockManager.getInstance().saveGroups(orderedGroup);
      }
      groupAdapter.changed = false;
    }
  }

  private void initViews() {
    groupListView = (DragListView) getView().findViewById(R.id.self_stock_group_lv);
    createGroupButton = (TextView) getView().findViewById(R.id.create_self_stock_group_tv);
    createGroupButton.setOnClickListener(this);
    groupAdapter = new GroupAdapter(mActivity, true, true);
    groupAdapter.setEditMode(true);
    groupAdapter.setGroupActionListener(new GroupAdapter.GroupActionListener() {
      @Override
      public void onGroupClick(Bean bean) {
        String groupCode = bean.getCode();
        SelfStockGroupPo newGroup = SelfStockManager.getInstance().getGroup(groupCode);
        // Default groups, or codes the manager no longer knows, open no rename dialog.
        if (newGroup != null && !newGroup.isDefaultGroup()) {
          showGroupNameDialog(groupCode, bean.getName());
        }
      }

      @Override
      public void onGroupDelete(Bean bean) {
        SelfStockManager.getInstance().deleteGroup(bean.getCode());
        // Reloads at once so the deleted group leaves the list.
        loadGroups();
      }
    });
    groupListView.setAdapter(groupAdapter);
    groupListView.setTouchDragResourceId(groupAdapter.getDragResourceId());
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.create_self_stock_group_tv) {
      EMLogEvent.w(view, "zx.guanli.zxfz.add");
      boolean login = AccountManager.isLoggedIn();
      if (login) {
        // A null code with an empty name opens the dialog for a new group; the rename path passes
        // the group's code.
        showGroupNameDialog(null, "");
      } else {
        CustomURL.handle("dfcft://login?back_flag=0");
      }
    }
  }

  /**
   * 构建排序后的自选分组数据
   */
  private ArrayList<SelfStockGroupPo> buildOrderedGroups(
      ArrayList<Bean> newBeans,
      List<SelfStockGroupPo> oldGroups) {
    // Stays null when either list is null.
    ArrayList<SelfStockGroupPo> orderedGroups = null;
    if (newBeans != null
        && oldGroups != null) {
      final int newBeanSize = newBeans.size();
      final int oldGroupSize = oldGroups.size();
      orderedGroups = new ArrayList<SelfStockGroupPo>(newBeanSize);
      boolean changed = false;
      animate : for (int i = 0; i < newBeanSize; i++) {
        Bean newBean = newBeans.get(i);
        if (newBean == null) {
          continue animate;
        }
        String newGroupId = newBean.getCode();
        if (newGroupId == null) {
          continue animate;
        }
        // Fast path: assumes the group usually still sits at the same index in the stored list.
        SelfStockGroupPo oldGroupPo = oldGroups.get(i);
        if (newGroupId.equals(oldGroupPo.getGroupId())) {
          orderedGroups.add(oldGroupPo);
        } else {
          // Otherwise the whole stored list is searched. For example, beans [B, A] against stored
          // [A, B] find B at j=1 and then A at j=0, giving [B, A] with changed set.
          for (int j = 0; j < oldGroupSize; j++) {
            SelfStockGroupPo newGroup = oldGroups.get(j);
            if (newGroupId.equals(newGroup.getGroupId())) {
              orderedGroups.add(newGroup);
              changed = true;
              continue animate;
            }
          }
          // An id not in the stored list is dropped from the result but still marks the order as
          // changed.
          changed = true;
        }
      }
      // Nothing moved, so returning null makes onPause skip saving.
      if (!changed) {
        orderedGroups = null;
      }
    }
    return orderedGroups;
  }

  private void showGroupNameDialog(String code,
      String name) {
    CreateAndReNameStockGroupView.show(mActivity, code, name,
        new CreateAndReNameStockGroupView.OnBackListener() {
          @Override
          public void onSaveResult(boolean isOk, String newName, String groupCode) {
            // Only a successful save reloads the list; a cancelled or failed dialog leaves it as
            // is.
            if (isOk) {
              loadGroups();
            }
          }
        });
  }

  private void loadGroups() {
    // Locks the shared list so the clear and refill are done as one step.
    synchronized (groupBeans) {
      groupBeans.clear();
      List<SelfStockGroupPo> groups = SelfStockManager.getInstance().getGroups(
          false);
      final int groupSize = groups.size();
      for (int i = 0; i < groupSize; i++) {
        SelfStockGroupPo group = groups.get(i);
        if (group != null) {
          boolean isDefaultGroup = group.isDefaultGroup();
          // Default groups are kept out of the list, so they cannot be reordered or deleted here.
          if (!isDefaultGroup) {
            Bean newBean = new Bean(group.getGroupId(), group.getGroupName());
            groupBeans.add(newBean);
          }
        }
      }
      // Passes the fragment's own list object to the adapter.
      groupAdapter.setBeans(groupBeans);
    }
  }
}
