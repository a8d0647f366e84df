package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.BaseRequest;
import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.base.PfDR;

/**
 * Sends an on/off state for an item id in one call, with its result typed as PfDR rather than
 * PfLDR. Both setters must run before createConnection reads the fields. Until then, id is null
 * and enabled is false.
 */
public class ToggleStateRequest extends BaseRequest<PfDR> {

    private String id;
    private boolean enabled;

    public ToggleStateRequest(DataCallback<PfDR> callback) {
        super(callback);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    protected EMRequest createConnection() {
        return PfService.getInstance().toggleState(id, enabled);
    }

}
