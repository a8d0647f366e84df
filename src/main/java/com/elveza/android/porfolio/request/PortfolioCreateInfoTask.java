/*
 * Builds a create-info request from an enabled flag, a name and a description, each set by its own
 * setter before the request starts.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.display.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.VPfCreate;
import com.elveza.service.portfolio.bean.base.PfDR;

public class PortfolioCreateInfoTask extends BaseRequest<PfDR<VPfCreate>> {
    /**
     * Defaults to false if setEnabled is never called; name and description default to null.
     */
    private boolean enabled;
    private String name;
    private String description;

    public PortfolioCreateInfoTask(DataCallback<PfDR<VPfCreate>> callback) {
        super(callback);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    protected EMRequest createConnection() {
        // The three values are read only now, so the last setter calls win.
        return PfService.getInstance().requestCreateInfo(enabled, name, description);
    }
}
