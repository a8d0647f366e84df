/*
 * Shows and toggles the like state of one portfolio, whose combie id comes from the arguments.
 * Once the view is built, sendArticleInfo requests the item's short info. httpCompleted parses the
 * reply and hands it to a main-looper handler, which stores it in mArticleShortInfo and paints the
 * like label. After the login and auth checks pass, a click flips the state on screen and in
 * mArticleShortInfo at once, then asks GubaLikeService to like or unlike. A local broadcast
 * triggers a refetch while the view exists.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.network.bean.ArticleShortInfo;
import com.elveza.android.gubainfo.network.req.ReqArticleShortInfo;
import com.elveza.android.gubalib.R;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.Logger3;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.AppContext;
import com.elveza.service.guba.manager.GubaLikeService;

public class PortfolioLikeFragment extends ParentFragment
{
	public static final String TAG_COMBIEID = "bundle_combieid";

	public static final String TAG_UID = "bundle_uid";

	/**
	 * 组合ID
	 */
	private String mCombieId;

	ArticleShortInfo mArticleShortInfo;

	public PortfolioLikeFragment()
	{
		if (Boolean.FALSE)
		{
			// Boolean.FALSE unboxes to false, so this print never runs.
			System.out.println(Hack.class);
		}
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		Bundle bundle = getArguments();
		if (bundle != null)
		{
			mCombieId = bundle.getString(TAG_COMBIEID);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{

		// initView runs before the request, so mHeadLikeCounts exists by the time a response is
		// painted.
		mRoot = inflater.inflate(R.layout.fragment_gubainfo_portfolio_like, container, false);

		initView();

		if (null != mActivity)
		{
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.action.virtualtrade.refreshguba");
			// The receiver is registered here and unregistered with the same application context
			// in onDestroyView, pairing one registration with each view lifetime.
			LocalBroadcastUtil.registerReceiver(mActivity.getApplicationContext(), mPortfolioReceiver, filter);
		}
		sendArticleInfo();

		return mRoot;
	}

	BroadcastReceiver mPortfolioReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals("com.action.virtualtrade.refreshguba"))
			{
				sendArticleInfo();
			}
		}

	};

	/**
	 * 移除广播接收器
	 */
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		if (null != mActivity)
		{
			LocalBroadcastUtil.unregisterReceiver(mActivity.getApplicationContext(), mPortfolioReceiver);
		}
	}

	private View mRoot;

	protected TextView mHeadLikeCounts;

	private void initView()
	{
		mHeadLikeCounts = (TextView) mRoot.findViewById(R.id.like_count);
		mHeadLikeCounts.setOnClickListener(onClickListener);
	}

	@Override
	public void httpCompleted(ResponseHandler response)
	{
		if (response != null && response instanceof NetworkResponse)
		{
			// Parsing happens on the thread that delivers the callback; the result, null when
			// parsing fails, goes to the main-thread handler.
			String content = ((NetworkResponse) response).content;
			Logger3.info("PortfolioLikeFragment", "content=" + content);
			short code = ((NetworkResponse) response).code;
			ArticleShortInfo result = ArticleShortInfo.parseData(content);
			Message msg = new Message();
			msg.obj = result;
			mHandlerArticleInfo.sendMessage(msg);
		}

	}

	private Handler mHandlerArticleInfo = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			ArticleShortInfo info = (ArticleShortInfo) msg.obj;
			// A failed parse leaves the stored info and the label as they were.
			if (null != info)
			{
				mArticleShortInfo = info;
				int count = mArticleShortInfo.getPostLikeCountFormat();
				boolean isLike = mArticleShortInfo.getPostIsLikeFormat();
				setLikeView(isLike, count);
			}
		}
	};

	final void sendArticleInfo()
	{
		// This uses the same id and type 9 that the like and cancelLike calls use.
		this.addRequest(ReqArticleShortInfo.createRequest(mCombieId, 9));
	}

	/**
	 * 监听
	 */
	protected View.OnClickListener onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			EMLogEvent.w(AppContext.getContext(), "tzzh.ding");
			// The toggle runs only when openLoginDialog and openAuthDialog both return false and
			// info has loaded; before the first response, a click only logs the event.
			if (!openLoginDialog())
			{
				if(!openAuthDialog())
				{
					if(null != mArticleShortInfo)
					{
						boolean isLike = false;
						if (null != mArticleShortInfo)
						{
							isLike = mArticleShortInfo.getPostIsLikeFormat();
						}
						if (isLike)
						{
							sendCancelLike();
						}
						else
						{
							sendLike();
						}
					}
				}
			}
		}
	};

	protected void sendLike()
	{
		// The label and stored state change before the service call, so the screen updates without
		// waiting for the server.
		setContentLikeView(true);
		GubaLikeService glsendLike = GubaLikeService.getInstance();
		glsendLike.like(mCombieId, 9);
	}

	protected void sendCancelLike()
	{
		setContentLikeView(false);
		GubaLikeService glcancelLike = GubaLikeService.getInstance();
		glcancelLike.cancelLike(mCombieId, 9);
	}

	public void setContentLikeView(boolean isLike)
	{
		// Before any info has loaded this does nothing, so neither the label nor the count
		// changes.
		if (null != mArticleShortInfo)
		{
			// For example, a count of 5 becomes 6 on a like, and a count of 0 becomes -1 on a
			// cancel and is then clamped to 0.
			int likeCount = mArticleShortInfo.getPostLikeCountFormat();
			if (isLike)
			{
				likeCount = likeCount + 1;
			}
			else
			{
				likeCount = likeCount - 1;
			}
			if (likeCount < 0)
			{
				likeCount = 0;
			}
			setLikeView(isLike, likeCount);
			// Writing the new count and state back as strings lets the next click read the flipped
			// state and toggle the other way.
			mArticleShortInfo.setPost_like_count(likeCount + "");
			mArticleShortInfo.setPost_is_like(isLike + "");
		}
	}

	final void setLikeView(boolean isLike, int likeCount)
	{
		if (isLike)
		{
			mHeadLikeCounts.setTextColor(0xFF3381E3);
		}
		else
		{
			mHeadLikeCounts.setTextColor(0xFF000000);
		}
		// A count of 3 shows "3赞", and a count of 0 shows just "赞".
		if (likeCount > 0)
		{
			mHeadLikeCounts.setText(likeCount + "赞");
		}
		else
		{
			mHeadLikeCounts.setText("赞");
		}
	}
}
