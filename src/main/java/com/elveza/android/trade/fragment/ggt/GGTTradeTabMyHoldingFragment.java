package com.elveza.android.trade.fragment.ggt;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elveza.android.trade.binary.HttpResponseParser;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.network.TradeRequest;
import com.elveza.android.trade.network.TradeResponse;
import com.elveza.service.trade.bean.ggt.GGTAssets;
import com.elveza.service.trade.req.ggt.GGTAssetsRequest;
import com.elveza.service.trade.response.ggt.GGTAssetsResponse;

/**
 * The HK Connect holding page's child in its content frame: on each resume and refresh it asks
 * the trade server for the account's HK Connect assets (5033) and hands a successful answer to
 * the page's listener.
 */
public class GGTTradeTabMyHoldingFragment extends TradeBaseFragment {

    /** Told of the assets each time an answer arrives. */
    public interface HoldingAssetsListener {
        void onAssetsChanged(GGTAssets asset);
    }

    private HoldingAssetsListener assetsListener;

    public void setAssetsListener(HoldingAssetsListener listener) {
        this.assetsListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = new FrameLayout(mActivity);
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    protected void refreshBlocked() {
        sendRequest(new TradeRequest(new GGTAssetsRequest("", "", "", "", "", "", 0).build(), 0, null));
    }

    @Override
    protected void completed(HttpResponseParser result) {
        if (result instanceof TradeResponse && ((TradeResponse) result).getHeader().getmMsgId() == 5033) {
            GGTAssetsResponse assets = new GGTAssetsResponse((TradeResponse) result);
            if (assets.isSuccess() && assetsListener != null) {
                assetsListener.onAssetsChanged(assets.getAssets());
            }
        }
    }
}
