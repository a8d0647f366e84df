package com.elveza.android.porfolio.app.fragment;

import android.app.Activity;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.model.callback.ResponseCallback;
import com.elveza.android.porfolio.util.ToastUtil;
import com.elveza.service.portfolio.bean.dto.BaseDto;

class MessageFragment$7
  implements ResponseCallback<BaseDto>
{

    MessageFragment$7(MessageFragment messagefragment)
    {
        fragment = messagefragment;
        if ( Boolean.FALSE)
        {
            System.out.println(Hack.class);
            return;
        }
    }

    @Override
    public void onError(int i, String s)
    {
        // Clearing submitting lets the switch accept the next toggle. The switch returns to its
        // state before the request. The server message is shown, or a load-error text when that
        // message is null or empty.
        fragment.submitting = false;
        fragment.publicSwitch.setStateAndRedraw(!fragment.requestedPermit);
        Activity activity = fragment.getActivity();
        String s1;
        if (TextUtils.isEmpty(s))
            s1 = fragment.getResString(R.string.portfolio_load_error);
        else
            s1 = s;
        ToastUtil.show(activity, s1);
    }

    @Override
    public void onSuccess(BaseDto basedto)
    {
        // On success the switch is set to the requested value. The server message is shown, or a
        // default success text when it is empty.
        fragment.submitting = false;
        fragment.publicSwitch.setStateAndRedraw(fragment.requestedPermit);
        Activity activity = fragment.getActivity();
        String s;
        if (TextUtils.isEmpty(basedto.getMessage()))
            s = fragment.getResString(R.string.portfolio_setting_success);
        else
            s = basedto.getMessage();
        ToastUtil.show(activity, s);
    }

    final MessageFragment fragment;
}
