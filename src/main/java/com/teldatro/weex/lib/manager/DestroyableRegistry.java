/*
 * Holds Weex Destroyable objects for one owner and tears them all down together. destroyAll
 * dismisses any Dialog, cancels any AsyncTask, then calls destroy on each, in registration order.
 * It ends by nulling the list, so the registry cannot be used afterwards.
 */
package com.teldatro.weex.lib.manager;

import android.app.Dialog;
import android.os.AsyncTask;

import com.taobao.weex.common.Destroyable;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class DestroyableRegistry {
    private List<Destroyable> destroyables = new ArrayList<>();

    public void register(Destroyable destroyable) {
        destroyables.add(destroyable);
    }

    public void unregister(Destroyable destroyable) {
        destroyables.remove(destroyable);
    }

    public void destroyAll() {
        for (Destroyable destroyable : destroyables) {
            if (destroyable instanceof Dialog) {
                ((Dialog)destroyable).dismiss();
            } else if (destroyable instanceof AsyncTask) {
                //noinspection unchecked
                ((AsyncTask)destroyable).cancel(true);
            }
            destroyable.destroy();
        }
        // Once the list is null, any later call to register, unregister or destroyAll throws a
        // NullPointerException.
        destroyables.clear();
        destroyables = null;
    }
}
