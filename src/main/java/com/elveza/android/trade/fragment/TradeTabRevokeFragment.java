/*
 * Lists the day's open entrusts and revokes them one at a time or all together. refresh, onResume
 * and onHiddenChanged (when shown) send a query request. Row revoke buttons and the revoke-all
 * button send a revoke request that carries the entrusts. completed tells the responses apart by
 * header message id and posts each to messageHandler. The handler then updates entrustList, which
 * the adapter shares, on the main thread. selectedPosition links a single revoke to the row it
 * removes once the response arrives.
 */
package com.elveza.android.trade.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.android.trade.binary.HttpResponseParser;
import com.elveza.android.trade.network.TradeRequest;
import com.elveza.android.trade.network.TradeResponse;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.RevokeAdapter;
import com.elveza.android.trade.widget.ListViewForScrollView;
import com.elveza.android.util.Logger3;
import com.elveza.service.trade.bean.DailyEntrust;
import com.elveza.service.trade.bean.DailyEntrustC;
import com.elveza.service.trade.bean.RevokeResult;
import com.elveza.service.trade.req.entrust.StockCodeRequest;
import com.elveza.service.trade.req.entrust.DailyEntrustReq;
import com.elveza.service.trade.response.entrust.DailyEntrustResponse;
import com.elveza.service.trade.response.entrust.RevokeResponse;

import java.util.ArrayList;
import java.util.List;

