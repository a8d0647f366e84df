/*
 * Base for views bound to data of type D: it keeps the item view, calls init at once, and resolves
 * children, context and resources through that view.
 */
package com.elveza.android.porfolio.home.base;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

public abstract class BaseHolder<D> {

    protected View itemView;

    public BaseHolder(View itemView) {
        this.itemView = itemView;
        // init runs before a subclass's field initializers and constructor body, so fields
        // assigned in init must not have initializers that would overwrite them.
        init();
    }

    protected abstract void init();

    protected View findViewById(int id) {
        return itemView.findViewById(id);
    }

    protected Context getContext() {
        return itemView.getContext();
    }

    protected Resources getResources2() {
        return itemView.getResources();
    }

}
