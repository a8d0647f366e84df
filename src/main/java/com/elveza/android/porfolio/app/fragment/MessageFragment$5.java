package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.porfolio.app.activity.PortfolioIntroduceActivity;
import com.elveza.android.porfolio.util.ActivityNavigator;
import com.elveza.android.porfolio.util.PortfolioManager;

class MessageFragment$5
  implements View.OnClickListener
{

    MessageFragment$5(MessageFragment messagefragment)
    {
        fragment = messagefragment;
        if ( Boolean.FALSE)
        {
            System.out.println(Hack.class);
            return;
        }
    }

    @Override
    public void onClick(View view)
    {
        // The current intro text and the account go out under ARG_CONTENT and PORTFOLIO_ACCOUNT.
        // Request code 1000 must match MessageFragment.onActivityResult, which reads the edited
        // text back from ARG_CONTENT.
        Bundle bundle = new Bundle();
        bundle.putString("ARG_CONTENT", fragment.introView.getText().toString());
        bundle.putString("PORTFOLIO_ACCOUNT", PortfolioManager.getInstance().getPortfolioId(fragment.getActivity()));
        ActivityNavigator.startForResult(fragment.getActivity(), PortfolioIntroduceActivity.class, bundle, 1000);
    }

    final MessageFragment fragment;
}
