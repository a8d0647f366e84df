/*
 * Gives the H5Delegate callbacks it overrides do-nothing defaults, so a subclass overrides only
 * what it needs. Getters return null and isEnabled returns false.
 */
package com.elveza.android.h5.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.elveza.android.lib.h5.api.H5Delegate;

/**
 * Declared abstract, so it is used only through a subclass.
 */
public abstract class DefaultH5Callbacks implements H5Delegate {
  @Override
  public View.OnClickListener getClickListener(String text) {
    return null;
  }

  @Override
  public boolean isEnabled() {
    return false;
  }

  @Override
  public void setTitle(String title, String source) {

  }

  @Override
  public void setVisible(boolean visible) {

  }

  @Override
  public void setRightButton(int description, String rightText, String url, int iconId, int objectId, View
      .OnClickListener
      listener) {

  }

  @Override
  public void requestPermissions(@NonNull String[] permissions, int requestCode) {
  }

  @Override
  public Bundle getExtras() {
    // Null means no extras, so callers must handle a null bundle.
    return null;
  }
}
