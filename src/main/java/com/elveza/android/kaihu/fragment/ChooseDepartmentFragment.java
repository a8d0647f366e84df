/*
 * Lets the user pick a business branch by first choosing a province and then a branch within it,
 * and shows the chosen branch's name, address and phone. The branch list is requested on view
 * setup and whenever the fragment becomes visible again. complete() receives the list and caches
 * it with its version through KaihuSpCache, or falls back to the cached list when the response has
 * no data. departments holds the list, selectedProvinceIndex tells the branch picker which
 * province to list, and currentBranch feeds the map link. Two flags decide what complete() does
 * with a new list: select the first branch by default, or open the picker the user tapped while
 * the list was empty.
 */
package com.elveza.android.kaihu.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.account.fragment.ResultFragment;
import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.h5.host.H5HostDelegate;
import com.elveza.android.kaihu.ui.DepartmentPickerDialog;
import com.elveza.android.kaihu.ui.ListItemView;
import com.elveza.android.kaihu.util.KaihuSpCache;
import com.elveza.android.kaihu.util.KaihuToast;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.kaihu.R;
import com.elveza.server.kaihu.bean.Department;
import com.elveza.server.kaihu.bean.DepartmentInfoModel;
import com.elveza.server.kaihu.code.KaihuResult;

import java.util.List;
import java.util.Map;

/**
 * 选择营业部fragment
 */
public class ChooseDepartmentFragment extends KaihuBaseFragment implements View.OnClickListener {

