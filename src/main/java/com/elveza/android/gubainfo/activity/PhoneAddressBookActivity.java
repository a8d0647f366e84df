/*
 * Shows the phone address book as tabs, swapping one fragment per tab into a shared container. The
 * first tab opens only once a boolean in the app's shared preferences is set. Until then, a dialog
 * is shown: one button saves the flag and opens the first tab, and the other closes the screen.
 * The fragment manager is initialized before initView, because initView may select a tab
 * immediately.
 */
package com.elveza.android.gubainfo.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.fragment.ConcernedFragment;
import com.elveza.android.gubainfo.fragment.InviteFragment;
import com.elveza.android.gubainfo.fragment.ToBeConcernedFragment;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.manager.ChangeFragmentManager;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.gubainfo.ui.GubaTabBarBase;
import com.elveza.android.gubainfo.ui.GubaTabBarLine;
import com.elveza.android.gubainfo.util.GubaDialogUtil;
import com.elveza.android.gubalib.R;
import com.elveza.android.network.http.ResponseHandler;

public class PhoneAddressBookActivity extends HttpListenerActivity {
    private GTitleBar mTitleBar;
    GubaTabBarLine mGTabBarLine;
    String[] tabStr;


      /**
       * Maps tabs 0, 1 and 2 to new ToBeConcernedFragment, InviteFragment and ConcernedFragment
       * instances. Any other index leaves fragment null, and null is returned.
       */
      ChangeFragmentManager fragmentManager = new ChangeFragmentManager() {
        @Override
        public Fragment getFragment(int position) {
          ParentFragment fragment = null;
          switch (position) {
            case 0:
              fragment = new ToBeConcernedFragment();
              break;
            case 1:
              fragment = new InviteFragment();
              break;
            case 2:
              fragment =new ConcernedFragment();
              break;
          }
          return fragment;
        }
      };

      @Override
      protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_address_book);

        tabStr = getResources().getStringArray(R.array.ac_address_tab_title);
        // Must come before initView, which can call setItemClicked(0) right away when the flag is
        // already stored; the listener then calls changeFragment on this manager.
        fragmentManager.init(getSupportFragmentManager(), tabStr, R.id.gubainfo_phone_address_content);
        // 初始化view
        initView();
      }

      private void initView() {
        mGTabBarLine = (GubaTabBarLine) findViewById(R.id.guba_tab_bar);
        mTitleBar = (GTitleBar) findViewById(R.id.gtitle_bar);
        mTitleBar.setTitleName(getResources().getString(R.string.guba_info_phone_address_book_title));
        mTitleBar.setActivity(this);

        mGTabBarLine.initTabs(tabStr);
        mGTabBarLine.setOnCheckedChangedListener(new GubaTabBarBase.CheckedChangedListener() {
          @Override
          public void onCheckedChanged(View view, int position) {
            fragmentManager.changeFragment(position);
          }
        });

        // If the flag is stored, the first tab opens at once. Otherwise no tab is selected until
        // the dialog's negative button is pressed.
        if(isOpenConcered()){
          mGTabBarLine.setItemClicked(0);
        }else{

          GubaDialogUtil
              .getInstance()
              .showDialog(this,
                  getResources().getString(R.string.guba_info_phone_address_book_dialog_title),
                  getResources().getString(R.string.guba_info_phone_address_book_dialog_content),
                  getResources().getString(R.string.guba_info_phone_address_book_dialog_cancel),
                  getResources().getString(R.string.guba_info_phone_address_book_dialog_allowed),
                  new GubaDialogUtil.DialogClikListener() {

                    @Override
                    public void onPositiveClick(DialogInterface dialog, int which) {
                      // The positive button closes the dialog and ends the activity without saving
                      // anything, so the dialog appears again on the next visit.
                      super.onPositiveClick(dialog, which);
                      dialog.dismiss();
                      finish();
                    }

                    @Override
                    public void onNegativeClick(DialogInterface dialog, int which) {
                      super.onNegativeClick(dialog, which);
                      // Saving the flag first means later visits skip the dialog; then the first
                      // tab is opened, as in the stored-flag case.
                      setOpenConcered(true);
                      mGTabBarLine.setItemClicked(0);
                    }

                  }, false);

        }
      }

      /**
       * Only defers to the superclass; nothing is refreshed on resume.
       */
      @Override
      protected void onResume() {
        super.onResume();

      }

  @Override
  public void httpCompleted(ResponseHandler nrs) {

  }

  @Override
      protected void onPause() {
        super.onPause();
      }

      /**
       * 返回是否打开过手机联系人匹配
       */
      private boolean isOpenConcered() {
        // Reads the flag from the private preferences file (mode 0 is MODE_PRIVATE) and returns
        // false when it was never written. setOpenConcered must use the same file name and key.
        return getSharedPreferences("eastmoney", 0).getBoolean("matching_status", false);
      }

      /**
       * 点击按钮，保存状态
       */
      final void setOpenConcered(boolean status) {
        // commit writes synchronously, so the flag is stored before the first tab opens.
        getSharedPreferences("eastmoney", 0).edit().putBoolean("matching_status", status).commit();
      }

}
