package com.elveza.android.stockdetail.view.controller;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.chart.index.IndexFactory;
import com.elveza.android.util.NetworkUtil2;
import com.elveza.android.util.PreferenceUtil;

class KLineFragment$14
  implements View.OnTouchListener
{
  final KLineFragment fragment;

  KLineFragment$14(KLineFragment fragment)
  {
    this.fragment = fragment;
    // Never true at run time; only keeps a reference to the Nuwa Hack class.
    if (Boolean.FALSE)
      System.out.println(Hack.class);
  }

  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    // Masking with 0xFF strips the pointer index, so a second finger's down and up arrive as 5 and
    // 6.
    switch (event.getAction() & 0xFF)
    {
    case 0:
    {
      this.fragment.mLastTouchX = this.fragment.eventX = (int)event.getX();
      this.fragment.isMove = false;
      this.fragment.isDragable = true;
      Message message = new Message();
      message.what = this.fragment.eventX;
      // The press x doubles as the message what, so removeMessages(eventX) cancels exactly this
      // pending long-press.
      this.fragment.DisplayHandler.sendMessageDelayed(message, ViewConfiguration.getLongPressTimeout());
      break;
    }
    case 1:
    {
      // A tap with no move, right of the left margin on the index view, cycles to the next index
      // type. It wraps to 0 after the last one.
      if ((!this.fragment.isMove) && (view.getId() == R.id.indexview) && (event.getX() > this.fragment.mKView.getMarginLeft()))
      {
        int indexViewType = this.fragment.mKView.getIndexViewType();
        if (indexViewType > -1)
        {
          indexViewType++;
          if (indexViewType >= IndexFactory.INDEX_TYPES.length)
            indexViewType = 0;
          PreferenceUtil.putInt("index_share_key", indexViewType);
          this.fragment.selectIndex(indexViewType);
          this.fragment.mIndexHint.setText(IndexFactory.getIndexName(indexViewType));
          if ((this.fragment.checkSendMoneyIndex(indexViewType)) && (this.fragment.checkHasMoneyIndex(this.fragment.stock.getStockNum())) && (this.fragment.mCycleType == 7))
          {
            int cycleLength = KLineController.computeCycleLength(this.fragment.mCycleType);
            int filledCount;
            // Count the leading non-empty K data slots.
            for (filledCount = 0; (filledCount < this.fragment.KDataSize.length) && (this.fragment.KDataSize[filledCount] != 0); filledCount++) {}
            int width;
            // Width grows by 4 for every two filled slots; for example, 3 filled slots give 8 and
            // 5 give 12. Eight or more fall back to mKlineWidth.
            switch (filledCount)
            {
            case 0:
            case 1:
              width = 4;
              break;
            case 2:
            case 3:
              width = 8;
              break;
            case 4:
            case 5:
              width = 12;
              break;
            case 6:
            case 7:
              width = 16;
              break;
            default:
              width = -1;
              break;
            }
            int klineWidth = (width == -1) ? KLineFragment.mKlineWidth : width;
            int size = this.fragment.getSize(klineWidth);
            // Never asks for fewer bars than are already held, minus one.
            int requestSize = (this.fragment.sharedData.mData != null) ? Math.max(size, this.fragment.sharedData.mData.length - 1) : size;
            int count = NetworkUtil2.computeRequestCount(0, KLineController.computeTime(this.fragment.mCycleType, NetworkUtil2.currentTime()), cycleLength, requestSize);
            this.fragment.sendMoneyIndex(count);
          }
        }
      }
      this.fragment.isMove = false;
      // Every release cancels the pending long-press and hides the crosshair.
      this.fragment.DisplayHandler.removeMessages(this.fragment.eventX);
      this.fragment.DismissHandler.sendEmptyMessage(0);
      break;
    }
    case 2:
      if (event.getPointerCount() == 1)
      {
        if ((!this.fragment.isLineShow()) && (this.fragment.hsa != null))
        {
          int x = (int)event.getX();
          // Panning moves in whole bars and needs at least one bar width of travel. For example,
          // at width 8 a 20 px move shifts the offset by 2.
          if (Math.abs(this.fragment.mLastTouchX - x) >= KLineFragment.mKlineWidth)
          {
            this.fragment.DisplayHandler.removeMessages(this.fragment.eventX);
            this.fragment.DismissHandler.sendEmptyMessage(0);
            int offset = Math.max(0, this.fragment.mTouchMoveOffsetKNum + (x - this.fragment.mLastTouchX) / KLineFragment.mKlineWidth);
            if ((this.fragment.sharedData.mData != null) && (this.fragment.sharedData.mVisibleKNum > 0))
            {
              // This is the larger of the visible count and the hidden bars; for example, 100 bars
              // with 40 visible gives 60.
              int maxOffset = Math.max(this.fragment.sharedData.mVisibleKNum, this.fragment.sharedData.mData.length - this.fragment.sharedData.mVisibleKNum);
              if (offset >= maxOffset)
              {
                // More data is requested only when the limit is first reached, not on each further
                // move past it.
                if (this.fragment.mTouchMoveOffsetKNum < maxOffset)
                {
                  this.fragment.computeRequestSize(true);
                  ((HttpListenerActivity)this.fragment.mContext).startProgress();
                  this.fragment.setSend((HttpListenerActivity)this.fragment.mContext, true);
                }
                offset = maxOffset;
              }
            }
            this.fragment.mTouchMoveOffsetKNum = offset;
            this.fragment.mLastTouchX = x;
            this.fragment.isMove = true;
          }
        }
        break;
      }
      if (event.getPointerCount() == 2)
      {
        if (this.fragment.isLineShow())
        {
          this.fragment.DisplayHandler.removeMessages(this.fragment.eventX);
          this.fragment.DismissHandler.sendEmptyMessage(0);
        }
        if (this.fragment.isZoom)
        {
          float distance = this.fragment.spacing(event);
          // A 4 px dead band ignores finger jitter. oldDist is updated on each move, so zoom steps
          // are relative to the last event.
          if (distance + 4.0F < this.fragment.oldDist)
          {
            // A true result sends a new request; otherwise only a redraw is queued.
            if (this.fragment.smaller())
            {
              this.fragment.computeRequestSize(false);
              ((HttpListenerActivity)this.fragment.mContext).startProgress();
              this.fragment.setSend((HttpListenerActivity)this.fragment.mContext, true);
            }
            else
            {
              this.fragment.mHandler.sendEmptyMessage(0);
            }
          }
          else if (distance > this.fragment.oldDist + 4.0F)
          {
            if (this.fragment.bigger())
            {
              ((HttpListenerActivity)this.fragment.mContext).startProgress();
              this.fragment.setSend((HttpListenerActivity)this.fragment.mContext, true);
            }
            else
            {
              this.fragment.mHandler.sendEmptyMessage(0);
            }
          }
          this.fragment.oldDist = distance;
        }
        break;
      }
      // More than two pointers: falls through and is handled like a cancel.
    case 3:
      this.fragment.DisplayHandler.removeMessages(this.fragment.eventX);
      break;
    case 5:
    {
      // When the second finger goes down, its spacing becomes the zoom baseline.
      this.fragment.oldDist = this.fragment.spacing(event);
      this.fragment.isZoom = true;
      break;
    }
    case 6:
    {
      this.fragment.isZoom = false;
      break;
    }
    default:
      break;
    }
    // The listener always consumes the event, so later move and up events keep arriving here.
    return true;
  }
}
