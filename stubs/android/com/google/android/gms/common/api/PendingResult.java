// Stand-in for Google Play services common (com.google.android.gms.common.api.PendingResult): needs Play services on a device.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/** Hands its result to the callback later on the main thread, as a device does. */
public final class PendingResult<R> {

    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(mResult));
    }
}
