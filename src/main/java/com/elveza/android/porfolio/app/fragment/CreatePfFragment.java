/*
 * The loader is built and registered with the model manager in onCreate, before any view exists,
 * and the create button only sets its parameters and starts it. The typed name is trimmed and must
 * be non-empty before a request goes out. The uid comes from the fragment's arguments and is null
 * when there are none. Both answers check getActivity first, since the request can finish after
 * the page has gone.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PfModelFragment;
import com.elveza.android.porfolio.common.PfNavigator;
import com.elveza.android.porfolio.request.CreatePfLoader;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.service.portfolio.bean.CreatePortfolioResponse;

/**
 * Creates a simulated portfolio by name (for the user of argument "uid"); a created portfolio
 * opens at once and this page closes; a refusal shows the server's message.
 */
public class CreatePfFragment extends PfModelFragment {

    private EditText nameView;
    private CreatePfLoader loader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loader = new CreatePfLoader(new DataCallback<CreatePortfolioResponse>() {
            @Override
            public void onSuccess(CreatePortfolioResponse data) {
                if (getActivity() == null) {
                    return;
                }
                // The new portfolio opens by the zjzh the server returns, then the creating screen
                // finishes, so going back does not return to the form.
                PfNavigator.openDetail(getActivity(), 0, data.getZjzh());
                getActivity().finish();
            }

            @Override
            public void onError(int errorCode, String message) {
                if (getActivity() != null) {
                    // The server's message is shown as it comes; nothing clears the typed name, so
                    // the user can try again.
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            }
        });
        getModelManager().addHandler(loader);
    }

    @Override
    public void initTitleBar(EMTitleBar titleBar) {
        super.initTitleBar(titleBar);
        // PfBaseFragment finds the host's title bar after the view is made and calls this to give
        // it this page's title.
        titleBar.setTitleText(getString(R.string.pf_create_title));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pf_fragment_create, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nameView = (EditText) view.findViewById(R.id.pf_et_name);
        view.findViewById(R.id.pf_btn_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim makes a name of only spaces count as empty.
                String name = nameView.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(v.getContext(), R.string.pf_create_name_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                Bundle arg = getArguments();
                // Missing arguments pass a null uid to the loader rather than stopping the
                // request.
                loader.setPortfolio(arg == null ? null : arg.getString("uid"), name);
                loader.startRequest();
            }
        });
    }
}
