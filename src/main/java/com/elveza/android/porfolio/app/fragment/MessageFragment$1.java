package com.elveza.android.porfolio.app.fragment;

import android.view.View;

import cn.jiajixin.nuwa.Hack;

class MessageFragment$1
  implements View.OnClickListener
{

    MessageFragment$1(MessageFragment messagefragment)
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
     * The title bar back button closes the whole hosting activity, not just this fragment.
     */
    @Override
    public void onClick(View view)
    {
        fragment.getActivity().finish();
    }

    final MessageFragment fragment;
}
