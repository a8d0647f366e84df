package com.elveza.emlive.service;

import android.os.Binder;

/**
 * What a client bound to the update service holds: the service itself.
 */
public class UpdateApkBinder extends Binder {
    private final UpdateApkService service;

    public UpdateApkBinder(UpdateApkService service) {
        this.service = service;
    }
}
