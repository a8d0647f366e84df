/*
 * Shows a QAError row as an ErrorLayout message and supplies a default text when the error carries
 * none.
 */
package com.elveza.android.gubainfo.adapter.homepage.qa.item;

import com.elveza.android.display.item.ItemViewBinder;
import com.elveza.android.display.item.ItemViewHolder;
import com.elveza.android.gubainfo.adapter.homepage.qa.bean.QAError;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.StringUtil;

public class UserHomeQAErrorItemAdapter extends ItemViewBinder<QAError> {
    @Override
    protected int onGetLayoutId() {
        return R.layout.item_gb_error_item;
    }

    @Override
    public void bindData(ItemViewHolder holder, final QAError item, int position) {
        ErrorLayout errorLayout = (ErrorLayout) holder.getView(R.id.error_layput);
        int type = item.getErrorCode();
        String message = item.getErrorMessage();
        // Code 0 falls back to the no-data text and code 1 to the network-error text, each only
        // when the message is blank; any other code keeps the message as given, even if it is
        // blank.
        if (type == 0) {
            if (StringUtil.isBlank(message)) {
                message = "暂无数据";
            }
        } else if (type == 1) {
            if (StringUtil.isBlank(message)) {
                message = "网络错误";
            }
        }
        errorLayout.showNoData(message, "");
    }
}
