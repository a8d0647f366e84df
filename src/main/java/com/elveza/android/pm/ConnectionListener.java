package com.elveza.android.pm;

/**
 * Told when a retry of the push connection was cancelled before it could connect.
 */
public interface ConnectionListener {

    void reconnectionFailed(Exception e);
}