    private TextView tvDepartment;               // 营业部
    private TextView tvAddress;                  // 地址
    private TextView tvDepartmentName;           // 营业部名称
    private ListItemView addressItem;            // 营业部地址
    private ListItemView telItem;                 // 营业部电话
    private List<Department> departments;        // 营业部信息
    /**
     * Set true each time initView or onHiddenChanged sends a list request. It is cleared only
     * after complete() fills the views from a non-empty list; while it is true, complete() selects
     * a branch instead of opening a picker.
     */
    private boolean needsInitialSelection;               // 是否需要默认选择营业部
    /**
     * Index into departments of the last chosen province. It starts at 0 to match the default
     * selection of the first province, and showBranchPicker reads it to decide whose branches to
     * list.
     */
    private int selectedProvinceIndex = 0;       // 当前选择的省份
    /**
     * Records which picker the user asked for while the list was empty, so complete() can open it
     * once the refetched list arrives: true means the province picker, false the branch picker.
     */
    private boolean pendingProvincePicker = false;  // 是否展示省份
    /**
     * Starts as an empty model so the map link built when the address item is tapped has an object
     * to read before any branch is applied; applyBranchInfo replaces it.
     */
    private DepartmentInfoModel currentBranch;  // 当前营业部

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_kaihu_choose_department;
    }

    @Override
    protected void initView() {
        setTitleBarText("");
        setLeftAsBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvDepartment = (TextView) mParentView.findViewById(R.id.text_board_department);
        tvAddress = (TextView) mParentView.findViewById(R.id.text_board_address);
        tvDepartmentName = (TextView) mParentView.findViewById(R.id.text_board_department_name);
        addressItem = (ListItemView) mParentView.findViewById(R.id.view_board_department_address);
        telItem = (ListItemView) mParentView.findViewById(R.id.view_board_department_tel);
        tvDepartment.setOnClickListener(this);
        tvAddress.setOnClickListener(this);
        addressItem.setOnClickListener(this);
        telItem.setOnClickListener(this);
        currentBranch = new DepartmentInfoModel();

        //请求所有营业部
        mKaihuApi.requestBranchList(mBaseUrl, KaihuSpCache.getDepartmentVersion(mContext));
        needsInitialSelection = true;      // 数据返回后默认选择第一项

    }

    @Override
    public boolean onBackPressed() {
        // Back always jumps to ResultFragment rather than popping one step, and returning true
        // marks the event as consumed.
        backToFragment(ResultFragment.class);
        return true;
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        // Reads the fragment's own isHidden() state. On becoming visible it refetches the list and
        // re-arms the default selection, so the first branch replaces any earlier choice when the
        // data returns.
        if (!isHidden()) {
            //请求营业部列表
            mKaihuApi.requestBranchList(mBaseUrl, KaihuSpCache.getDepartmentVersion(mContext));
            needsInitialSelection = true;
        }
    }

    @Override
    protected void complete(KaihuResult response) {
        // 营业部列表请求
        if(response.type == 10012){
            if(null != response.data) {                 // 返回的数据不为空
                // Both casts are unchecked: data must be a List<Department> and extra a string
                // map. The version stored from extra is what the next requestBranchList call
                // sends.
                departments = (List<Department>)response.data;
                KaihuSpCache.saveDepartments(mContext, departments);
                Map<String,String> map = (Map<String,String>)response.extra;
                KaihuSpCache.setDepartmentVersion(mContext, map.get(""));
            }
            else {                                    // 返回的数据为空
                // With no data in the response the cached copy is used; the checks below cover it
                // being null or empty.
                departments = KaihuSpCache.getDepartments(mContext);
            }
            // Example: on the first load with three provinces, the first province and its first
            // branch are shown and the flag is cleared, so later responses open a picker instead.
            // If the list is empty the flag stays set and the next response tries again.
            if(needsInitialSelection){                // 默认选择营业部
                if(null != departments && departments.size() > 0){
                    Department department = departments.get(0);
                    // Requires the first province to have at least one branch, since get(0) is
                    // taken without a size check.
                    DepartmentInfoModel branch = department.getDepartmentInfos().get(0);
                    tvAddress.setText(department.getProvince());
                    applyBranchInfo(branch);
                    needsInitialSelection = false;
                }

            }
            else{
                // Reached for responses triggered from onClick after an empty list, choosing the
                // picker the user had tapped.
                if(pendingProvincePicker){
                    showProvincePicker(departments);
                }
                else {
                    showBranchPicker(departments);
                }
            }
        }
    }

    @Override
    protected void error(KaihuResult response) {
        if(response.type == 10012){
            // Only branch-list failures are reported; other request types are ignored here.
            checkNetError(response);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == tvAddress) {
            if(null == departments || departments.isEmpty()){          // 当前营业部数据为空，重新拉取
                mKaihuApi.requestBranchList(mBaseUrl, KaihuSpCache.getDepartmentVersion(mContext));
                // Tells complete() to open the province picker once the refetched list arrives.
                pendingProvincePicker = true;
            }
            else {
                showProvincePicker(departments);
            }

        } else if (v == tvDepartment) {
            if(null == departments || departments.isEmpty()){          // 当前营业部数据为空，重新拉取
                mKaihuApi.requestBranchList(mBaseUrl, KaihuSpCache.getDepartmentVersion(mContext));
                pendingProvincePicker = false;
            }
            else {
                showBranchPicker(departments);
            }
        } else if (v == addressItem) {
            // The query is built from currentBranch fields and passed as the url extra to the H5
            // host intent; before any branch is applied these are the fields of a freshly
            // constructed model.
            String url = mBaseUrl + "native/BranchMap?City=" + currentBranch.getCity() + "&BranchName="+ currentBranch.getBranchName() +"&BranchAddress=" +
                    currentBranch.getBranchAddress() + "&BranchTel=" + currentBranch.getBranchTel() + "&Longitude=" + currentBranch.getLongitude() + "&Latitude=" +
                    currentBranch.getLatitude() + "&BranchNo=" + currentBranch.getBranchNo();
            Intent h5Intent = ModuleFacade.getService(H5HostDelegate.class).getIntent();
            h5Intent.putExtra("url", url);
            h5Intent.putExtra("isdisplayfuncid", false);
            getActivity().startActivity(h5Intent);
        } else if (v == telItem) {
            // Dials the phone text currently shown in telItem, which applyBranchInfo keeps in step
            // with currentBranch.
            KaihuToast.dial(mContext, telItem.getMiddleText());

        }
    }

    /**
     * Lists province names in list order with the first one preselected. On selection it stores
     * the chosen index and applies that province's first branch, so a later branch picker lists
     * that province's branches.
     */
    private void showProvincePicker(final List<Department> provinces) {
        if (provinces.isEmpty()) {      // 数据为空，提示用户
            KaihuToast.show(mContext, "");
        } else {
            int length = provinces.size();
            final String[] provinceNames = new String[length];
            for (int i = 0; i < length; i++) {
                provinceNames[i] = provinces.get(i).getProvince();
            }
            DepartmentPickerDialog.show(mContext, "", provinceNames, provinceNames[0]
                , new DepartmentPickerDialog.OnItemSelectListener() {
                    @Override
                    public void onItemSelect(String text) {
                        tvAddress.setText(text);
                        // The index is found by reference comparison, so the dialog must hand back
                        // one of the provinceNames strings themselves.
                        selectedProvinceIndex = indexOfItem(provinceNames, text);
                        Log.d(mLogTag, "" + selectedProvinceIndex);
                        DepartmentInfoModel branch = provinces.get(selectedProvinceIndex).getDepartmentInfos().get(0);
                        applyBranchInfo(branch);
                    }
                });
        }
    }


    /**
     * The parameter is the whole province list; only the province at selectedProvinceIndex is
     * listed. Example: after the second province is chosen (index 1), its branch names are shown
     * with the first preselected, so that province needs at least one branch.
     */
    private void showBranchPicker(final List<Department> provinces) {
        if (provinces.isEmpty()) {      // 数据为空，提示用户
            KaihuToast.show(mContext, "");
        } else {
            List<DepartmentInfoModel> branchs = provinces.get(selectedProvinceIndex).getDepartmentInfos();
            int length = branchs.size();
            final String[] branchNames = new String[length];
            for (int i = 0; i < length; i++) {
                branchNames[i] = branchs.get(i).getBranchName();
            }
            DepartmentPickerDialog.show(mContext, "", branchNames, branchNames[0]
                    , new DepartmentPickerDialog.OnItemSelectListener() {
                        @Override
                        public void onItemSelect(String text) {
                            int index = indexOfItem(branchNames, text);
                            // Looks up the province again at selectedProvinceIndex when the item
                            // is picked, then takes the branch at the position of the picked name.
                            DepartmentInfoModel branch = provinces.get(selectedProvinceIndex).getDepartmentInfos().get(index);
                            applyBranchInfo(branch);
                        }
                    });
        }
    }

    /**
     * 应用选中的营业部
     * @param branch
     */
    private void applyBranchInfo(DepartmentInfoModel branch){
        // Both name views show the branch name, and the address and phone items feed the map link
        // and dialing. currentBranch is replaced last so that onClick reads this branch.
        tvDepartment.setText(branch.getBranchName());
        tvDepartmentName.setText(branch.getBranchName());
        addressItem.setMiddleText(branch.getBranchAddress());
        telItem.setMiddleText(branch.getBranchTel());
        currentBranch = branch;
    }

    /**
     * 返回数据在数组中的下标
     * @param srcArray 数组
     * @param item 要找的项
     * @return 数组中所在的下标
     */
    private int indexOfItem(Object[] srcArray, Object item){
        // Returns the first position whose element is the same object as item (== rather than
        // equals), or -1 when nothing matches or the array is empty.
        int index = -1;
        for(int i = 0; i < srcArray.length; i++){
            if(srcArray[i] == item){
                index = i;
                break;
            }
        }
        return index;
    }

}
