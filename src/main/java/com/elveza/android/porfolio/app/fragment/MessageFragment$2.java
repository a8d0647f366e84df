package com.elveza.android.porfolio.app.fragment;

import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.porfolio.app.activity.TradeSettingActivity;
import com.elveza.android.porfolio.util.ActivityNavigator;

class MessageFragment$2
  implements View.OnClickListener
{

    MessageFragment$2(MessageFragment messagefragment)
    {
        fragment = messagefragment;
        // Boolean.FALSE unboxes to false, so this block never runs. It only references Hack.
        if ( Boolean.FALSE)
        {
            System.out.println(Hack.class);
            return;
        }
    }

    /**
     * Opens TradeSettingActivity from the hosting activity. Unlike the intro row, it passes no
     * bundle and no request code.
     */
    @Override
    public void onClick(View view)
    {
        ActivityNavigator.start(fragment.getActivity(), TradeSettingActivity.class);
    }

    final MessageFragment fragment;
}
