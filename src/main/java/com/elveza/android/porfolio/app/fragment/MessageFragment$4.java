package com.elveza.android.porfolio.app.fragment;

import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.porfolio.app.activity.WhatPortfolioActivty;
import com.elveza.android.porfolio.util.ActivityNavigator;

class MessageFragment$4
  implements View.OnClickListener
{

    MessageFragment$4(MessageFragment messagefragment)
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
     * Opens WhatPortfolioActivty from the hosting activity. Unlike the intro row, it passes no
     * bundle and no request code.
     */
    @Override
    public void onClick(View view)
    {
        ActivityNavigator.start(fragment.getActivity(), WhatPortfolioActivty.class);
    }

    final MessageFragment fragment;
}
