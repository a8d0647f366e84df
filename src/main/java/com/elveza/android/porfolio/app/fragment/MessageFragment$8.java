package com.elveza.android.porfolio.app.fragment;

import android.app.Activity;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.model.callback.ResponseCallback;
import com.elveza.android.porfolio.util.ToastUtil;
import com.elveza.service.portfolio.bean.PortfolioDetailData;
import com.elveza.service.portfolio.bean.dto.PortfolioDetailDto;

import java.util.List;

class MessageFragment$8
  implements ResponseCallback<PortfolioDetailDto>
{

    MessageFragment$8(MessageFragment messagefragment)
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
        // A failed detail load only shows a toast. The views keep their current text, using the
        // server message or a load-error text when it is empty.
        Activity activity = fragment.getActivity();
        String s1;
        if (TextUtils.isEmpty(s))
            s1 = fragment.getResString(R.string.portfolio_load_error);
        else
            s1 = s;
        ToastUtil.show(activity, s1);
    }

    @Override
    public void onSuccess(PortfolioDetailDto portfoliodetaildto)
    {
        // The list goes to showDetail unchecked, and showDetail itself skips null or empty lists.
        List<PortfolioDetailData> list = portfoliodetaildto.getListData();
        fragment.showDetail(list);
    }

    final MessageFragment fragment;
}
