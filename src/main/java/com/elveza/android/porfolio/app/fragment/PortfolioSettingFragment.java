/*
 * Shows one switch for a portfolio's push setting and keeps it in step with the server.
 * onViewCreated builds the setting request and wires the switch. onActivityCreated reads the id
 * and loads the current state, or closes the host activity if there is no id. Two fields link the
 * callbacks and the switch handler: receiveOn holds the last state the server confirmed or loaded,
 * and submitting blocks a second toggle while a setting request is pending.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PortfolioModelFragment;
import com.elveza.android.porfolio.model.PortfolioSettingRequest;
import com.elveza.android.porfolio.model.PushStateRequest;
import com.elveza.android.porfolio.model.callback.ResponseCallback;
import com.elveza.android.porfolio.util.ToastUtil;
import com.elveza.android.ui.UISwitch.SwitchDelegate;
import com.elveza.android.ui.UISwitch;
import com.elveza.service.portfolio.bean.DataResponse;
import com.elveza.service.portfolio.bean.ListResponse;
import com.elveza.service.portfolio.bean.PushState;

public class PortfolioSettingFragment extends PortfolioModelFragment {

	String portfolioId;
	UISwitch receiveSwitch;

	PortfolioSettingRequest settingRequest;
	
	/**
	 * Defaults to on until the push-state load arrives, and is the value the switch falls back to
	 * when a submit fails.
	 */
	boolean receiveOn = true;

	private ResponseCallback<DataResponse> settingCallback = new ResponseCallback<DataResponse>() {
		@Override
		public void onSuccess(DataResponse data) {
			submitting = false;
			if (getActivity() != null) {
				// receiveOn changes only after the server accepts the request, so a failed submit
				// leaves it at the old confirmed state.
				receiveOn = settingRequest.isOn();
				ToastUtil.show(getActivity(), getString(R.string.portfolio_setting_success));
			}
		}

		@Override
		public void onError(int errorcode, String error) {
			submitting = false;
			// Turns the switch back to the last confirmed state, undoing the user's failed toggle.
			receiveSwitch.setStateAndRedraw(receiveOn);
			ToastUtil.show(getActivity(), error);
		}
	};

	private ResponseCallback<ListResponse<PushState>> pushStateCallback = new ResponseCallback<ListResponse<PushState>>() {
		@Override
		public void onSuccess(ListResponse<PushState> data) {
			// A null or empty list counts as off, and only the first entry is read.
			receiveOn = data.getData() != null && data.getData().length > 0 && data.getData()[0].isOn();
			// receiveOn is still updated, but the switch is not redrawn while a submit is pending,
			// so a late load result cannot overwrite the user's toggle.
			if (!submitting) {
				receiveSwitch.setStateAndRedraw(receiveOn);
			}
		}

		@Override
		public void onError(int errorcode, String error) {
			ToastUtil.show(getActivity(), error);
		}
	};

	public static Bundle newArguments(String id) {
		Bundle b = new Bundle();
		// The key must match the one read in onActivityCreated.
		b.putString("arg_zjzh", id);
		return b;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.pf_fragment_pf_setting, container, false);
	}
	
	@Override
	public void onViewCreated(View view,
			Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		settingRequest = new PortfolioSettingRequest(settingCallback);
		addModel(settingRequest);

		receiveSwitch = (UISwitch) view.findViewById(R.id.sw_receive);
		receiveSwitch.setStateAndRedraw(receiveOn);
		receiveSwitch.setOnUISwitchDelegate(new SwitchDelegate() {
			@Override
			public void onUISwitchDelegate(boolean isOn) {
				// Only a change away from the confirmed state is sent. For example, with receiveOn
				// true, toggling to off gives isOn false, which differs, so false is submitted.
				if (isOn != receiveOn) {
					if (submitting) {
						ToastUtil.show(getActivity(), getResString(R.string.portfolio_submiting));
						// A toggle made while a request is pending is undone at once.
						receiveSwitch.setStateAndRedraw(!isOn);
					} else {
						submitting = true;
						settingRequest.setZjzh(portfolioId);
						settingRequest.submit(isOn);
					}
				}
			}
		});
	}

	// true while a setting request is pending
	boolean submitting = false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (getArguments() != null) {
			portfolioId = getArguments().getString("arg_zjzh");
		}
		// With no id, no state is loaded and the screen closes.
		if (portfolioId == null) {
			getActivity().finish();
		} else {
			PushStateRequest pushStateRequest = new PushStateRequest(pushStateCallback);
			addModel(pushStateRequest);
			pushStateRequest.setZjzh(portfolioId);
			pushStateRequest.send();
		}
	}
}
