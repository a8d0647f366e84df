/*
 * Sends an on/off value for an item id in one call. setId and setEnabled are read when
 * createConnection runs. enabled defaults to false, and isEnabled lets a caller read back the
 * value that will be or was sent.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.BaseRequest;
import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.base.PfLDR;

public class ToggleRequest extends BaseRequest<PfLDR> {

    private String id;
    private boolean enabled;

    public ToggleRequest(DataCallback<PfLDR> callback) {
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
        return PfService.getInstance().toggle(id, enabled);
    }

}
