// Stand-in for Google Play services common (com.google.android.gms.common.api.ResultCallback): needs Play services on a device.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
