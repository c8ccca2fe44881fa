/* Stand-in for Google Play services' ConnectionResult, which can't be had here: the result code the app checks. */
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
