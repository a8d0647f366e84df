package com.elveza.android.porfolio.app.fragment;

import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.porfolio.app.activity.TradeRuleActivity;
import com.elveza.android.porfolio.util.ActivityNavigator;

class MessageFragment$3
  implements View.OnClickListener
{

    MessageFragment$3(MessageFragment messagefragment)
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
     * Opens TradeRuleActivity from the hosting activity. Unlike the intro row, it passes no bundle
     * and no request code.
     */
    @Override
    public void onClick(View view)
    {
        ActivityNavigator.start(fragment.getActivity(), TradeRuleActivity.class);
    }

    final MessageFragment fragment;
}
