/*
 * Draws the footer row of a list in one of four states and swaps which child is shown when
 * setState is called. The item_footer_status layout is inflated at construction. The loading, end
 * and network-error children each come from a ViewStub that is inflated the first time its state
 * is entered and then kept in a field. Each later change hides the other children that exist and
 * shows the child for the new state, unless showView is false.
 */
package com.elveza.emlive.view.component.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.pnikosis.materialishprogress.ProgressWheel;

/***
 * 列表底部的加载状态视图，可显示正常、正在加载、加载结束和网络错误几种状态。
 * 各状态的视图在第一次用到时才从对应的 ViewStub 中加载。
 */

public class LoadingFooter extends RelativeLayout {

	/**
	 * Starts as Normal, so the setState(Normal) call in init returns at once and no stub is
	 * inflated until some other state is set.
	 */
	protected State mState = State.Normal;

	private ProgressWheel mLoadingProgress;
	private TextView mLoadingText;

	/**
	 * Each of these is null until its stub is first inflated. After inflation the ViewStub has
	 * left the hierarchy and cannot be found again, so these fields must be used from then on.
	 */
	private View mLoadingView;
	private View mNetworkErrorView;
	private View mTheEndView;

	public LoadingFooter(Context context) {
		super(context);
		init(context);
	}

	public LoadingFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadingFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void init(Context context) {
		inflate(context, R.layout.item_footer_status, this);

		setOnClickListener(null);
		this.setState(State.Normal, true);
	}

	public State getState() {
		return mState;
	}

	public void setState(State status) {
		setState(status, true);
	}

	/**
	 * Repeating the current state returns before any work. For example, setState(TheEnd, false)
	 * followed by setState(TheEnd, true) leaves the end view hidden, because showView is ignored
	 * on the second call.
	 */
	public void setState(State status, boolean showView) {

		if (mState == status) {
			return;
		}
		mState = status;

		switch (status) {
			case Normal:
			{
				setOnClickListener(null);

				if (null != mLoadingView) {
					mLoadingView.setVisibility(View.GONE);
				}

				if (null != mTheEndView) {
					mTheEndView.setVisibility(View.GONE);
				}

				if (null != mNetworkErrorView) {
					mNetworkErrorView.setVisibility(View.GONE);
				}
			}
			break;

			case TheEnd:
			{
				setOnClickListener(null);

				if (null != mLoadingView) {
					mLoadingView.setVisibility(View.GONE);
				}

				if (null != mNetworkErrorView) {
					mNetworkErrorView.setVisibility(View.GONE);
				}

				if (null == mTheEndView) {
					mTheEndView = ((ViewStub) findViewById(
							R.id.end_viewstub)).inflate();
				} else {
					mTheEndView.setVisibility(View.VISIBLE);
				}

				mTheEndView.setVisibility(showView ? View.VISIBLE : View.GONE);
			}
			break;

			case Loading:
			{
				setOnClickListener(null);

				if (null != mTheEndView) {
					mTheEndView.setVisibility(View.GONE);
				}

				if (null != mNetworkErrorView) {
					mNetworkErrorView.setVisibility(View.GONE);
				}

				if (null == mLoadingView) {
					mLoadingView = ((ViewStub) findViewById(
							R.id.loading_viewstub)).inflate();

					mLoadingProgress = (ProgressWheel) mLoadingView
							.findViewById(R.id.loading_progress);
					mLoadingText = (TextView) mLoadingView
							.findViewById(R.id.loading_text);
				} else {
					mLoadingView.setVisibility(View.VISIBLE);
				}

				mLoadingView.setVisibility(showView ? View.VISIBLE : View.GONE);

				// The wheel and text are reset on every entry to Loading, even when showView hides
				// the whole loading view.
				mLoadingProgress.setVisibility(View.VISIBLE);
				mLoadingText.setText(R.string.loading_status);
			}
			break;

			// Unlike the other three branches, this one does not clear the click listener. A retry
			// listener set by the caller therefore stays until the footer moves to another state.
			case NetWorkError:
			{
				if (null != mLoadingView) {
					mLoadingView.setVisibility(View.GONE);
				}

				if (null != mTheEndView) {
					mTheEndView.setVisibility(View.GONE);
				}

				if (null == mNetworkErrorView) {
					mNetworkErrorView = ((ViewStub) findViewById(
							R.id.network_error_viewstub)).inflate();
				} else {
					mNetworkErrorView.setVisibility(View.VISIBLE);
				}

				mNetworkErrorView.setVisibility(showView ? View.VISIBLE
						: View.GONE);
			}
			break;
		}
	}

	public enum State {
		Normal,
		TheEnd,
		Loading,
		NetWorkError
	}
}
