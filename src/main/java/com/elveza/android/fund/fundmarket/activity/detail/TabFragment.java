package com.elveza.android.fund.fundmarket.activity.detail;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elveza.android.fund.base.FundHttpListenerFragment;
import com.elveza.android.fund.bean.FundBean;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.ResponseHandler;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the fund detail: it asks the fund server for the detail's fund once it is shown
 * (and again on refresh) and lists the rows it makes of the answer. callbackHandler reaches the
 * detail page's obtainMsg.
 */
public abstract class TabFragment extends FundHttpListenerFragment {

	protected Handler callbackHandler;
	private ListView listView;
	private boolean requested;

	public void setCallbackHandler(Handler callbackHandler) {
		this.callbackHandler = callbackHandler;
	}

	protected FundBean getFund() {
		return ((FundDetailFragmentActivity) getActivity()).fund;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(getActivity());
		return listView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sent once the listener is registered (in super.onResume), so the answer is not dropped.
		if (!requested) {
			refresh();
		}
	}

	/** Asks the server again for this page's data. */
	public void refresh() {
		if (getFund() == null) return;
		requested = true;
		sendRequest(buildRequest());
	}

	/** The request of this page for the detail's fund. */
	protected abstract RequestFailure buildRequest();

	/** The fund server's detail of the detail's fund (its Datas object). */
	protected RequestFailure basicInfoRequest() {
		return new RequestFailure(FundApiUrls.mnbInformationUrl + "?FCODE=" + getFund().getCode());
	}

	/** The lines this page shows for the server's answer. */
	protected abstract List<String> toRows(JSONObject answer) throws Exception;

	@Override
	public void handleResponse(ResponseHandler response) throws Exception {
		if (!(response instanceof NetworkResponse) || getActivity() == null) {
			return;
		}
		final List<String> rows = toRows(new JSONObject(((NetworkResponse) response).content));
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (listView != null && getActivity() != null) {
					listView.setAdapter(new ArrayAdapter<String>(getActivity(),
							android.R.layout.simple_list_item_1, new ArrayList<String>(rows)));
				}
			}
		});
	}
}
