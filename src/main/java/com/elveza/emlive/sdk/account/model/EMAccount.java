package com.elveza.emlive.sdk.account.model;

import java.io.Serializable;

/**
 * The app's own account as the live SDK sees it; AccountManager holds none until one is handed
 * over.
 */
public class EMAccount implements Serializable {
}
