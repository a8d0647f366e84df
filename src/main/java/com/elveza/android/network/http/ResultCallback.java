/*
 * Four no-argument callbacks for when an operation starts, progresses, fails and finishes.
 */
package com.elveza.android.network.http;

public interface ResultCallback {

  public void onStart();
 
  public void onProgress();
 
  public void onError();
 
  public void onFinish();
}
