// Stand-in for Google Play services common (com.google.android.gms.common.ConnectionResult): needs Play services on a device.
// The stand-in client always connects, so no ConnectionResult is ever made.
package com.google.android.gms.common;

public final class ConnectionResult {

    private ConnectionResult() {
    }
}
