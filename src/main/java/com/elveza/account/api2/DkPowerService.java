/*
 * Declares the two Dk permission requests that DkPowerApi implements.
 */
package com.elveza.account.api2;

import android.support.annotation.NonNull;

import com.elveza.connect.RequestHandle;

public interface DkPowerService {

    RequestHandle getDkPower(@NonNull String name);

    RequestHandle openDkPower(boolean page, String as, String clientName);
}