public class TradeTabRevokeFragment
  extends TradeTabBottomBaseFragment
{
  private final String tag = getClass().getSimpleName();
  private ListViewForScrollView listView;
  private Button revokeAllButton;
  private RevokeAdapter adapter;
  /**
   * The same list instance backs the adapter, so it is changed in place with clear, addAll and
   * remove, followed by notifyDataSetChanged.
   */
  ArrayList<DailyEntrustC> entrustList;
  int selectedPosition;
  private String resultMessage;
  /**
   * Set by each query result. updateRevokeView sets it false only when a batch revoke empties the
   * list, and only then hides the revoke-all button.
   */
  private boolean hasEntrusts;
  /**
   * The what codes the handler uses to route a message to updateQueryView or updateRevokeView.
   */
  private final int queryMsgWhat = 0;
  private final int revokeMsgWhat = 1;
  // Moves response handling onto the main thread.
  private Handler messageHandler = new Handler(Looper.getMainLooper())
  {
    @Override
    public void handleMessage(Message msg)
    {
      // Messages with any other what value are ignored.
      switch (msg.what)
      {
      default: 
        break;
      case queryMsgWhat: 
        TradeTabRevokeFragment.this.updateQueryView((DailyEntrustResponse)msg.obj);
        break;
      case revokeMsgWhat: 
        TradeTabRevokeFragment.this.updateRevokeView((RevokeResponse)msg.obj);
      }
      super.handleMessage(msg);
    }
  };
  private RevokeAdapter.RevokeListener itemRevokeListener = new RevokeAdapter.RevokeListener()
  {
    @Override
    public void onRevoke(DailyEntrustC entrust)
    {
      // Stores the row index so updateRevokeView can remove that row once a successful single
      // result comes back.
      TradeTabRevokeFragment.this.selectedPosition = TradeTabRevokeFragment.this.entrustList.indexOf(entrust);
      ArrayList<DailyEntrustC> revokeList = new ArrayList();
      revokeList.add(TradeTabRevokeFragment.this.entrustList.get(TradeTabRevokeFragment.this.selectedPosition));
      TradeTabRevokeFragment.this.revokeEntrusts(revokeList);
    }
  };
  
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
  {
    View fragLayout = inflater.inflate(R.layout.fragment_tab_revoke, null);
    this.listView = ((ListViewForScrollView)fragLayout.findViewById(R.id.revoke_list));
    this.revokeAllButton = ((Button)fragLayout.findViewById(R.id.revoke_all));
    this.revokeAllButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // Sends the whole current list. updateRevokeView treats a response whose result count
        // equals the list size as this batch case.
        TradeTabRevokeFragment.this.revokeEntrusts(TradeTabRevokeFragment.this.entrustList);
      }
    });
    return fragLayout;
  }
  
  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // Created here, before onResume triggers the first refresh, so the adapter and list exist
    // before any response is handled.
    this.entrustList = new ArrayList();
    this.adapter = new RevokeAdapter(getActivity(), this.entrustList);
    this.adapter.setListener(this.itemRevokeListener);
    this.listView.setAdapter(this.adapter);
  }
  
  @Override
  public void refresh()
  {
    queryRevokeList();
  }
  
  @Override
  public void onResume()
  {
    Logger3.log(this.tag, "onHiddenChanged");
    super.onResume();
    refresh();
  }
  
  @Override
  public void onHiddenChanged(boolean hidden)
  {
    Logger3.log(this.tag, "onHiddenChanged");
    super.onHiddenChanged(hidden);
    if (!hidden) {
      refresh();
    }
  }
  
  /**
   * Builds the packet from the given entrusts and sends it. The answer arrives later through
   * completed.
   */
  private void revokeEntrusts(ArrayList<DailyEntrustC> revolist)
  {
    BinaryWriter baseRequest = new DailyEntrustReq(revolist).buildPacket();
    TradeRequest tradeRequest = new TradeRequest(baseRequest, 0, null);
    sendRequest(tradeRequest);
  }
  
  private void queryRevokeList()
  {
    BinaryWriter baseRequest = new StockCodeRequest("", "").buildPacket();
    TradeRequest tradeRequest = new TradeRequest(baseRequest, 0, null);
    sendRequest(tradeRequest);
  }
  
  @Override
  protected void completed(HttpResponseParser response)
  {
    if ((response instanceof TradeResponse))
    {
      TradeResponse tradeResponse = (TradeResponse)response;
      Logger3.log(this.tag, tradeResponse.getHeader().getmPkgSize() + ">>>>>>>" + (int) tradeResponse.getHeader().getmMsgId());
      Message msg;
      // Header id 305 is parsed as a DailyEntrustResponse and id 202 as a RevokeResponse. Other
      // ids and non-TradeResponse parsers are dropped.
      if (tradeResponse.getHeader().getmMsgId() == 305)
      {
        DailyEntrustResponse queryResult = new DailyEntrustResponse(tradeResponse);
        msg = Message.obtain();
        msg.obj = queryResult;
        msg.what = queryMsgWhat;
        this.messageHandler.sendMessage(msg);
      }
      else if (tradeResponse.getHeader().getmMsgId() == 202)
      {
        RevokeResponse revokeResult = new RevokeResponse(tradeResponse);
        msg = Message.obtain();
        msg.obj = revokeResult;
        msg.what = revokeMsgWhat;
        this.messageHandler.sendMessage(msg);
      }
    }
  }
  
  private void updateQueryView(DailyEntrustResponse queryResult)
  {
    Logger3.log(this.tag, "query updateView " + queryResult.getMessage() + ">>>>>>>" + queryResult.isSuccess());
    // Failed queries and a null data list leave the previous rows and button state as they were.
    if (queryResult.isSuccess())
    {
      List<DailyEntrust> list = queryResult.getDataList();
      if (list != null)
      {
        this.entrustList.clear();
        this.entrustList.addAll(list);
        this.adapter.notifyDataSetChanged();
        this.listView.setFocusable(false);
        if (!this.entrustList.isEmpty()) {
          this.hasEntrusts = true;
        } else {
          this.hasEntrusts = false;
        }
        // 0 and 8 are View.VISIBLE and View.GONE, so the revoke-all button shows only while
        // entrusts exist.
        this.revokeAllButton.setVisibility(this.hasEntrusts ? 0 : 8);
      }
    }
  }
  
  private void updateRevokeView(RevokeResponse revokeResult)
  {
    Logger3.log(this.tag, "revoke updateView " + revokeResult.getCode() + ">>>>>>>" + revokeResult.isSuccess());
    List<RevokeResult> list = revokeResult.getResults();
    if (list != null) {
      // A result count equal to the list size is treated as a batch result, one status per row by
      // index. A single revoke on a one-row list also takes this branch.
      if (list.size() == this.entrustList.size())
      {
        StringBuilder builder = new StringBuilder();
        // Walks from the end so that removing index i does not shift the indices still to be
        // visited. Example with statuses [0,1,0]: i=2 is removed, i=1 adds its message, i=0 is
        // removed. One row is left, and the message is that failure's text.
        for (int i = list.size() - 1; i >= 0; i--) {
          if (list.get(i).mStatus != 0) {
            builder.append(list.get(i).mMessage + System.getProperty("line.separator", "\n"));
          } else {
            this.entrustList.remove(i);
          }
        }
        if (this.entrustList.isEmpty())
        {
          this.resultMessage = getActivity().  getString(R.string.revoke_all_suc);
          this.hasEntrusts = false;
        }
        else
        {
          this.resultMessage = builder.toString();
        }
      }
      else if (list.get(0).mStatus == 0)
      {
        this.entrustList.remove(this.selectedPosition);
        this.resultMessage = list.get(0).mCdsm;
        if ("-".equals(this.resultMessage)) {
          this.resultMessage = list.get(0).mMessage;
        }
      }
      else
      {
        this.resultMessage = list.get(0).mMessage;
      }
      if (!this.hasEntrusts) {
        this.revokeAllButton.setVisibility(8);
      }
      // Duration 0 is Toast.LENGTH_SHORT. The adapter is then notified so rows removed above
      // disappear.
      Toast.makeText(getActivity(), this.resultMessage, 0).show();
      this.adapter.notifyDataSetChanged();
      this.listView.setFocusable(false);
    }
  }
}
