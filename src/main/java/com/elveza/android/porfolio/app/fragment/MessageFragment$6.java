package com.elveza.android.porfolio.app.fragment;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.util.ToastUtil;
import com.elveza.android.ui.UISwitch.SwitchDelegate;

class MessageFragment$6
  implements SwitchDelegate
{

    MessageFragment$6(MessageFragment messagefragment)
    {
        fragment = messagefragment;
        // Boolean.FALSE unboxes to false, so this block never runs. It only references Hack.
        if ( Boolean.FALSE)
        {
            System.out.println(Hack.class);
            return;
        }
    }

    @Override
    public void onUISwitchDelegate(boolean flag)
    {
        // Only one permit request runs at a time. While one is pending, the toggle is undone by
        // setting the switch back to !flag, and a submitting toast is shown.
        if (fragment.submitting)
        {
            ToastUtil.show(fragment.getActivity(), fragment.getResString(R.string.portfolio_submiting));
            fragment.publicSwitch.setStateAndRedraw(!flag);
            return;
        } else
        {
            fragment.submitPermit(flag);
            return;
        }
    }

    final MessageFragment fragment;
}
